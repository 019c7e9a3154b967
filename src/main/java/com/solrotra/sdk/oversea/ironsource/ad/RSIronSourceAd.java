/*
 * Adapts the SDK's generic ad interface to LevelPlay mediation. Interstitial and rewarded calls
 * pass to the IronSourceAdManager singleton, with a tracking dot logged before each show, while
 * banner views are built and loaded here with LevelPlay classes. A banner goes through steps:
 * createBannerView builds an unloaded view, loadBannerAd attaches the listener and loads it once
 * the manager reports it is initialized, and destroyBannerView releases it. Banner loading and
 * integration validation both check the manager's initialized state before doing anything.
 */
package com.solrotra.sdk.oversea.ironsource.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.StringUtils;
import com.solrotra.sdk.oversea.na.ad.RSAbsAd;
import com.solrotra.sdk.oversea.na.ad.RSBannerAdListener;
import com.solrotra.sdk.oversea.na.ad.RSInterstitialAdListener;
import com.solrotra.sdk.oversea.na.ad.RSRewardedAdListener;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayAdSize;
import com.unity3d.mediation.banner.LevelPlayBannerAdView;
import com.unity3d.mediation.banner.LevelPlayBannerAdViewListener;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;

import org.json.JSONException;

public class RSIronSourceAd extends RSAbsAd {

    public void initialize(Activity activity) {
        IronSourceAdManager.getInstance().init(activity);
    }

    @Override
    public void LoadInterstitialAd(String adUnitId, RSInterstitialAdListener adListener) {
        IronSourceAdManager.getInstance().loadInterstitialAd(adUnitId, adListener);
    }

    @Override
    public void showInterstitialAd(Activity activity, String adUnitId, String placementName) {
        // Logged before the show call, so the dot counts show attempts whether or not an ad was
        // ready.
        InternalAPI.trackSdkDot("show_interstitialad_index");
        IronSourceAdManager.getInstance().showInterstitialAd(activity, adUnitId, placementName);
    }

    @Override
    public boolean isInterstitialAdReady(String adUnitId) {
        return IronSourceAdManager.getInstance().isInterstitialAdReady(adUnitId);
    }

    /**
     * Unlike the rewarded check, this asks LevelPlayInterstitialAd directly, not through
     * IronSourceAdManager.
     */
    @Override
    public boolean isInterstitialPlacementCapped(String placementName) {
        return LevelPlayInterstitialAd.isPlacementCapped(placementName);
    }

    @Override
    public void LoadRewardedAd(String adUnitId, RSRewardedAdListener adListener) {
        IronSourceAdManager.getInstance().loadRewardedAd(adUnitId, adListener);
    }

    @Override
    public void showRewardedAd(Activity activity, String adUnitId, String placementName) {
        InternalAPI.trackSdkDot("show_videoad_index");
        IronSourceAdManager.getInstance().showRewardedAd(activity, adUnitId, placementName);
    }


    @Override
    public boolean isRewardedAdReady(String adUnitId) {
        return IronSourceAdManager.getInstance().isRewardedAdReady(adUnitId);
    }

    @Override
    public boolean isRewardedPlacementCapped(String placementName) {
        return IronSourceAdManager.getInstance().isRewardedPlacementCapped(placementName);
    }

    @Override
    public View createBannerView(Activity activity, String adUnitId, String bannerPlacementName) {
        // 获取自适应的广告尺寸
        LevelPlayAdSize bannerSize = LevelPlayAdSize.createAdaptiveAdSize(activity);
        if (bannerSize == null) {
            bannerSize = LevelPlayAdSize.MEDIUM_RECTANGLE;
        }

        LevelPlayBannerAdView.Config.Builder builder = new LevelPlayBannerAdView.Config.Builder()
                .setAdSize(bannerSize);
        // A null or empty name leaves the config with no placement set.
        if (!StringUtils.isEmpty(bannerPlacementName)) {
            builder.setPlacementName(bannerPlacementName);
        }
        LevelPlayBannerAdView.Config config = builder.build();

        // The view is returned unloaded; loadBannerAd must be called with it before any ad
        // appears.
        return new LevelPlayBannerAdView(activity, adUnitId, config);
    }


    @Override
    public void destroyBannerView(View bannerView) {
        // Views not created by createBannerView are ignored rather than rejected.
        if (bannerView instanceof LevelPlayBannerAdView) {
            LevelPlayBannerAdView adView = (LevelPlayBannerAdView) bannerView;
            adView.destroy();
        }
    }

    @Override
    public void launchTestSuite(Activity activity) throws JSONException {
        IronSourceAdManager.getInstance().showTestSuite(activity);
    }

    @Override
    public void validateIntegration(Context context) {
        // Integration is validated only once the manager is initialized; before that the call just
        // logs an error.
        if (IronSourceAdManager.getInstance().isInitialized()) {
            LevelPlay.validateIntegration(context);
        } else {
            LogUtils.e("ValidateIntegration failed: You need to init IronSource first");
        }
    }

    @Override
    public void loadBannerAd(View bannerView, RSBannerAdListener bannerListener) {
        if (bannerView instanceof LevelPlayBannerAdView) {
            LevelPlayBannerAdView adView = (LevelPlayBannerAdView) bannerView;
            boolean initialized = IronSourceAdManager.getInstance().isInitialized();
            // Before initialization the failure is reported synchronously on the caller's thread
            // with code 625. No listener is attached and no load starts, so the caller has to call
            // again later.
            if (!initialized) {
                if (bannerListener != null) {
                    bannerListener.onAdLoadFailed(adView.getAdUnitId(), 625, "Please wait for Ad SDK initialize finish");
                }
                return;
            }

            // 设置 banner 广告监听
            adView.setBannerListener(new LevelPlayBannerAdViewListener() {
                @Override
                public void onAdLoaded(LevelPlayAdInfo adInfo) {
                    if (bannerListener != null) {
                        bannerListener.onAdLoaded(adInfo.getAdUnitId(), adInfo.getPlacementName());
                    }
                }

                @Override
                public void onAdLoadFailed(LevelPlayAdError adError) {
                    if (bannerListener != null) {
                        bannerListener.onAdLoadFailed(adError.getAdUnitId(), adError.getErrorCode(), adError.getErrorMessage());
                    }
                }
            });
            // Tracked only after the view type and initialization checks pass.
            InternalAPI.trackSdkDot("show_bannerad_index");
            // 加载广告
            adView.loadAd();
        } else {
            // 参数错误
            InternalAPI.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (bannerListener != null) {
                        bannerListener.onAdLoadFailed("", -1, "Invalid banner view object");
                    }
                }
            });
        }
    }

}
