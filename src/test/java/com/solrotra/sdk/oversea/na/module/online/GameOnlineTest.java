/*
 * Checks the online state through RastarSDKProxy against the backend's online endpoints, where
 * sessions are keyed by the SDK device id. gameOnline must open a session that the backend marks
 * online, and gameOffline must close it with code 1000. A session the backend drops must be
 * replaced by a new online session once the main looper advances five seconds, and that session
 * must fetch a second token.
 */
package com.solrotra.sdk.oversea.na.module.online;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solrotra.sdk.oversea.SdkTestSupport;
import com.solrotra.sdk.oversea.backend.OnlineEndpoints;
import com.solrotra.sdk.oversea.na.api.RastarSDKProxy;
import com.solrotra.sdk.oversea.na.framework.utils.SDKDeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The game's online state, held over the online service's WebSocket.
 */
@RunWith(RobolectricTestRunner.class)
public class GameOnlineTest extends SdkTestSupport {

    @Test
    public void gameIsOnlineUntilItGoesOffline() {
        startApp();
        initCore();
        // The backend keys sessions by this id, so it has to be the one the SDK itself computes.
        final String deviceId = SDKDeviceUtils.getSDKDeviceId(app);

        RastarSDKProxy.getInstance().gameOnline();
        waitUntil(() -> OnlineEndpoints.sessionOf(backend, deviceId) != null
                && OnlineEndpoints.sessionOf(backend, deviceId).online);

        RastarSDKProxy.getInstance().gameOffline();
        waitUntil(() -> !OnlineEndpoints.sessionOf(backend, deviceId).online);
        // 1000 is the WebSocket code for a normal closure.
        assertEquals(1000, OnlineEndpoints.sessionOf(backend, deviceId).closeCode);
    }

    @Test
    public void socketLostWhileOnlineIsOpenedAgainWithANewToken() {
        startApp();
        initCore();
        final String deviceId = SDKDeviceUtils.getSDKDeviceId(app);
        RastarSDKProxy.getInstance().gameOnline();
        waitUntil(() -> OnlineEndpoints.sessionOf(backend, deviceId) != null
                && OnlineEndpoints.sessionOf(backend, deviceId).online);
        // Kept to compare identity later: the reconnect must produce a different session object.
        final OnlineEndpoints.Session first = OnlineEndpoints.sessionOf(backend, deviceId);

        OnlineEndpoints.disconnect(backend, deviceId);
        waitUntil(() -> !first.online);
        // Moves the main looper clock forward five seconds, so a delayed reconnect can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitUntil(() -> OnlineEndpoints.sessionOf(backend, deviceId) != first
                && OnlineEndpoints.sessionOf(backend, deviceId).online);
        // Two token requests: one for the first connection and one for the reconnect.
        assertEquals(2, backend.calls.stream().filter(call -> OnlineEndpoints.TOKEN_PATH.equals(call.path)).count());
    }
}
