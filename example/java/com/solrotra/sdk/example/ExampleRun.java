package com.solrotra.sdk.example;

import android.app.Dialog;
import android.view.View;

import com.solrotra.sdk.oversea.backend.UserEndpoints;
import com.solrotra.sdk.oversea.en.EnTestSupport;
import com.solrotra.sdk.oversea.en.R;
import com.solrotra.sdk.oversea.en.user.LoginActivity;
import com.solrotra.sdk.oversea.na.api.RastarResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the example game on Robolectric against the backend stand-in and prints what each of the
 * SDK's calls gave. The run plays the player on the SDK's screens (ticks the agreement, types the
 * code that the stand-in sent, taps the buttons). Run it with: mvn -q test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class ExampleRun extends EnTestSupport {

    private ActivityController<ExampleActivity> controller;
    private ExampleActivity game;

    @Test
    public void run() {
        step("init");
        controller = Robolectric.buildActivity(ExampleActivity.class).setup();
        game = controller.get();
        awaitGlobal(1001);
        View ball = game.getWindow().getDecorView().findViewById(com.solrotra.sdk.oversea.na.R.id.rs_rl_float_ball);
        System.out.println("[example] float ball shown: " + (ball.getVisibility() == View.VISIBLE));

        step("userLogin: guest");
        game.onLoginClick();
        LoginActivity screen = openedLoginScreen(game);
        check(screen, R.id.rs_cb_login_agreements_check);
        tap(screen, R.id.rs_btn_login_guest);
        awaitGlobal(2001);
        game.onBindInfoClick();

        step("showAgreements: agree");
        game.onAgreementsClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.rs_btn_user_agreements_positive).performClick();

        step("userSwitchAccount: phone number with its SMS code");
        game.onSwitchAccountClick();
        screen = openedLoginScreen(game);
        String phone = phoneLoginPage(screen) + "-2025550188";
        type(screen, R.id.rs_et_phone_login_phone, "2025550188");
        tap(screen, R.id.rs_btn_phone_login_get_vcode);
        waitFor(() -> null != UserEndpoints.sentCode(backend, "login", phone));
        type(screen, R.id.rs_et_phone_login_vcode, UserEndpoints.sentCode(backend, "login", phone));
        check(screen, R.id.rs_cb_phone_login_agreements_check);
        tap(screen, R.id.rs_btn_phone_login_sign_in);
        awaitGlobal(2001);
        game.onBindInfoClick();

        step("onPause / onResume");
        controller.pause();
        waitFor(() -> ball.getVisibility() == View.GONE);
        System.out.println("[example] float ball after onPause: " + visibility(ball));
        controller.resume();
        waitFor(() -> ball.getVisibility() == View.VISIBLE);
        System.out.println("[example] float ball after onResume: " + visibility(ball));

        step("userLogout");
        game.onLogoutClick();
        awaitGlobal(2010);

        step("showExitDialog: exit game");
        game.onExitClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.rs_btn_exit_confirm_exit).performClick();
        awaitGlobal(1003);
    }

    /** Where the global callback's results of the current step start. */
    private int stepStart = 0;

    private void step(String name) {
        stepStart = null == game ? 0 : game.globalResults.size();
        System.out.println("[example] --- " + name);
    }

    private static String visibility(View view) {
        return view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }

    /** Waits until the global callback got this code in the current step. */
    private void awaitGlobal(final int code) {
        waitFor(() -> {
            for (RastarResult result : game.globalResults.subList(stepStart, game.globalResults.size())) {
                if (result.code == code) {
                    return true;
                }
            }
            return false;
        });
    }
}
