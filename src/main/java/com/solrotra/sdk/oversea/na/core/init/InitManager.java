/*
 * Runs SDK start-up as a chain of asynchronous steps, each started from the previous step's
 * callback: config load and parameter checks, a permission request, an advertising-ID lookup,
 * component and tracking setup, a network check, then host probing with retries. The caller hears
 * 1001 once a probe succeeds. The second stage posts the init request, retries across two hosts,
 * and falls back to data cached in rs_sdk_config preferences or bundled in assets. applyInitData
 * is where server settings reach RSProperties, ApiUrl and the user and pay modules, and where init
 * success is set to true. Results reach callers through RastarResult.onResult, with 1001 for
 * success and 1002 for bad parameters or final errors.
 */
package com.solrotra.sdk.oversea.na.core.init;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solrotra.sdk.library.utils.AppUtils;
import com.solrotra.sdk.library.utils.DeviceUtils;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.NetworkUtils;
import com.solrotra.sdk.oversea.na.R;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.base.RSBaseAlertDialog;
import com.solrotra.sdk.oversea.na.core.AppKeyResolver;
import com.solrotra.sdk.oversea.na.core.RSAbsCore;
import com.solrotra.sdk.oversea.na.core.RSComponentFactory;
import com.solrotra.sdk.oversea.na.core.RSProperties;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.core.init.entity.ApiData;
import com.solrotra.sdk.oversea.na.core.init.entity.DialogData;
import com.solrotra.sdk.oversea.na.core.init.entity.GameQueueUpConfig;
import com.solrotra.sdk.oversea.na.core.init.entity.GeneralSwitch;
import com.solrotra.sdk.oversea.na.core.init.entity.InitData;
import com.solrotra.sdk.oversea.na.core.init.entity.LoginTypeConfig;
import com.solrotra.sdk.oversea.na.core.init.entity.LogoutDialogData;
import com.solrotra.sdk.oversea.na.core.init.entity.SDKChannelConfig;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.HttpClient;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.StringCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.model.http.utils.HttpRequestUtils;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionManager;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.framework.view.debug.DebugDialog;
import com.solrotra.sdk.oversea.na.module.online.GameOnlineManager;
import com.solrotra.sdk.oversea.na.module.translate.TranslateManager;
import com.solrotra.sdk.oversea.na.pay.RastarSdkPay;
import com.solrotra.sdk.oversea.na.pay.analyze.OrderBillQueue;
import com.solrotra.sdk.oversea.na.push.RastarSdkPush;
import com.solrotra.sdk.oversea.na.track.RastarSdkTrack;
import com.solrotra.sdk.oversea.na.track.entity.EventNetReqInfo;
import com.solrotra.sdk.oversea.na.track.entity.EventNetRespInfo;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;
import com.solrotra.sdk.oversea.na.user.entity.MobileAreaCodeData;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Drives SDK start-up in two stages. initBeforeAreaSelect loads config, checks parameters, gets
 * permissions, starts tracking and probes the SDK host. initAfterAreaSelect then fetches the init
 * data, falling back to a cached or bundled copy.
 */
public class InitManager {
    /**
     * Log tag passed only in cacheInitData's debug log.
     */
    private final String tag = "InitManager";

    /**
     * Stage one entry point. A failed check reports through callback and stops the chain, except a
     * missing config asset, which throws. On success it ends by requesting permissions, whose
     * callback goes on to tracking and the host probe, so the caller's result arrives
     * asynchronously.
     */
    public void initBeforeAreaSelect(Activity activity, final RastarCallback callback) {
        try {
            // loadConfig returns false only after it has already reported 1002 for an empty app
            // key, so no further message is needed here.
            if (!loadConfig(activity, callback)) {
                return;
            }
        } catch (IOException e) {
            // Any IOException from opening or reading the config asset is treated as an
            // integration error. Init is marked failed and an unchecked exception reaches the
            // caller instead of a callback result.
            RastarSdkCore.getInstance().setInitSuccess(false);
            throw new IllegalStateException(String.format("RastarSdk config file '%s' not found on assets resource, please check it.",
                    SDKConstants.CONFIG_FILE_NAME));
        }


        // This must run after loadConfig, because it checks the values loadConfig has just stored
        // in RSProperties.
        if (!checkInitParams(callback)) {
            return;
        }
        // setupLogger reads the Debug_Switch that loadConfig has just stored.
        setupLogger(activity);

        RastarSdkPush.getInstance().init(activity);
        // Picks the channel config before permissions are requested; checkInitParams has already
        // ensured that cch_id is non-empty.
        selectChannelConfig(RSProperties.getInstance().getString("cch_id", ""));
        requestPermissions(activity, callback);
    }

