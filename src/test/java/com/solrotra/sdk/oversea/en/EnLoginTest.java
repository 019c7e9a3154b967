/*
 * Drives the EN login screen through Robolectric as the player would, by typing, tapping and
 * ticking the agreement box, then checks what the screen shows, what the recording global callback
 * got and which requests reached the test backend. init() runs initEn before each test, so the SDK
 * is initialised and result 1001 has arrived before any login starts. openLoginScreen asks the
 * proxy for a login and then builds the LoginActivity that the game activity started. Longer
 * flows, such as register then password login, or phone sign-up then reset then password login,
 * reuse one backend account, so each later step relies on the earlier ones having succeeded. Codes
 * the backend sent are read back with UserEndpoints.sentCode and typed into the page.
 */
package com.solrotra.sdk.oversea.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrotra.sdk.oversea.backend.UserEndpoints;
import com.solrotra.sdk.oversea.en.user.LoginActivity;
import com.solrotra.sdk.oversea.en.user.fragment.AccountRegisterFragment;
import com.solrotra.sdk.oversea.en.user.fragment.EmailLoginFragment;
import com.solrotra.sdk.oversea.en.user.fragment.PasswordSuccessFragment;
import com.solrotra.sdk.oversea.en.user.fragment.ResetPwdVerifyFragment;
import com.solrotra.sdk.oversea.en.user.fragment.SetPasswordFragment;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarSDKProxy;
import com.solrotra.sdk.oversea.na.core.ApiComponent;
import com.solrotra.sdk.oversea.na.core.RSProperties;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.module.captcha.CaptchaDialog;
import com.solrotra.sdk.oversea.na.user.RSAbsUser;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each login way of the EN login screen against the stand-in, as the player uses it. A field
 * left empty is refused on the page, a refusal of the stand-in shows its message, and a login that
 * goes through closes the screen, shows the welcome panel and gives the game 2001 with the account.
 */
@RunWith(RobolectricTestRunner.class)
public class EnLoginTest extends EnTestSupport {

    /**
     * Local number with no area code. The backend keys codes and bound numbers as
     * "<area>-<number>", so the phone test prefixes the area code the page shows: an area of 1
     * gives "1-2025550123".
     */
    private static final String PHONE = "2025550123";

    @Before
    public void init() {
        // Blocks until the init result 1001 is in results, so the first result any login adds
        // comes after it.
        initEn();
    }

    private String text(int resId) {
        return app.getString(resId);
    }

    /**
     * userLogin only makes the game activity start LoginActivity. openedLoginScreen then idles the
     * looper, asserts that the started intent names LoginActivity and builds it through setup, so
     * the returned screen is already resumed.
     */
    private LoginActivity openLoginScreen() {
        RastarSDKProxy.getInstance().userLogin();
        return openedLoginScreen(activity);
    }

    @Test
    public void guestLoginGivesTheAccountToTheGameAndShowsTheWelcomePanel() throws Exception {
        LoginActivity screen = openLoginScreen();
        // With the agreement box unticked, the guest tap must stop on the page: the agreement tip
        // shows and no guest-register request goes out.
        tap(screen, R.id.rs_btn_login_guest);
        assertTrue(showsText(screen, text(com.solrotra.sdk.oversea.na.R.string.rastar_sdk_tips_please_read_and_agree_protocol)));
        assertEquals(0, callsTo(UserEndpoints.GUEST_REGISTER_PATH));

        check(screen, R.id.rs_cb_login_agreements_check);
        // tapAndAwait notes the result count before tapping, so this is the very next callback
        // result, and it must carry 2001.
        JSONObject account = new JSONObject(tapAndAwait(screen, R.id.rs_btn_login_guest, 2001).data);

        // The token handed to the game must be the one RastarSdkUser now holds.
        assertEquals(RastarSdkUser.getInstance().getAccountInfo().getAccess_token(), account.getString("accessToken"));
        // A fresh guest has no email bound.
        assertFalse(account.getJSONObject("bindInfo").getBoolean("email"));
        // A successful login closes the login screen.
        assertTrue(screen.isFinishing());
        String uname = RastarSdkUser.getInstance().getAccountInfo().getUserDetail().getUname();
        // The welcome panel is looked for on the game activity's windows, because the login screen
        // is finishing.
        assertTrue(showsText(activity, uname));
    }

