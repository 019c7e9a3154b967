package com.solrotra.sdk.oversea.na.module.online;

import static org.junit.Assert.assertEquals;

import com.solrotra.sdk.oversea.SdkTestSupport;
import com.solrotra.sdk.oversea.backend.OnlineEndpoints;
import com.solrotra.sdk.oversea.na.api.RastarSDKProxy;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J21: the game counts online at the stand-in while the SDK's socket is open, and goes offline
 * with close code 1000 when the game says so.
 */
@RunWith(RobolectricTestRunner.class)
public class GameOnlineTest extends SdkTestSupport {

    @Test
    public void onlineWhileTheSocketIsOpenThenOffline() {
        startApp();
        assertEquals(1001, initSdk().code);
        loginAsGuest();
        RastarSDKProxy proxy = RastarSDKProxy.getInstance();
        String device = proxy.getSDKDeviceId();

        proxy.gameOnline();
        waitUntil(() -> OnlineEndpoints.sessionOf(backend, device) != null && OnlineEndpoints.sessionOf(backend, device).online);
        OnlineEndpoints.Session session = OnlineEndpoints.sessionOf(backend, device);
        assertEquals(RastarSdkUser.getInstance().getAccountInfo().getAccess_token(), session.accessToken);

        proxy.gameOffline();
        waitUntil(() -> !session.online);
        assertEquals(1000, session.closeCode);
    }
}
