/*
 * Collects SDK analytics and passes game events on to tracking plug-ins, all through one shared
 * instance. Data leaves by three paths: report wraps a property map into an RSEventV2 for
 * EventSender, postRoleAction sends form params through HttpClient, and the role, channel and
 * logout hooks loop over the TRACK components that getTrackComponents resolves on every call. The
 * pendingEvents list and the initialized flag are both guarded by the list's lock, and together
 * they decide whether report sends an event at once or holds it until initialize flushes it. The
 * role hooks also keep RoleInfoCache current, so later reports carry the role id and server id.
 */
package com.solrotra.sdk.oversea.na.track;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.solrotra.sdk.library.utils.AppUtils;
import com.solrotra.sdk.library.utils.DeviceUtils;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.NetworkUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.core.RSComponentFactory;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.HttpClient;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.model.http.utils.HttpRequestUtils;
import com.solrotra.sdk.oversea.na.framework.utils.SDKDeviceUtils;
import com.solrotra.sdk.oversea.na.module.collect.entity.RoleInfo;
import com.solrotra.sdk.oversea.na.pay.RastarSdkPay;
import com.solrotra.sdk.oversea.na.track.entity.ErrorAttachData;
import com.solrotra.sdk.oversea.na.track.entity.EventNetReqInfo;
import com.solrotra.sdk.oversea.na.track.entity.EventNetRespInfo;
import com.solrotra.sdk.oversea.na.track.entity.RSEventV2;
import com.solrotra.sdk.oversea.na.track.sender.EventSender;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;
import com.solrotra.sdk.oversea.na.user.RoleInfoCache;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tracking entry point, kept as a singleton. Every module reports its events here. SDK events are
 * sent as RSEventV2 through EventSender to the collect service; role events go to the role collect
 * URLs; role, channel and logout events are handed on to every TRACK component, as RastarSdkPay
 * does for the PAY components. Events reported before initialize are held and sent once it runs.
 */
public class RastarSdkTrack extends RSAbsTrack {

    /**
     * volatile so the double-checked lock in getInstance publishes a fully built object to other
     * threads. dispose sets it back to null, so the next getInstance builds a new one.
     */
    private static volatile RastarSdkTrack instance;

    /**
     * Retries after the first send of each event.
     */
    private static final int SEND_MAX_TIMES = 2;

    /**
     * Set by initialize. report reads it for the app version and getRoleInfoCache reads it for the
     * cache; while it is still null, both fall back to the core's context.
     */
    private Context appContext;

    /**
     * Built lazily, either by initialize or by getRoleInfoCache on first role access. It stays
     * null while no context is known, so every user of it checks for null.
     */
    private RoleInfoCache roleInfoCache;

    /**
     * Server time minus local time, from the init data. 0 until the server has told its time.
     */
    private long serverTimeOffset = 0L;

    /**
     * Read and written only under the pendingEvents lock. A report that races initialize therefore
     * either lands in the list before the flush copies it, or sees true and sends directly.
     */
    private boolean initialized = false;

    /**
     * Events built before initialize, kept in report order. The list is also the lock object for
     * initialized.
     */
    private final List<RSEventV2> pendingEvents = new ArrayList<>();

    /**
     * Private, so getInstance is the only way to obtain the tracker.
     */
    private RastarSdkTrack() {
    }

    /**
     * The outer check skips the lock once the instance exists. The inner check stops two threads
     * that both saw null from building two instances.
     */
    public static RastarSdkTrack getInstance() {
        if (instance == null) {
            synchronized (RastarSdkTrack.class) {
                if (instance == null) {
                    instance = new RastarSdkTrack();
                }
            }
        }
        return instance;
    }

