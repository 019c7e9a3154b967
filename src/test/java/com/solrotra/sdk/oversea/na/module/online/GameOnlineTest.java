package com.solrotra.sdk.oversea.na.module.online;

import static org.junit.Assert.assertEquals;

import com.solrotra.sdk.oversea.SdkTestSupport;
import com.solrotra.sdk.oversea.backend.OnlineEndpoints;
import com.solrotra.sdk.oversea.na.api.RastarSDKProxy;
import com.solrotra.sdk.oversea.na.framework.utils.SDKDeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J21: the game's online state, held over the online service's WebSocket.
 */
@RunWith(RobolectricTestRunner.class)
public class GameOnlineTest extends SdkTestSupport {

    @Test
    public void gameIsOnlineUntilItGoesOffline() {
        startApp();
        initCore();
        final String deviceId = SDKDeviceUtils.getSDKDeviceId(app);

        RastarSDKProxy.getInstance().gameOnline();
        waitUntil(() -> OnlineEndpoints.sessionOf(backend, deviceId) != null
                && OnlineEndpoints.sessionOf(backend, deviceId).online);

        RastarSDKProxy.getInstance().gameOffline();
        waitUntil(() -> !OnlineEndpoints.sessionOf(backend, deviceId).online);
        assertEquals(1000, OnlineEndpoints.sessionOf(backend, deviceId).closeCode);
    }
}
