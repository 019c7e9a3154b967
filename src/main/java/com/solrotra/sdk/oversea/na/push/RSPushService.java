package com.solrotra.sdk.oversea.na.push;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

/**
 * Local notifications. RastarSdkPush binds this service and calls it through PushBinder. A
 * scheduled event is an alarm that wakes PushEventReceiver after its delay, so it still fires when
 * the game is no longer running; the receiver then shows the notification.
 */
public class RSPushService extends Service {

    private static final String ACTION_PUSH_EVENT = "com.solrotra.sdk.oversea.na.push.PUSH_EVENT";
    private static final String EXTRA_EVENT_ID = "event_id";
    private static final String EXTRA_CHANNEL_ID = "channel_id";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_MSG = "msg";
    private static final String EXTRA_SHOW_ON_FOREGROUND = "show_run_on_foreground";
    /**
     * Used when the caller gives no channel; the game passes "" for its local events.
     */
    private static final String DEFAULT_CHANNEL_ID = "rs_sdk_local_push";

    private final PushBinder binder = new PushBinder(this);

    /**
     * Handed to whoever binds; getService gives the running service.
     */
    public static class PushBinder extends Binder {
        private final RSPushService service;

        PushBinder(RSPushService service) {
            this.service = service;
        }

        public RSPushService getService() {
            return service;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Schedules a local notification.
     *
     * @param eventId             the event; a later call with the same id replaces it
     * @param delayTime           seconds from now
     * @param showRunOnForeground whether it is shown while the game is in the foreground
     */
    public void setPushEvent(int eventId, String channelId, String title, String msg, int delayTime, boolean showRunOnForeground) {
        Intent intent = eventIntent(this, eventId);
        intent.putExtra(EXTRA_EVENT_ID, eventId);
        intent.putExtra(EXTRA_CHANNEL_ID, channelId);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_MSG, msg);
        intent.putExtra(EXTRA_SHOW_ON_FOREGROUND, showRunOnForeground);
        PendingIntent operation = PendingIntent.getBroadcast(this, eventId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + delayTime * 1000L, operation);
    }

    /**
     * Cancels a scheduled event that has not fired yet.
     */
    public void cancelPushEvent(int eventId) {
        PendingIntent operation = PendingIntent.getBroadcast(this, eventId, eventIntent(this, eventId),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (operation != null) {
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(operation);
            operation.cancel();
        }
    }

    /**
     * Shows a notification now.
     */
    public void showNotification(Context context, String tag, String channelId, int id, String title, String body) {
        postNotification(context, tag, channelId, id, title, body);
    }

    /**
     * Same intent for scheduling and cancelling, so both find the same PendingIntent; the event
     * id in the data keeps events apart.
     */
    private static Intent eventIntent(Context context, int eventId) {
        Intent intent = new Intent(context, PushEventReceiver.class);
        intent.setAction(ACTION_PUSH_EVENT);
        intent.setData(Uri.parse("rspush://event/" + eventId));
        return intent;
    }

    static void postNotification(Context context, String tag, String channelId, int id, String title, String body) {
        Context appContext = context.getApplicationContext();
        NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        String channel = TextUtils.isEmpty(channelId) ? DEFAULT_CHANNEL_ID : channelId;

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (manager.getNotificationChannel(channel) == null) {
                CharSequence name = appContext.getApplicationInfo().loadLabel(appContext.getPackageManager());
                manager.createNotificationChannel(new NotificationChannel(channel, name, NotificationManager.IMPORTANCE_DEFAULT));
            }
            builder = new Notification.Builder(appContext, channel);
        } else {
            builder = new Notification.Builder(appContext);
        }

        int icon = appContext.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());

        // Tapping the notification opens the game.
        Intent launch = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(appContext, id, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(tag, id, builder.build());
    }

    private static boolean isAppInForeground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /**
     * Woken by the alarm of a scheduled event; declared in the manifest.
     */
    public static class PushEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!intent.getBooleanExtra(EXTRA_SHOW_ON_FOREGROUND, true) && isAppInForeground()) {
                return;
            }
            postNotification(context, null, intent.getStringExtra(EXTRA_CHANNEL_ID),
                    intent.getIntExtra(EXTRA_EVENT_ID, 0),
                    intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_MSG));
        }
    }
}
