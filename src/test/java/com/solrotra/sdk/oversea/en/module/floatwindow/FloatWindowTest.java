/*
 * Tests the float ball and the float window after initEn and a guest login, as the player uses
 * them. account is the backend's live record of that guest: tests set fields on it directly, such
 * as email or pwd, and read them back to see what the SDK changed. The window opens through a ball
 * tap or openFlowWindow, and openedFloatWindow builds the FloatWindowActivity that was started.
 * top() idles the looper and reads the fragment in the container. Rows and side-menu entries are
 * found by their visible title text through the list adapters, then clicked with performItemClick.
 */
package com.solrotra.sdk.oversea.en.module.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.solrotra.sdk.oversea.backend.BackendServer;
import com.solrotra.sdk.oversea.backend.FloatEndpoints;
import com.solrotra.sdk.oversea.backend.UserEndpoints;
import com.solrotra.sdk.oversea.backend.WebEndpoints;
import com.solrotra.sdk.oversea.en.EnTestSupport;
import com.solrotra.sdk.oversea.en.R;
import com.solrotra.sdk.oversea.en.module.floatwindow.contract.PwdContract;
import com.solrotra.sdk.oversea.en.module.floatwindow.fragment.AccountActionFragment;
import com.solrotra.sdk.oversea.en.module.floatwindow.fragment.AccountManagerFragment;
import com.solrotra.sdk.oversea.en.module.floatwindow.fragment.ChangePwdFragment;
import com.solrotra.sdk.oversea.en.module.floatwindow.fragment.ChangePwdTypeFragment;
import com.solrotra.sdk.oversea.en.module.floatwindow.fragment.EmailBindFragment;
import com.solrotra.sdk.oversea.en.module.floatwindow.fragment.MoreFragment;
import com.solrotra.sdk.oversea.en.module.floatwindow.fragment.PhoneBindFragment;
import com.solrotra.sdk.oversea.en.module.floatwindow.fragment.PwdSuccessFragment;
import com.solrotra.sdk.oversea.en.module.floatwindow.fragment.WebFragment;
import com.solrotra.sdk.oversea.en.module.floatwindow.presenter.PwdChangePresenter;
import com.solrotra.sdk.oversea.na.api.RSFunctionViewType;
import com.solrotra.sdk.oversea.na.api.RastarSDKProxy;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The float ball and the float window after init and a guest login, as the player
 * uses them.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest extends EnTestSupport {

    /**
     * The backend's record of the guest logged in before each test; its fields change when the SDK
     * binds or changes a password.
     */
    private UserEndpoints.Account account;

    @Before
    public void loginAsGuest() {
        initEn();
        guestLogin(activity);
        // Looked up by the SDK's current access token, so it is the same account the SDK holds.
        account = UserEndpoints.accountByAccessToken(backend, RastarSdkUser.getInstance().getAccountInfo().getAccess_token());
    }

    /** The ball hides and shows at the game's call; a tap opens the account page with the account. */
    @Test
    public void ballOpensTheAccountPageWithTheAccount() {
        // The ball lives in the game activity's decor view. Its show and hide calls are posted to
        // the looper, so each change is awaited.
        View ball = activity.getWindow().getDecorView().findViewById(com.solrotra.sdk.oversea.na.R.id.rs_rl_float_ball);
        waitFor(() -> ball.getVisibility() == View.VISIBLE);
        RastarSDKProxy.getInstance().hideFloatBall();
        waitFor(() -> ball.getVisibility() == View.GONE);
        RastarSDKProxy.getInstance().showFloatBall();
        waitFor(() -> ball.getVisibility() == View.VISIBLE);

        // A ball tap starts FloatWindowActivity on the account page.
        ball.performClick();
        FloatWindowActivity window = openedFloatWindow();

        assertTrue(top(window) instanceof AccountManagerFragment);
        TextView uname = window.findViewById(R.id.rs_tv_float_account_manager_uname);
        // The name line reads as the account label string, then ": ", then the backend's uname.
        assertEquals(text(com.solrotra.sdk.oversea.na.R.string.rastar_sdk_text_account) + ": " + account.uname, uname.getText().toString());
        // A guest with nothing bound is offered both an email row and a phone number row.
        assertTrue(rowOf(window, com.solrotra.sdk.oversea.na.R.string.rastar_sdk_email_name) >= 0);
        assertTrue(rowOf(window, com.solrotra.sdk.oversea.na.R.string.rastar_sdk_phone_number) >= 0);
    }

    /**
     * A wrong code is refused; with the code the stand-in sent, the guest names itself, sets a
     * password and binds the email, and the account page then shows the bound email.
     */
    @Test
    public void emailBindsWithItsCode() {
        // With a null view type the window opens on the account page.
        RastarSDKProxy.getInstance().openFlowWindow(null);
        final FloatWindowActivity window = openedFloatWindow();
        tapRow(window, com.solrotra.sdk.oversea.na.R.string.rastar_sdk_email_name);
        assertTrue(top(window) instanceof EmailBindFragment);
        String email = "player02@example.com";
        type(window, R.id.rs_et_float_bind_email_account, "player02");
        type(window, R.id.rs_et_float_bind_email_email, email);
        type(window, R.id.rs_et_float_bind_email_pwd, "secret02");
        tap(window, R.id.rs_btn_float_bind_email_get_code);
        // The send request runs off the main thread, so the test waits until the backend has
        // recorded a bind code for the email.
        waitFor(() -> null != UserEndpoints.sentCode(backend, "bind", email));
        String code = UserEndpoints.sentCode(backend, "bind", email);

        // Prefixing "x" makes the code always wrong. The backend's refusal text must show, and the
        // record's email stays null.
        type(window, R.id.rs_et_float_bind_email_verification_code, "x" + code);
        tap(window, R.id.rs_btn_float_bind_email_bind);
        waitFor(() -> showsText(window, "The verification code is incorrect"));
        assertNull(account.email);

        type(window, R.id.rs_et_float_bind_email_verification_code, code);
        tap(window, R.id.rs_btn_float_bind_email_bind);
        // The right code binds in one request: the record then holds the typed email, password and
        // account name, and the SDK reports email as bound.
        waitFor(() -> top(window) instanceof PwdSuccessFragment);
        assertEquals(email, account.email);
        assertEquals("secret02", account.pwd);
        assertEquals("player02", account.uname);
        assertTrue(RastarSdkUser.getInstance().hadBoundAccount(SDKConstants.BIND_TYPE_EMAIL));

        // Going back from the success page returns to the account page, which now shows the email
        // and offers to change it.
        tap(window, R.id.rs_btn_float_success_page_back);
        assertTrue(top(window) instanceof AccountManagerFragment);
        assertEquals(View.VISIBLE, window.findViewById(R.id.rs_tv_float_bind_manager_email).getVisibility());
        assertTrue(rowOf(window, com.solrotra.sdk.oversea.na.R.string.rastar_sdk_change_bound_email) >= 0);
    }

    /** The phone bind page the game asks for binds the number with its SMS code. */
    @Test
    public void bindPhoneViewTypeBindsThePhoneWithItsCode() {
        // This view type opens the phone bind page directly, with no account page in between.
        RastarSDKProxy.getInstance().openFlowWindow(RSFunctionViewType.RSFunctionTypeBindPhone);
        final FloatWindowActivity window = openedFloatWindow();
        assertTrue(top(window) instanceof PhoneBindFragment);
        final TextView area = window.findViewById(R.id.rs_btn_float_bind_phone_area_code);
        // The area code arrives asynchronously. The number is keyed as "<area>-5550100123", the
        // same key the backend uses for the code and the bound mobile.
        waitFor(() -> area.getText().length() > 0);
        String phone = area.getText() + "-5550100123";
        type(window, R.id.rs_et_float_bind_phone_phone, "5550100123");
        type(window, R.id.rs_et_float_bind_phone_pwd, "secret03");
        tap(window, R.id.rs_btn_float_bind_phone_send_vcode);
        waitFor(() -> null != UserEndpoints.sentCode(backend, "bind", phone));
        type(window, R.id.rs_et_float_bind_phone_verification_code, UserEndpoints.sentCode(backend, "bind", phone));
        tap(window, R.id.rs_btn_float_bind_phone_bind);
        waitFor(() -> top(window) instanceof PwdSuccessFragment);

        // Both the backend record and the SDK's bind value hold the area-prefixed number.
        assertEquals(phone, account.mobile);
        assertEquals(phone, RastarSdkUser.getInstance().getBind_v(SDKConstants.BIND_TYPE_MOBILE));
    }

    /**
     * The password change wants the code sent to the bound email; a wrong code is refused, the
     * right one leads to the new password and the success page.
     */
    @Test
    public void passwordChangesAfterTheEmailsCode() {
        // The email and the old password are put straight onto the backend record. The second
        // guestLogin loads the account again after that change.
        String email = "player04@example.com";
        account.email = email;
        account.pwd = "oldsecret";
        guestLogin(activity);
        RastarSDKProxy.getInstance().openFlowWindow(null);
        final FloatWindowActivity window = openedFloatWindow();
        tapRow(window, com.solrotra.sdk.oversea.na.R.string.rastar_sdk_change_pwd);
        assertTrue(top(window) instanceof ChangePwdTypeFragment);
        // Choosing change by email leads to the code page for the bound email.
        tap(window, R.id.rs_ll_float_change_pwd_by_email);
        assertTrue(top(window) instanceof AccountActionFragment);
        tap(window, R.id.rs_btn_float_verify_code_send);
        waitFor(() -> null != UserEndpoints.sentCode(backend, "change_pwd", email));
        String code = UserEndpoints.sentCode(backend, "change_pwd", email);

        // A code with "x" in front is refused, and the page shows the backend's message in its
        // error tip.
        type(window, R.id.rs_et_float_verify_code_vcode, "x" + code);
        tap(window, R.id.rs_btn_float_verify_code_next);
        final TextView error = window.findViewById(R.id.rs_tv_verify_code_error_tips);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("The verification code is incorrect", error.getText().toString());

        // The right code leads to the new-password page. Submitting it changes the record's pwd
        // and shows the success page with the reset-success text.
        type(window, R.id.rs_et_float_verify_code_vcode, code);
        tap(window, R.id.rs_btn_float_verify_code_next);
        waitFor(() -> top(window) instanceof ChangePwdFragment);
        type(window, R.id.rs_et_float_change_pwd_pwd, "newsecret");
        type(window, R.id.rs_et_float_change_pwd_confirm_pwd, "newsecret");
        tap(window, R.id.rs_btn_float_change_pwd_submit);
        waitFor(() -> top(window) instanceof PwdSuccessFragment);

        assertEquals("newsecret", account.pwd);
        TextView operation = window.findViewById(R.id.rs_tv_float_success_page_operation);
        assertEquals(text(com.solrotra.sdk.oversea.na.R.string.rastar_sdk_reset_pwd_success), operation.getText().toString());
    }

    /** The password change against the old password refuses a wrong one and takes the right one. */
    @Test
    public void oldPasswordMustMatch() {
        account.pwd = "oldsecret";
        final List<String> errors = new CopyOnWriteArrayList<>();
        final AtomicBoolean changed = new AtomicBoolean();
        // Drives the presenter with no screen. showError collects refusals and onPasswordReset
        // marks success; the other view callbacks are left empty.
        PwdChangePresenter presenter = new PwdChangePresenter(activity, new PwdContract.PwdView() {
            @Override
            public void setPresenter(PwdContract.PwdPresenter presenter) {
            }

            @Override
            public void showTips(String tips) {
            }

            @Override
            public void showError(String tips) {
                errors.add(tips);
            }

            @Override
            public void onEmptyCallback(int type) {
            }

            @Override
            public void onPasswordReset() {
                changed.set(true);
            }
        });

        // A wrong old password brings the backend's message through showError, and the stored
        // password stays "oldsecret".
        presenter.changePassword("wrongsecret", "newsecret");
        waitFor(() -> !errors.isEmpty());
        assertEquals("The old password is incorrect", errors.get(0));
        assertEquals("oldsecret", account.pwd);

        // The matching old password sets the new one, and onPasswordReset is called.
        presenter.changePassword("oldsecret", "newsecret");
        waitFor(changed::get);
        assertEquals("newsecret", account.pwd);
    }

    /**
     * The side list shows the login's outside entry and "more", which lists its inside entries;
     * the customer-service entry carries the dot of the stand-in's unread notice and opens the
     * account's service page.
     */
    @Test
    public void moreMenuOpensItsWebPage() throws Exception {
        // The service page's URL on the test backend; the loaded URL must start with it.
        String serviceUrl = backend.url(WebEndpoints.SERVICE_CENTER_PATH);
        // The login's own check of the notice count (none then) lands first: its answer, were it
        // late, would clear the dot that the check below sets.
        waitFor(() -> callsTo(FloatEndpoints.CS_NOTICE_PATH) > 0);
        awaitAnswers();
        // Posts an unread notice for the account, then starts the notice check, and waits until
        // the SDK shows the unread flag.
        FloatEndpoints.postCsNotice(backend, account);
        RastarSdkUser.getInstance().startCSNotice(true);
        waitFor(() -> RastarSdkUser.getInstance().hasCSNewMsg());

        RastarSDKProxy.getInstance().openFlowWindow(null);
        final FloatWindowActivity window = openedFloatWindow();
        ListView menu = window.findViewById(R.id.rs_lv_fw_menu);
        // Row 1 of the side menu holds the login's outside entry; getView builds the row fresh, so
        // its title can be read without layout.
        TextView outside = menu.getAdapter().getView(1, null, menu).findViewById(R.id.rs_fl_iv_menu_title);
        assertEquals("Gift center", outside.getText().toString());
        tapSideMenu(window, com.solrotra.sdk.oversea.na.R.string.rastar_sdk_more);
        assertTrue(top(window) instanceof MoreFragment);
        GridView grid = window.findViewById(R.id.rs_fw_gv_fragment_float_more_items);
        // The first cell of the more grid is the service entry, and its flag shows the unread
        // notice.
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("Service", ((TextView) cell.findViewById(R.id.rs_fw_tv_more_item_title)).getText().toString());
        assertEquals(View.VISIBLE, cell.findViewById(R.id.rs_fl_iv_more_item_flag).getVisibility());

        // Tapping that cell opens the web page. Its URL carries a query with the account's uinfo
        // and ends with theme=light.
        grid.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top(window) instanceof WebFragment);
        String loaded = shadowOf((android.webkit.WebView) window.findViewById(R.id.rs_fw_wv_fragment_web)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(serviceUrl + "?") && loaded.endsWith("&theme=light"));
        assertTrue(loaded, loaded.contains("uinfo=" + account.uinfo));
        // The URL is fetched with OkHttp to check that the backend serves this account's service
        // page.
        try (Response page = new OkHttpClient().newCall(new Request.Builder().url(loaded).build()).execute()) {
            assertEquals(200, page.code());
            assertTrue(page.body().string().contains(account.uname + ": How can we help you?"));
        }
        // Opening the service page clears the unread flag.
        assertFalse(RastarSdkUser.getInstance().hasCSNewMsg());
    }

    /** The signed-in PC is listed and signed out; then there is nothing left to sign out. */
    @Test
    public void signedInPcIsRevoked() {
        // Gives the account one signed-in PC on the backend, so the device manager has something
        // to list.
        FloatEndpoints.signInDevice(backend, account, FloatEndpoints.PF_TYPE_PC, "pc-1");
        RastarSDKProxy.getInstance().openFlowWindow(null);
        FloatWindowActivity window = openedFloatWindow();

        // With a device to sign out, the device manager asks for confirmation in a dialog. The
        // positive button revokes it, a toast confirms, and the backend list is left empty.
        tapRow(window, com.solrotra.sdk.oversea.na.R.string.rastar_sdk_login_device_manager);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(text(com.solrotra.sdk.oversea.na.R.string.rastar_sdk_revoke_device_tips),
                ((TextView) dialog.findViewById(R.id.rs_tv_alert_dialog_msg)).getText().toString());
        dialog.findViewById(R.id.rs_btn_alert_dialog_positive).performClick();
        String revoked = text(com.solrotra.sdk.oversea.na.R.string.rastar_sdk_revoke_authorization_success);
        waitFor(() -> revoked.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(FloatEndpoints.devicesOf(backend, account).isEmpty());

        // With no device left, the same row only shows the no-device toast.
        tapRow(window, com.solrotra.sdk.oversea.na.R.string.rastar_sdk_login_device_manager);
        String none = text(com.solrotra.sdk.oversea.na.R.string.rastar_sdk_no_device_can_revoke);
        waitFor(() -> none.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A device list that answers after the player closed the account page is dropped. */
    @Test
    public void deviceListAnsweringAfterThePageClosedIsDropped() {
        CountDownLatch closed = new CountDownLatch(1);
        // The device-list handler blocks until the latch opens, so its answer can come only after
        // the page is gone.
        backend.handle(FloatEndpoints.AUTH_DEVICE_LIST_PATH, call -> {
            closed.await();
            return BackendServer.ok(new JsonArray());
        });
        RastarSDKProxy.getInstance().openFlowWindow(null);
        shadowOf(Looper.getMainLooper()).idle();
        // Built through the controller, not openedFloatWindow, so the test can pause, stop and
        // destroy it.
        ActivityController<FloatWindowActivity> window = Robolectric.buildActivity(FloatWindowActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        tapRow(window.get(), com.solrotra.sdk.oversea.na.R.string.rastar_sdk_login_device_manager);
        // The page is destroyed before the backend answers; the latch is released only after the
        // request has arrived.
        window.pause().stop().destroy();
        waitFor(() -> 1 == callsTo(FloatEndpoints.AUTH_DEVICE_LIST_PATH));
        closed.countDown();
        awaitAnswers();
    }

    /**
     * The account page's scan entry goes to the QR module (its stand-in has no scanner); a
     * logout drops the account's menus and scan switch.
     */
    @Test
    public void scanEntryAsksTheQrModule() {
        RastarSDKProxy.getInstance().openFlowWindow(null);
        FloatWindowActivity window = openedFloatWindow();

        // The scan row asks the QR module. No activity may start, and the window must stay on the
        // account page.
        tapRow(window, com.solrotra.sdk.oversea.na.R.string.rastar_sdk_qrcode_scan_top_txt);

        assertNull(shadowOf(window).getNextStartedActivity());
        assertFalse(window.isFinishing());
        assertTrue(top(window) instanceof AccountManagerFragment);

        // After logout the SDK keeps no outside menus and no PC scan switch.
        RastarSDKProxy.getInstance().userLogout();
        waitFor(() -> !RastarSdkUser.getInstance().hadLogin());
        assertTrue(RastarSdkUser.getInstance().getOutsideMenuDataList().isEmpty());
        assertFalse(RastarSdkUser.getInstance().isShowPCScanMenu());
    }

    private String text(int resId) {
        return app.getString(resId);
    }

    /** The float window the game activity just started, brought up as the system would. */
    private FloatWindowActivity openedFloatWindow() {
        // Idles first so the start request is recorded, and again after setup so the first
        // fragment is committed.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FloatWindowActivity.class.getName(), intent.getComponent().getClassName());
        FloatWindowActivity window = Robolectric.buildActivity(FloatWindowActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return window;
    }

    private Fragment top(FloatWindowActivity window) {
        // Idles so that pending fragment transactions are committed before the container is read.
        shadowOf(Looper.getMainLooper()).idle();
        return window.getSupportFragmentManager().findFragmentById(R.id.rs_fl_fw_container);
    }

    /** The position of the account page's row with this title, or -1. */
    private int rowOf(FloatWindowActivity window, int titleRes) {
        // Reads the titles of the account page's list.
        return positionOf(window.findViewById(R.id.rs_lv_float_account_manager_content),
                R.id.rs_tv_item_float_account_manager_title, titleRes);
    }

    private void tapRow(FloatWindowActivity window, int titleRes) {
        // click asserts that the row exists, so a missing title fails here rather than tapping row
        // -1.
        click(window.findViewById(R.id.rs_lv_float_account_manager_content), rowOf(window, titleRes));
    }

    private void tapSideMenu(FloatWindowActivity window, int titleRes) {
        ListView menu = window.findViewById(R.id.rs_lv_fw_menu);
        click(menu, positionOf(menu, R.id.rs_fl_iv_menu_title, titleRes));
    }

    /**
     * Builds each row through the adapter with no convertView and compares its visible title text;
     * hidden titles never match. Returns -1 when no row matches.
     */
    private int positionOf(ListView list, int titleId, int titleRes) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView title = list.getAdapter().getView(i, null, list).findViewById(titleId);
            if (title.getVisibility() == View.VISIBLE && text(titleRes).contentEquals(title.getText())) {
                return i;
            }
        }
        return -1;
    }

    private void click(AdapterView<?> list, int position) {
        assertTrue("no such row", position >= 0);
        // The row view is null because the handlers use only the position. Idling afterwards runs
        // the work the click posted.
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
