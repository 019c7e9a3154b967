/*
 * Acts as the process-wide core of an Android SDK. It holds the application context, current
 * activity, global callback, init flag and channel config, and forwards host events to the
 * per-channel components registered under module "CORE". At application start it scans assets/rsdk
 * for channel config XML files and merges them into a channel → module → ApiComponent map.
 * Lifecycle forwarding methods read that map through getComponentsByModule("CORE") and ask
 * RSComponentFactory for each channel's component. Initialization runs in two stages through
 * InitManager, before and after area selection. Much of the work is posted to the main thread, and
 * dispose tears everything down and drops the singleton.
 */
package com.solrotra.sdk.oversea.na.core;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.gson.Gson;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.ToastUtils;
import com.solrotra.sdk.oversea.na.R;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.core.init.InitManager;
import com.solrotra.sdk.oversea.na.core.init.entity.LogoutDialogData;
import com.solrotra.sdk.oversea.na.core.init.entity.SDKChannelConfig;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManager;
import com.solrotra.sdk.oversea.na.framework.common.RoleInfoProvider;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionManager;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionWrapper;
import com.solrotra.sdk.oversea.na.framework.utils.CommonUtil;
import com.solrotra.sdk.oversea.na.framework.utils.SDKDeviceUtils;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.module.area.entity.AreaItemData;
import com.solrotra.sdk.oversea.na.module.collect.entity.RoleInfo;
import com.solrotra.sdk.oversea.na.module.online.GameOnlineManager;
import com.solrotra.sdk.oversea.na.module.translate.TranslateManager;
import com.solrotra.sdk.oversea.na.pay.RastarSdkPay;
import com.solrotra.sdk.oversea.na.push.RSAbsPush;
import com.solrotra.sdk.oversea.na.push.RastarSdkPush;
import com.solrotra.sdk.oversea.na.track.RastarSdkTrack;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.user.entity.MobileAreaCodeData;
import com.solrotra.sdk.oversea.na.user.utils.UserApiUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Extends RSAbsCore itself, so it exposes the same callbacks it forwards; each overridden callback
 * either handles the event here or relays it to every channel's "CORE" component.
 */
public class RastarSdkCore extends RSAbsCore
{
    /**
     * 渠道配置文件命名规则
     */
    private static final String channelConfigPattern = "rsdk_channel_config_\\w*.xml";

    /**
     * 核心类只能有一个实例
     */
    private static volatile RastarSdkCore instance;

    /**
     * Activity对象
     */
    public Activity currentActivity = null;

    /**
     * Application的Context对象
     */
    private Context appContext = null;

    /**
     * 全局的回调
     */
    private RastarCallback globalCallback = null;

    /**
     * 渠道-功能点-API 的缓存
     */
    private final SortedMap<String, SortedMap<String, ApiComponent>> componentsByChannel = new TreeMap<>();

    /**
     * 模块-版本号的缓存
     */
    private final SortedMap<String, String> modelVersions = new TreeMap<>();

    /**
     * 当前的渠道配置
     */
    private SDKChannelConfig channelConfig = null;

    /**
     * 退出窗的数据实体对象
     */
    private LogoutDialogData exitDialogData;

    /**
     * 退出窗的Dialog
     */
    private Dialog exitDialog = null;

    /**
     * 是否已完成初始化
     */
    private boolean initSuccess = false;

    /**
     * 在主线程（UI线程）中执行\处理事件的对象
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Activity栈
     */
    private final List<Activity> activityStack = new ArrayList<>();

    /**
     * 与上层模块的联接桥梁\类
     */
    private RSModelBridge modelBridge = null;