    /** userLogin(extInfo) reports its login to the game's global callback, as userLogin() does. */
    @Test
    public void loginWithExtInfoReportsToTheGlobalCallback() {
        // The same flow as the guest test, but started with an extInfo string; tapAndAwait fails
        // unless the 2001 reaches the global callback.
        RastarSDKProxy.getInstance().userLogin("campaign=x");
        LoginActivity screen = openedLoginScreen(activity);
        check(screen, R.id.rs_cb_login_agreements_check);
        tapAndAwait(screen, R.id.rs_btn_login_guest, 2001);
    }

    /**
     * autoLogin: once an account logged in on the device, userLogin signs it in silently without
     * the screen; userSwitchAccount still opens the screen.
     */
    @Test
    public void autoLoginSignsTheDevicesLastAccountInSilently() throws Exception {
        // A first guest login puts an account on the device; its openId is kept to compare with
        // the silent login's.
        String openId = new JSONObject(guestLogin(activity).data).getString("openId");
        RastarSDKProxy.getInstance().userLogout();
        RSProperties.getInstance().set(SDKConstants.CONFIG_SDK_AUTO_LOGIN, true);
        // awaitCode returns the first result with a code, so without this clear it would return
        // the old 2001.
        results.clear();

        RastarSDKProxy.getInstance().userLogin();
        // The silent login must bring back the same account, through exactly one silent-login
        // request and with no screen started.
        assertEquals(openId, new JSONObject(awaitCode(2001).data).getString("openId"));
        assertEquals(1, callsTo(UserEndpoints.SILENT_LOGIN_PATH));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Switching account opens the screen even though auto-login is on; openedLoginScreen
        // asserts that a LoginActivity intent was started.
        RastarSDKProxy.getInstance().userSwitchAccount();
        openedLoginScreen(activity);
    }