    /**
     * Starts tracking: keeps the application context, opens the role cache and sends the events
     * held since start-up.
     */
    public void initialize(Activity activity) {
        // Keeping the application context rather than the activity means the singleton keeps no
        // activity alive.
        appContext = activity.getApplicationContext();
        // A role hook called before initialize may already have built the cache through
        // getRoleInfoCache, so the cache is only created here when missing.
        if (roleInfoCache == null) {
            roleInfoCache = new RoleInfoCache(appContext);
        }
        List<RSEventV2> events;
        // The flag flips, and the list is copied and emptied, in one locked step, so no event can
        // be added after the copy and then be left behind. The sends run outside the lock, so
        // report callers on other threads never wait on them.
        synchronized (pendingEvents) {
            initialized = true;
            events = new ArrayList<>(pendingEvents);
            pendingEvents.clear();
        }
        // Held events go out in the order they were reported. A second call to initialize finds
        // the list empty and sends nothing more.
        for (RSEventV2 event : events) {
            sendEvent(event);
        }
    }

    /**
     * 上报设备信息
     */
    public void collectDeviceInfo(Activity activity) {
        // Screen width and height come from the activity's resources, in pixels.
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        Map<String, Object> properties = new LinkedHashMap<>();
        properties.put(SDKConstants.SDK_OS, "android");
        properties.put(SDKConstants.SDK_OS_VER, Build.VERSION.RELEASE);
        properties.put(SDKConstants.SDK_PACKAGE_NAME, activity.getPackageName());
        properties.put(SDKConstants.SDK_DEVICE_BRAND, Build.BRAND);
        properties.put(SDKConstants.SDK_DEVICE_MODEL, DeviceUtils.getModel());
        properties.put(SDKConstants.SDK_WPI, metrics.widthPixels);
        properties.put(SDKConstants.SDK_HPI, metrics.heightPixels);
        properties.put(SDKConstants.SDK_NET, NetworkUtils.getNetWorkTypeName(activity));
        properties.put(SDKConstants.PARAM_DEVICE_ID, SDKDeviceUtils.getSDKDeviceId(activity));
        // Sent as type device. The map has no action_id, so the event id comes out as device:null
        // (see report).
        report("device", properties);
    }

    /**
     * @param serverTimeMillis server time from the init data; 0 means the server gave none
     */
    public void setServerTimeMillis(long serverTimeMillis) {
        // A zero or negative value leaves the previous offset in place. Example: a server time of
        // 1,000,500 ms against a local 1,000,000 ms gives an offset of 500, so every later
        // event_time is local time plus 500.
        if (serverTimeMillis > 0) {
            serverTimeOffset = serverTimeMillis - System.currentTimeMillis();
        }
    }

    /**
     * 记录一次操作
     */
    public void trackingAction(String sceneId, String subSceneId, String actionId, String message) {
        // LinkedHashMap keeps insertion order, so the JSON properties come out in the order they
        // are put here, followed by the user, role and time fields that report appends.
        Map<String, Object> properties = new LinkedHashMap<>();
        properties.put("scene_id", sceneId);
        properties.put("sub_scene_id", subSceneId);
        properties.put("action_id", actionId);
        properties.put("message", message);
        // The event id becomes action:<actionId>; for example, UserAccountManager's login tracking
        // gives action:login-start.
        report("action", properties);
    }

    /**
     * 记录一次错误。参数含义见 InternalAPI.trackingError
     */
    public void trackingError(String sceneId, String subSceneId, String actionId, String failMsg, String failType,
                              String apiUri, EventNetReqInfo reqInfo, EventNetRespInfo respInfo,
                              ErrorAttachData extraErrMsg) {
        Map<String, Object> properties = new LinkedHashMap<>();
        properties.put("scene_id", sceneId);
        properties.put("sub_scene_id", subSceneId);
        properties.put("action_id", actionId);
        properties.put("fail_msg", failMsg);
        properties.put("fail_type", failType);
        properties.put("api_uri", apiUri);
        // The request, response and extra objects go into the map as objects, so Gson writes them
        // as nested JSON objects when report serializes the map.
        properties.put("req_info", reqInfo);
        properties.put("resp_info", respInfo);
        properties.put("extra", extraErrMsg);
        // The event id becomes error:<actionId>.
        report("error", properties);
    }

