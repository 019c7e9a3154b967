package com.solrotra.sdk.oversea.na.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RSPushServiceTest {

    @Test
    public void scheduledEventIsPostedAfterItsDelayAndCancelledOneIsNot() {
        ShadowAlarmManager.setAutoSchedule(true);
        Application app = RuntimeEnvironment.getApplication();
        RSPushService service = Robolectric.setupService(RSPushService.class);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        service.setPushEvent(7, "", "Energy", "Your energy is full", 60, true);
        service.setPushEvent(8, "", "Gift", "A gift waits", 60, true);
        service.cancelPushEvent(8);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals(0, shadowOf(nm).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, shadowOf(nm).size());
        assertEquals("Energy", shadowOf(shadowOf(nm).getNotification(null, 7)).getContentTitle());
    }
}
