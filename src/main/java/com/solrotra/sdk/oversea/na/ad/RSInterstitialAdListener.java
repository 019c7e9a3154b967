package com.solrotra.sdk.oversea.na.ad;

/**
 * The game's listener for one interstitial ad unit. Every event names the ad unit; the placement
 * is null where the ad network gives none.
 */
public interface RSInterstitialAdListener {

    void onAdLoaded(String adUnitId, String placementName);

    void onAdLoadFailed(String adUnitId, int errorCode, String message);

    void onAdDisplayed(String adUnitId, String placementName);

    void onAdDisplayFailed(String adUnitId, int errorCode, String message);

    void onAdClicked(String adUnitId, String placementName);

    void onAdClosed(String adUnitId, String placementName);

    void onAdInfoChanged(String adUnitId, String placementName);
}
