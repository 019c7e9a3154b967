/*
 * Wraps the LevelPlay mediation SDK in a shared singleton that initializes it with an app key from
 * a string resource, then loads and shows rewarded and interstitial ads by ad unit id. Calls must
 * follow an order: the initialized flag is set only by the asynchronous init callbacks, and both
 * load methods report error 625 until it is true. Each first load creates a LevelPlay ad object
 * and caches it with the caller's listener. That ad's SDK listener forwards every event to the
 * caller's listener. The show methods look up the cached pair, run readiness and cap checks, and
 * only then display the ad.
 */
package com.solrotra.sdk.oversea.ironsource.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.StringUtils;
import com.solrotra.sdk.oversea.na.R;
import com.solrotra.sdk.oversea.na.ad.RSInterstitialAdListener;
import com.solrotra.sdk.oversea.na.ad.RSRewardedAdListener;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.utils.SDKDeviceUtils;
import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayConfiguration;
import com.unity3d.mediation.LevelPlayInitError;
import com.unity3d.mediation.LevelPlayInitListener;
import com.unity3d.mediation.LevelPlayInitRequest;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener;
import com.unity3d.mediation.rewarded.LevelPlayReward;
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd;
import com.unity3d.mediation.rewarded.LevelPlayRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * IronSource广告管理者
 */
public class IronSourceAdManager {

    /**
     * Becomes true only in the init success callback. It is set false when the app key is missing
     * and when init fails. isInitialized, showTestSuite and both load methods read it.
     */
    private boolean initialized = false;
    /**
     * Created lazily inside getInstance while holding the class lock.
     */
    private static IronSourceAdManager instance;
    /**
     * All four maps are keyed by ad unit id. An ad and its listener are added together on the
     * first load and never removed, so later lookups always return that first pair.
     */
    private final Map<String, LevelPlayRewardedAd> rewardedAds = new HashMap<>(1);
    /**
     * Holds whatever handler the first load passed for an id, possibly null, so the show methods
     * null-check it before reporting a failure.
     */
    private final Map<String, RSRewardedAdListener> rewardedListeners = new HashMap<>(1);
    private final Map<String, LevelPlayInterstitialAd> interstitialAds = new HashMap<>(1);
    private final Map<String, RSInterstitialAdListener> interstitialListeners = new HashMap<>(1);