    /**
     * Records a failed POST request: the signed request goes into the request info, the response
     * code and data into the response info, and respMessage becomes the failure message.
     */
    public void trackApiHttpPostError(String sceneId, String subSceneId, String actionId, String failType, String apiUri,
                                      HashMap<String, String> params, boolean commParamsEncrypt, int connectTimeout,
                                      int retryCount, int respCode, String respMessage, String apiOriginErrorData) {
        EventNetReqInfo reqInfo = EventNetReqInfo.NewHttpPostReqInfo(new EventNetReqInfo.Option(connectTimeout, retryCount),
                new Gson().toJson(HttpRequestUtils.buildSignedParams(null, params, commParamsEncrypt)));
        // apiOriginErrorData, the raw answer body, becomes the response data. No extra attachment
        // is passed.
        EventNetRespInfo respInfo = new EventNetRespInfo(respCode, apiOriginErrorData);
        trackingError(sceneId, subSceneId, actionId, respMessage, failType, apiUri, reqInfo, respInfo, null);
    }

    /**
     * Reports a settled order to the channel trackers.
     */
    public void trackingPurchase(String orderAmt, String currency, String orderNo) {
        // These values reach only the channel trackers through channelEventTracking; no RSEventV2
        // is built for a purchase.
        Map<String, Object> values = new HashMap<>();
        values.put(RSTrackParamName.REVENUE, orderAmt);
        values.put(RSTrackParamName.CURRENCY, currency);
        values.put(RSTrackParamName.ORDER_ID, orderNo);
        channelEventTracking("rs_purchase", values);
    }

    /**
     * 渠道事件上报，交给各 TRACK 组件
     *
     * @param eventValues may be null
     */
    public void channelEventTracking(String eventId, Map<String, Object> eventValues) {
        // Every TRACK component that can be created receives the same id and map. A null map is
        // passed on as it is, so each component has to handle it.
        for (RSAbsTrack track : getTrackComponents()) {
            track.channelEventTracking(eventId, eventValues);
        }
    }

    /**
     * Same as channelEventTracking.
     */
    @Deprecated
    public void eventTracking(String eventId, Map<String, Object> eventValues) {
        channelEventTracking(eventId, eventValues);
    }

    /**
     * 上报错误日志
     */
    @Deprecated
    public void collectError(String action, String errMsg) {
        // Goes straight to the error log URL through postCollect rather than report, so no user,
        // role or time fields are added. Null arguments are sent as empty strings.
        HashMap<String, String> params = new HashMap<>();
        params.put(SDKConstants.SDK_ACTION, valueOf(action));
        params.put(SDKConstants.SDK_ERROR_MSG, valueOf(errMsg));
        postCollect(ApiUrl.API_ERROR_LOG, params);
    }

    @Override
    public void roleCreate(RoleInfo roleInfo) {
        // The cache is updated before anything is sent, so getCurrentRoleInfo and later reports
        // already see the new role. Without a cache (no context yet), only this step is skipped.
        RoleInfoCache cache = getRoleInfoCache();
        if (cache != null) {
            cache.createRole(roleInfo);
        }
        // The post and the loop still run when there is no cache. postRoleAction drops a null
        // roleInfo itself, but the components still receive it.
        postRoleAction(ApiUrl.API_ROLE_ACTION, SDKConstants.ACTION_ROLE_CREATE, roleInfo);
        for (RSAbsTrack track : getTrackComponents()) {
            track.roleCreate(roleInfo);
        }
    }

    /**
     * Also tells the PAY components, which hand out rewards bound to a role.
     */
    @Override
    public void roleEnterGame(RoleInfo roleInfo) {
        RoleInfoCache cache = getRoleInfoCache();
        if (cache != null) {
            cache.refreshRole(roleInfo);
        }
        // The enter event goes to two URLs with the same action and params: the shared role action
        // URL and the enter-game URL.
        postRoleAction(ApiUrl.API_ROLE_ACTION, SDKConstants.ACTION_ROLE_ENTER, roleInfo);
        postRoleAction(ApiUrl.API_ENTER_GAME, SDKConstants.ACTION_ROLE_ENTER, roleInfo);
        for (RSAbsTrack track : getTrackComponents()) {
            track.roleEnterGame(roleInfo);
        }
        // PAY is told last, after the cache already holds this role.
        RastarSdkPay.getInstance().onRoleEnterGame(roleInfo);
    }

