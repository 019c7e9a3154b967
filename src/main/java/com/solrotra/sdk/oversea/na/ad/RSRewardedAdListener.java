package com.solrotra.sdk.oversea.na.ad;

/**
 * The game's listener for one rewarded ad unit: the interstitial events plus the reward earned.
 */
public interface RSRewardedAdListener {

    void onAdLoaded(String adUnitId, String placementName);

    void onAdLoadFailed(String adUnitId, int errorCode, String message);

    void onAdDisplayed(String adUnitId, String placementName);

    void onAdDisplayFailed(String adUnitId, int errorCode, String message);

    void onAdClicked(String adUnitId, String placementName);

    /**
     * The user earned the reward: its name and amount as the ad network gives them.
     */
    void onAdRewarded(String adUnitId, String placementName, String rewardName, int rewardAmount);

    void onAdClosed(String adUnitId, String placementName);

    void onAdInfoChanged(String adUnitId, String placementName);
}
