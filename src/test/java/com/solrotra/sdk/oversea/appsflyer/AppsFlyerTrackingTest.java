package com.solrotra.sdk.oversea.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerStandIn;
import com.solrotra.sdk.oversea.SdkTestSupport;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * AppsFlyer: the APPSFLYER CORE component starts AppsFlyer at app start, sends the SDK's ids at init
 * and the logged-in account once a login goes through.
 */
@RunWith(RobolectricTestRunner.class)
public class AppsFlyerTrackingTest extends SdkTestSupport {

    @Test
    public void appStartInitAndLoginReachAppsFlyer() {
        AppsFlyerStandIn.reset();
        startApp();
        assertTrue(AppsFlyerStandIn.isStarted());
        assertNull(AppsFlyerStandIn.getCustomerUserId());

        initCore();
        assertEquals(gameConfig("app_id"), AppsFlyerStandIn.getAdditionalData().get("app_id"));
        assertEquals(RastarSdkCore.getInstance().getSDKDeviceId(), AppsFlyerStandIn.getAdditionalData().get("device_id"));
        // No account yet, so uid is sent as an empty string.
        assertEquals("", AppsFlyerStandIn.getAdditionalData().get("uid"));

        final AtomicReference<RastarResult> login = new AtomicReference<>();
        RastarSdkUser.getInstance().guestRegisterLogin(activity, false, null, false, new RastarCallback() {
            @Override
            public void onResult(RastarResult result) {
                // compareAndSet keeps only the first result if the callback fires more than once.
                login.compareAndSet(null, result);
            }
        });
        assertEquals(2001, await(login).code);
        // The expected uid is read back from the SDK's own account info after the login.
        String uid = RastarSdkUser.getInstance().getAccountInfo().getUserDetail().getUid();
        assertEquals(uid, AppsFlyerStandIn.getCustomerUserId());
        assertEquals(uid, AppsFlyerStandIn.getAdditionalData().get("uid"));
    }
}
