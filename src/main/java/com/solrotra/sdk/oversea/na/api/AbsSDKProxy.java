/*
 * Exposes a single abstract facade through which a game reaches the SDK, and most of its work is
 * forwarding each call to a module singleton (core, tracking, payment, user, push, share,
 * community board) or to an ad or core component made by RSComponentFactory. Activity lifecycle
 * callbacks and permission results pass straight to RastarSdkCore. Ad calls pick a component anew
 * on every call through getFirstAdComponent. The service-center, error-report and gift pages all
 * build a URL, register a request-code callback and then start FullWebViewActivity on the UI
 * thread. The only instance state is the flag that onApplicationCreate sets and checkApi reads,
 * and subclasses supply the login actions and the module bridge.
 */
package com.solrotra.sdk.oversea.na.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.solrotra.sdk.library.utils.AppUtils;
import com.solrotra.sdk.library.utils.DeviceUtils;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.NetworkUtils;
import com.solrotra.sdk.oversea.na.ad.RSAbsAd;
import com.solrotra.sdk.oversea.na.ad.RSBannerAdListener;
import com.solrotra.sdk.oversea.na.ad.RSInterstitialAdListener;
import com.solrotra.sdk.oversea.na.ad.RSRewardedAdListener;
import com.solrotra.sdk.oversea.na.bbs.RastarSdkBbs;
import com.solrotra.sdk.oversea.na.core.RSAbsCore;
import com.solrotra.sdk.oversea.na.core.RSComponentFactory;
import com.solrotra.sdk.oversea.na.core.RSModelBridge;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.core.ApiComponent;
import com.solrotra.sdk.oversea.na.core.init.entity.SDKChannelConfig;
import com.solrotra.sdk.oversea.na.framework.activity.FullWebViewActivity;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManager;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManagerImpl;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.utils.HttpRequestUtils;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionWrapper;
import com.solrotra.sdk.oversea.na.framework.utils.SDKDeviceUtils;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.framework.utils.SDKWebUtils;
import com.solrotra.sdk.oversea.na.module.collect.entity.RoleInfo;
import com.solrotra.sdk.oversea.na.module.online.GameOnlineManager;
import com.solrotra.sdk.oversea.na.module.pay.entity.PayInfo;
import com.solrotra.sdk.oversea.na.pay.RastarSdkPay;
import com.solrotra.sdk.oversea.na.push.RastarSdkPush;
import com.solrotra.sdk.oversea.na.share.RastarSdkShare;
import com.solrotra.sdk.oversea.na.share.model.RSShareContent;
import com.solrotra.sdk.oversea.na.track.RastarSdkTrack;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.user.entity.UserResultInfo;
import com.solrotra.sdk.oversea.na.user.test.AgeSignalTestActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import org.json.JSONException;

/**
 * Login, account switch, logout and the module bridge are abstract, so only a subclass can be
 * instantiated. The no-op hooks below can be overridden.
 */
abstract class AbsSDKProxy {

    /**
     * Starts false and is only ever set to true, by onApplicationCreate, and nothing here resets
     * it. checkApi reads it to refuse use before application setup.
     */
    private boolean mOnApplicationCreateApiCalled = false;
    public static final String REPORT_TUTORIAL_COMPLETION = "tutorial_complete";

    /**
     * Returns the ad component whose key sorts first among the "AD" module components, or null
     * when there is none. For keys "A1" and "B2", "A1" is chosen. The component is created from
     * the entry's getName(), not from its key.
     */
    private RSAbsAd getFirstAdComponent() {
        SortedMap<String, ApiComponent> adComponent = RastarSdkCore.getInstance().getComponentsByModule("AD");
        // SortedMap.firstKey() throws NoSuchElementException on an empty map, so an empty map must
        // return null before it is reached.
        if (adComponent.isEmpty()) {
            return null;
        }
        String firstKey = adComponent.firstKey();
        ApiComponent apiComponent = adComponent.get(firstKey);
        // Guards against a key that maps to a null value. Without this check getName() would
        // throw.
        if (null == apiComponent) {
            return null;
        }
        return (RSAbsAd) RSComponentFactory.createComponent(apiComponent.getName(), "AD");
    }

