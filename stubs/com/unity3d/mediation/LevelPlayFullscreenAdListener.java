package com.unity3d.mediation;

/**
 * Not part of the real library: the callbacks that the LevelPlay stand-in's interstitial and rewarded ad listeners
 * share, through which {@link LevelPlayFullscreenAd} drives both.
 */
public interface LevelPlayFullscreenAdListener {

    void onAdLoaded(LevelPlayAdInfo adInfo);

    void onAdLoadFailed(LevelPlayAdError error);

    void onAdDisplayed(LevelPlayAdInfo adInfo);

    void onAdDisplayFailed(LevelPlayAdError error, LevelPlayAdInfo adInfo);

    void onAdClicked(LevelPlayAdInfo adInfo);

    void onAdClosed(LevelPlayAdInfo adInfo);

    void onAdInfoChanged(LevelPlayAdInfo adInfo);
}
