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

/**
 * Adapter from RSAbsAd to the LevelPlay SDK. Most calls go through the IronSourceAdManager
 * singleton.
 */
public class RSIronSourceAd extends RSAbsAd {

    public void initialize(Activity activity) {
        IronSourceAdManager.getInstance().init(activity);
    }

    @Override
    public void LoadInterstitialAd(String appId, RSInterstitialAdListener adListener) {
        IronSourceAdManager.getInstance().loadInterstitialAd(appId, adListener);
    }

    @Override
    public void showInterstitialAd(Activity activity, String appId, String adUnitId) {
        InternalAPI.trackSdkDot("show_interstitialad_index");
        IronSourceAdManager.getInstance().showInterstitialAd(activity, appId, adUnitId);
    }

    @Override
    public boolean isInterstitialAdReady(String appId) {
        return IronSourceAdManager.getInstance().isInterstitialAdReady(appId);
    }

    /**
     * Unlike the rewarded check, this asks LevelPlayInterstitialAd directly and passes appId as
     * the placement argument.
     */
    @Override
    public boolean isInterstitialPlacementCapped(String appId) {
        return LevelPlayInterstitialAd.isPlacementCapped(appId);
    }

    @Override
    public void LoadRewardedAd(String appId, RSRewardedAdListener adListener) {
        IronSourceAdManager.getInstance().loadRewardedAd(appId, adListener);
    }

    @Override
    public void showRewardedAd(Activity activity, String appId, String adUnitId) {
        InternalAPI.trackSdkDot("show_videoad_index");
        IronSourceAdManager.getInstance().showRewardedAd(activity, appId, adUnitId);
    }


    @Override
    public boolean isRewardedAdReady(String appId) {
        return IronSourceAdManager.getInstance().isRewardedAdReady(appId);
    }

    @Override
    public boolean isRewardedPlacementCapped(String appId) {
        return IronSourceAdManager.getInstance().isRewardedPlacementCapped(appId);
    }

    @Override
    public View createBannerView(Activity activity, String appId, String bannerPlacementName) {
        // 获取自适应的广告尺寸
        LevelPlayAdSize bannerSize = LevelPlayAdSize.createAdaptiveAdSize(activity);
        // The adaptive size can be null here. The fallback is the fixed medium rectangle, 300x250.
        if (bannerSize == null) {
            bannerSize = LevelPlayAdSize.MEDIUM_RECTANGLE;
        }

        LevelPlayBannerAdView.Config.Builder builder = new LevelPlayBannerAdView.Config.Builder()
                .setAdSize(bannerSize);
        // A placement is set only for a non-empty name. Otherwise the config carries none.
        if (!StringUtils.isEmpty(bannerPlacementName)) {
            builder.setPlacementName(bannerPlacementName);
        }
        LevelPlayBannerAdView.Config config = builder.build();

        // appId is passed as the view's ad unit id.
        return new LevelPlayBannerAdView(activity, appId, config);
    }


    @Override
    public void destroyBannerView(View bannerView) {
        // Views of any other type are ignored without error.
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
        // Validation runs only after init. Before that, the call only logs.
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
            // Before init, failure code 625 is reported synchronously on the caller's thread. No
            // listener is attached and no tracking dot is sent.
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
            // The dot is sent on every load attempt, including ones that later fail.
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