    /**
     * 检查初始化所需参数
     */
    private boolean checkInitParams(RastarCallback callback) {
        // The checks run in a fixed order and stop at the first empty value, so the callback gets
        // at most one 1002 message. For example, a config with both app_id and md_id empty reports
        // only "appId is illegal".
        if (TextUtils.isEmpty(RSProperties.getInstance().getString("app_id", ""))) {
            LogUtils.d("checkInit -> appId is illegal");
            RastarResult.onResult(callback, 1002, "appId is illegal", null);
            return false;
        }
        if (TextUtils.isEmpty(RSProperties.getInstance().getString("app_key", ""))) {
            LogUtils.d("checkInit -> appKey is illegal");
            RastarResult.onResult(callback, 1002, "appKey is illegal", null);
            return false;
        }
        if (TextUtils.isEmpty(RSProperties.getInstance().getString("cch_id", ""))) {
            LogUtils.d("checkInit -> cchId is illegal");
            RastarResult.onResult(callback, 1002, "cchId is illegal", null);
            return false;
        }
        if (TextUtils.isEmpty(RSProperties.getInstance().getString("md_id", ""))) {
            LogUtils.d("checkInit -> mdId is illegal");
            RastarResult.onResult(callback, 1002, "mdId is illegal", null);
            return false;
        }
        if (TextUtils.isEmpty(RSProperties.getInstance().getString("sdk_version", ""))) {
            LogUtils.d("checkInit -> sdkVersion is illegal");
            RastarResult.onResult(callback, 1002, "sdkVersion is illegal", null);
            return false;
        }
        // The global callback must be set before initBeforeAreaSelect, since user and pay init
        // later receive it.
        if (RastarSdkCore.getInstance().getGlobalCallback() == null) {
            LogUtils.d("checkInit -> globalCallback is illegal");
            RastarResult.onResult(callback, 1002, "Global callback should not be null.", null);
            return false;
        }
        return true;
    }


    private void requestPermissions(final Activity activity, final RastarCallback callback) {

        RSPermissionManager.getInstance().requestPermissions(activity,true,new RastarCallback() {
            @Override
            public void onResult(RastarResult result) {
                // Only result code 1005 continues to initTracking. Any other code hands the
                // callback to RastarSdkCore.userExit, and the init chain ends there.
                if (result.code != 1005) {
                    RastarSdkCore.getInstance().userExit(callback);
                } else {
                    LogUtils.d("init permissions request success. called onFinish.");
                    // The key is read back from RSProperties, where loadConfig stored
                    // AppKeyResolver's result rather than the raw config entry.
                    initTracking(activity, RSProperties.getInstance().getString("app_key", ""), callback);
                }
            }
        });
    }

    /**
     * Stage two entry point. It starts the init request on host 1 as attempt 1; handleInitFailure
     * drives the retries and the fallback.
     */
    public void initAfterAreaSelect(Activity activity, final RastarCallback callback) {
        requestInitData(activity,1,1, callback);
    }

    private void setupLogger(Context context) {
        SPHelper spHelper = SPHelper.newInstance(context,"rs_sdk_config");
        // Logging is switched on if either the Debug_Switch persisted in rs_sdk_config preferences
        // or the config file's Debug_Switch is true. applyInitData writes the persisted flag from
        // the server's test-device value, so it takes effect on the next launch. Logging to file
        // stays off.
        boolean isDebugSwitch = spHelper.getBoolean("Debug_Switch",false);
        LogUtils.Builder builder = new LogUtils.Builder(context)
                .setLogSwitch(isDebugSwitch || RSProperties.getInstance().getBoolean("Debug_Switch", false))
                .setGlobalTag("rs_sdk_na")
                .setLog2FileSwitch(false)
                .setLogHeadSwitch(true)
                .setBorderSwitch(true);
        LogUtils.d(builder.toString());
    }

