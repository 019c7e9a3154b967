/*
 * Single entry point for push features. Local notifications and local push events go to
 * RSPushService through a bound service connection; while the service is not bound, a call only
 * starts binding and the call itself is dropped, so it must be repeated once the connection
 * arrives. LiveOps and topic features are forwarded to an RSAbsPush component requested from
 * RSComponentFactory on each call. When that component is absent most of these calls do nothing,
 * and subscribePushTopic reports code 400. init binds with the application context,
 * onServiceDisconnected rebinds, and dispose unbinds and clears the connection state.
 */
package com.solrotra.sdk.oversea.na.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.core.RSComponentFactory;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.module.collect.entity.RoleInfo;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;
import com.solrotra.sdk.oversea.na.user.utils.UserApiUtils;

/**
 * 推送入口，本地消息通过绑定的 {@link com.solrotra.sdk.oversea.na.push.RSPushService} 处理，
 * 其他推送功能转发给对应的推送组件。
 */

public class RastarSdkPush {

    private static volatile RastarSdkPush INSTANCE;

    private RastarSdkPush() {
    }

    public static RastarSdkPush getInstance() {
        // Every call takes the class lock, even after the instance exists.
        synchronized (RastarSdkPush.class) {
            if (INSTANCE == null) {
                INSTANCE = new RastarSdkPush();
            }
        }
        return INSTANCE;
    }

