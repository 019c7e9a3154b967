package com.unity3d.mediation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Not part of the real library: what the LevelPlay stand-in's interstitial and rewarded ads of one ad unit share.
 * A load after init fills the ad; a show of a loaded ad on a placement that is not capped counts the show and plays
 * the ad through: displayed, {@link #playedThrough}, closed. The ad is then used up until the next load. Callbacks
 * come on the main thread.
 */
public abstract class LevelPlayFullscreenAd<L extends LevelPlayFullscreenAdListener> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String adUnitId;
    private final String defaultPlacement;
    private L listener;
    private boolean ready;

    protected LevelPlayFullscreenAd(String adUnitId, String defaultPlacement) {
        this.adUnitId = adUnitId;
        this.defaultPlacement = defaultPlacement;
    }

    public static boolean isPlacementCapped(String placementName) {
        return LevelPlayStandIn.isCapped(placementName);
    }

    public void setListener(L listener) {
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
        final String placement = TextUtils.isEmpty(placementName) ? defaultPlacement : placementName;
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
                playedThrough(listener, placement, info);
                listener.onAdClosed(info);
            }
        });
    }

    /**
     * What the ad gives its listener as it plays through, between displayed and closed: nothing unless the kind of ad
     * says so.
     */
    protected void playedThrough(L listener, String placement, LevelPlayAdInfo info) {
    }
}