    /**
     * Activity生命周期监听
     */
    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks()
    {
        // The contains check keeps each activity instance in the list at most once, even if it is
        // reported twice.
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState)
        {
            if (!activityStack.contains(activity))
            {
                // The tracked list lets dispose finish every open activity and lets
                // onActivityDestroyed detect when the last one is gone.
                activityStack.add(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity)
        {

        }

        @Override
        public void onActivityResumed(Activity activity)
        {
            // Restarts the startCSNotice polling whenever any activity comes to the foreground, so
            // it follows whichever screen is visible.
            RastarSdkUser.getInstance().startCSNotice(false);
        }

        @Override
        public void onActivityPaused(Activity activity)
        {
            // Paired with the resume hook above: pausing any activity pauses the notice until the
            // next resume.
            RastarSdkUser.getInstance().pauseCSNotice();
        }

        @Override
        public void onActivityStopped(Activity activity)
        {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState)
        {
        }

        @Override
        public void onActivityDestroyed(Activity activity)
        {
            // Removal happens before the emptiness check, so destroying the final activity leaves
            // the list empty and triggers the cleanup below.
            activityStack.remove(activity);
            if (activityStack.isEmpty())
            {
                // Cancels a still-visible exit dialog once no tracked activity remains, so the
                // dialog does not outlive every screen of the host.
                if (exitDialog != null && exitDialog.isShowing())
                {
                    exitDialog.cancel();
                }

                // Stops the notice completely only on the last destroy; intermediate destroys
                // leave it to the pause/resume pair.
                RastarSdkUser.getInstance().stopCSNotice();
            }
        }
    };

    /**
     * A random UUID is assigned when the core is created and replaced with a fresh one at the
     * start of each initBeforeAreaSelect call.
     */
    private String sessionId = UUID.randomUUID().toString();

    /**
     * In-memory copy of the selected area, filled lazily by getSdkArea and reset by
     * clearAreaCache.
     */
    private AreaItemData sdkArea = null;

    /**
     * Protected so outside code goes through getInstance, while subclasses can still be created.
     */
    protected RastarSdkCore()
    {
    }

    /**
     * Double-checked locking on a volatile field, so only one core is built even under concurrent
     * first calls. After dispose sets instance back to null, the next call builds a new core with
     * empty caches, and old references keep pointing at the disposed object.
     */
    public static RastarSdkCore getInstance()
    {
        if (instance == null)
        {
            synchronized (RastarSdkCore.class)
            {
                if (instance == null)
                {
                    instance = new RastarSdkCore();
                }
            }
        }

        return instance;
    }

    /**
     * 注册游戏初始化阶段需要授权的PermissionWrapper
     *
     * @param wrapper 权限包装类
     */
    @Override
    public void addGameInitPermissions(final RSPermissionWrapper... wrapper)
    {
        // The wrappers are registered on the main thread after this method returns, so they are
        // not yet in RSPermissionManager when the caller continues.
        runOnUIThread(new Runnable()
        {
            @Override
            public void run()
            {
                RSPermissionManager.getInstance().addPermissionWrappers(Arrays.asList(wrapper), true);
            }
        });
    }

    public void checkSelfPermissions(final Activity activity, final RastarCallback resultCallback, final RSPermissionWrapper... rsPermissionWrappers)
    {
        runOnUIThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Before init succeeds no permission request is made; the caller only gets code
                // 1004 if it passed a callback.
                if (!initSuccess)
                {
                    if (resultCallback != null)
                    {
                        //Sdk not initialized
                        resultCallback.onResult(new RastarResult(1004, null, "Sdk not initialized"));
                    }
                    return;
                }

                // Clears the manager's cache, then adds this call's wrappers, then requests. The
                // request must come last so it sees the newly added wrappers.
                RSPermissionManager.getInstance().clearCache();
                RSPermissionManager.getInstance().addPermissionWrappers(Arrays.asList(rsPermissionWrappers), true);

                RSPermissionManager.getInstance().requestPermissions(activity, false, resultCallback);
            }
        });
    }

    /**
     * Resets both the memory copy and the stored JSON, so the next getSdkArea call rebuilds from
     * the "area" preference or returns null.
     */
    public void clearAreaCache(Context context)
    {
        sdkArea = null;

        SPHelper spHelper = SPHelper.newInstance(context, "rs_sdk_config");
        spHelper.remove("sp_sdk_area_data");
    }

    //识别文本语种
    public void detectText(String inputText, RastarCallback callback)
    {
        // When init has not succeeded this does nothing and the callback is never invoked.
        if (initSuccess)
        {
            TranslateManager.getInstance().detectTextLanguage(inputText, callback);
        }
    }

    /**
     * 释放SDK所有的资源
     */
    @Override
    public void dispose()
    {
        //释放RSPermissionManager
        RSPermissionManager.getInstance().dispose();

        //释放User模块
        RastarSdkUser.getInstance().dispose();

        //释放Pay模块
        RastarSdkPay.getInstance().dispose();

        //释放Track模块
        RastarSdkTrack.getInstance().dispose();

        //释放Push模块
        RastarSdkPush.getInstance().dispose();

        //释放GameOnline模块
        GameOnlineManager.getInstance().dispose();

        //释放modelBridge内部资源
        if (modelBridge != null)
        {
            // The bridge is released after the feature modules, and before each channel's CORE
            // component is disposed below.
            modelBridge.dispose();
        }

        //通知CORE模块的API做释放操作
        Set<String> channels = getComponentsByModule("CORE").keySet();
        // Every channel that registered a CORE component gets its own dispose call, in sorted
        // channel order.
        for (String channel : channels)
        {
            RSAbsCore absCore = (RSAbsCore) RSComponentFactory.createComponent(channel, "CORE");
            if (absCore != null)
            {
                absCore.dispose();
            }
        }

        // Unregistering needs the Application of the activity saved by initBeforeAreaSelect; if no
        // activity was ever saved, the lifecycle callbacks remain registered.
        if (currentActivity != null)
        {
            currentActivity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }

        if (!activityStack.isEmpty())
        {
            // Finishes every activity still tracked, which closes the host app's screens as part
            // of exit.
            for (Activity activity : activityStack)
            {
                activity.finish();
            }
        }

        // Clears the init flag and the singleton reference, so later getInstance calls start from
        // a fresh object.
        initSuccess = false;
        instance = null;
    }

    public Activity getActivity()
    {
        return currentActivity;
    }

    /**
     * 获取所有的模块版本号
     *
     * @return 所有模块的版本
     */
    public Map<String, String> getAllModelVersions()
    {
        return modelVersions;
    }

    /**
     * 获取Application的上下文
     *
     * @return Context对象
     */
    public Context getAppContext()
    {
        return appContext;
    }

    /**
     * 获取当前应用的APP_ID
     *
     * @return 应用的APP_ID
     */
    @Override
    public String getAppID()
    {
        // Prefers the value from RSProperties and falls back to the assets config file when it is
        // empty. The fallback needs appContext, which is set by onApplicationCreate or
        // initBeforeAreaSelect.
        String value = RSProperties.getInstance().getString("app_id", "");
        return TextUtils.isEmpty(value) ? loadAssetProperty(appContext, "app_id") : value;
    }

    /**
     * 获取当前应用的APP_Key
     *
     * @return 应用的APP_Key
     */
    @Override
    public String getAppKey()
    {
        // Unlike app_id and cch_id there is no assets fallback here; an empty property gives an
        // empty string.
        return RSProperties.getInstance().getString("app_key", "");
    }

    /**
     * 获取当前应用的CCH_ID
     *
     * @return 应用的CCH_ID
     */
    @Override
    public String getCCHID()
    {
        String value = RSProperties.getInstance().getString("cch_id", "");
        // Same lookup order as getAppID: the RSProperties value first, then the cch_id entry in
        // the assets config file.
        return TextUtils.isEmpty(value) ? loadAssetProperty(appContext, "cch_id") : value;
    }

    /**
     * 获取渠道信息
     */
    @Override
    public SDKChannelConfig getChannelConfig()
    {
        // Set through setChannelConfig; it stays null until that is called, and showExitDialog and
        // userExit check for null before using it.
        return channelConfig;
    }

    /**
     * 获取通用错误信息（network exception ...）
     *
     * @param context 上下文对象
     * @return 通用错误信息
     */
    public String getCommonErrorMsg(Context context)
    {
        // Reads a localized string resource, so the text follows the context's current locale.
        return context.getString(R.string.rastar_sdk_network_exception);
    }

    /**
     * Returns null for an empty channel or module, an unknown channel, or a channel without that
     * module; it never throws for missing entries.
     */
    public synchronized ApiComponent getComponent(String channel, String module)
    {
        if (TextUtils.isEmpty(channel) || TextUtils.isEmpty(module))
        {
            return null;
        }

        synchronized (componentsByChannel)
        {
            if (componentsByChannel.containsKey(channel))
            {
                SortedMap<String, ApiComponent> featureMap = componentsByChannel.get(channel);
                if (featureMap != null)
                {
                    return featureMap.get(module);
                }
            }
        }

        return null;
    }

    /**
     * 获取同一渠道的所有功能及功能点的数据
     *
     * @param channel 渠道名称
     * @return FEATURE-API缓存
     */
    public synchronized SortedMap<String, ApiComponent> getComponentsByChannel(String channel)
    {
        // An empty channel name yields a new empty map, but an unknown non-empty channel yields
        // null, so callers must check for null.
        if (TextUtils.isEmpty(channel))
        {
            return new TreeMap<>();
        }

        synchronized (componentsByChannel)
        {
            return componentsByChannel.get(channel);
        }
    }

    /**
     * 获取不同渠道的同一个功能点对应的Model和API的数据
     *
     * @param module 功能点名称
     * @return 渠道-API缓存
     */
    public synchronized SortedMap<String, ApiComponent> getComponentsByModule(String module)
    {
        // Builds a new sorted map on each call, so callers iterate a snapshot in channel-name
        // order. Example: with {A:{CORE,PAY}, B:{PAY}} and module "CORE", the result is {A: A's
        // CORE component}.
        if (TextUtils.isEmpty(module))
        {
            return new TreeMap<>();
        }

        synchronized (componentsByChannel)
        {
            TreeMap<String, ApiComponent> map = new TreeMap<>();
            for (String channel : componentsByChannel.keySet())
            {
                Map<String, ApiComponent> value = componentsByChannel.get(channel);
                if (value != null && value.containsKey(module))
                {
                    map.put(channel, value.get(module));
                }
            }

            return map;
        }
    }

    public AccountInfo getCurrentAccountInfo()
    {
        return RastarSdkUser.getInstance().getAccountInfo();
    }

    @Override
    public void getFirebaseToken(RastarCallback callback)
    {
        // The parent implementation runs first; the callback must be non-null because every branch
        // below calls it directly.
        super.getFirebaseToken(callback);

        // Fails with code 400 when init has not succeeded or when channel "FIREBASE" has no "CORE"
        // component registered.
        if (!isInitSuccess() || !isComponentSupported("FIREBASE", "CORE"))
        {
            //SDK not initialized or Firebase is not supported
            callback.onResult(new RastarResult(400, null, "SDK not initialized or Firebase is not supported"));
            return;
        }

        // The component is obtained from RSComponentFactory by channel and module name; a null
        // result is reported as unsupported.
        RSAbsCore absCore = (RSAbsCore) RSComponentFactory.createComponent("FIREBASE", "CORE");
        if (absCore != null)
        {
            absCore.getFirebaseToken(callback);
        }
        else
        {
            //Firebase not supported
            callback.onResult(new RastarResult(400, null, "Firebase not supported"));
        }
    }

    public RastarCallback getGlobalCallback()
    {
        return globalCallback;
    }

    @Override
    public void getGoogleAdvertisingID(final Context context, final RastarCallback adCallback)
    {
        // The cached id and the "already fetched" flag both live in the "rs_sdk_config"
        // preferences shared with getSDKDeviceId and getSdkArea.
        final SPHelper spHelper = new SPHelper(context, "rs_sdk_config");
        String adID = spHelper.getString("ad_id", "");

        // A cached id that fails CommonUtil.isValidAdId is deleted, and the local copy is treated
        // as missing so a fresh fetch is triggered.
        if(!TextUtils.isEmpty(adID) && !CommonUtil.isValidAdId(adID)) {
            spHelper.remove("ad_id");
            adID = null;
        }

        // Fetches when it has never fetched before or when no usable id is cached. Example: flag
        // true and a valid cached id → the cache is returned with code 200 and no thread starts.
        if (!spHelper.getBoolean("is_get_ad_id_called", false) || TextUtils.isEmpty(adID))
        {
            // The thread posts its result through mainHandler, so this callback and adCallback
            // both run on the main thread.
            AdvertisingIdThread adThread = new AdvertisingIdThread(context, mainHandler, new RastarCallback()
            {
                @Override
                public void onResult(RastarResult rastarResult)
                {
                    // The flag is set on success and failure alike, which is what getSDKDeviceId
                    // checks before it will return a value.
                    spHelper.put("is_get_ad_id_called", true);

                    // An empty result leaves the cache untouched and reports code 400; a non-empty
                    // one is cached and reported with code 200.
                    if (TextUtils.isEmpty(rastarResult.data))
                    {
                        if (adCallback != null)
                        {
                            adCallback.onResult(new RastarResult(400, null, "error"));
                        }
                    }
                    else
                    {
                        spHelper.put("ad_id", rastarResult.data);
                        if (adCallback != null)
                        {
                            adCallback.onResult(new RastarResult(200, rastarResult.data, "success"));
                        }
                    }
                }
            });
            adThread.start();
        }
        else if (adCallback != null)
        {
            // Answers synchronously on the caller's thread from the preference cache, unlike the
            // fetch path, which answers later on the main thread.
            adCallback.onResult(new RastarResult(200, adID, "Get adId success from shared preference cache"));
        }
    }

    public String getLanguageCode()
    {
        return SDKUtils.getLanguageCode();
    }

    /**
     * 获取模块ID
     *
     * @return 模块ID
     */
    @Override
    public String getMDID()
    {
        String value = RSProperties.getInstance().getString("md_id", "");

        // Same lookup order as getAppID: the RSProperties value first, then the md_id entry in the
        // assets config file.
        return TextUtils.isEmpty(value) ? loadAssetProperty(appContext, "md_id") : value;
    }

    public MobileAreaCodeData getMobileAreaCodeData()
    {
        // Filled either by a successful requestMobileAreaCodeData response or by
        // setMobileAreaCodeData; it stays null until one of them runs.
        return mobileAreaCodeData;
    }

    public RSModelBridge getModelBridge()
    {
        return modelBridge;
    }

    /**
     * Returns null when appContext has not been set yet.
     */
    public String getSDKDeviceId()
    {
        Context context = this.appContext;
        if (context == null)
            return null;

        SPHelper spHelper = new SPHelper(context, "rs_sdk_config");
        // Refuses to answer until the advertising-id fetch has completed at least once, because
        // that callback sets this flag; it shows a toast and logs an error instead.
        if (!spHelper.getBoolean("is_get_ad_id_called", false))
        {
            ToastUtils.showLongSafe(appContext, "getSDKDeviceId() API must be called until sdk init success!");
            LogUtils.e("getSDKDeviceId() API must be called until sdk init success!");
            return null;
        }
        return SDKDeviceUtils.getSDKDeviceId(appContext);
    }

    /**
     * 获取SDK版本号
     *
     * @return 版本号
     */
    @Override
    public String getSDKVersion()
    {
        // An sdk_version entry in RSProperties overrides the built-in SDKConstants.RSDK_VERSION.
        String value = RSProperties.getInstance().getString("sdk_version", "");
        return TextUtils.isEmpty(value) ? SDKConstants.RSDK_VERSION : value;
    }

    public AreaItemData getSdkArea(Context context)
    {
        // Only reads preferences when nothing is cached in memory; a previously built area is
        // returned directly.
        if (sdkArea == null)
        {
            SPHelper spHelper = SPHelper.newInstance(context, "rs_sdk_config");
            String json = spHelper.getString("sp_sdk_area_data", "");
            // Without stored JSON it falls back to the plain "area" preference. If that is also
            // empty, the result stays null.
            if (TextUtils.isEmpty(json))
            {
                String area = spHelper.getString("area", "");
                if (!TextUtils.isEmpty(area))
                {
                    // Builds an area from the plain code. Example: area "US" gives sdk_entry "en",
                    // depth_limit 1, and region_name and region_code both "US".
                    sdkArea = new AreaItemData();
                    sdkArea.setSdk_entry("en");
                    sdkArea.setDepth_limit(1);
                    sdkArea.setRegion_name(area);
                    sdkArea.setRegion_code(area);

                    // Persists the built area as JSON so later calls take the JSON branch instead
                    // of rebuilding it.
                    spHelper.put("sp_sdk_area_data", new Gson().toJson(sdkArea));
                }
            }
            else
            {
                try
                {
                    // If parsing fails, sdkArea stays null, so every later call reads and tries to
                    // parse the same stored JSON again.
                    sdkArea = new Gson().fromJson(json, AreaItemData.class);
                }
                catch (Exception e)
                {
                    sdkArea = null;
                }
            }
        }

        return sdkArea;
    }

    public String getSdkRegion()
    {
        if (modelBridge == null)
        {
            // Without a bridge the region is fixed to "en".
            return "en";
        }
        return modelBridge.getSdkRegion();
    }

    public String getSessionId()
    {
        return sessionId;
    }

    /**
     * 平台在申请权限的回调中调用此方法
     *
     * @param requestCode  请求码
     * @param permissions  申请的权限数组
     * @param grantResults 申请的权限授权结果数组
     */
    @Override
    public void handleOnRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults)
    {
        // Results are forwarded on the main thread, after any work already queued there.
        runOnUIThread(new Runnable()
        {
            @Override
            public void run()
            {
                RSPermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        });
    }

    public void initAfterAreaSelect(Activity activity, RastarCallback rastarCallback)
    {
        // Runs on the caller's thread with a new InitManager each time; no InitManager state is
        // kept between the two init stages.
        InitManager initManager = new InitManager();
        initManager.initAfterAreaSelect(activity, rastarCallback);
    }

    public void initBeforeAreaSelect(final Activity activity, final RastarCallback initCallback)
    {
        // The session id changes immediately on the calling thread, before the posted setup runs.
        sessionId = UUID.randomUUID().toString();

        runOnUIThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The check runs inside the posted Runnable, so a null callback throws on the main
                // thread, not from this method to its caller.
                if (initCallback == null)
                {
                    throw new IllegalStateException("RastarSDK init exception, mGlobalCallback is null!");
                }

                globalCallback = initCallback;
                currentActivity = activity;
                // Keeps the context set by onApplicationCreate if there is one; otherwise it takes
                // the context from the given activity.
                if (appContext == null)
                {
                    appContext = activity.getApplicationContext();
                }

                // The bridge is told init is starting before InitManager begins the first stage.
                if (modelBridge != null)
                {
                    modelBridge.startInit(activity, null);
                }

                InitManager initManager = new InitManager();
                initManager.initBeforeAreaSelect(activity, initCallback);
            }
        });
    }

    /**
     * 判断渠道的模块是否支持
     *
     * @param channel     渠道名称
     * @param featureName API所在的Model
     * @return true：支持，false：不支持
     */
    public synchronized boolean isComponentSupported(String channel, String featureName)
    {
        // True only when the channel is registered, its map is non-null and it contains the
        // feature. Empty names are always false.
        if (TextUtils.isEmpty(channel) || TextUtils.isEmpty(featureName))
        {
            return false;
        }

        synchronized (componentsByChannel)
        {
            return componentsByChannel.containsKey(channel)
                    && componentsByChannel.get(channel) != null
                    && componentsByChannel.get(channel).containsKey(featureName);
        }
    }

    /**
     * 判断当前SDK是否处在DEBUG模式
     *
     * @return true: Debug模式 false: Release模式
     */
    public boolean isDebugStatus()
    {
        // Defaults to release mode when the Debug_Switch property is missing.
        return RSProperties.getInstance().getBoolean("Debug_Switch", false);
    }

    /**
     * 判断GooglePlayService是否可用
     *
     * @return true:GooglePlayService可用，false: GooglePlayService不可用
     */
    @Override
    public boolean isGooglePlayServiceAvailable(Context context)
    {
        // Delegates the check to channel "GOOGLE"'s "CORE" component; without one it reports
        // false.
        RSAbsCore absCore = (RSAbsCore) RSComponentFactory.createComponent("GOOGLE", "CORE");
        if (absCore != null)
        {
            return absCore.isGooglePlayServiceAvailable(context);
        }
        else
        {
            return false;
        }
    }

    public boolean isInitSuccess()
    {
        return initSuccess;
    }

    //加载assets/rsdk下的渠道配置文件
    public void loadModuleConfig(Context context)
    {
        // Parsed entries are collected in temporary maps first and merged into the shared caches
        // only after every file has been tried.
        Map<String, SortedMap<String, ApiComponent>> tmpMap = new HashMap<>();
        Map<String, String> tmpVersionMap = new HashMap<>();
        try
        {
            // Lists the assets/rsdk folder; a failure to list skips both cache updates and is
            // logged by the outer catch.
            String[] files = context.getAssets().list("rsdk");
            if (files != null)
            {
                for (String file : files)
                {
                    try
                    {
                        //解析渠道配置文件
                        if (file.matches(channelConfigPattern))
                        {
                            // Only names matching channelConfigPattern are parsed; for example
                            // rsdk_channel_config_google.xml is parsed and rsdk_other.xml is
                            // skipped.
                            ModuleConfig moduleConfig = ModuleConfigParser.parse(context.getAssets().open("rsdk" + File.separator + file));
                            // putAll replaces any earlier entry for the same channel, so if two
                            // files declare one channel, the file listed later wins.
                            tmpMap.putAll(moduleConfig.getSupportedComponents());
                            // Each file's version is recorded under its first channel name.
                            tmpVersionMap.put(moduleConfig.getFirstChannel(), moduleConfig.getVersion());
                        }
                    }
                    catch (IOException | XmlPullParserException e)
                    {
                        // A broken file is logged and skipped, and the remaining files are still
                        // parsed.
                        LogUtils.e("rs_sdk_na", String.format("Parse channel config file '%s' error: %s", file, e.getMessage()));
                    }
                }
            }

            // Merges into the existing caches rather than replacing them, so channels loaded
            // earlier stay registered.
            updateSupportedComponent(tmpMap);
            updateComponentVersions(tmpVersionMap);
        }
        catch (IOException e)
        {
            LogUtils.e("rs_sdk_na", "Load channel config error: " + e.getMessage());
        }
    }

    /**
     * 返回结果处理
     *
     * @param requestCode request code
     * @param resultCode  result code
     * @param data        后面附带的数据
     * @return true:返回的结果被消费掉了，false: 结果显示没有其它地方处理
     */
    @Override
    public boolean onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        //框架返回结果的处理
        boolean ret = RSCallbackManager.getInstance().onActivityResult(requestCode, resultCode, data);
        // The framework's RSCallbackManager gets the result first; if it consumes it, no channel
        // component sees it.
        if (ret) return true;

        //功能点返回结果的处理
        Set<String> channels = getComponentsByModule("CORE").keySet();
        // Channels are tried in sorted order, and the first component that returns true stops the
        // search.
        for (String channel : channels)
        {
            RSAbsCore absCore = (RSAbsCore) RSComponentFactory.createComponent(channel, "CORE");
            if (absCore != null)
            {
                boolean activityResultRet = absCore.onActivityResult(requestCode, resultCode, data);
                if (activityResultRet)
                {
                    return true;
                }
            }
        }

        //都不处理-没消费
        return false;
    }

    /**
     * APP启动完成后会调用到此方法
     *
     * @param app 程序已启动的Application对象
     */
    @Override
    public void onApplicationCreate(Application app)
    {
        // The parent hook runs first, and appContext is set here before anything below reads it.
        super.onApplicationCreate(app);
        appContext = app.getApplicationContext();

        //1.初始化Picasso单例
        try
        {
            // Picasso allows its singleton to be set only once and throws otherwise; the empty
            // catch lets a repeated call continue.
            Picasso.Builder builder = new Picasso.Builder(appContext);
            Picasso picasso = builder.build();
            Picasso.setSingletonInstance(picasso);
        }
        catch (Exception ex)
        {

        }

        //加载channel_config
        if (componentsByChannel.isEmpty())
        {
            // Config files are parsed only while the cache is empty, so a second call on the same
            // instance does not parse them again.
            loadModuleConfig(app);
        }

        // Starting the advertising-id fetch at launch sets is_get_ad_id_called early, which
        // getSDKDeviceId requires.
        getGoogleAdvertisingID(appContext, new RastarCallback()
        {
            @Override
            public void onResult(RastarResult result)
            {
                LogUtils.d("Get Google advertising id on Application create: " + result.data);
            }
        });

        //循环其它功能点的
        Set<String> channels = getComponentsByModule("CORE").keySet();
        // Must come after loadModuleConfig, because the channel list comes from the parsed config.
        for (String channel : channels)
        {
            RSAbsCore absCore = (RSAbsCore) RSComponentFactory.createComponent(channel, "CORE");
            if (absCore != null)
            {
                //2.通知各功能点Application已创建
                absCore.onApplicationCreate(app);
            }
        }

        // Registered last, so activity tracking starts only after the CORE components have been
        // notified.
        app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * 当手机信息改变时会调用此方法
     *
     * @param newConfig 最新的手机配置信息
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig)
    {
        // Forwarding is posted to the main thread, so components see the new configuration after
        // this method returns.
        runOnUIThread(new Runnable()
        {
            @Override
            public void run()
            {
                //通知功能点
                Set<String> channels = getComponentsByModule("CORE").keySet();
                for (String channel : channels)
                {
                    RSAbsCore absCore = (RSAbsCore) RSComponentFactory.createComponent(channel, "CORE");
                    if (absCore != null)
                    {
                        absCore.onConfigurationChanged(newConfig);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy()
    {
        runOnUIThread(new Runnable()
        {
            @Override
            public void run()
            {
                //循环其它功能点的
                Set<String> channels = getComponentsByModule("CORE").keySet();
                for (String channel : channels)
                {
                    RSAbsCore absCore = (RSAbsCore) RSComponentFactory.createComponent(channel, "CORE");
                    if (absCore != null)
                    {
                        absCore.onDestroy();
                    }
                }
            }
        });
    }

    @Override
    public void onFirebaseTokenRefresh(Context context, final String token)
    {
        // The token is always stored first, so it is kept even when the SDK is not initialized
        // yet.
        SPHelper spHelper = SPHelper.newInstance(context, "rs_sdk_config");
        spHelper.put("firebase_token", token);

        if (isInitSuccess())
        {
            //1、通知给渠道Firebase
            Set<String> channels = getComponentsByModule("CORE").keySet();
            // Each channel's CORE component is told the new token on the caller's thread, before
            // the game is told.
            for (String channel : channels)
            {
                RSAbsCore absCore = (RSAbsCore) RSComponentFactory.createComponent(channel, "CORE");
                if (absCore != null)
                {
                    absCore.onFirebaseTokenRefresh(context, token);
                }
            }

            //2、通知给游戏层
            runOnUIThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // The game receives code 9002 with the token through the global callback on
                    // the main thread.
                    RastarResult.onResult(globalCallback, 9002, "Firebase token refreshed", token);
                }
            });

            //3、将Firebase Token上报服务器
            RoleInfoProvider roleInfoProvider = new RoleInfoProvider(context);
            // The report is tagged with the role and server ids read through RoleInfoProvider.
            RoleInfo roleInfo = new RoleInfo();
            roleInfo.setRoleId(roleInfoProvider.getRoleId(context));
            roleInfo.setServerId(roleInfoProvider.getServerId(context));

            RastarSdkPush.getInstance().reportFirebaseToken(context, roleInfo, 1);
        }
        else
        {
            // Before init only the stored token and this flag are kept; no component, game
            // callback or server report is triggered.
            spHelper.put("firebase_token_refreshed", true);
        }
    }

    /**
     * 登录成功后会调用此方法
     *
     * @param accountInfo 登录成功后的用户信息
     */
    @Override
    public void onLoginSuccess(AccountInfo accountInfo)
    {
        // Unlike most lifecycle forwards, this one runs on the caller's thread without posting.
        Set<String> channels = getComponentsByModule("CORE").keySet();
        for (String channel : channels)
        {
            RSAbsCore absCore = (RSAbsCore) RSComponentFactory.createComponent(channel, "CORE");
            if (absCore != null)
            {
                absCore.onLoginSuccess(accountInfo);
            }
        }
    }

    @Override
    public void onNewIntent(final Intent intent)
    {
        // Posted to the main thread like the other lifecycle forwards, so components receive the
        // intent after this method returns.
        runOnUIThread(new Runnable()
        {
            @Override
            public void run()
            {
                //循环其它功能点的
                Set<String> channels = getComponentsByModule("CORE").keySet();
                for (String channel : channels)
                {
                    RSAbsCore absCore = (RSAbsCore) RSComponentFactory.createComponent(channel, "CORE");
                    if (absCore != null)
                    {
                        absCore.onNewIntent(intent);
                    }
                }
            }
        });
    }

    @Override
    public void onPause()
    {
        // Components get onPause on the main thread after this call returns, in sorted channel
        // order.
        runOnUIThread(new Runnable()
        {
            @Override
            public void run()
            {
                //循环其它功能点的
                Set<String> channels = getComponentsByModule("CORE").keySet();
                for (String channel : channels)
                {
                    RSAbsCore absCore = (RSAbsCore) RSComponentFactory.createComponent(channel, "CORE");
                    if (absCore != null)
                    {
                        absCore.onPause();
                    }
                }
            }
        });
    }

    @Override
    public void onRestart()
    {
        // The onRestart forwarding is posted, while the properties reload below runs right away on
        // the caller's thread.
        runOnUIThread(new Runnable()
        {
            @Override
            public void run()
            {
                //循环其它功能点的
                Set<String> channels = getComponentsByModule("CORE").keySet();
                for (String channel : channels)
                {
                    RSAbsCore absCore = (RSAbsCore) RSComponentFactory.createComponent(channel, "CORE");
                    if (absCore != null)
                    {
                        absCore.onRestart();
                    }
                }
            }
        });

        // Called from the main thread, the reload finishes before any component sees onRestart,
        // because posted work runs only after the current message ends.
        if (appContext != null)
        {
            //重新加载属性文件
            RSProperties.getInstance().loadProperties(appContext);
        }
    }

    @Override
    public void onRestoreInstanceState(final Bundle savedInstanceState)
    {
        // The same Bundle instance is passed to every channel's CORE component in turn.
        runOnUIThread(new Runnable()
        {
            @Override
            public void run()
            {
                //循环其它功能点的
                Set<String> channels = getComponentsByModule("CORE").keySet();
                for (String channel : channels)
                {
                    RSAbsCore absCore = (RSAbsCore) RSComponentFactory.createComponent(channel, "CORE");
                    if (absCore != null)
                    {
                        absCore.onRestoreInstanceState(savedInstanceState);
                    }
                }
            }
        });
    }

    @Override
    public void onResume()
    {
        // Components get onResume on the main thread after this call returns, in sorted channel
        // order.
        runOnUIThread(new Runnable()
        {
            @Override
            public void run()
            {
                //循环其它功能点的
                Set<String> channels = getComponentsByModule("CORE").keySet();
                for (String channel : channels)
                {
                    RSAbsCore absCore = (RSAbsCore) RSComponentFactory.createComponent(channel, "CORE");
                    if (absCore != null)
                    {
                        absCore.onResume();
                    }
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(final Bundle outState)
    {
        // Because this is posted, components write into the Bundle only after this method has
        // returned.
        runOnUIThread(new Runnable()
        {
            @Override
            public void run()
            {
                //循环其它功能点的
                Set<String> channels = getComponentsByModule("CORE").keySet();
                for (String channel : channels)
                {
                    RSAbsCore absCore = (RSAbsCore) RSComponentFactory.createComponent(channel, "CORE");
                    if (absCore != null)
                    {
                        absCore.onSaveInstanceState(outState);
                    }
                }
            }
        });
    }

    @Override
    public void onStart()
    {
        // Components get onStart on the main thread after this call returns, in sorted channel
        // order.
        runOnUIThread(new Runnable()
        {
            @Override
            public void run()
            {
                //循环其它功能点的
                Set<String> channels = getComponentsByModule("CORE").keySet();
                for (String channel : channels)
                {
                    RSAbsCore absCore = (RSAbsCore) RSComponentFactory.createComponent(channel, "CORE");
                    if (absCore != null)
                    {
                        absCore.onStart();
                    }
                }
            }
        });
    }

    @Override
    public void onStop()
    {
        // Components get onStop on the main thread after this call returns, in sorted channel
        // order.
        runOnUIThread(new Runnable()
        {
            @Override
            public void run()
            {
                //循环其它功能点的
                Set<String> channels = getComponentsByModule("CORE").keySet();
                for (String channel : channels)
                {
                    RSAbsCore absCore = (RSAbsCore) RSComponentFactory.createComponent(channel, "CORE");
                    if (absCore != null)
                    {
                        absCore.onStop();
                    }
                }
            }
        });
    }

    /**
     * 用户注销
     * 通知各功能点用户已注销
     */
    @Override
    public void onUserLogout()
    {
        //通知功能点
        Set<String> channels = getComponentsByModule("CORE").keySet();
        // Runs on the caller's thread; every registered CORE component is notified in sorted
        // channel order.
        for (String channel : channels)
        {
            RSAbsCore absCore = (RSAbsCore) RSComponentFactory.createComponent(channel, "CORE");
            if (absCore != null)
            {
                absCore.onUserLogout();
            }
        }
    }

    //手机区号数据请求状态、等待结果的回调及缓存的数据
    private boolean mobileAreaCodeRequesting = false;
    /**
     * Callbacks waiting for the single in-flight area-code request; they are all answered by the
     * same response.
     */
    private final List<RastarCallback> pendingMobileAreaCallbacks = new ArrayList<>(0);
    private MobileAreaCodeData mobileAreaCodeData;

    public void requestMobileAreaCodeData(final Context context, String areaCode, final RastarCallback callback)
    {
        // Before init it answers code 400 immediately and resets the in-flight flag. No request is
        // made and the callback is not queued.
        if (!isInitSuccess())
        {
            LogUtils.e("SDK Not initialized!");
            mobileAreaCodeRequesting = false;
            RastarResult.onResult(callback, 400, "SDK Not initialized!", null);
            return;
        }

        // A callback is queued at most once, and a null callback is not queued but still starts a
        // request.
        if (callback != null && !pendingMobileAreaCallbacks.contains(callback))
        {
            pendingMobileAreaCallbacks.add(callback);
        }

        // Later calls join the running request. Example: A calls, then B calls before the response
        // arrives → one network call, and both get the same result.
        if (mobileAreaCodeRequesting) return;

        mobileAreaCodeRequesting = true;
        UserApiUtils.getMobileAreaCode(areaCode, new RastarCallback()
        {
            @Override
            public void onResult(RastarResult result)
            {
                if (200 == result.code)
                {
                    // On success the parsed data replaces the cached field, and the raw JSON is
                    // saved under mobile_area_code_data.
                    mobileAreaCodeData = new Gson().fromJson(result.data, MobileAreaCodeData.class);
                    SPHelper.newInstance(context, "rs_sdk_config").put("mobile_area_code_data", result.data);

                    for (RastarCallback callback : pendingMobileAreaCallbacks)
                    {
                        RastarResult.onResult(callback, result.code, result.msg, result.data);
                    }
                }
                else
                {
                    // Failures are relayed to every waiting callback with the server's code,
                    // message and data.
                    for (RastarCallback callback : pendingMobileAreaCallbacks)
                    {
                        RastarResult.onResult(callback, result.code, result.msg, result.data);
                    }
                }
                // The flag is cleared and the queue emptied only after every callback has been
                // answered.
                mobileAreaCodeRequesting = false;
                pendingMobileAreaCallbacks.clear();
            }
        });
    }

    /**
     * 在主线程（UI线程）中执行\处理事件
     *
     * @param runnable 执行的方法内容
     */
    public void runOnUIThread(Runnable runnable)
    {
        // Always queues the Runnable, even on the main thread, so it runs later and never inside
        // the current call.
        mainHandler.post(runnable);
    }

    /**
     * 保存channelConfig
     *
     * @param channelConfig 渠道信息
     */
    public void setChannelConfig(SDKChannelConfig channelConfig)
    {
        // Plain setter; showExitDialog and userExit read this value to decide whether the
        // channel's own exit API is used.
        this.channelConfig = channelConfig;
    }

    /**
     * 保存退出窗界面的信息
     *
     * @param dialogData 退出窗对象
     */
    public void setExitDialogData(LogoutDialogData dialogData)
    {
        // The stored data is passed unchanged to modelBridge.showExitDialog when the built-in exit
        // dialog is shown.
        this.exitDialogData = dialogData;
    }

    /**
     * 保存初始化的状态
     *
     * @param isSuccess 是否成功
     */
    public void setInitSuccess(boolean isSuccess)
    {
        // This flag gates permission checks, translation, the Firebase token calls, area-code
        // requests and the built-in exit dialog.
        this.initSuccess = isSuccess;
    }

    //Push
    public void setLiveOpsNotificationIconStyle(Context context, String smallIconName, String largeIconName, int iconColorValue)
    {
        // Looks up the "PUSH" component of channel "LIVEOPS"; when none exists, the call does
        // nothing.
        RSAbsPush absPush = (RSAbsPush) RSComponentFactory.createComponent("LIVEOPS", "PUSH");
        if (absPush != null)
        {
            absPush.setLiveOpsNotificationIconStyle(context, smallIconName, largeIconName, iconColorValue);
        }
    }

    public void setMobileAreaCodeData(MobileAreaCodeData data)
    {
        // Overwrites the cached area-code data directly, without touching the copy saved in
        // preferences.
        this.mobileAreaCodeData = data;
    }

    //保存上层模块
    public void setModelBridge(RSModelBridge modelBridge)
    {
        // Plain setter; the bridge is used for the exit dialog, the SDK region, init start and
        // dispose.
        this.modelBridge = modelBridge;
    }

    /**
     * 展示退出窗
     */
    public void showExitDialog()
    {
        // Runs on the main thread because it may show a dialog bound to currentActivity.
        runOnUIThread(new Runnable()
        {
            @Override
            public void run()
            {
                //优先走渠道的userExit API；如果没有定义，则展示内部的退出窗
                if (channelConfig != null && channelConfig.hasExitApi())
                {
                    // If the config names an exit API but no CORE component exists for that
                    // channel, control falls through to the built-in dialog below.
                    RSAbsCore absCore = (RSAbsCore) RSComponentFactory.createComponent(channelConfig.getChannelName(), "CORE");
                    if (absCore != null)
                    {
                        absCore.userExit(new RastarCallback()
                        {
                            @Override
                            public void onResult(RastarResult result)
                            {
                                //释放SDK内的数据
                                dispose();

                                //向游戏通知结果
                                RastarResult.onResult(globalCallback, 1003, "exit game success.", null);
                            }
                        });
                        // After handing off to the channel, the channel's callback alone triggers
                        // dispose and the 1003 result.
                        return;
                    }
                }

                // The built-in dialog needs both a finished init and a bridge; otherwise the app
                // exits at once without asking.
                if (initSuccess && modelBridge != null)
                {
                    exitDialog = modelBridge.showExitDialog(currentActivity, exitDialogData, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // The reference is cleared on any button, so onActivityDestroyed will
                            // not try to cancel a dialog that is already closed.
                            exitDialog = null;

                            // Only the negative button exits the game; any other button just
                            // closes the dialog.
                            if (DialogInterface.BUTTON_NEGATIVE == which)
                            {
                                //退出游戏
                                userExit(globalCallback);
                            }
                        }
                    });
                }
                else
                {
                    //退出游戏
                    userExit(globalCallback);
                }
            }
        });
    }

    //获取支持的语种列表
    public void supportLanguage(RastarCallback callback)
    {
        if (initSuccess)
        {
            // Runs only after init; before that the call is ignored and the callback is never
            // invoked.
            TranslateManager.getInstance().getSupportedLanguage(callback);
        }
    }

    //文本翻译，支持多语种翻译
    public void translateText(String inputText, String inputLanguage, String targetLanguage, RastarCallback callback)
    {
        if (initSuccess)
        {
            // Like the other translation entry points, it is ignored before init and the callback
            // is not invoked.
            TranslateManager.getInstance().translateText(inputText, inputLanguage, targetLanguage, callback);
        }
    }

    /**
     * 更新SDK内部模块的版本号
     *
     * @param versions 最新的模块的版本号
     */
    public synchronized void updateComponentVersions(Map<String, String> versions)
    {
        synchronized (modelVersions)
        {
            // The built-in version is written first, so a loaded entry with the key "SDK_CORE"
            // would replace it.
            modelVersions.put("SDK_CORE", SDKConstants.RSDK_VERSION);
            modelVersions.putAll(versions);

            LogUtils.d("详细模块版本号： \n" + modelVersions);
        }
    }

    /**
     * 更新支持的渠道
     *
     * @param component FEATURE-API缓存
     */
    public synchronized void updateSupportedComponent(Map<String, SortedMap<String, ApiComponent>> component)
    {
        synchronized (componentsByChannel)
        {
            //保存渠道-模块的组件到componentsByChannel变量中
            componentsByChannel.putAll(component);
        }
    }

    @Override
    public void userExit(final RastarCallback callback)
    {
        // Tracking logout is recorded on the caller's thread before the exit steps are queued.
        RastarSdkTrack.getInstance().logout();
        runOnUIThread(new Runnable()
        {
            @Override
            public void run()
            {
                //优先走渠道的userExit API；如果没有定义，则直接释放并通知结果
                if (channelConfig != null && channelConfig.hasExitApi())
                {
                    // This repeats the exit-API lookup from showExitDialog, but reports to the
                    // callback given here instead of the global one.
                    RSAbsCore absCore = (RSAbsCore) RSComponentFactory.createComponent(channelConfig.getChannelName(), "CORE");
                    if (absCore != null)
                    {
                        // The channel decides when exit is finished, and dispose plus code 1003
                        // follow only from its callback.
                        absCore.userExit(new RastarCallback()
                        {
                            @Override
                            public void onResult(RastarResult result)
                            {
                                //释放SDK内的数据
                                dispose();

                                //向游戏通知结果
                                RastarResult.onResult(callback, 1003, "exit game success.", null);
                            }
                        });
                        return;
                    }
                }

                //释放SDK内的数据
                dispose();

                //向游戏通知结果
                RastarResult.onResult(callback, 1003, "exit game success.", null);
            }
        });
    }

    /**
     * 读取assets中配置文件的配置项
     *
     * @param context Application的Context
     * @param key     配置项
     * @return 配置值
     */
    private String loadAssetProperty(Context context, String key)
    {
        // Reads the properties file named by SDKConstants.CONFIG_FILE_NAME from assets on every
        // call; nothing is cached between calls.
        final Properties properties = new Properties();//得到配置文件信息
        try (InputStream in = context.getResources().getAssets().open(SDKConstants.CONFIG_FILE_NAME))
        {
            properties.load(in);
            // Properties.getProperty returns null for a missing key, so a missing key gives null,
            // while a file read failure gives the empty string below.
            return properties.getProperty(key);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Deprecated and empty; initialization goes through initBeforeAreaSelect and
     * initAfterAreaSelect.
     */
    @Override
    @Deprecated
    public void init(final Activity mainActivity, final String appKey, final RastarCallback callback)
    {
    }

    /**
     * AdvertisingIdClient.getAdvertisingIdInfo blocks, so the lookup runs on its own thread and
     * hands the result back through the given Handler.
     */
    private static class AdvertisingIdThread extends Thread
    {
        private Context context;
        private Handler handler;
        private RastarCallback callback;

        AdvertisingIdThread(Context context, Handler handler, RastarCallback callback)
        {
            this.context = context;
            this.handler = handler;
            this.callback = callback;
        }

        @Override
        public void run()
        {
            super.run();

            LogUtils.d("Get Google advertising id from Google Play Service");

            // Starts empty, so any failure or opt-out below leaves an empty id that the validity
            // check then rejects.
            String adID = "";
            try
            {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                // When the user has limited ad tracking, the id is not taken and stays empty.
                if (!adInfo.isLimitAdTrackingEnabled())
                {
                    adID = adInfo.getId();
                }
            }
            catch (GooglePlayServicesNotAvailableException e)
            {
                e.printStackTrace();
            }
            catch (GooglePlayServicesRepairableException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            catch (NullPointerException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }

            LogUtils.d("Get Google advertising id from Google Play Service --- " + adID );

            // A final copy is needed because the anonymous Runnable can only capture final or
            // effectively final locals.
            final String resolvedId = adID;
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (callback != null)
                    {
                        // Validity is checked again on the main thread; an invalid or empty id
                        // becomes code 400 with empty data, and a valid one becomes code 200.
                        if(CommonUtil.isValidAdId(resolvedId)) {
                            callback.onResult(new RastarResult(200, resolvedId, "Get advertising id success"));
                        }else{
                            LogUtils.e("Get advertising id failed: Not a valid adId - " + resolvedId);
                            callback.onResult(new RastarResult(400, "", "Get advertising id failed"));
                        }
                    }
                }
            });
        }
    }
}
