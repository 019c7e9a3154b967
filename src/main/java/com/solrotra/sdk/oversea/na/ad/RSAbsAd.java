/*
 * Base ad adapter in which every method is a no-op default: readiness and capping checks return
 * false, banner creation returns null, and load, show, destroy, validation and test-suite calls do
 * nothing. Subclasses override only the operations their ad network supports, so code holding this
 * type gets a harmless default for any operation a subclass leaves out.
 */
package com.solrotra.sdk.oversea.na.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import org.json.JSONException;

/**
 * Description: define abstract functions about ad
 */
public abstract class RSAbsAd {

    public void validateIntegration(final Context context) {
    }

    public void launchTestSuite(final Activity activity) throws JSONException {
    }

    public boolean isRewardedAdReady(String adUnitId) {
        return false;
    }

    public boolean isInterstitialAdReady(String adUnitId) {
        return false;
    }

    public boolean isInterstitialPlacementCapped(String placementName) {
        return false;
    }

    public boolean isRewardedPlacementCapped(String placementName) {
        return false;
    }

    public void LoadRewardedAd(String adUnitId, RSRewardedAdListener rewardedAdListener) {
    }

    public void showRewardedAd(final Activity activity, String adUnitId, String placementName) {
    }

    public void LoadInterstitialAd(String adUnitId, final RSInterstitialAdListener interstitialAdListener) {
    }

    public void showInterstitialAd(final Activity activity, String adUnitId, String placementName) {
    }

    /**
     * Returns null unless overridden, so callers passing the result on to loadBannerAd or
     * destroyBannerView must be ready for null.
     */
    public View createBannerView(final Activity activity, String adUnitId, String placementName) {
        return null;
    }

    public void loadBannerAd(View bannerView, RSBannerAdListener listener) {

    }

    public void destroyBannerView(View bannerView) {
    }
}
