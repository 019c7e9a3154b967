package com.unity3d.mediation.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayStandIn;

/**
 * Stand-in for LevelPlay's interstitial ad of one ad unit. A load after init fills the ad; a show of a loaded ad
 * on a placement that is not capped counts the show and plays the ad through: displayed, closed. The ad is then
 * used up until the next load. Callbacks come on the main thread.
 */
public class LevelPlayInterstitialAd {

    private static final String DEFAULT_PLACEMENT = "DefaultInterstitial";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String adUnitId;
    private LevelPlayInterstitialAdListener listener;
    private boolean ready;

    public LevelPlayInterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static boolean isPlacementCapped(String placementName) {
        return LevelPlayStandIn.isCapped(placementName);
    }

    public void setListener(LevelPlayInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        MAIN.post(() -> {
            if (!LevelPlayStandIn.isInitialized()) {
                listener.onAdLoadFailed(new LevelPlayAdError(adUnitId, LevelPlayAdError.ERROR_CODE_NOT_INITIALIZED,
                        "LevelPlay is not initialized"));
                return;
            }
            ready = true;
            listener.onAdLoaded(new LevelPlayAdInfo(adUnitId, null));
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void showAd(Activity activity, String placementName) {
        final String placement = TextUtils.isEmpty(placementName) ? DEFAULT_PLACEMENT : placementName;
        final LevelPlayAdInfo info = new LevelPlayAdInfo(adUnitId, placement);
        final boolean wasReady = ready;
        final boolean capped = LevelPlayStandIn.isCapped(placement);
        if (wasReady && !capped) {
            ready = false;
            LevelPlayStandIn.countShow(placement);
        }
        MAIN.post(() -> {
            if (!wasReady) {
                listener.onAdDisplayFailed(new LevelPlayAdError(adUnitId, LevelPlayAdError.ERROR_CODE_NOT_READY,
                        "Ad is not ready"), info);
            } else if (capped) {
                listener.onAdDisplayFailed(new LevelPlayAdError(adUnitId, LevelPlayAdError.ERROR_CODE_CAPPED,
                        "Placement " + placement + " is capped"), info);
            } else {
                listener.onAdDisplayed(info);
                listener.onAdClosed(info);
            }
        });
    }
}
