/*
 * Checks local notifications scheduled through RastarSDKProxy and delivered by RSPushService.
 * pushServiceInstalled creates the service and registers its binder with the shadow application,
 * so the SDK's bindService connects to it. With alarms set to fire as the clock advances, an event
 * set for 60 seconds posts its notification only after 60 seconds, and a cancelled event never
 * shows. Push calls made before init still bind the service, and after RastarSdkCore is disposed
 * and the service unbound, a second init binds it again.
 */
package com.solrotra.sdk.oversea.na.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import com.solrotra.sdk.oversea.SdkTestSupport;
import com.solrotra.sdk.oversea.na.api.RastarSDKProxy;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;

/**
 * Local notifications scheduled and cancelled by the game, through RSPushService.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalPushTest extends SdkTestSupport {

    /** What the system hands to whoever binds the push service. */
    private void pushServiceInstalled() {
        RSPushService service = Robolectric.setupService(RSPushService.class);
        // The binder from onBind(null) is what any bind request for this component receives.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RSPushService.class), service.onBind(null));
    }

    @Test
    public void eventIsPostedAfterItsDelayAndACancelledOneIsNot() {
        // Alarms fire by themselves as the clock advances, without the test triggering them.
        ShadowAlarmManager.setAutoSchedule(true);
        pushServiceInstalled();
        startApp();
        initCore();

        RastarSDKProxy.getInstance().setNormalClientPushEvent(7, "Energy", "Your energy is full", 60, true);
        RastarSDKProxy.getInstance().setNormalClientPushEvent(8, "Gift", "A gift is waiting", 60, true);
        // Cancelled before its time, so event 8 must never appear.
        RastarSDKProxy.getInstance().cancelNormalClientPushEvent(8);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // 59 seconds is just short of the 60-second delay, so nothing is posted yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals(0, shadowOf(notifications).size());
        // Two more seconds take the clock past 60, so event 7 fires, and only that event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, shadowOf(notifications).size());
        // The notification is looked up with no tag and id 7, the event's id.
        assertEquals("Energy", shadowOf(shadowOf(notifications).getNotification(null, 7)).getContentTitle());
    }

    @Test
    public void eventCallsBeforeInitBindTheService() {
        pushServiceInstalled();
        startApp();
        RastarSDKProxy.getInstance().setNormalClientPushEvent(7, "Energy", "Your energy is full", 60, true);
        RastarSDKProxy.getInstance().cancelNormalClientPushEvent(7);
        // A bound connection exists even though init never ran.
        assertFalse(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void initAfterTheGameExitedBindsTheServiceAgain() {
        pushServiceInstalled();
        // As on a device: unbinding tells the connection nothing.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        startApp();
        initCore();
        // What userExit releases.
        RastarSdkCore.getInstance().dispose();
        // dispose unbinds, leaving no connection.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        initCore();
        // The second init binds again instead of keeping the released connection.
        assertFalse(shadowOf(app).getBoundServiceConnections().isEmpty());
    }
}
