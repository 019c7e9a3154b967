package com.unity3d.mediation.interstitial;

import com.unity3d.mediation.LevelPlayFullscreenAd;

/**
 * Stand-in for LevelPlay's interstitial ad of one ad unit, loaded and shown as {@link LevelPlayFullscreenAd} says;
 * played through, it is displayed, then closed.
 */
public class LevelPlayInterstitialAd extends LevelPlayFullscreenAd<LevelPlayInterstitialAdListener> {

    public LevelPlayInterstitialAd(String adUnitId) {
        super(adUnitId, "DefaultInterstitial");
    }
}