    /** enableAutoGuestRegister: the device's first userLogin registers its guest without the screen. */
    @Test
    public void autoGuestRegisterLogsTheFirstLoginInAsGuest() {
        // Set before userLogin, because the choice to register without a screen is made when the
        // login starts.
        RSProperties.getInstance().set(SDKConstants.CONFIG_ENABLE_AUTO_GUEST_REGISTER, true);

        RastarSDKProxy.getInstance().userLogin();
        awaitCode(2001);
        // Exactly one guest-register request, and no activity started.
        assertEquals(1, callsTo(UserEndpoints.GUEST_REGISTER_PATH));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** In the Huawei channel a Huawei login still running keeps every login button locked. */
    @Test
    public void huaweiLoginLocksTheButtonsWhileItRuns() {
        // Registers PendingHuaweiUser as the USER component of that channel, and sets cch_id,
        // before the screen is opened.
        ApiComponent huawei = new ApiComponent();
        huawei.setChannel("HUAWEI");
        huawei.setModule("USER");
        huawei.setValue(PendingHuaweiUser.class.getName());
        RastarSdkCore.getInstance().updateSupportedComponent(Collections.<String, SortedMap<String, ApiComponent>>singletonMap(
                "HUAWEI", new TreeMap<>(Collections.singletonMap("USER", huawei))));
        RSProperties.getInstance().set("cch_id", "325");
        LoginActivity screen = openLoginScreen();
        check(screen, R.id.rs_cb_login_agreements_check);
        // PendingHuaweiUser.login never calls back, so the login stays running and both buttons
        // must still be disabled right after the tap.
        tap(screen, R.id.rs_btn_login_huawei);
        assertFalse(screen.findViewById(R.id.rs_btn_login_huawei).isEnabled());
        assertFalse(screen.findViewById(R.id.rs_btn_login_guest).isEnabled());
    }

    /** A Huawei sign-in that has not answered yet. */
    public static class PendingHuaweiUser extends RSAbsUser {
        /**
         * Leaves the callback uncalled on purpose, so the login never ends.
         */
        @Override
        public void login(Activity activity, String extData, RastarCallback callback) {
        }

        @Override
        public void logout(RastarCallback callback) {
        }

        @Override
        public void dispose() {
        }
    }

    /**
     * Registers an account by email with the code the backend sent, logs out, then checks password
     * login step by step.
     */
    @Test
    public void registeredEmailAccountLogsInWithItsPasswordOnly() throws Exception {
        LoginActivity screen = openLoginScreen();
        tapLoginWay(screen, com.solrotra.sdk.oversea.na.R.string.rastar_sdk_email_name);
        page(screen, EmailLoginFragment.class);
        tap(screen, R.id.rs_btn_account_login_register_account);
        page(screen, AccountRegisterFragment.class);
        type(screen, R.id.rs_et_account_register_account, "player01");
        type(screen, R.id.rs_et_account_register_email, "player01@example.com");
        tap(screen, R.id.rs_en_btn_account_register_get_code);
        // The code request runs off the main thread; waitFor runs the looper until the backend has
        // recorded a code.
        waitFor(() -> null != UserEndpoints.sentCode(backend, "register", "player01@example.com"));
        type(screen, R.id.rs_et_account_register_verification_code,
                UserEndpoints.sentCode(backend, "register", "player01@example.com"));
        type(screen, R.id.rs_et_account_register_pwd, "secret01");
        check(screen, R.id.rs_cb_account_register_agreements_check);
        // The new account's openId is compared later with the password login's.
        String openId = new JSONObject(tapAndAwait(screen, R.id.rs_btn_account_register_register, 2001).data).getString("openId");

        RastarSDKProxy.getInstance().userLogout();
        final LoginActivity emailScreen = openLoginScreen();
        tapLoginWay(emailScreen, com.solrotra.sdk.oversea.na.R.string.rastar_sdk_email_name);
        type(emailScreen, R.id.rs_et_account_login_account, "player01");
        // With the password empty the page shows its own tip and sends no password-login request.
        tap(emailScreen, R.id.rs_btn_account_login_sign_in);
        assertTrue(showsText(emailScreen, text(com.solrotra.sdk.oversea.na.R.string.rastar_sdk_please_input_password)));
        assertEquals(0, callsTo(UserEndpoints.PASSWORD_LOGIN_PATH));

        // A wrong password reaches the backend; its refusal message appears on the page and the
        // screen stays open.
        type(emailScreen, R.id.rs_et_account_login_pwd, "wrong-secret");
        tap(emailScreen, R.id.rs_btn_account_login_sign_in);
        waitFor(() -> showsText(emailScreen, "Incorrect account or password"));
        assertFalse(emailScreen.isFinishing());

        type(emailScreen, R.id.rs_et_account_login_pwd, "secret01");
        // The right password logs into the same account, which now has its email bound.
        JSONObject account = new JSONObject(tapAndAwait(emailScreen, R.id.rs_btn_account_login_sign_in, 2001).data);
        assertEquals(openId, account.getString("openId"));
        assertTrue(account.getJSONObject("bindInfo").getBoolean("email"));
    }

    /**
     * A number's second SMS needs the captcha; once passed the SMS goes out, and the number's code
     * signs a new account up. Its password is then set through the forgotten-password flow (again
     * behind the captcha) and signs the number in.
     */
    @Test
    public void phoneSignsUpWithItsCodeAfterTheCaptchaAndSetsItsPassword() throws Exception {
        // phoneLoginPage waits for the area list and returns its code. That code joined to PHONE
        // with "-" is the key the backend stores.
        LoginActivity screen = openLoginScreen();
        String phone = phoneLoginPage(screen) + "-" + PHONE;
        type(screen, R.id.rs_et_phone_login_phone, PHONE);
        tap(screen, R.id.rs_btn_phone_login_get_vcode);
        Button getCode = screen.findViewById(R.id.rs_btn_phone_login_get_vcode);
        String getCodeText = getCode.getText().toString();
        // The button text changes once the countdown starts, which happens only after the first
        // send was accepted.
        waitFor(() -> !getCodeText.contentEquals(getCode.getText()));
        String firstCode = UserEndpoints.sentCode(backend, "login", phone);
        // The button stays disabled for the countdown and comes back after 60 seconds of looper
        // clock.
        assertFalse(getCode.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(getCode.isEnabled());
        // This second send for the number brings up the captcha; the SMS goes out only after
        // passCaptcha slides the piece into place.
        tap(screen, R.id.rs_btn_phone_login_get_vcode);
        passCaptcha();
        // Waits for a code different from the first one, so the code typed below is the one from
        // the second send.
        waitFor(() -> !firstCode.equals(UserEndpoints.sentCode(backend, "login", phone)));
        type(screen, R.id.rs_et_phone_login_vcode, UserEndpoints.sentCode(backend, "login", phone));
        check(screen, R.id.rs_cb_phone_login_agreements_check);
        tapAndAwait(screen, R.id.rs_btn_phone_login_sign_in, 2001);
        // The signed-in account's bound mobile is the area-prefixed number.
        assertEquals(phone, RastarSdkUser.getInstance().getBind_v(SDKConstants.BIND_TYPE_MOBILE));

        RastarSDKProxy.getInstance().userLogout();
        LoginActivity resetScreen = openLoginScreen();
        phoneLoginPage(resetScreen);
        tap(resetScreen, R.id.rs_btn_phone_login_forget_pwd);
        page(resetScreen, ResetPwdVerifyFragment.class);
        // Waits until the reset page has loaded its area list, so that the number is sent with an
        // area code.
        areaCode(resetScreen, R.id.rs_btn_reset_pwd_verify_phone_area);
        type(resetScreen, R.id.rs_et_reset_pwd_phone, PHONE);
        tap(resetScreen, R.id.rs_btn_reset_pwd_verify_get_code);
        passCaptcha();
        // The reset send also shows the captcha before the code goes out.
        waitFor(() -> null != UserEndpoints.sentCode(backend, "forget_pwd", phone));
        type(resetScreen, R.id.rs_et_reset_pwd_verify_code, UserEndpoints.sentCode(backend, "forget_pwd", phone));
        tap(resetScreen, R.id.rs_btn_reset_pwd_verify_next);
        // The page only changes after the backend checks the code, so the test polls the top page
        // and does not assert at once.
        waitFor(() -> topPage(resetScreen) instanceof SetPasswordFragment);
        type(resetScreen, R.id.rs_et_set_pwd_pwd, "newsecret");
        type(resetScreen, R.id.rs_et_set_pwd_again_pwd, "newsecret");
        tap(resetScreen, R.id.rs_btn_set_pwd_submit);
        waitFor(() -> topPage(resetScreen) instanceof PasswordSuccessFragment);
        // The success page counts down once a second.
        AtomicInteger ticks = new AtomicInteger();
        ((TextView) resetScreen.findViewById(R.id.rs_tv_success_page_goto_countdown)).addTextChangedListener(new TextWatcher() {
            // Only afterTextChanged counts; the other two callbacks are required by the interface.
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Counts each change of the countdown text.
            public void afterTextChanged(Editable s) {
                ticks.incrementAndGet();
            }
        });
        // Advancing the clock by one second must change the countdown text exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, ticks.get());

        LoginActivity pwdScreen = openLoginScreen();
        phoneLoginPage(pwdScreen);
        // Switches the phone page from code login to password login.
        tap(pwdScreen, R.id.rs_btn_phone_login_change_type);
        type(pwdScreen, R.id.rs_et_phone_login_phone, PHONE);
        type(pwdScreen, R.id.rs_et_phone_login_pwd, "newsecret");
        check(pwdScreen, R.id.rs_cb_phone_login_agreements_check);
        // Signs in with the number and the new password, which gives the same bound mobile.
        tapAndAwait(pwdScreen, R.id.rs_btn_phone_login_sign_in, 2001);
        assertEquals(phone, RastarSdkUser.getInstance().getBind_v(SDKConstants.BIND_TYPE_MOBILE));
    }

    /** The area code the page starts with, once the SDK's list is there. */
    private String areaCode(LoginActivity screen, int buttonId) {
        // The caller passes the id of the area button on its page.
        Button area = screen.findViewById(buttonId);
        // The area list loads asynchronously, and the button stays empty until it arrives.
        waitFor(() -> area.getText().length() > 0);
        return area.getText().toString();
    }

    /**
     * Unlike page(), this neither idles nor asserts a type, so waitFor can poll it while the page
     * is still changing.
     */
    private androidx.fragment.app.Fragment topPage(LoginActivity screen) {
        return screen.getSupportFragmentManager().findFragmentById(R.id.rastar_sdk_fl_login_container);
    }

    /** Slides the captcha's piece onto the gap of the picture that the stand-in drew, as the player does. */
    private void passCaptcha() {
        // Waits until the captcha dialog is showing and the backend has recorded where it drew the
        // gap.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CaptchaDialog && ShadowDialog.getLatestDialog().isShowing()
                && null != UserEndpoints.shownCaptchaGap(backend));
        Dialog captcha = ShadowDialog.getLatestDialog();
        View track = captcha.findViewById(com.solrotra.sdk.oversea.na.R.id.rsdk_rl_captcha_slider_content);
        View block = captcha.findViewById(com.solrotra.sdk.oversea.na.R.id.rs_iv_captcha_dialog_slide_block);
        // The track has width only after layout, and the block is enabled only once the captcha is
        // ready.
        waitFor(() -> track.getWidth() > 0 && block.isEnabled());
        // The gap is a fraction of the track width: a gap of 0.4 on a 500 px track gives a target
        // of 200 px.
        float target = (float) (UserEndpoints.shownCaptchaGap(backend) * track.getWidth());
        long now = SystemClock.uptimeMillis();
        // Down at x 0, a move to the target, and up at the target, all with one timestamp; the
        // drag distance is what the captcha checks against the gap.
        block.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        block.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, target, 0, 0));
        block.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, target, 0, 0));
        // The dialog closes only when the slide is accepted, so a wrong target leaves this wait
        // failing.
        waitFor(() -> !captcha.isShowing());
    }
}
