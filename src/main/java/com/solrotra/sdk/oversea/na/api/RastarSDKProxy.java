/*
 * Public entry point of the SDK: it chooses and loads a region-specific core proxy at init time
 * and then forwards every user, floating-ball, agreement and lifecycle call to it. init loads
 * module config when none is known, requires at least one API component and runs the inherited
 * pre-area-select step. It then picks a core channel either from area data, stored or fetched by
 * AreaLoader, or, with area select disabled, from the single API component present. initApiProxy
 * creates that proxy through RSComponentFactory, sets its default URLs and installs its bridge in
 * RastarSdkCore. The proxy's init result is then given area and sdk_entry fields and delivered on
 * the UI thread, while mInitLock blocks overlapping init calls until a result is reported.
 */
package com.solrotra.sdk.oversea.na.api;

import android.app.Activity;

import com.google.gson.Gson;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.StringUtils;
import com.solrotra.sdk.oversea.na.core.ApiComponent;
import com.solrotra.sdk.oversea.na.core.RSComponentFactory;
import com.solrotra.sdk.oversea.na.core.RSModelBridge;
import com.solrotra.sdk.oversea.na.core.RSProperties;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.module.area.AreaLoader;
import com.solrotra.sdk.oversea.na.module.area.entity.AreaItemData;
import com.solrotra.sdk.oversea.na.track.RastarSdkTrack;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class RastarSDKProxy extends AbsSDKProxy {
    /**
     * Read without locking in getInstance; volatile lets other threads see the instance created
     * under create()'s lock.
     */
    private static volatile RastarSDKProxy instance = null;

    private RastarSDKProxy() {
    }

    private static RastarSDKProxy create() {
        synchronized (RastarSDKProxy.class) {
            if (null == instance) {
                instance = new RastarSDKProxy();
            }
            return instance;
        }
    }

    public static RastarSDKProxy getInstance() {
        return null == instance ? create() : instance;
    }

    /**
     * Core proxy chosen during init; null until initApiProxy succeeds and reassigned, possibly to
     * null, on each later initApiProxy call, so the forwarding methods null-check it.
     */
    private AbsSDKProxy mApiProxy = null;

    /**
     * Set at the start of init and cleared on each failure branch and when the core init result
     * arrives; a second init while it is set returns silently with no callback.
     */
    private boolean mInitLock = false;

    public void init(final Activity mainActivity, final RastarCallback callback) {
        LogUtils.d("init called.");
        checkApi();
        if (mInitLock) {
            return;
        }
        mInitLock = true;
        // On re-init, the previous core proxy hides its floating ball and has userInvalid called
        // before a new proxy may replace it.
        if(null != mApiProxy){
            mApiProxy.hideFloatBall();
            mApiProxy.userInvalid();
        }
        // Module config is loaded only when no module versions are known yet.
        if (RastarSdkCore.getInstance().getAllModelVersions().isEmpty()) {
            RastarSdkCore.getInstance().loadModuleConfig(mainActivity);
        }
        // 读取项目中可用的Core模块
        final Map<String, ApiComponent> apiComponents = RastarSdkCore.getInstance().getComponentsByModule("API");
        // Throws rather than calling back, clearing the lock first so a later init can retry.
        if (apiComponents.isEmpty()) {
            mInitLock = false;
            throw new IllegalStateException("No any core module was implemented! Please check your project dependencies.");
        }
        // 在地区选择之前，需要做一些预先的操作
        initBeforeAreaSelect(mainActivity, new RastarCallback() {
            @Override
            public void onResult(RastarResult result) {
                // Only code 1001 from the pre-area step continues; any other result is passed to
                // the caller as is.
                if (1001 == result.code) {
                    // 执行地区选择相关的业务逻辑
                    doAreaSelect(mainActivity, apiComponents, callback);
                } else {
                    mInitLock = false;
                    // 返回预初始化失败的结果
                    RastarResult.onResult(callback, result.code, result.msg, result.data);
                }
            }
        });
    }

    private void doAreaSelect(final Activity activity, Map<String, ApiComponent> apiComponents, final RastarCallback callback) {
        // Defaults to false when the enableAreaSelect property is absent.
        boolean areaSelectEnabled = RSProperties.getInstance().getBoolean("enableAreaSelect", false);
        if (areaSelectEnabled) {
            // 执行地区选择逻辑
            AreaItemData sdkArea = RastarSdkCore.getInstance().getSdkArea(activity);
            // A null stored area means it must be fetched through AreaLoader; otherwise the stored
            // area is used directly.
            if (null == sdkArea) {
                // 从地区选择接口拉取地区信息
                AreaLoader loader = new AreaLoader();
                loader.loadAreaData(activity, new RastarCallback() {
                    @Override
                    public void onResult(RastarResult result) {
                        // Only code 200 counts as success; the response data is parsed as
                        // AreaItemData JSON.
                        if (200 == result.code) {
                            AreaItemData sdkArea = new Gson().fromJson(result.data, AreaItemData.class);
                            // 设置是否需要验证年龄
                            RSProperties.getInstance().set("age_check_enabled", sdkArea.isAgeCheckEnabled());
                            // This tracking event fires only on the fetched-area path, not when a
                            // stored area is used.
                            if (sdkArea.isAgeCheckEnabled()) {
                                RastarSdkTrack.getInstance().trackingAction("age-signals", null, "age-signals-currentRegionIsOn", null);
                            }
                            String coreChannelName = getCoreChannelName(sdkArea);
                            if (initApiProxy(coreChannelName)) {
                                // 执行Sdk初始化
                                doSdkInitAfterAreaSelect(activity, sdkArea, callback);
                            } else {
                                // A missing core module is reported as code 1002 with the channel
                                // name in the message, as in the stored-area branch below.
                                mInitLock = false;
                                String message = String.format("Core module(%s) not implemented in project!", coreChannelName);
                                LogUtils.e(message);
                                RastarResult.onResult(callback, 1002, message, null);
                            }
                        } else {
                            mInitLock = false;
                            RastarResult.onResult(callback, result.code, result.msg, result.data);
                        }
                    }
                });
            } else {
                // 设置是否需要验证年龄
                RSProperties.getInstance().set("age_check_enabled", sdkArea.isAgeCheckEnabled());
                String coreChannelName = getCoreChannelName(sdkArea);
                if (initApiProxy(coreChannelName)) {
                    // 执行Sdk初始化
                    doSdkInitAfterAreaSelect(activity, sdkArea, callback);
                } else {
                    mInitLock = false;
                    String message = String.format("Core module(%s) not implemented in project!", coreChannelName);
                    LogUtils.e(message);
                    RastarResult.onResult(callback, 1002, message, null);
                }
            }
        } else {
            // 地区选择功能未开启，无需地区选择的业务逻辑处理，但需要确保项目依赖中只有一个Core层依赖
            if (apiComponents.size() > 1) {
                mInitLock = false;
                throw new IllegalStateException("Only one core module can be contain in your project dependencies when area select was disabled.");
            }
            // init has already rejected an empty component map and the check above rejects more
            // than one, so exactly one key exists here.
            String coreChannelName = apiComponents.keySet().iterator().next();
            if (initApiProxy(coreChannelName)) {
                // 执行Sdk初始化
                doSdkInitAfterAreaSelect(activity, null, callback);
            } else {
                mInitLock = false;
                String message = String.format("Load core module(%s) failed!", coreChannelName);
                LogUtils.e("Init Failed: " + message);
                RastarResult.onResult(callback, 1002, message, null);
            }
        }
    }

    /**
     * Maps sdk_entry to a core channel: "en", "hk", "kr", "jp" and "vn" map to RSDKCORE_ plus the
     * upper-cased code. Any other entry falls back to RSDKCORE_EN when that API component is
     * supported, else to the first key the API component map yields. A mapped name is not checked
     * for support, so initApiProxy can still fail and init then reports 1002.
     */
    private String getCoreChannelName(AreaItemData sdkArea) {
        if("en".equals(sdkArea.getSdk_entry())){
            return "RSDKCORE_EN";
        }else if("hk".equals(sdkArea.getSdk_entry())){
            return "RSDKCORE_HK";
        }else if("kr".equals(sdkArea.getSdk_entry())){
            return "RSDKCORE_KR";
        }else if("jp".equals(sdkArea.getSdk_entry())){
            return "RSDKCORE_JP";
        }else if("vn".equals(sdkArea.getSdk_entry())){
            return "RSDKCORE_VN";
        }else{
            if(RastarSdkCore.getInstance().isComponentSupported("RSDKCORE_EN", "API")){
                return  "RSDKCORE_EN";
            }else{
                Map<String, ApiComponent> apiComponents = RastarSdkCore.getInstance().getComponentsByModule("API");
                return apiComponents.keySet().iterator().next();
            }
        }
    }

    /**
     * Runs the chosen core's post-area init and rewrites the result data before handing it on.
     * Example: empty data with no area data becomes {"area":"Default","sdk_entry":<bridge
     * region>}; with area data, area is its region code and sdk_entry its entry.
     */
    private void doSdkInitAfterAreaSelect(final Activity mainActivity, final AreaItemData areaData, final RastarCallback callback) {
        mApiProxy.initAfterAreaSelect(mainActivity, new RastarCallback() {
            @Override
            public void onResult(RastarResult result) {
                // 在这里将Area Code拼接到SDK初始化响应回调结果中
                mInitLock = false;
                JSONObject jsonObject;
                if (StringUtils.isEmpty(result.data)) {
                    jsonObject = new JSONObject();
                } else {
                    // Unparseable data is replaced by an empty object rather than failing the
                    // callback.
                    try {
                        jsonObject = new JSONObject(result.data);
                    } catch (JSONException e) {
                        jsonObject = new JSONObject();
                    }
                }
                try {
                    if (null == areaData) {
                        jsonObject.put("area", "Default");
                        jsonObject.put("sdk_entry", mApiProxy.getModuleBridge().getSdkRegion());
                    } else {
                        jsonObject.put("area", areaData.getRegion_code());
                        jsonObject.put("sdk_entry", areaData.getSdk_entry());
                    }
                } catch (JSONException e) {
                    // If adding either field fails, the result carries an empty object, dropping
                    // the original fields as well.
                    jsonObject = new JSONObject();
                }
                result.data = jsonObject.toString();
                // Android's runOnUiThread runs the callback immediately when already on the UI
                // thread and posts it otherwise.
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        });
    }


    /**
     * Returns false when the factory yields no proxy and throws when the proxy has no bridge.
     */
    private boolean initApiProxy(String coreChannelName) {
        // Assigned before the null check, so a failed load also clears any proxy left from an
        // earlier init.
        mApiProxy = (AbsSDKProxy) RSComponentFactory.createComponent(coreChannelName, "API");
        if (null == mApiProxy) {
            // 加载Core层失败
            return false;
        }
        // Default URLs go into the shared ApiUrl fields before the bridge is installed and before
        // any post-area init runs.
        mApiProxy.initDefaultApiUrl();
        RSModelBridge bridge = mApiProxy.getModuleBridge();
        if (null == bridge) {
            throw new IllegalStateException("Core module bridge is null");
        }
        RastarSdkCore.getInstance().setModelBridge(bridge);
        return true;
    }


    /**
     * Each forwarding method below logs and returns when no core proxy is loaded, except onPause
     * and onResume, which fall back to the base implementation.
     */
    @Override
    public void openFlowWindow(final RSFunctionViewType defaultViewType) {
        if (null == mApiProxy) {
            LogUtils.e("Load Sdk proxy class failed!");
            return;
        }
        mApiProxy.openFlowWindow(defaultViewType);
    }

    @Override
    public void hideFloatBall() {
        if (null == mApiProxy) {
            LogUtils.e("Load Sdk proxy class failed!");
            return;
        }
        mApiProxy.hideFloatBall();
    }

    @Override
    public void showFloatBall() {
        if (null == mApiProxy) {
            LogUtils.e("Load Sdk proxy class failed!");
            return;
        }
        mApiProxy.showFloatBall();
    }

    @Override
    public void showAgreements(RastarCallback callback) {
        if (null == mApiProxy) {
            LogUtils.e("Load Sdk proxy class failed!");
            return;
        }
        mApiProxy.showAgreements(callback);
    }

    @Override
    public void onPause() {
        // With a proxy loaded, only the proxy's handler runs here; the base implementation is
        // reached only if the proxy calls its own super.
        if (null == mApiProxy) {
            super.onPause();
            return;
        }
        mApiProxy.onPause();
    }

    @Override
    public void onResume() {
        if (null == mApiProxy) {
            super.onResume();
            return;
        }
        mApiProxy.onResume();
    }

    @Override
    public void userLogin() {
        if (null == mApiProxy) {
            LogUtils.e("Load Sdk proxy class failed!");
            return;
        }
        mApiProxy.userLogin();
    }

    @Override
    public void userLogin(final String extInfo) {
        if (null == mApiProxy) {
            LogUtils.e("Load Sdk proxy class failed!");
            return;
        }
        mApiProxy.userLogin(extInfo);
    }

    @Override
    public void userSwitchAccount() {
        if (null == mApiProxy) {
            LogUtils.e("Load Sdk proxy class failed!");
            return;
        }
        mApiProxy.userSwitchAccount();
    }

    @Override
    public void userLogout() {
        if (null == mApiProxy) {
            LogUtils.e("Load Sdk proxy class failed!");
            return;
        }
        mApiProxy.userLogout();
    }

    /**
     * The installed bridge comes from the core proxy in initApiProxy; this class supplies none
     * itself.
     */
    @Override
    protected RSModelBridge getModuleBridge() {
        // 不暴露到业务层
        return null;
    }
}