    /**
     * Reads the config asset into Properties, resolves the app key, persists it, copies each
     * setting into RSProperties, then saves RSProperties once. It returns false only when the
     * resolved key is empty; a missing asset throws IOException to the caller.
     */
    public boolean loadConfig(Context context, RastarCallback callback) throws IOException {

        Properties properties = new Properties();
        try (InputStream inputStream = context.getResources().getAssets().open(SDKConstants.CONFIG_FILE_NAME)) {
            properties.load(inputStream);
        }
        // Only cch_id, app_id and app_key are trimmed; other strings such as md_id and
        // Appflyer_key are stored as read.
        String cch_id = properties.getProperty("cch_id").trim();
        String app_id = properties.getProperty("app_id").trim();
        // The key that is checked, stored and used below is AppKeyResolver's result for this
        // channel and app id, not the raw file value.
        String app_key = AppKeyResolver.resolveAppKey(context, cch_id, app_id, properties.getProperty("app_key").trim());

        if (TextUtils.isEmpty(app_key)) {
            LogUtils.e("Invalid appKey, Please check your configuration file");
            RastarResult.onResult(callback,1002,"Invalid appKey",null);
            return false;
        }
        // 将当前配置的appkey存储
        new SPHelper(context.getApplicationContext(), "rs_sdk_config")
                .put("app_key", app_key);

        RSProperties.getInstance().set("app_id", app_id);
        RSProperties.getInstance().set("app_key", app_key);

        RSProperties.getInstance().set("cch_id", cch_id);
        RSProperties.getInstance().set("md_id", properties.getProperty("md_id"));
        // company and bind_reward go through Integer.parseInt, so a non-numeric value throws
        // NumberFormatException, which the caller's IOException catch does not handle.
        // Boolean.parseBoolean yields false for anything other than "true", ignoring case.
        RSProperties.getInstance().set("company", Integer.parseInt(properties.getProperty("company", "1")));
        // sdk_version comes from the SDK constant, not the config file, so checkInitParams'
        // sdkVersion check does not depend on the asset.
        RSProperties.getInstance().set("sdk_version", SDKConstants.RSDK_VERSION);

        RSProperties.getInstance().set("Appflyer_key", properties.getProperty("Appflyer_key"));
        // Defaults when a key is absent: autoShowFlowBall, enablePhoneLogin and enablePhoneBind
        // are true, the other booleans are false, bind_reward is 0 and company is 1.
        RSProperties.getInstance().set("autoShowFlowBall", Boolean.parseBoolean(properties.getProperty("autoShowFlowBall", "true")));
        RSProperties.getInstance().set("autoLogin", Boolean.parseBoolean(properties.getProperty("autoLogin", "false")));
        RSProperties.getInstance().set("Debug_Switch", Boolean.parseBoolean(properties.getProperty("Debug_Switch", "false")));
        RSProperties.getInstance().set("bind_reward", Integer.parseInt(properties.getProperty("bind_reward", "0")));
        RSProperties.getInstance().set("onlyThirdPay", Boolean.parseBoolean(properties.getProperty("onlyThirdPay", "false")));
        RSProperties.getInstance().set("enablePhoneLogin", Boolean.parseBoolean(properties.getProperty("enablePhoneLogin", "true")));
        RSProperties.getInstance().set("enablePhoneBind", Boolean.parseBoolean(properties.getProperty("enablePhoneBind", "true")));
        RSProperties.getInstance().set("enableAutoGuestRegister", Boolean.parseBoolean(properties.getProperty("enableAutoGuestRegister", "false")));
        //是否开启区域选择
        RSProperties.getInstance().set("enableAreaSelect",
                Boolean.parseBoolean(properties.getProperty("enableAreaSelect", "false")));

        RSProperties.getInstance().saveProperties(context);
        return true;
    }

    /**
     * 获取广告ID后初始化插件及埋点
     */
    private void initTracking(final Activity activity, String app_key, final RastarCallback callback) {

        // Every later step waits for the advertising-ID lookup. Its result is ignored, so the
        // chain continues whatever it reports.
        RastarSdkCore.getInstance().getGoogleAdvertisingID(activity, new RastarCallback() {

            @Override
            public void onResult(RastarResult result) {

                // Core components are initialised before tracking. RSProperties is marked ready
                // only after tracking and GameOnlineManager are set up, and just before device
                // info collection and the network check.
                initCoreComponents(activity, app_key, callback);

                //埋点初始化
                RastarSdkTrack.getInstance().initialize(activity);

                GameOnlineManager.getInstance().init(activity);

                RSProperties.getInstance().setReady(true);

                RastarSdkTrack.getInstance().collectDeviceInfo(activity);

                RastarSdkTrack.getInstance().trackingAction("init", null, "init", "");

                // The host probe is the last step here; its result reaches callback through
                // AreaSelectResultCallback.
                checkNetworkAndInit(activity, callback);
            }
        });

    }