    public void onApplicationCreate(Application application) {
        // The flag is set before forwarding, so checkApi passes even if the core call below fails.
        mOnApplicationCreateApiCalled = true;
        RastarSdkCore.getInstance().onApplicationCreate(application);
    }

    public void onSaveInstanceState(Bundle outState) {
        LogUtils.d("onSaveInstanceState called.");
        RastarSdkCore.getInstance().onSaveInstanceState(outState);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        LogUtils.d("onRestoreInstanceState called.");
        RastarSdkCore.getInstance().onRestoreInstanceState(savedInstanceState);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        LogUtils.d("onConfigurationChanged called.");
        RastarSdkCore.getInstance().onConfigurationChanged(newConfig);
    }

    public void onNewIntent(Intent intent) {
        LogUtils.d("onNewIntent called.");
        RastarSdkCore.getInstance().onNewIntent(intent);
    }

    /**
     * The boolean is passed back unchanged from the core, so the host sees whatever the core
     * decides about this result.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d("onActivityResult called.");
        return RastarSdkCore.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The role tracking calls here do no null or login checks and pass the RoleInfo unchanged to
     * the tracking singleton.
     */
    public void roleCreate(RoleInfo roleInfo) {
        LogUtils.d("roleCreate called.");
        RastarSdkTrack.getInstance().roleCreate(roleInfo);
    }

    public void roleEnterGame(RoleInfo roleInfo) {
        LogUtils.d("roleEnterGame called");
        RastarSdkTrack.getInstance().roleEnterGame(roleInfo);
    }

    public void roleUpgrade(RoleInfo roleInfo) {
        LogUtils.d("roleUpgrade called.");
        RastarSdkTrack.getInstance().roleUpgrade(roleInfo);
    }

    public void onStart() {
        LogUtils.d("onStart called.");
        RastarSdkCore.getInstance().onStart();
    }

    public void onRestart() {
        LogUtils.d("onRestart called.");
        RastarSdkCore.getInstance().onRestart();
    }

    public void onResume() {
        LogUtils.d("onStart called.");
        RastarSdkCore.getInstance().onResume();
    }

    public void onPause() {
        LogUtils.d("onStop called.");
        RastarSdkCore.getInstance().onPause();
    }

    public void onStop() {
        LogUtils.d("onStop called.");
        RastarSdkCore.getInstance().onStop();
    }

    public void onDestroy() {
        LogUtils.d("onDestroy called.");
        RastarSdkCore.getInstance().onDestroy();
    }