    @Override
    public void roleUpgrade(RoleInfo roleInfo) {
        // A null cache skips only the cache update; the upgrade is still posted and passed on.
        RoleInfoCache cache = getRoleInfoCache();
        if (cache != null) {
            cache.updateRole(roleInfo);
        }
        postRoleAction(ApiUrl.API_ROLE_ACTION, SDKConstants.ACTION_ROLE_UPGRADE, roleInfo);
        for (RSAbsTrack track : getTrackComponents()) {
            track.roleUpgrade(roleInfo);
        }
    }

    /**
     * @return the role last created, entered or upgraded; null when none or after logout
     */
    public RoleInfo getCurrentRoleInfo() {
        // Goes through getRoleInfoCache, so a call before initialize can still build the cache
        // from the core's context.
        RoleInfoCache cache = getRoleInfoCache();
        return cache == null ? null : cache.getCurrentRole();
    }

    /**
     * Forgets the current role and tells the TRACK components.
     */
    @Override
    public void logout() {
        // Reads the field directly rather than through getRoleInfoCache: with no cache there is no
        // role to clear, so none is built.
        if (roleInfoCache != null) {
            roleInfoCache.clearCurrentRole();
        }
        for (RSAbsTrack track : getTrackComponents()) {
            track.logout();
        }
    }

