package com.solrotra.sdk.oversea.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.solrotra.sdk.oversea.backend.UserEndpoints;
import com.solrotra.sdk.oversea.en.user.LoginActivity;
import com.solrotra.sdk.oversea.na.api.RastarSDKProxy;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The account calls after a login: the bind states, switching to another account, and logging out
 * or invalidating the user.
 */
@RunWith(RobolectricTestRunner.class)
public class EnAccountTest extends EnTestSupport {

    @Before
    public void init() {
        initEn();
    }

    private View floatBall() {
        return activity.getWindow().getDecorView().findViewById(com.solrotra.sdk.oversea.na.R.id.rs_rl_float_ball);
    }

    /** Nothing before a login; the logged-in account's bind states after it. */
    @Test
    public void checkBindInfoGivesTheAccountsBindStates() {
        assertTrue(RastarSDKProxy.getInstance().checkBindInfo().isEmpty());

        guestLogin(activity);
        Map<String, Boolean> bindInfo = RastarSDKProxy.getInstance().checkBindInfo();

        assertEquals(Boolean.FALSE, bindInfo.get("email"));
        assertEquals(Boolean.FALSE, bindInfo.get("mobile"));
    }

    /**
     * The login screen comes back with the session dropped and no logout told to the game; the
     * next login is another account.
     */
    @Test
    public void switchAccountLogsTheNextAccountIn() throws Exception {
        String guest = new JSONObject(guestLogin(activity).data).getString("openId");

        RastarSDKProxy.getInstance().userSwitchAccount();
        LoginActivity screen = openedLoginScreen(activity);
        assertFalse(RastarSdkUser.getInstance().hadLogin());
        String phone = phoneLoginPage(screen) + "-5550100777";
        type(screen, R.id.rs_et_phone_login_phone, "5550100777");
        tap(screen, R.id.rs_btn_phone_login_get_vcode);
        waitFor(() -> null != UserEndpoints.sentCode(backend, "login", phone));
        type(screen, R.id.rs_et_phone_login_vcode, UserEndpoints.sentCode(backend, "login", phone));
        check(screen, R.id.rs_cb_phone_login_agreements_check);
        String next = new JSONObject(tapAndAwait(screen, R.id.rs_btn_phone_login_sign_in, 2001).data).getString("openId");

        assertNotEquals(guest, next);
        assertNull(resultOf(2010));
    }

    /** Logout answers 2010 and ends the session and the ball; userInvalid reaches the user's observers. */
    @Test
    public void logoutAndUserInvalid() {
        guestLogin(activity);
        final AtomicBoolean invalidated = new AtomicBoolean();
        RastarSdkUser.getInstance().registerObserver(() -> invalidated.set(true));

        RastarSDKProxy.getInstance().userInvalid();
        assertTrue(invalidated.get());

        RastarSDKProxy.getInstance().userLogout();
        assertEquals("Logout success", awaitCode(2010).msg);
        assertFalse(RastarSdkUser.getInstance().hadLogin());
        assertTrue(RastarSDKProxy.getInstance().checkBindInfo().isEmpty());
        waitFor(() -> floatBall().getVisibility() == View.GONE);
    }
}
