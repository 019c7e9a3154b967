package com.solrotra.sdk.oversea.na.ad;

/**
 * The game's listener for a banner load.
 */
public interface RSBannerAdListener {

    void onAdLoaded(String adUnitId, String placementName);

    void onAdLoadFailed(String adUnitId, int errorCode, String message);
}