    /**
     * @return the AppsFlyer id when the AppsFlyer library is in the game, else ""
     */
    public String getAppsFlyerUID(Context context) {
        try {
            // The library is reached by reflection, so the SDK runs without it. Any failure along
            // the way, such as a missing class or method or an invocation error, falls to the
            // catch and gives an empty string, as does a null id.
            Class<?> libClass = Class.forName("com.appsflyer.AppsFlyerLib");
            Object lib = libClass.getMethod("getInstance").invoke(null);
            Object uid = libClass.getMethod("getAppsFlyerUID", Context.class).invoke(lib, context);
            return uid == null ? "" : uid.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    @Override
    public void dispose() {
        // The components are disposed before the singleton is dropped. The next getInstance starts
        // with no context, no cache, a zero offset, no held events and initialized false.
        for (RSAbsTrack track : getTrackComponents()) {
            track.dispose();
        }
        instance = null;
    }

    private RoleInfoCache getRoleInfoCache() {
        if (roleInfoCache == null) {
            // Before initialize, the core's context stands in. With neither context, null is
            // returned and nothing is stored, so a later call tries again.
            Context context = appContext != null ? appContext : RastarSdkCore.getInstance().getAppContext();
            if (context != null) {
                roleInfoCache = new RoleInfoCache(context);
            }
        }
        return roleInfoCache;
    }

    private List<RSAbsTrack> getTrackComponents() {
        List<RSAbsTrack> tracks = new ArrayList<>();
        // Only the map's keys, the channel names, are used. A channel whose component can't be
        // created is skipped, so the list can be shorter than the map, or empty.
        String[] channels = RastarSdkCore.getInstance().getComponentsByModule("TRACK").keySet().toArray(new String[0]);
        for (String channel : channels) {
            RSAbsTrack track = (RSAbsTrack) RSComponentFactory.createComponent(channel, "TRACK");
            if (track != null) {
                tracks.add(track);
            }
        }
        return tracks;
    }

    /**
     * Builds an RSEventV2 of the given type. The properties also carry the logged-in user, the
     * current role and the event time on the server clock.
     */
    private void report(String type, Map<String, Object> properties) {
        RastarSdkCore core = RastarSdkCore.getInstance();
        AccountInfo accountInfo = RastarSdkUser.getInstance().getAccountInfo();
        // The user id is added only when both the account and its detail exist, and the role and
        // server ids only when there is a current role. A value the caller put under any of these
        // keys is overwritten.
        if (accountInfo != null && accountInfo.getUserDetail() != null) {
            properties.put(SDKConstants.PARAM_USER_ID, accountInfo.getUserDetail().getUid());
        }
        RoleInfo roleInfo = getCurrentRoleInfo();
        if (roleInfo != null) {
            properties.put(SDKConstants.PARAM_ROLE_ID, roleInfo.getRoleId());
            properties.put(SDKConstants.PARAM_SERVER_ID, roleInfo.getServerId());
        }
        // Example: a local time of 1,000,000 ms with an offset of 500 gives an event_time of
        // 1,000,500. Before setServerTimeMillis has run, it is plain local time.
        properties.put("event_time", System.currentTimeMillis() + serverTimeOffset);

        RSEventV2 event = new RSEventV2();
        // The id is read from the map after enrichment. For example, trackingAction with action_id
        // login-start gives action:login-start.
        event.setEventId(type + ":" + properties.get("action_id"));
        event.setTrackUrl(ApiUrl.API_DATA_COLLECT_V2);
        event.setTrackUrlSlaver("");
        event.setSession_id(core.getSessionId());
        event.setFrom("android");
        event.setCaller_ver(core.getSDKVersion());
        event.setType(type);
        event.setCch_id(valueOf(core.getCCHID()));
        event.setApp_id(valueOf(core.getAppID()));
        Context context = appContext != null ? appContext : core.getAppContext();
        // With no context at all, the version is sent as an empty string rather than failing.
        event.setVer(context == null ? "" : AppUtils.getAppVersionName(context));
        // The properties are serialized now, so later changes to the map don't reach the event.
        event.setProperties(new Gson().toJson(properties));

        // Checked under the same lock that initialize uses, so the event is either queued before
        // the flush copies the list or sent here. The send itself stays outside the lock.
        synchronized (pendingEvents) {
            if (!initialized) {
                pendingEvents.add(event);
                return;
            }
        }
        sendEvent(event);
    }

    private void sendEvent(final RSEventV2 event) {
        // SEND_MAX_TIMES is passed on for EventSender's retries. This callback only logs a result
        // whose code isn't 200, and the event is not queued again here.
        EventSender.getInstance().send(appContext, event, SEND_MAX_TIMES, new RastarCallback() {
            @Override
            public void onResult(RastarResult result) {
                if (200 != result.code) {
                    LogUtils.d("Send event " + event.getEventId() + " failed: " + result.msg);
                }
            }
        });
    }

    private void postRoleAction(String url, String action, RoleInfo roleInfo) {
        // A null role or an empty URL sends nothing and raises no error.
        if (roleInfo == null || TextUtils.isEmpty(url)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put(SDKConstants.SDK_ACTION, action);
        // Each value passes through valueOf, so null role fields are sent as empty strings.
        params.put(SDKConstants.PARAM_ROLE_ID, valueOf(roleInfo.getRoleId()));
        params.put(SDKConstants.PARAM_ROLE_NAME, valueOf(roleInfo.getRoleName()));
        params.put(SDKConstants.PARAM_ROLE_LEVEL, valueOf(roleInfo.getRoleLevel()));
        params.put(SDKConstants.PARAM_SERVER_ID, valueOf(roleInfo.getServerId()));
        params.put(SDKConstants.PARAM_SERVER_NAME, valueOf(roleInfo.getServerName()));
        AccountInfo accountInfo = RastarSdkUser.getInstance().getAccountInfo();
        if (accountInfo != null && accountInfo.getUserDetail() != null) {
            params.put(SDKConstants.PARAM_USER_ID, valueOf(accountInfo.getUserDetail().getUid()));
        }
        postCollect(url, params);
    }

    /**
     * Request values are signed with trim(), so a missing value is sent as "".
     */
    private static String valueOf(String value) {
        return value == null ? "" : value;
    }

    private void postCollect(final String url, HashMap<String, String> params) {
        // The result only feeds a debug log. An answer that arrives but whose body code isn't 200
        // is logged as a failure too, and the HTTP statusCode is not looked at.
        HttpClient.getInstance().post(url, params, new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                if (200 != responseData.getCode()) {
                    LogUtils.d("Collect to " + url + " failed: " + responseData.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                LogUtils.d("Collect to " + url + " failed: " + error.getMessage());
            }
        });
    }
}
