/*
 * A load in this stub never goes to a network. After init, it always fills with a plain grey "Ad"
 * text view, sized from the config's dp size times screen density. A load fails only when the
 * banner is destroyed or LevelPlay is not initialized. The real SDK instead requests a creative
 * from the ad service, which can also fail for lack of fill or a network error.
 */
package com.unity3d.mediation.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayAdSize;
import com.unity3d.mediation.LevelPlayStandIn;

/**
 * Stand-in for LevelPlay's banner view of one ad unit. A load after init puts the banner creative (a plain view
 * of the configured size) into this view and reports it loaded; a destroyed banner empties and loads no more.
 * Callbacks come on the main thread.
 */
public class LevelPlayBannerAdView extends FrameLayout {

    private static final String DEFAULT_PLACEMENT = "DefaultBanner";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String adUnitId;
    private final Config config;
    private LevelPlayBannerAdViewListener listener;
    private boolean destroyed;

    public LevelPlayBannerAdView(Context context, String adUnitId, Config config) {
        super(context);
        this.adUnitId = adUnitId;
        this.config = config;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setBannerListener(LevelPlayBannerAdViewListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        MAIN.post(() -> {
            if (destroyed || !LevelPlayStandIn.isInitialized()) {
                listener.onAdLoadFailed(new LevelPlayAdError(adUnitId, destroyed
                        ? LevelPlayAdError.ERROR_CODE_DESTROYED : LevelPlayAdError.ERROR_CODE_NOT_INITIALIZED,
                        destroyed ? "Banner is destroyed" : "LevelPlay is not initialized"));
                return;
            }
            String placement = config.placementName != null ? config.placementName : DEFAULT_PLACEMENT;
            float density = getResources().getDisplayMetrics().density;
            TextView creative = new TextView(getContext());
            creative.setText("Ad");
            creative.setGravity(Gravity.CENTER);
            creative.setBackgroundColor(Color.LTGRAY);
            creative.setTextColor(Color.BLACK);
            removeAllViews();
            addView(creative, new LayoutParams(Math.round(config.adSize.getWidth() * density),
                    Math.round(config.adSize.getHeight() * density), Gravity.CENTER));
            listener.onAdLoaded(new LevelPlayAdInfo(adUnitId, placement));
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }

    /**
     * The banner's size and placement.
     */
    public static class Config {
        final LevelPlayAdSize adSize;
        final String placementName;

        private Config(Builder builder) {
            this.adSize = builder.adSize;
            this.placementName = builder.placementName;
        }

        public static class Builder {
            private LevelPlayAdSize adSize = LevelPlayAdSize.MEDIUM_RECTANGLE;
            private String placementName;

            public Builder setAdSize(LevelPlayAdSize adSize) {
                this.adSize = adSize;
                return this;
            }

            public Builder setPlacementName(String placementName) {
                this.placementName = placementName;
                return this;
            }

            public Config build() {
                return new Config(this);
            }
        }
    }
}