    /**
     * Runs the purchase on the UI thread and reports the outcome only through the core's global
     * callback, never through a callback of its own. The activity is read inside the Runnable, so
     * it is the one the core holds when the task runs, not when userPay is called.
     */
    public void userPay(final PayInfo payInfo) {
        LogUtils.d("userPay called.");
        RastarSdkCore.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = RastarSdkCore.getInstance().getActivity();
                // With no activity the purchase is never started, and the global callback gets
                // code 5002 with "SDK not init".
                if (null == activity) {
                    RastarResult.onResult(RastarSdkCore.getInstance().getGlobalCallback(), 5002, "SDK not init", null);
                    return;
                }
                RastarSdkPay.getInstance().pay(activity, payInfo, new RastarCallback() {
                    @Override
                    public void onResult(RastarResult result) {
                        int code = result.code;
                        // Maps the payment code to a tracking label before forwarding. For
                        // example, 5001 or 5007 gives "pay-success" with a null message, 5003
                        // gives "pay-canceled", and any other code such as 4000 gives "pay-fail"
                        // with result.msg attached.
                        if (5001 == code || 5007 == code) {
                            RastarSdkTrack.getInstance().trackingAction("pay", null, "pay-success", null);
                        } else if (5003 == code) {
                            RastarSdkTrack.getInstance().trackingAction("pay", null, "pay-canceled", null);
                        } else {
                            RastarSdkTrack.getInstance().trackingAction("pay", null, "pay-fail", result.msg);
                        }
                        // Forwarded after tracking, with code, message and data unchanged, so the
                        // tracking event is always sent before the game hears the result.
                        RastarResult.onResult(RastarSdkCore.getInstance().getGlobalCallback(), result.code, result.msg, result.data);
                    }
                });
            }
        });
    }

    /**
     * Returns without logging when no ad component exists, so the listener is never called in that
     * case.
     */
    public void loadInterstitialAd(String adPosition, RSInterstitialAdListener interstitialAdListener) {
        RSAbsAd firstAdComponent = getFirstAdComponent();
        if (null == firstAdComponent) {
            return;
        }
        firstAdComponent.LoadInterstitialAd(adPosition, interstitialAdListener);
    }

    /**
     * Unlike loadInterstitialAd, this method logs an error when no ad component exists before it
     * returns.
     */
    public void showInterstitialAd(Activity activity, String placementName, String networkName) {
        RSAbsAd firstAdComponent = getFirstAdComponent();
        if (null == firstAdComponent) {
            LogUtils.e("没有可用的广告渠道可用!");
            return;
        }
        firstAdComponent.showInterstitialAd(activity, placementName, networkName);
    }

    public void LoadRewardedAd(String adPosition, RSRewardedAdListener rewardedAdListener) {
        RSAbsAd firstAdComponent = getFirstAdComponent();
        if (null == firstAdComponent) {
            LogUtils.e("没有可用的广告渠道可用!");
            return;
        }
        firstAdComponent.LoadRewardedAd(adPosition, rewardedAdListener);
    }

    public void showRewardedVideo(Activity activity, String placementName, String networkName) {
        RSAbsAd firstAdComponent = getFirstAdComponent();
        if (null == firstAdComponent) {
            LogUtils.e("没有可用的广告渠道可用!");
            return;
        }
        firstAdComponent.showRewardedAd(activity, placementName, networkName);
    }

    /**
     * The four readiness and cap queries below all return false when no ad component exists. A
     * caller therefore cannot tell a missing ad module from a placement that is not ready or not
     * capped.
     */
    public boolean isInterstitialAdReady(String placementName) {
        RSAbsAd firstAdComponent = getFirstAdComponent();
        return null != firstAdComponent && firstAdComponent.isInterstitialAdReady(placementName);
    }

    public boolean isInterstitialPlacementCapped(String placementName) {
        RSAbsAd firstAdComponent = getFirstAdComponent();
        return null != firstAdComponent && firstAdComponent.isInterstitialPlacementCapped(placementName);
    }

    public boolean isRewardedAdReady(String adPosition) {
        RSAbsAd firstAdComponent = getFirstAdComponent();
        return null != firstAdComponent && firstAdComponent.isRewardedAdReady(adPosition);
    }

    public boolean isRewardedVideoPlacementCapped(String placementName) {
        RSAbsAd firstAdComponent = getFirstAdComponent();
        return null != firstAdComponent && firstAdComponent.isRewardedPlacementCapped(placementName);
    }

    /**
     * Does nothing, and logs nothing, when no ad component exists.
     */
    public void validateIntegration(Context context) {
        RSAbsAd firstAdComponent = getFirstAdComponent();
        if (null == firstAdComponent) {
            return;
        }
        firstAdComponent.validateIntegration(context);
    }

    /**
     * Returns null when no ad component exists, so a caller must check for null before adding the
     * view to a layout.
     */
    public View createBannerView(Activity activity, String bannerCode, String networkName) {
        RSAbsAd firstAdComponent = getFirstAdComponent();
        if (null == firstAdComponent) {
            LogUtils.e("没有可用的广告渠道可用!");
            return null;
        }
        return firstAdComponent.createBannerView(activity, bannerCode, networkName);
    }

    /**
     * Resolves the first component again at call time and passes the view to it.
     */
    public void destroyBannerView(View bannerView) {
        RSAbsAd firstAdComponent = getFirstAdComponent();
        if (null == firstAdComponent) {
            LogUtils.e("没有可用的广告渠道可用!");
            return;
        }
        firstAdComponent.destroyBannerView(bannerView);
    }

    public void loadBannerAd(View bannerView, RSBannerAdListener bannerAdListener) {
        RSAbsAd firstAdComponent = getFirstAdComponent();
        if (null == firstAdComponent) {
            LogUtils.e("没有可用的广告渠道可用!");
            return;
        }
        firstAdComponent.loadBannerAd(bannerView, bannerAdListener);
    }

    /**
     * A JSONException thrown by the component passes up to the caller, but with no ad component
     * the method returns without one.
     */
    public void launchTestSuite(Activity activity) throws JSONException {
        RSAbsAd firstAdComponent = getFirstAdComponent();
        if (null == firstAdComponent) {
            return;
        }
        firstAdComponent.launchTestSuite(activity);
    }

    public void scanQRCode(final Activity activity) {
        RastarSdkUser.getInstance().scanQRCode(activity);
    }

    /**
     * The subclass implements this login variant that takes a caller-supplied string.
     */
    public abstract void userLogin(String param);

    public abstract void userLogin();

    public abstract void userSwitchAccount();

    public abstract void userLogout();

    /**
     * Never returns null. It returns a new empty HashMap when the SDK is not initialised, no user
     * is logged in, there is no account info, or the account has no bind info. Otherwise it
     * returns the bind map from a UserResultInfo built from the current account.
     */
    public Map<String, Boolean> checkBindInfo() {
        // Either failed condition short-circuits, so the user singleton's login state is only read
        // after init has succeeded.
        if (!RastarSdkCore.getInstance().isInitSuccess() || !RastarSdkUser.getInstance().hadLogin()) {
            return new HashMap<>();
        }
        AccountInfo accountInfo = RastarSdkUser.getInstance().getAccountInfo();
        if (accountInfo == null) {
            return new HashMap<>();
        }

        UserResultInfo userResultInfo = new UserResultInfo(accountInfo);
        if (userResultInfo.getBindInfo() == null) {
            return new HashMap<>();
        }

        return userResultInfo.getBindInfo();
    }

    /**
     * Throws IllegalStateException until onApplicationCreate has run on this instance. Being
     * protected and final, it can be called by subclasses and by classes in this package, but not
     * overridden.
     */
    protected final void checkApi() {
        if (!mOnApplicationCreateApiCalled) {
            throw new IllegalStateException("RastarSDKProxy.onApplicationCreate() api not called!");
        }
    }

    public void userInvalid() {
        RastarSdkUser.getInstance().userInvalid();
    }

    /**
     * Passes an empty string as the second argument, so local push events set through this facade
     * always carry that value.
     */
    public void setNormalClientPushEvent(int eventId, String title, String msg, int delayTime, boolean showRunOnForeground) {
        RastarSdkPush.getInstance().setNormalClientPushEvent(eventId, "", title, msg, delayTime, showRunOnForeground);
    }

    public void cancelNormalClientPushEvent(int eventId) {
        RastarSdkPush.getInstance().cancelNormalClientPushEvent(eventId);
    }

    /**
     * Does nothing here, and a subclass may override it.
     */
    protected void initDefaultApiUrl() {
    }

    public void userExit() {
        LogUtils.d("userExit called.");
        // The exit request runs on the UI thread and reports to the core's global callback, not to
        // a caller-supplied one.
        RastarSdkCore.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                RastarSdkCore.getInstance().userExit(RastarSdkCore.getInstance().getGlobalCallback());
            }
        });
    }

    public void eventTracking(String event, Map<String, Object> values) {
        LogUtils.d("event tracking called.");
        RastarSdkTrack.getInstance().channelEventTracking(event, values);
    }

    /**
     * Sharing is posted to the UI thread, and the caller's callback is passed through unchanged to
     * the share singleton.
     */
    public void share(final Activity activity, final RSShareContent shareContent, final String defaultChannel, final RastarCallback rastarCallback) {
        RastarSdkCore.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                RastarSdkShare.getInstance().share(activity, shareContent, defaultChannel, rastarCallback);
            }
        });
    }

    public void showExitDialog() {
        RastarSdkCore.getInstance().showExitDialog();
    }

    /**
     * This method and initAfterAreaSelect forward the two init steps to the core, and each passes
     * the caller's callback along.
     */
    protected void initBeforeAreaSelect(Activity activity, RastarCallback rastarCallback) {
        RastarSdkCore.getInstance().initBeforeAreaSelect(activity, rastarCallback);
    }

    protected void initAfterAreaSelect(Activity activity, RastarCallback rastarCallback) {
        RastarSdkCore.getInstance().initAfterAreaSelect(activity, rastarCallback);
    }

    /**
     * Showing and hiding the float ball are no-ops here, and a subclass may override them.
     */
    public void showFloatBall() {
    }

    public void hideFloatBall() {
    }

    /**
     * Opens the service-center web page for the current account. It returns silently when the
     * configured URL or the built URL is empty.
     */
    public void openServiceCenter(final Activity activity) {
        // Computed before the URL checks, but a callback is only registered when both checks pass.
        final int requestCode = RSCallbackManagerImpl.RequestCodeOffset.RSServiceCenter.toRequestCode();
        if (TextUtils.isEmpty(ApiUrl.API_SERVICE_CENTER)) {
            return;
        }
        AccountInfo accountInfo = RastarSdkUser.getInstance().getAccountInfo();
        // The account info, which may be null when no user is logged in, is passed as is to the
        // URL builder.
        final String url = SDKWebUtils.buildWebUrlWithParams(activity, ApiUrl.API_SERVICE_CENTER, accountInfo);
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Registered before the page is launched so the result for this request code can be
        // routed. The callback returns true for every result code and does nothing else.
        RSCallbackManager.getInstance().registerCallbackImpl(requestCode, new RSCallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                return true;
            }
        });

        // The try covers only the runOnUIThread call. Whether it also covers
        // startActivityForResult depends on whether the core runs the Runnable inline.
        try {
            RastarSdkCore.getInstance().runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(activity, FullWebViewActivity.class);
                    intent.putExtra("url", url);
                    // The "show_loading" extra is set here and on the error-report page, but not
                    // on the gift page.
                    intent.putExtra("show_loading", true);
                    activity.startActivityForResult(intent, requestCode);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the error-report page with signed device and app parameters. Unlike the other two
     * pages it needs no account and no login check.
     */
    public void openErrorReportPage(final Activity activity) {
        // Uses the same RSServiceCenter request code as openServiceCenter and openGiftDisplay.
        final int requestCode = RSCallbackManagerImpl.RequestCodeOffset.RSServiceCenter.toRequestCode();

        if (TextUtils.isEmpty(ApiUrl.API_ERROR_REPORT_PAGE)) {
            return;
        }
        // Collects identifiers, app and OS versions, device brand and model, device id, language,
        // network type, time and time zone into a map that is signed below.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("app_id", RastarSdkCore.getInstance().getAppID());
        paramsMap.put("cch_id", RastarSdkCore.getInstance().getCCHID());
        paramsMap.put("md_id", RastarSdkCore.getInstance().getMDID());
        paramsMap.put("app_ver", AppUtils.getAppVersionName(activity));
        paramsMap.put("app_vercode", String.valueOf(AppUtils.getAppVersionCode(activity)));
        paramsMap.put("device_brand", Build.BRAND);
        paramsMap.put("device_model", DeviceUtils.getModel());
        paramsMap.put("device_id", SDKDeviceUtils.getSDKDeviceId(activity));
        paramsMap.put("language", SDKUtils.getLanguageCode());
        paramsMap.put("net", NetworkUtils.getNetWorkTypeName(activity));
        paramsMap.put("os", "android");
        paramsMap.put("os_ver", Build.VERSION.RELEASE);
        paramsMap.put("sdk_ver", SDKConstants.RSDK_VERSION);

        RSModelBridge rsModelBridge = RastarSdkCore.getInstance().getModelBridge();
        // "sdk_type" is only included when the core has a model bridge, so the signed set of keys
        // can differ between runs.
        if (null != rsModelBridge) {
            paramsMap.put("sdk_type", rsModelBridge.getSdkRegion());
        }
        // The timestamp is taken per call, so each launch produces a different query string.
        paramsMap.put("tm", String.valueOf(SDKUtils.getTimeStamp()));
        paramsMap.put("time_zone", SDKUtils.getTimeZoneID());

        // Both "sdk_ver" and "sdkversion" carry RSDK_VERSION.
        paramsMap.put("sdkversion", SDKConstants.RSDK_VERSION);
        paramsMap.put("app_device", SDKUtils.getAppDev(activity));
        paramsMap.put("package_id", activity.getPackageName());
        paramsMap.put("version", "1.1");

        // Signing happens only after every parameter is added, because anything put into the map
        // afterwards would not be covered by the signature. The returned map replaces the local
        // one.
        paramsMap = HttpRequestUtils.buildSignedParams(ApiUrl.API_ERROR_REPORT_PAGE, paramsMap, false);
        // The final URL is built from the signed map.
        final String url = SDKWebUtils.buildRequestUrlWithParams(ApiUrl.API_ERROR_REPORT_PAGE, paramsMap);

        RSCallbackManager.getInstance().registerCallbackImpl(requestCode, new RSCallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                return true;
            }
        });

        try {
            RastarSdkCore.getInstance().runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(activity, FullWebViewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("show_loading", true);
                    activity.startActivityForResult(intent, requestCode);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires a logged-in user, and otherwise only logs an error and returns without any
     * callback.
     */
    public void openGiftDisplay(final Activity activity) {
        if (!RastarSdkUser.getInstance().hadLogin()) {
            LogUtils.e("未登录登录");
            return;
        }
        final int requestCode = RSCallbackManagerImpl.RequestCodeOffset.RSServiceCenter.toRequestCode();

        if (TextUtils.isEmpty(ApiUrl.API_GIFT_CENTER)) {
            return;
        }
        AccountInfo accountInfo = RastarSdkUser.getInstance().getAccountInfo();
        String url = SDKWebUtils.buildWebUrlWithParams(activity, ApiUrl.API_GIFT_CENTER, accountInfo);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Appended with "&", so it becomes an extra query parameter on the built URL. For example,
        // "path?a=1" becomes "path?a=1&theme=light".
        final String finalUrl = url+"&theme=light";
        RSCallbackManager.getInstance().registerCallbackImpl(requestCode, new RSCallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                return true;
            }
        });

        try {
            RastarSdkCore.getInstance().runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(activity, FullWebViewActivity.class);
                    intent.putExtra("url", finalUrl);
                    activity.startActivityForResult(intent, requestCode);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports failures to the caller's callback with code 400, each with its own message: SDK not
     * initialised, no channel config, or no custom window in the channel. Otherwise it offers the
     * request to the "CORE" components in turn.
     */
    public void openCustomView(final String viewType, final Bundle bundle, final RastarCallback rastarCallback) {
        if (!RastarSdkCore.getInstance().isInitSuccess()) {
            RastarResult.onResult(rastarCallback, 400, "SDK Not initialize", null);
            return;
        }
        SDKChannelConfig channelConfig = RastarSdkCore.getInstance().getChannelConfig();
        if (null == channelConfig) {
            RastarResult.onResult(rastarCallback, 400, "API not supported in current channel", null);
            return;
        }

        if (!channelConfig.hasCustomWindow()) {
            RastarResult.onResult(rastarCallback, 400, "No custom window to open in current channel", null);
            return;
        }

        // getComponentsByModule returns a SortedMap, so the components are tried in sorted key
        // order.
        Map<String, ApiComponent> coreComponents = RastarSdkCore.getInstance().getComponentsByModule("CORE");
        for (String comKey : coreComponents.keySet()) {
            // Unlike getFirstAdComponent, this creates the component from the map key rather than
            // from ApiComponent.getName().
            RSAbsCore coreComponent = (RSAbsCore) RSComponentFactory.createComponent(comKey, "CORE");
            if (null == coreComponent) {
                continue;
            }
            // The first component that returns true handles the view, and the loop stops there. A
            // false result moves on to the next key.
            if (coreComponent.openCustomView(viewType, bundle, rastarCallback)) {
                return;
            }
        }
        // There's no component that has custom view
        RastarResult.onResult(rastarCallback, 400, "No module to handle this action or unsupported view type", null);
    }

    /**
     * The community-board methods below pass their arguments unchanged to RastarSdkBbs, with no
     * init or login check at this layer.
     */
    public void startNaverHome(Activity activity) {
        RastarSdkBbs.getInstance().startNaverHome(activity);
    }

    public void startNaverGameFeed(Activity activity, int feedId, boolean isTempFeedId) {
        RastarSdkBbs.getInstance().startNaverGameFeed(activity, feedId, isTempFeedId);
    }

    public void startNaverGameBoard(Activity activity, int boardNo) {
        RastarSdkBbs.getInstance().startNaverGameBoard(activity, boardNo);
    }

    public void startNaverGameStory(Activity activity) {
        RastarSdkBbs.getInstance().startNaverGameStory(activity);
    }

    public void startNaverGameHome(Activity activity) {
        RastarSdkBbs.getInstance().startNaverGameHome(activity);
    }

    public void startNaverWidget(Context context) {
        RastarSdkBbs.getInstance().startNaverWidget(context);
    }

    public void stopNaverWidget(Context context) {
        RastarSdkBbs.getInstance().stopNaverWidget(context);
    }


    public void startNaverWrite(Context context) {
        RastarSdkBbs.getInstance().startNaverWrite(context);
    }

    public void startNaverImageWrite(Context context, String imagePath) {
        RastarSdkBbs.getInstance().startNaverImageWrite(context, imagePath);
    }

    public void startNaverVideoWrite(Context context, String videoPath) {
        RastarSdkBbs.getInstance().startNaverVideoWrite(context, videoPath);
    }

    public void stopNaver(Context context) {
        RastarSdkBbs.getInstance().stopNaver(context);
    }

    public void setNaverCallback(RastarCallback rastarCallback) {
        RastarSdkBbs.getInstance().setNaverCallback(rastarCallback);
    }

    /**
     * These identifier getters read the core singleton at call time, so they reflect whatever the
     * core holds then.
     */
    public String getAppID() {
        return RastarSdkCore.getInstance().getAppID();
    }

    public String getMDID() {
        return RastarSdkCore.getInstance().getMDID();
    }

    public String getCCHID() {
        return RastarSdkCore.getInstance().getCCHID();
    }

    public String getAppKey() {
        return RastarSdkCore.getInstance().getAppKey();
    }

    public String getSDKVersion() {
        return RastarSdkCore.getInstance().getSDKVersion();
    }


    public String getSDKDeviceId() {
        return RastarSdkCore.getInstance().getSDKDeviceId();
    }

    /**
     * The queue-up config result is delivered to the caller's callback by the user singleton.
     */
    public void getGameQueueUpConfig(final RastarCallback rastarCallback) {
        RastarSdkUser.getInstance().getGameQueueUpConfig(rastarCallback);
    }

    public String getNaverGameCountryCode(Activity activity) {
        return RastarSdkBbs.getInstance().getNaverGameCountryCode(activity);
    }

    /**
     * The text translation, language detection and supported-language calls log and then forward
     * to the core, which answers through the given callback.
     */
    public void translateText(String text, String sourceLanguage, String targetLanguage, RastarCallback rastarCallback) {
        LogUtils.d("translateText");
        RastarSdkCore.getInstance().translateText(text, sourceLanguage, targetLanguage, rastarCallback);
    }

    public void detectText(String text, RastarCallback rastarCallback) {
        LogUtils.d("detectTextLanguage");
        RastarSdkCore.getInstance().detectText(text, rastarCallback);
    }

    public void supportLanguage(RastarCallback rastarCallback) {
        LogUtils.d("supportLanguage");
        RastarSdkCore.getInstance().supportLanguage(rastarCallback);
    }

    public void openFreezeAccountPage(Activity activity) {
        RastarSdkUser.getInstance().openFreezeAccountPage(activity);
    }

    public void gameOnline() {
        GameOnlineManager.getInstance().onGameOnline();
    }

    public void gameOffline() {
        // Passes true to onGameOffline, while gameOnline passes no argument.
        GameOnlineManager.getInstance().onGameOffline(true);
    }

    /**
     * Does nothing here, and a subclass may override it.
     */
    public void openFlowWindow(final RSFunctionViewType functionViewType) {
    }

    /**
     * Without a logged-in user, it shows a long toast and does not open the page.
     */
    public void openAgeSignalsTestPage(Context context) {
        if (!RastarSdkUser.getInstance().hadLogin()) {
            Toast toast = Toast.makeText(context, "请先登录", Toast.LENGTH_LONG);
            toast.show();
            return;
        }
        Intent intent = new Intent(context, AgeSignalTestActivity.class);
        context.startActivity(intent);
    }

    public void showGoogleReviewFlow(RastarCallback rastarCallback) {
        // Looks up the "CORE" component with key "GOOGLE". When the factory returns null, the
        // callback gets code 9003 and nothing is posted.
        RSAbsCore rsAbsCore = (RSAbsCore) RSComponentFactory.createComponent("GOOGLE", "CORE");
        if (null == rsAbsCore) {
            RastarResult.onResult(rastarCallback, 9003, "Show google play review flow error: Google not supported", null);
            return;
        }
        // The review flow runs on the UI thread, and the component captured here is the one
        // created above.
        RastarSdkCore.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                rsAbsCore.showGoogleReviewFlow(rastarCallback);
            }
        });
    }

    // ================================== Permission related API ==================================

    public void addGameInitPermissions(RSPermissionWrapper... permissionWrappers) {
        // Varargs may be empty, in which case an empty array is forwarded.
        LogUtils.d("addGameInitPermissions.");
        RastarSdkCore.getInstance().addGameInitPermissions(permissionWrappers);
    }

    /**
     * 检查是是具备运行时权限
     */
    public void checkSelfPermissions(Activity activity, RastarCallback callback, RSPermissionWrapper... permissionWrappers) {
        // The permission outcome reaches the given callback through the core.
        RastarSdkCore.getInstance().checkSelfPermissions(activity, callback, permissionWrappers);
    }

    /**
     * The host passes the Activity's permission result here so the core can match the request code
     * it issued.
     */
    public void handleOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtils.d("handleOnRequestPermissionsResult.");
        RastarSdkCore.getInstance().handleOnRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Does nothing here, and a subclass may override it.
     */
    public void showAgreements(RastarCallback rastarCallback) {
    }
    // ===========================================================================================

    public void subscribePushTopic(String topicProp, String topicName, RastarCallback rastarCallback){
        // Topic subscription is forwarded unchanged, and the push singleton reports to the
        // callback.
        RastarSdkPush.getInstance().subscribePushTopic(topicProp,topicName,rastarCallback);
    }



    /**
     * Product lookup for the given pay channel is forwarded to the payment singleton, which
     * delivers the result to the callback.
     */
    public void queryProductDetailsAsync(final String payChannel, final List<String> productIdList, final RastarCallback rastarCallback) {
        RastarSdkPay.getInstance().queryProductDetailsAsync(payChannel, productIdList, rastarCallback);
    }

    /**
     * RS 模块桥接
     */
    protected abstract RSModelBridge getModuleBridge();
}
