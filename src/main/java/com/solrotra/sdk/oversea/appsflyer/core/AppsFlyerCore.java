/*
 * Wraps the AppsFlyerLib singleton for the SDK. init chooses a dev key and a debug flag from
 * string resources, saved preferences and a bundled properties asset, then configures, initialises
 * and starts AppsFlyer. initDeepLink subscribes a logging deep-link listener and sends the SDK
 * identifiers with an empty uid. setAccountInfo later sets the customer user id and sends the same
 * identifiers again with the real uid. All state lives in one eagerly created static instance.
 */
package com.solrotra.sdk.oversea.appsflyer.core;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;
import com.solrotra.sdk.library.utils.DeviceUtils;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.user.entity.UserDetail;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Process-wide singleton around AppsFlyerLib. The enabled flag becomes true only after init has
 * found a dev key and started the SDK.
 */
class AppsFlyerCore {

    /**
     * Built when the class loads, so getInstance never returns null.
     */
    private static final AppsFlyerCore instance = new AppsFlyerCore();
    /**
     * Each early return in init sets this back to false, so a later failed init call also turns
     * tracking off.
     */
    private boolean enabled = false;

    private AppsFlyerCore(){}

    public static AppsFlyerCore getInstance(){
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The appKey and callback arguments are not used, and deep link results are only logged.
     * Additional data goes out with an empty uid until setAccountInfo supplies one.
     */
    public void initDeepLink(Activity activity, String appKey, RastarCallback callback) {
        AppsFlyerLib.getInstance().subscribeForDeepLink(new DeepLinkListener() {
            @Override
            public void onDeepLinking(DeepLinkResult deepLinkResult) {
                LogUtils.d("rs_sdk_na", "AppsFlyer onDeepLinking: "+deepLinkResult.toString());
            }
        });
        setAdditionalData("");
    }

    public void init(Application application) {
        String appsFlyerKey = ResourcesUtils.getString("rastar_appsflyer_dev_key", application);
        // The saved preference sets the starting debug value. The asset's Debug_Switch can only
        // turn it on: for example, a preference of false with an asset value of TRUE gives true,
        // while a missing property parses to false.
        boolean debugLog = SPHelper.newInstance(application, "rs_sdk_config").getBoolean("Debug_Switch", false);
        try {
            Properties properties = new Properties();
            // The asset must be present. If opening or loading it throws, init returns with
            // tracking disabled, even when the string resource already supplied a key. The stream
            // is closed by try-with-resources.
            try (InputStream in = application.getResources().getAssets().open(SDKConstants.CONFIG_FILE_NAME)) {
                properties.load(in);
            }
            debugLog = debugLog ? true :  Boolean.parseBoolean(properties.getProperty("Debug_Switch"));
            // 资源中未配置时，从配置文件读取
            if(TextUtils.isEmpty(appsFlyerKey)) {
                // A non-empty resource key wins. The asset's Appflyer_key is used only when the
                // resource is empty. If that property is also absent, init returns without calling
                // trackingError.
                if(properties.containsKey("Appflyer_key")) {
                    appsFlyerKey = properties.getProperty("Appflyer_key");
                } else {
                    enabled = false;
                    return;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            enabled = false;
            return;
        }
        // Reached only when the resource was empty and the asset has Appflyer_key with an empty
        // value. That is the one case reported as a parameter error.
        if(TextUtils.isEmpty(appsFlyerKey)) {
            enabled = false;

            InternalAPI.trackingError(
                    "init",
                    null,
                    "init-platform",
                    "AppsFlyer devKey not setting, AppsFlyer tracking is disabled",
                    "parameter-error",
                    null,
                    null,
                    null,
                    null
            );
            return;
        }
        enabled = true;

        AppsFlyerLib.getInstance().setDebugLog(debugLog);
        // A failure to read or set the Android ID is printed and skipped, so the SDK still starts
        // without it.
        try {
            String androidId = DeviceUtils.getAndroidID(application);
            AppsFlyerLib.getInstance().setAndroidIdData(androidId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each callback only logs. The attribution and conversion data are not stored or passed
        // on.
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                Iterator<String> iter = attributionData.keySet().iterator();
                while (iter.hasNext() ) {
                    String attrKey = iter.next();
                    LogUtils.d("rs_sdk_na", "attribute: " + attrKey + " = " + attributionData.get(attrKey));
                }
            }

            @Override
            public void onAttributionFailure(String s) {
                LogUtils.d("rs_sdk_na", "error onAttributionFailure : " + s);
            }

            @Override
            public void onConversionDataFail(String s) {
                LogUtils.d("rs_sdk_na", "error getting conversion data: "+ s);
            }

            @Override
            public void onConversionDataSuccess(Map<String, Object> attributionData) {
                StringBuilder responseBuilder = new StringBuilder();

                for (String key : attributionData.keySet()){
                    responseBuilder.append(key).append(" = ").append(attributionData.get(key)).append("\n");
                }

                LogUtils.d("rs_sdk_na", "AppsFlyer onConversionDataSuccess: \n"+responseBuilder.toString());
            }
        };

        // Initialisation with the key and listener comes before start, as AppsFlyerLib requires.
        AppsFlyerLib.getInstance().init(appsFlyerKey, conversionDataListener, application);
        AppsFlyerLib.getInstance().start(application);
    }


    public void setAccountInfo(AccountInfo accountInfo) {
        // Returns without doing anything when the account is null, has no user detail, or has an
        // empty uid. In those cases neither the customer id nor the additional data changes.
        if(accountInfo == null) {
            return;
        }
        UserDetail userDetail = accountInfo.getUserDetail();
        if(userDetail == null) {
            return;
        }
        String userId = userDetail.getUid();
        if(TextUtils.isEmpty(userId)) {
            return;
        }
        AppsFlyerLib.getInstance().setCustomerUserId(userId);
        // Sends the identifiers again with the real uid in place of the empty one sent by
        // initDeepLink.
        setAdditionalData(userId);
    }

    private void setAdditionalData(String userId) {
        // Each call builds a fresh map with the same five keys from RastarSdkCore. Only uid
        // differs between the call from initDeepLink and the call from setAccountInfo.
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("app_id", RastarSdkCore.getInstance().getAppID());
        eventValue.put("cch_id", RastarSdkCore.getInstance().getCCHID());
        eventValue.put("device_id", RastarSdkCore.getInstance().getSDKDeviceId());
        eventValue.put("md_id", RastarSdkCore.getInstance().getMDID());
        eventValue.put("uid", userId);
        AppsFlyerLib.getInstance().setAdditionalData(eventValue);
    }

}
