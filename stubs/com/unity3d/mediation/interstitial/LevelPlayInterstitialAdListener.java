package com.unity3d.mediation.interstitial;

import com.unity3d.mediation.LevelPlayFullscreenAdListener;

/**
 * Stand-in for LevelPlay's interstitial ad listener: the callbacks of {@link LevelPlayFullscreenAdListener}.
 */
public interface LevelPlayInterstitialAdListener extends LevelPlayFullscreenAdListener {
}
