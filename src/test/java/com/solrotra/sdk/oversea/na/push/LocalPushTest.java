package com.solrotra.sdk.oversea.na.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.solrotra.sdk.oversea.SdkTestSupport;
import com.solrotra.sdk.oversea.na.api.RastarSDKProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;

/**
 * J13: the game's local push events, through the RSPushService that init binds.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalPushTest extends SdkTestSupport {

    @Test
    public void eventIsPostedAfterItsDelayAndNoneAfterACancel() {
        ShadowAlarmManager.setAutoSchedule(true);
        // The system's side of the binding: bindService reaches this running service.
        RSPushService service = Robolectric.setupService(RSPushService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RSPushService.class),
                service.onBind(new Intent(app, RSPushService.class)));
        startApp();
        assertEquals(1001, initSdk().code);

        RastarSDKProxy proxy = RastarSDKProxy.getInstance();
        proxy.setNormalClientPushEvent(7, "Energy", "Your energy is full", 60, true);
        proxy.setNormalClientPushEvent(8, "Gift", "A gift waits", 60, true);
        proxy.cancelNormalClientPushEvent(8);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals(0, shadowOf(notifications).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, shadowOf(notifications).size());
        assertEquals("Your energy is full",
                shadowOf(shadowOf(notifications).getNotification(null, 7)).getContentText());
    }
}