    /**
     * 发送本地消息
     */
    public void showNotification(Context context, String tag, String channelId,
                                 int id, String title, String body) {
        if (bound && pushService != null) {
            try {
                // Exceptions from the service are swallowed, so a failed notification is silent.
                pushService.showNotification(context, tag, channelId, id, title, body);
            } catch (Exception e) {
            }
        } else {
            // The passed context replaces any stored one, and only its application context is
            // kept.
            appContext = context.getApplicationContext();
            // 启动 PushService 准备发送消息，该操作异步完成，这次不会发消息。
            Intent serviceIntent = new Intent(appContext, RSPushService.class);
            appContext.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * 取消本地消息推送事件
     *
     * @param eventId
     */
    public void cancelNormalClientPushEvent(int eventId) {
        if (bound && pushService != null) {
            // Unlike the other two service calls, exceptions here are not caught and reach the
            // caller.
            pushService.cancelPushEvent(eventId);
        } else {
            // 启动 PushService 准备取消定时任务，该操作异步完成，这次不会取消定时任务。
            // Before init or showNotification the SDK's application context is used.
            if (appContext == null) {
                // Falls back to the SDK core's context when neither init nor showNotification has
                // stored one.
                appContext = RastarSdkCore.getInstance().getAppContext();
            }
            Intent serviceIntent = new Intent(appContext, RSPushService.class);
            appContext.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * 设置本地消息推送事件
     *
     * @param eventId
     */
    public void setNormalClientPushEvent(int eventId, String channelId, String title, String msg, int delayTime, boolean showRunOnForeground) {
        if (bound && pushService != null) {
            try {
                pushService.setPushEvent(eventId, channelId, title, msg,
                        delayTime, showRunOnForeground);
            } catch (Exception e) {
            }
        } else {
            // 启动 PushService 准备发送消息，该操作异步完成，这次不会发消息。
            // Before init or showNotification the SDK's application context is used.
            if (appContext == null) {
                appContext = RastarSdkCore.getInstance().getAppContext();
            }
            Intent serviceIntent = new Intent(appContext, RSPushService.class);
            appContext.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * 设置用户数据用于消息下发
     *
     * @param context should not is empty or null
     */
    public void setTargetUserDate(Context context, String userKey, String userData) {
        // A new component is requested on every call; when the LIVEOPS PUSH component is not
        // available the call is ignored without any feedback.
        RSAbsPush liveOpsPushService =
                (RSAbsPush) RSComponentFactory.createComponent("LIVEOPS", "PUSH");
        if (liveOpsPushService != null) {
            liveOpsPushService.setLiveOpsTargetUserDate(context, userKey, userData);
        }
    }

    /**
     * 设置 LiveOps 消息下开关
     */
    public void enableService(Context context, boolean enable) {
        RSAbsPush liveOpsPushService =
                (RSAbsPush) RSComponentFactory.createComponent("LIVEOPS", "PUSH");
        if (liveOpsPushService != null) {
            liveOpsPushService.enableLiveOpsService(context, enable);
        }
    }

    /**
     * 订阅消息主题，渠道不支持推送时回调 400
     *
     * @param channel
     * @param topic
     * @param rastarCallback
     */
    public void subscribePushTopic(String channel, String topic, RastarCallback rastarCallback) {
        RSAbsPush liveOpsPushService = (RSAbsPush) RSComponentFactory.createComponent(channel, "PUSH");
        if (liveOpsPushService == null) {
            // Unlike the LIVEOPS methods, a missing component is reported to the callback with
            // code 400 and the message "<channel>-PUSH not supported".
            RastarResult.onResult(rastarCallback, 400,
                    String.format("%s-PUSH not supported", channel), null);
        } else {
            liveOpsPushService.subscribeToTopic(topic, rastarCallback);
        }
    }

    /**
     * 设置通知选项
     *
     */
    public void setNotificationOption(Context context, int priority, int visibility) {
        RSAbsPush liveOpsPushService =
                (RSAbsPush) RSComponentFactory.createComponent("LIVEOPS", "PUSH");
        if (liveOpsPushService != null) {
            liveOpsPushService.setLiveOpsNotificationOption(context, priority, visibility);
        }
    }

    /**
     * 设置 LiveOps 本地消息
     */
    public void setLiveOpsNormalClientPushEvent(Context context, int time, String msg,
                                                int eventId, boolean show) {
        RSAbsPush liveOpsPushService =
                (RSAbsPush) RSComponentFactory.createComponent("LIVEOPS", "PUSH");
        if (liveOpsPushService != null) {
            liveOpsPushService.setLiveOpsNormalClientPushEvent(context, time, msg, eventId,
                    show);
        }
    }

    public void requestPopupResources(Context context, RastarCallback rastarCallback) {
        RSAbsPush liveOpsPushService =
                (RSAbsPush) RSComponentFactory.createComponent("LIVEOPS", "PUSH");
        // When the component is missing no callback is made, so rastarCallback may never be
        // called.
        if (liveOpsPushService != null) {
            liveOpsPushService.requestLiveOpsPopupResources(context, rastarCallback);
        }
    }

    /**
     * 上报 SP 中保存的 Firebase Token
     *
     * @param context
     * @param roleInfo
     * @param times
     */
    public void reportFirebaseToken(final Context context, final RoleInfo roleInfo, final int times) {
        // 最多重试三次
        if (times > 3) {
            // Any times value of 4 or more stops here before anything else is checked.
            return;
        }
        // 无效参数
        if (!RastarSdkUser.getInstance().hadLogin()) {
            // Nothing is reported before login or without a role.
            return;
        }
        if (roleInfo == null) {
            return;
        }
        // An empty default means that when no token was saved under firebase_token in
        // rs_sdk_config, nothing is sent.
        String firebaseToken = SPHelper.newInstance(context, "rs_sdk_config").getString("firebase_token", "");
        // 无效 FT
        if (TextUtils.isEmpty(firebaseToken)) {
            return;
        }

        UserApiUtils.execute(new FirebaseTokenReportTask(this, context, roleInfo, firebaseToken, times));
    }

    /**
     * Application context used for every bind and unbind; kept after dispose so later calls can
     * bind again.
     */
    private Context appContext;

    /**
     * 推送 Service 对象，如果为 null 或 状态为解绑，则无法取消定时任务和重新发送消息
     */
    private RSPushService pushService = null;
    /**
     * Set on connect and cleared on disconnect and by dispose.
     */
    private boolean bound = false;
    /**
     * One connection object shared by every bind and by unbindService, so they all refer to the
     * same binding.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            try {
                // bound is set before the cast; if the binder is not an RSPushService.PushBinder
                // the cast throws, bound is reset and pushService stays null.
                bound = true;
                RSPushService.PushBinder binder = (RSPushService.PushBinder) iBinder;
                pushService = binder.getService();
            } catch (Exception e) {
                bound = false;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing both fields first makes the null check in bindServiceIfNeeded pass, so the
            // service is always rebound after an unexpected disconnect.
            bound = false;
            pushService = null;

            // 重新绑定服务
            bindServiceIfNeeded();
        }
    };

    private void bindServiceIfNeeded() {
        // Skips binding while a service is connected; repeated calls before a connection arrives
        // each issue another bindService.
        if (pushService == null) {
            Intent intent = new Intent(appContext, RSPushService.class);
            appContext.bindService(intent, serviceConnection,
                    Context.BIND_AUTO_CREATE);
        }
    }

    public void init(Context context) {
        // Must be set before bindServiceIfNeeded runs, since the bind uses appContext.
        appContext = context.getApplicationContext();
        // 启动后台服务
        bindServiceIfNeeded();
    }

    /**
     * 解绑推送服务
     */
    public void dispose() {
        // Without a stored context no bind can have been made through this instance.
        if (appContext == null) {
            return;
        }
        try {
            // unbindService is called only while connected, and any exception from it is ignored.
            if (bound) {
                appContext.unbindService(serviceConnection);
            }
        } catch (Exception e) {

        }
        // Unbound: the next init or push call binds the service again.
        bound = false;
        // Cleared even when unbinding fails, so the next service call binds again.
        pushService = null;
    }
}