    /**
     * Private so that getInstance is the only way to get the shared instance.
     */
    private IronSourceAdManager() {
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Delegates straight to the static LevelPlay cap check, with no initialization or load check
     * of its own.
     */
    public boolean isRewardedPlacementCapped(String placementName) {
        return LevelPlayRewardedAd.isPlacementCapped(placementName);
    }

    public static IronSourceAdManager getInstance() {
        // The whole body runs under the class lock, so two threads racing on the first call still
        // receive the same instance.
        synchronized (IronSourceAdManager.class) {
            if (instance == null) {
                instance = new IronSourceAdManager();
            }
            return instance;
        }
    }

    /**
     * Returns false for an ad unit id that was never loaded.
     */
    public boolean isRewardedAdReady(String adUnitId) {
        LevelPlayRewardedAd rewardedAd = rewardedAds.get(adUnitId);
        return rewardedAd != null && rewardedAd.isAdReady();
    }

    /**
     * placementName is used for both the cap check and showAd. The checks run
     * in a fixed order. An unknown id only logs and gives no listener callback. An ad that is not
     * ready reports 1069. A capped placement reports 524. Only then is the ad shown. An empty
     * placementName skips the cap check.
     */
    public void showRewardedAd(Activity activity, String adUnitId, String placementName) {
        LevelPlayRewardedAd rewardedAd = rewardedAds.get(adUnitId);
        if (rewardedAd == null) {
            LogUtils.e("RewardAd not found with adUnitId = " + adUnitId);
            return;
        }
        RSRewardedAdListener listener = rewardedListeners.get(adUnitId);
        // Readiness is checked before the cap. An ad that is not ready on a capped placement
        // therefore reports 1069, not 524.
        if (!rewardedAd.isAdReady()) {
            if (listener != null) {
                listener.onAdDisplayFailed(adUnitId, 1069, "Reward ad not ready");
            }
            return;
        }
        if (!StringUtils.isEmpty(placementName) && LevelPlayRewardedAd.isPlacementCapped(placementName)) {
            if (listener != null) {
                listener.onAdDisplayFailed(adUnitId, 524, "Reward ad placement is capped");
            }
            return;
        }
        // placementName is passed on unchanged, even when empty. From here on, results arrive only
        // through the listener installed in loadRewardedAd.
        rewardedAd.showAd(activity, placementName);
    }

    /**
     * Returns before the SDK answers, so initialized keeps its previous value until a callback
     * fires. A load issued right after a first init still gets 625.
     */
    public void init(Activity activity) {

        // With no app key, the SDK is never initialized and no callback of any kind reaches the
        // caller; only a log line records it.
        String appKey = ResourcesUtils.getString("rastar_ironsource_app_key", activity);
        if (TextUtils.isEmpty(appKey)) {
            initialized = false;
            LogUtils.e("IronSource appKey not found! You need put IronSource appKey into strings.xml which named `rastar_ironsource_app_key`");
            return;
        }

        // 是否需要启用测试模式
        if ("enable".equals(ResourcesUtils.getString("rastar_ironsource_is_test_suite", activity))) {
            // Only the exact value "enable" sets this; any other value or a missing resource
            // leaves the metadata unset. showTestSuite checks the same resource.
            LevelPlay.setMetaData("is_test_suite", "enable");
        }

        // The SDK user id is the SDK device id for this activity.
        LevelPlay.init(activity, new LevelPlayInitRequest.Builder(appKey)
                .withUserId(SDKDeviceUtils.getSDKDeviceId(activity))
                .build(), new LevelPlayInitListener() {
            @Override
            public void onInitFailed(LevelPlayInitError levelPlayInitError) {
                LogUtils.e("IronSource init failed: " + levelPlayInitError);
                // The toast uses the activity captured when init was called and shows the error's
                // string form.
                showToast(activity, "IronSource init failed: " + levelPlayInitError, Toast.LENGTH_SHORT);
                initialized = false;
            }

            @Override
            public void onInitSuccess(LevelPlayConfiguration levelPlayConfiguration) {
                LogUtils.d("IronSource init success");
                initialized = true;
            }
        });
    }

    /**
     * Opens the test suite only after a successful init and when the resource is "enable".
     * Otherwise a toast says which condition failed.
     */
    public void showTestSuite(Activity activity) throws JSONException {
        if (isInitialized()) {
            if ("enable".equals(ResourcesUtils.getString("rastar_ironsource_is_test_suite", activity))) {
                LevelPlay.launchTestSuite(activity);
            } else {
                showToast(activity, "IronSource test suite not enable!", Toast.LENGTH_SHORT);
            }
        } else {
            showToast(activity, "IronSource not init.", Toast.LENGTH_SHORT);
        }
    }

    /**
     * An empty id throws even before init is checked. A non-empty id before init gets 625 on the
     * handler and makes no SDK call. On a repeat load for the same id, the cached ad and the first
     * handler are kept. For example, loading unit "A" with handler h1 and then with h2 still
     * routes every event to h1.
     */
    public void loadRewardedAd(String adUnitId, RSRewardedAdListener handler) {
        if (TextUtils.isEmpty(adUnitId)) {
            throw new IllegalArgumentException("Param adUnitId should not be empty");
        }

        if (!initialized) {
            if (handler != null) {
                handler.onAdLoadFailed(adUnitId, 625, "Please wait for Ad SDK initialize finish");
            }
            return;
        }

        LevelPlayRewardedAd rewardedAd = rewardedAds.get(adUnitId);
        if (rewardedAd == null) {
            rewardedAd = new LevelPlayRewardedAd(adUnitId);
            // Each callback checks the handler for null before forwarding, since a null handler is
            // accepted and cached.
            rewardedAd.setListener(new LevelPlayRewardedAdListener() {
                @Override
                public void onAdLoaded(LevelPlayAdInfo levelPlayAdInfo) {
                    if (handler != null) {
                        handler.onAdLoaded(levelPlayAdInfo.getAdUnitId(), levelPlayAdInfo.getPlacementName());
                    }
                }

                @Override
                public void onAdLoadFailed(LevelPlayAdError adError) {
                    if (handler != null) {
                        // Load failures take the ad unit id from the error, while display failures
                        // take it from the ad info.
                        handler.onAdLoadFailed(adError.getAdUnitId(),adError.getErrorCode(), adError.getErrorMessage());
                    }
                }

                @Override
                public void onAdDisplayed(LevelPlayAdInfo levelPlayAdInfo) {
                    if (handler != null) {
                        handler.onAdDisplayed(levelPlayAdInfo.getAdUnitId(), levelPlayAdInfo.getPlacementName());
                    }
                }

                @Override
                public void onAdDisplayFailed(LevelPlayAdError adError, LevelPlayAdInfo levelPlayAdInfo) {
                    if (handler != null) {
                        handler.onAdDisplayFailed(levelPlayAdInfo.getAdUnitId(), adError.getErrorCode(), adError.getErrorMessage());
                    }
                }

                @Override
                public void onAdClicked(LevelPlayAdInfo levelPlayAdInfo) {
                    if (handler != null) {
                        handler.onAdClicked(levelPlayAdInfo.getAdUnitId(), levelPlayAdInfo.getPlacementName());
                    }
                }

                @Override
                public void onAdRewarded(LevelPlayReward reward, LevelPlayAdInfo levelPlayAdInfo) {
                    if (handler != null) {
                        // Passes the reward's name and amount to the handler as they are.
                        handler.onAdRewarded(levelPlayAdInfo.getAdUnitId(), levelPlayAdInfo.getPlacementName(), reward.getName(), reward.getAmount());
                    }
                }

                @Override
                public void onAdClosed(LevelPlayAdInfo levelPlayAdInfo) {
                    if (handler != null) {
                        handler.onAdClosed(levelPlayAdInfo.getAdUnitId(), levelPlayAdInfo.getPlacementName());
                    }
                }

                @Override
                public void onAdInfoChanged(LevelPlayAdInfo levelPlayAdInfo) {
                    if (handler != null) {
                        handler.onAdInfoChanged(levelPlayAdInfo.getAdUnitId(), levelPlayAdInfo.getPlacementName());
                    }
                }
            });
            // The ad and the handler are cached together, so the show methods see the handler from
            // this first load.
            rewardedAds.put(adUnitId, rewardedAd);
            rewardedListeners.put(adUnitId, handler);
        }
        // Runs on every call, including for a cached ad, so calling again for the same id issues a
        // new load on the same object.
        rewardedAd.loadAd();
    }

    /**
     * Package-private. Follows the rules of loadRewardedAd, including the empty-id exception, the
     * 625 before init and first-handler caching, but without a reward callback.
     */
    void loadInterstitialAd(String adUnitId, RSInterstitialAdListener handler) {
        if (TextUtils.isEmpty(adUnitId)) {
            throw new IllegalArgumentException("Param adUnitId should not be empty");
        }

        if (!initialized) {
            if (handler != null) {
                handler.onAdLoadFailed(adUnitId, 625, "Please wait for Ad SDK initialize finish");
            }
            return;
        }

        LevelPlayInterstitialAd interstitialAd = interstitialAds.get(adUnitId);
        if (interstitialAd == null) {
            interstitialAd = new LevelPlayInterstitialAd(adUnitId);
            interstitialAd.setListener(new LevelPlayInterstitialAdListener() {
                @Override
                public void onAdLoaded(LevelPlayAdInfo levelPlayAdInfo) {
                    if (handler != null) {
                        handler.onAdLoaded(levelPlayAdInfo.getAdUnitId(), levelPlayAdInfo.getPlacementName());
                    }
                }

                @Override
                public void onAdLoadFailed(LevelPlayAdError adError) {
                    if (handler != null) {
                        handler.onAdLoadFailed(adError.getAdUnitId(), adError.getErrorCode(), adError.getErrorMessage());
                    }
                }

                @Override
                public void onAdDisplayed(LevelPlayAdInfo levelPlayAdInfo) {
                    if (handler != null) {
                        handler.onAdDisplayed(levelPlayAdInfo.getAdUnitId(), levelPlayAdInfo.getPlacementName());
                    }
                }

                @Override
                public void onAdDisplayFailed(LevelPlayAdError adError, LevelPlayAdInfo levelPlayAdInfo) {
                    if (handler != null) {
                        handler.onAdDisplayFailed(levelPlayAdInfo.getAdUnitId(), adError.getErrorCode(), adError.getErrorMessage());
                    }
                }

                @Override
                public void onAdClicked(LevelPlayAdInfo levelPlayAdInfo) {
                    if (handler != null) {
                        handler.onAdClicked(levelPlayAdInfo.getAdUnitId(), levelPlayAdInfo.getPlacementName());
                    }
                }

                @Override
                public void onAdClosed(LevelPlayAdInfo levelPlayAdInfo) {
                    if (handler != null) {
                        handler.onAdClosed(levelPlayAdInfo.getAdUnitId(), levelPlayAdInfo.getPlacementName());
                    }
                }

                @Override
                public void onAdInfoChanged(LevelPlayAdInfo levelPlayAdInfo) {
                    if (handler != null) {
                        handler.onAdInfoChanged(levelPlayAdInfo.getAdUnitId(), levelPlayAdInfo.getPlacementName());
                    }
                }
            });
            interstitialAds.put(adUnitId, interstitialAd);
            interstitialListeners.put(adUnitId, handler);
        }
        interstitialAd.loadAd();
    }

    /**
     * Returns false for an id that was never loaded, as for rewarded ads.
     */
    boolean isInterstitialAdReady(String adUnitId) {
        LevelPlayInterstitialAd interstitialAd = interstitialAds.get(adUnitId);
        return interstitialAd != null && interstitialAd.isAdReady();
    }

    /**
     * The checks run in the same order as showRewardedAd. An unknown id only logs, not ready
     * reports 1069, and a capped placementName reports 524. Otherwise the ad is shown on
     * placementName.
     */
    void showInterstitialAd(Activity activity, String adUnitId, String placementName) {
        LevelPlayInterstitialAd interstitialAd = interstitialAds.get(adUnitId);
        if (interstitialAd == null) {
            LogUtils.e("InterstitialAd not found with adUnitId = " + adUnitId);
            return;
        }
        RSInterstitialAdListener listener = interstitialListeners.get(adUnitId);
        if (!interstitialAd.isAdReady()) {
            if (listener != null) {
                listener.onAdDisplayFailed(adUnitId, 1069, "Reward ad not ready");
            }
            return;
        }
        // Uses the interstitial cap check; an empty placementName skips it, as in showRewardedAd.
        if (!StringUtils.isEmpty(placementName) && LevelPlayInterstitialAd.isPlacementCapped(placementName)) {
            if (listener != null) {
                listener.onAdDisplayFailed(adUnitId, 524, "Reward ad placement is capped");
            }
            return;
        }
        interstitialAd.showAd(activity, placementName);
    }


    /**
     * Builds a centered toast whose view is a custom TextView. Any exception is caught and
     * dropped, so a failed toast never propagates to init or to showTestSuite.
     */
    protected void showToast(Context context, CharSequence text, int duration) {
        try {
            Toast toast = Toast.makeText(context, text, duration);
            toast.setGravity(Gravity.CENTER, 0, 0);
            TextView textView = new TextView(context);
            // The padding of 25 is in raw pixels, while the text size of 14 is in scaled sp units.
            textView.setPadding(25, 25, 25, 25);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundResource(R.drawable.rastar_sdk_snackbar_bg);
            textView.setText(text);
            // Replacing the default toast view is what applies the custom background and text
            // style.
            toast.setView(textView);
            toast.show();
        } catch (Exception ignored) {

        }
    }
}
