package com.solrotra.sdk.oversea.na.push;

import android.content.Context;

import com.solrotra.sdk.oversea.na.api.RastarCallback;

/**
 * Base for push components (a push channel such as LiveOps). Every hook does nothing unless a
 * subclass overrides it, so a component overrides only what its service supports.
 */
public abstract class RSAbsPush {

    public void setLiveOpsTargetUserDate(Context context, String userKey, String userData) {

    }

    public void enableLiveOpsService(Context context, boolean enable) {

    }

    /**
     * 订阅消息主题
     */
    public void subscribeToTopic(String topic, RastarCallback callback) {

    }

    public void setLiveOpsNotificationOption(Context context, int priority, int visibility) {

    }

    public void setLiveOpsNormalClientPushEvent(Context context, int time, String msg, int eventId, boolean show) {

    }

    public void requestLiveOpsPopupResources(Context context, RastarCallback callback) {

    }

    public void setLiveOpsNotificationIconStyle(Context context, String smallIconName, String largeIconName,
                                                int iconColorValue) {

    }
}