    /**
     * Check network status.
     */
    void checkNetworkAndInit(final Activity activity, final RastarCallback callback) {

        // Package-visible so that the retry listeners can call it. When connected, each call wraps
        // callback in a new AreaSelectResultCallback and restarts the probe on host 1 at attempt
        // count 0.
        if (NetworkUtils.isConnected(activity)) {
            RastarSdkTrack.getInstance().trackingAction("init", null, "init-domain", "");
            checkHostDomain(activity, 0, 1, new AreaSelectResultCallback(this, callback, activity));
        } else {
            // Offline: the retry button re-enters this method, and the settings button opens
            // system settings in a new task.
            try {
                RSBaseAlertDialog alertDialog = new RSBaseAlertDialog(activity).setMessage(R.string.rastar_sdk_net_work_invalid)
                        .setPositiveButton(R.string.rastar_sdk_retry, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                checkNetworkAndInit(activity, callback);
                            }
                        })
                        .setNegativeButton(R.string.rastar_sdk_open_setting, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent settingIntent = new Intent(Settings.ACTION_SETTINGS);
                                settingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(settingIntent);
                            }
                        }).setDismissOnClick(false, true);

                // The dialog cannot be cancelled by back or by an outside touch, so start-up waits
                // on its buttons and callback gets no result while it is shown.
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            } catch (Exception e) {
                // If the dialog cannot be built or shown, the caller gets 1002 instead of waiting.
                RastarResult.onResult(callback,1002,"Check network status failed!",null);
            }

        }

    }

    /**
     * 初始化全部插件
     */
    private void initCoreComponents(Activity activity, String appKey, RastarCallback callback) {
        // Each class name registered under the CORE module is created through RSComponentFactory
        // and initialised with the app key and callback. Names for which the factory returns null
        // are skipped.
        Map<String, ?> components = RastarSdkCore.getInstance().getComponentsByModule("CORE");
        for (String className : components.keySet()) {
            RSAbsCore absCore = (RSAbsCore) RSComponentFactory.createComponent(className, "CORE");
            if (absCore != null) {
                absCore.init(activity, appKey, callback);
            }
        }
    }

    /**
     * 选择渠道并加载相关的配置
     */
    private void selectChannelConfig(String cch_id) {
        // An empty channel id leaves the channel config unset. Otherwise, CORE components are
        // scanned in the map's iteration order, and the first whose channel id equals cch_id is
        // stored. Components without a config are skipped.
        if (TextUtils.isEmpty(cch_id)) {
            return;
        }
        Map<String, ?> channelComponents = RastarSdkCore.getInstance().getComponentsByModule("CORE");
        for (String className : channelComponents.keySet()) {
            RSAbsCore absCore = (RSAbsCore) RSComponentFactory.createComponent(className, "CORE");
            if (absCore == null) continue;
            SDKChannelConfig sdkChannelConfig = absCore.getChannelConfig();
            if (sdkChannelConfig == null) {
                continue;
            }
            if (cch_id.equals(sdkChannelConfig.getChannelId())) {
                RastarSdkCore.getInstance().setChannelConfig(sdkChannelConfig);
                break;
            }
        }
    }


    // 域名检测失败后重试，主域名失败后切换备用域名，全部失败则记录并上报
    private void checkHost(Activity activity, int times, int hostType, final RastarCallback callback) {
        // A worked sequence from checkNetworkAndInit, which starts at times 0 on host 1. Failures
        // at times 0 and 1 retry host 1 with times 1 and 2. A failure at times 2 switches to host
        // 2 at times 1, and host 2 retries once at times 2. A failure there reaches the counting
        // branch, after five probes in all.
        if (hostType == 1) {
            if (times < 2) {
                times++;
                checkHostDomain(activity, times, 1, callback);
            } else {
                checkHostDomain(activity, 1, 2, callback);
            }
        } else {
            // A hostType other than 1 or 2 skips the retries and goes straight to the failure
            // count.
            if (hostType == 2) {
                if (times < 2) {
                    times++;
                    checkHostDomain(activity, times, 2, callback);
                    return;
                }
            }
            // The failure total is persisted in rs_sdk_config preferences, so it accumulates
            // across probe rounds and app launches, and it is sent with the error event.
            SPHelper spUtils = SPHelper.newInstance(activity.getApplicationContext(), "rs_sdk_config");
            int checkHostFailedTimes = spUtils.getInt("rs_check_host_failed_times", 0);
            checkHostFailedTimes++;
            spUtils.put("rs_check_host_failed_times", checkHostFailedTimes);
            String errorMessage = "玩家检测SDK Host失败，总共失败次数为：" + checkHostFailedTimes;
            // The event names the API_CHECK_HOST2 URL, the host tried last in the normal sequence.
            RastarSdkTrack.getInstance().trackingError("init", null,
                    "init-domain", errorMessage, "respdata-code-invalid",
                    ApiUrl.API_CHECK_HOST2, null, null, null);

            // AreaSelectResultCallback shows its retry dialog for any code other than 200; 500 is
            // the code this path uses.
            RastarResult.onResult(callback, 500, "FAILED", null);


        }
    }

    /**
     * send init request
     */
    private void requestInitData(final Activity activity, final int times, final int hostType, final RastarCallback callback) {
        // The request body holds the app version name and code, the Android ID, the stored
        // advertising ID when one exists, and a domain_prefix entry on host 2.
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("app_ver", AppUtils.getAppVersionName(activity));
        dataMap.put("app_vercode", String.valueOf(AppUtils.getAppVersionCode(activity)));
        dataMap.put("android_id", DeviceUtils.getAndroidID(activity));
        SPHelper spUtils = new SPHelper(activity, "rs_sdk_config");
        String ad_id = spUtils.getString("ad_id", "");
        if (!TextUtils.isEmpty(ad_id)) {
            dataMap.put("ad_id", ad_id);
        }
        if (hostType == 2) {
            dataMap.put("domain_prefix", "slave2");
        }
        final String url;
        // With no cached init_url, host 1 uses API_INIT and host 2 uses API_INIT2. A cached URL is
        // used only when it fits the host: on host 1, one containing "slave2" is replaced by
        // API_INIT; on host 2, one lacking it is replaced by API_INIT2. For example, a cached URL
        // without "slave2" is used as-is on host 1 but is swapped for API_INIT2 on host 2.
        String init_api = spUtils.getString("init_url",null);
        if (TextUtils.isEmpty(init_api)) {
            if (hostType == 1) {
                url = ApiUrl.API_INIT;
            } else {
                url = ApiUrl.API_INIT2;
            }
        } else {
            if (hostType == 1 && init_api.contains("slave2")) {
                url = ApiUrl.API_INIT;
            } else if (hostType == 2 && !init_api.contains("slave2")) {
                url = ApiUrl.API_INIT2;
            } else {
                url = init_api;
            }
        }
        // The connect timeout is passed to HttpClient and repeated in the tracking events.
        int connectTimeout = 5;
        HttpClient.getInstance().post(connectTimeout, url, dataMap, new ApiCallback() {
            @Override
            public void onFailure(Throwable e) {
                // The retry or fallback starts first. The tracking event built afterwards records
                // the parameters from HttpRequestUtils.buildSignedParams and the attempt number.
                handleInitFailure(activity, times, hostType, e, callback);
                EventNetReqInfo.Option option = new EventNetReqInfo.Option(connectTimeout,
                        times);
                String content = new Gson().toJson(HttpRequestUtils.buildSignedParams(null,
                        dataMap, true));
                EventNetReqInfo eventNetReqInfo = EventNetReqInfo.NewHttpPostReqInfo(option, content);
                EventNetRespInfo eventNetRespInfo = new EventNetRespInfo(-1,
                        e.getMessage());
                RastarSdkTrack.getInstance().trackingError("init", null,
                        "init-request", e.getMessage(), "net-req-error",
                        url, eventNetReqInfo, eventNetRespInfo, null);
            }


            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int code, ResponseData ret) {
                // An HTTP success whose body code is not 200 counts as a failed attempt, just like
                // a network error.
                if (ret.getCode() == 200) {
                    Gson gson = new Gson();
                    try {
                        InitData initData = gson.fromJson(ret.getData(), InitData.class);
                        // Only the api and web parts are cached, and only after applyInitData has
                        // returned; the supplement delivery and currency limit query follow.
                        applyInitData(activity, initData, callback);
                        // 缓存最新的 initData 信息
                        cacheInitData(activity, initData);
                        //初始化成功后，执行一次补单操作
                        RastarSdkPay.getInstance().notifySupplementDelivery();
                        //查询最低支付限额
                        RastarSdkPay.getInstance().queryPayCurrencyLimit();
                    } catch (JsonSyntaxException e) {
                        // A malformed body also counts as a failed attempt and feeds the same
                        // retry chain.
                        LogUtils.d("handle init data exception -> " + e.toString());
                        handleInitFailure(activity, times, hostType, e, callback);
                        // The debug dialog appears only after the last attempt (host 2, times 2),
                        // by which point handleInitFailure has already run the fallback.
                        if (hostType == 2) {
                            if (times == 2) {
                                String msg = String.format("code : %d,\nmsg : %s",ret.getCode(),ret.getMsg());
                                DebugDialog.showDebugDialog(activity, "error_init", msg);
                            }
                        }

                        RastarSdkTrack.getInstance().trackApiHttpPostError("init", null,
                                "init-request", "respdata-error",
                                url, dataMap, true, connectTimeout, times, ret.getCode(),
                                e.getMessage(),
                                ret.getData());
                    }
                } else {
                    handleInitFailure(activity, times, hostType, null, callback);
                    if (hostType == 2) {
                        if (times == 2) {
                            String msg = String.format("code : %d,\nmsg : %s",ret.getCode(),ret.getMsg());
                            DebugDialog.showDebugDialog(activity, "error_init", msg);
                        }
                    }
                    RastarSdkTrack.getInstance().trackApiHttpPostError("init", null,
                            "init-request", "respdata-code-invalid",
                            url, dataMap, true, connectTimeout, times, ret.getCode(),
                            ret.getMsg(),
                            ret.getData());
                }
            }
        });
    }


    /**
     * 初始化接口请求失败的处理
     */
    private void handleInitFailure(Activity activity, int times, int hostType, Throwable error, RastarCallback callback) {
        // A worked sequence from initAfterAreaSelect's start at times 1 on host 1. A failure
        // retries host 1 at times 2, then host 2 at times 1, then host 2 at times 2. A fourth
        // failure reaches the fallback, so four requests are made before cached or bundled data is
        // used.
        if (hostType == 1) {
            if (times < 2) {
                requestInitData(activity, times + 1, 1, callback);
            } else {
                requestInitData(activity, 1, 2, callback);
            }
        } else {
            if (hostType == 2) {
                if (times < 2) {
                    requestInitData(activity, times + 1, 2, callback);
                    return;
                }
            }
            // 读取缓存或内置的初始化数据
            InitData initData = loadCachedInitData(activity);
            // The cached copy, written after a successful request, takes priority over the bundled
            // asset for the current region.
            if (initData == null) {
                initData = loadDefaultInitData(activity);
            }
            if (initData == null) {
                // When neither source is usable, the caller gets 1002 with the last error's text,
                // or an empty message when the last failure was a non-200 body code.
                RastarResult.onResult(callback,1002,error==null?"":error.toString(),null);
                RastarSdkTrack.getInstance().trackingAction("init", null,
                        "init-fail", "Default init data file not found.");
                return;
            }
            // 应用读取到的初始化数据
            applyInitData(activity, initData, callback);
            //初始化失败后，执行一次补单操作
            RastarSdkPay.getInstance().notifySupplementDelivery();
        }
    }

    /**
     * Cache the init's response data.
     */
    private void cacheInitData(Context context, InitData initData) {
        // Stores the server's init_api as init_url for URL selection in later requestInitData
        // calls. It then saves a new InitData holding only the api and web parts, which is what
        // loadCachedInitData later returns.
        ApiData apiData = initData.getApi();
        SPHelper spUtils = new SPHelper(context, "rs_sdk_config");
        if (!TextUtils.isEmpty(apiData.getInit_api())) {
            spUtils.put("init_url", initData.getApi().getInit_api());
        }
        InitData data = new InitData();
        data.setApi(apiData);
        data.setWeb(initData.getWeb());
        try {
            spUtils.put("sdk_cached_init_data", new Gson().toJson(data));
        } catch (JsonSyntaxException ignored) {
        }
        LogUtils.d(tag, "init response success");
    }



    /**
     * 读取缓存的初始化数据
     */
    private InitData loadCachedInitData(Context context) {
        // Returns null when nothing is cached or the stored JSON fails to parse, which lets
        // handleInitFailure try the bundled asset next.
        SPHelper spUtils = new SPHelper(context, "rs_sdk_config");
        String initDataString = spUtils.getString("sdk_cached_init_data", "");
        if (TextUtils.isEmpty(initDataString)) {
            return null;
        }
        InitData initData = null;
        try {
            initData = new Gson().fromJson(initDataString, InitData.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return initData;
    }

    /**
     * 加载内置的初始化配置信息
     */
    private InitData loadDefaultInitData(Activity activity) {
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        InitData initData = null;
        try {
            AssetManager assets = activity.getAssets();
            // The asset name is built from DATA_DEFAULT_FILE_NAME_FORMAT with the SDK region, so
            // each region reads its own default file.
            String fileName = String.format(
                    SDKConstants.DATA_DEFAULT_FILE_NAME_FORMAT,
                    RastarSdkCore.getInstance().getSdkRegion());
            inputStream = new BufferedInputStream(assets.open(fileName));
            outputStream = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int length;
            while ((length = inputStream.read(b)) != -1) { //读取inputStream里面的数据并写到outputStream中
                outputStream.write(b, 0, length);
            }
            outputStream.flush();
            Gson gson = new Gson();
            // The bytes are decoded as UTF-8 only after the whole asset has been read, so
            // multi-byte characters split across 1024-byte reads stay intact.
            initData = gson.fromJson(outputStream.toString("UTF-8"), InitData.class);
        } catch (IOException | JsonSyntaxException e) {
            // A missing asset or bad JSON leaves initData null, which handleInitFailure reports as
            // 1002.
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try, so a failure closing one still lets the other
            // close.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return initData;
    }

    /**
     * 请求到配置数据后，进行配置信息应用
     */
    private void applyInitData(Activity activity, InitData initData, RastarCallback callback) {
        // Shared by the request success path and the fallback. ApiUrl is updated from the init
        // data before anything below reads it, including the API_GET_MOBILE_AREA_CODE check.
        RastarSdkTrack.getInstance().setServerTimeMillis(initData.getLocal_timestamp());
        ApiUrl.updateApiUrl(initData);
        // 应用翻译插件
        String translationKey = initData.getTranslation_key();
        if (!TextUtils.isEmpty(translationKey)) {
            // The key goes through SDKUtils.decodeSpecial before TranslateManager receives it.
            TranslateManager.getInstance().init(SDKUtils.decodeSpecial(translationKey));
        }
        SPHelper spUtils = SPHelper.newInstance(activity, "rs_sdk_config");
        // The test-device flag is persisted on every call, true or false, for setupLogger on the
        // next launch; only a true value also switches logging on now.
        spUtils.put("Debug_Switch",initData.getIs_test_device() == 1);
        // 应用打印插件
        if (initData.getIs_test_device() == 1) {
            RSProperties.getInstance().set("Debug_Switch", true);
            LogUtils.sLogSwitch = true;
        }
        // init排队相关
        GameQueueUpConfig gameQueueUpConfig = initData.getGameQueueUpConfig();
        // Queueing is enabled only when the config exists with open_state 1; a missing config
        // stores false.
        RSProperties.getInstance().set("game_queue_up_enabled", gameQueueUpConfig != null && gameQueueUpConfig.getOpen_state() == 1);
        // 登录方式服务器配置
        LoginTypeConfig loginTypeConfig = initData.getSdk_login_type_config();
        RastarSdkUser.getInstance().setLoginTypeServerConfig(loginTypeConfig);
        // Stored as false when the login type config is absent.
        RSProperties.getInstance().set("only_huawei_login", loginTypeConfig != null && loginTypeConfig.isOnlyHuaweiLogin());
        //通用开关
        if (!RSProperties.getInstance().getBoolean("enableAreaSelect", false)) {
            GeneralSwitch generalSwitch = initData.getGeneral_switch();
            if(generalSwitch!=null) {
                RSProperties.getInstance().set("age_check_enabled", generalSwitch.isAgeCheckEnabled());
                if (generalSwitch.isAgeCheckEnabled()) {
                    RastarSdkTrack.getInstance().trackingAction("age-signals", null,
                            "age-signals-initDataAgeCheckIsOn", null);
                }
            }
        }
        // user 及 pay 插件初始化
        RastarSdkUser.getInstance().init(activity, RastarSdkCore.getInstance().getGlobalCallback());
        RastarSdkPay.getInstance().initialize(activity, RastarSdkCore.getInstance().getGlobalCallback());
        // RastarSdkLogoutDialogData 后台弹窗数据设置
        DialogData dialogData = initData.getDialog();
        if (dialogData != null) {
            LogoutDialogData logoutDialogData = dialogData.getLogout();
            // Exit dialog data is passed along even when the logout part is null. A non-empty
            // dialog URL is prefetched with Picasso ahead of use.
            RastarSdkCore.getInstance().setExitDialogData(logoutDialogData);
            if(logoutDialogData!=null) {
                String dialogUrl = logoutDialogData.getDialog_url();
                if(!TextUtils.isEmpty(dialogUrl)){
                    Picasso.get()
                            .load(Uri.parse(dialogUrl))
                            .fetch();
                }
            }


        }

        LogUtils.d("congratulation init success");
        // Init is marked successful and the caller gets 1001 before the follow-up work below runs:
        // token refresh, area codes, tracking and the order check.
        RastarSdkCore.getInstance().setInitSuccess(true);
        RastarResult.onResult(callback,1001,"init success.",null);
        SPHelper spHelper = SPHelper.newInstance(activity, "rs_sdk_config");
        String firebase_token = spHelper.getString("firebase_token", "");// 缓存的FirebaseToken值
        boolean refresh = spHelper.getBoolean("firebase_token_refreshed", false);// firebase token刷新

        // A token refresh recorded in preferences is forwarded once, and then the flag is cleared.
        if (refresh) {
            RastarSdkCore.getInstance().onFirebaseTokenRefresh(activity.getApplicationContext(), firebase_token);
            spHelper.put("firebase_token_refreshed", false);
        }

        String mobileAreaCodeDataString = spHelper.getString("mobile_area_code_data");
        // Cached area code data is applied first. The network request below runs only when the
        // endpoint is non-empty, and it starts at retry count 0 with the application context.
        if (!TextUtils.isEmpty(mobileAreaCodeDataString)) {
            try {
                MobileAreaCodeData mobileAreaCodeData = new Gson().fromJson(mobileAreaCodeDataString, MobileAreaCodeData.class);
                RastarSdkCore.getInstance().setMobileAreaCodeData(mobileAreaCodeData);
            } catch (Exception e) {
                LogUtils.e("Parse cached mobile area code data error: data = " + mobileAreaCodeDataString);
            }
        }
        String apiMobileAreaCode = ApiUrl.API_GET_MOBILE_AREA_CODE;
        if (!TextUtils.isEmpty(apiMobileAreaCode)) {
            requestMobileAreaCodeData(activity.getApplicationContext(), 0);
        }

        RastarSdkTrack.getInstance().channelEventTracking("init_success",null);
        RastarSdkTrack.getInstance().trackingAction("init",null, "init_success", "");
        // The order check is scheduled on both the request and fallback paths, since both end
        // here.
        OrderBillQueue.getInstance().scheduleCheck();

    }

    //请求手机区号数据
    void requestMobileAreaCodeData(final Context context, final int retryTime) {
        // MobileAreaCodeCallback carries this manager, the retry count and the context, so
        // MobileAreaCodeRetryRunnable can call back here with the count increased by one.
        RastarSdkCore.getInstance().requestMobileAreaCodeData(context, null, new MobileAreaCodeCallback(this, retryTime, context));
    }

    /**
     * Type 1 probes API_CHECK_HOST, and any other value probes API_CHECK_HOST2. The request
     * carries no parameters. Any success reports 200 with the response body, and a failure hands
     * the counters to checkHost.
     */
    private void checkHostDomain(final Activity activity, final int times, final int type, final RastarCallback callback) {
        final String url;
        if (1 == type) {
            url = ApiUrl.API_CHECK_HOST;
        } else {
            url = ApiUrl.API_CHECK_HOST2;
        }
        int connectTimeout = 5;
        HttpClient
                .getInstance()
                .sendRequest(connectTimeout, url, new HashMap<String, String>(), new StringCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(int code, String data) {
                        RastarSdkTrack.getInstance().trackingAction("init", null,
                                "init-domain-success", "");
                        RastarResult.onResult(callback, 200, "SUCCESS", data);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // The retry starts before the failure event is built; the event records a
                        // HEAD-type HTTP request with the timeout and attempt count.
                        checkHost(activity, times, type, callback);
                        EventNetReqInfo.Option option = new EventNetReqInfo.Option(connectTimeout,
                                times);
                        EventNetReqInfo eventNetReqInfo = new EventNetReqInfo(EventNetReqInfo.REQ_TYPE_HTTP,
                                EventNetReqInfo.REQ_METHOD_HEAD);
                        eventNetReqInfo.setOption(option);
                        RastarSdkTrack.getInstance().trackingError("init", null,
                                "init-domain", "Check host failed: " + e.getMessage(),
                                "net-req-error", url, eventNetReqInfo, null,
                                null);
                    }
                });
    }
}
