package com.solrotra.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.solrotra.sdk.oversea.backend.FreezeEndpoints;
import com.solrotra.sdk.oversea.backend.OnlineEndpoints;
import com.solrotra.sdk.oversea.backend.TranslateEndpoints;
import com.solrotra.sdk.oversea.backend.UserEndpoints;
import com.solrotra.sdk.oversea.en.EnTestSupport;
import com.solrotra.sdk.oversea.en.R;
import com.solrotra.sdk.oversea.en.user.LoginActivity;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.api.RastarSDKProxy;
import com.solrotra.sdk.oversea.na.framework.activity.FullWebViewActivity;
import com.solrotra.sdk.oversea.na.module.permission.PermissionStatementDialog;
import com.solrotra.sdk.oversea.na.push.RSPushService;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;
import com.solrotra.sdk.oversea.na.user.delete.DeleteAccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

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
        // The device's side: alarms go off when due, and binding the push service reaches it.
        ShadowAlarmManager.setAutoSchedule(true);
        RSPushService pushService = Robolectric.setupService(RSPushService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RSPushService.class), pushService.onBind(null));
        // The servers' side: the game queues its players, and init hands out a translation key.
        backend.store.put("game_queue_up", true);
        TranslateEndpoints.issueKey(backend, gameConfig("app_key"));

        step("init: the game's camera permission, explained, then allowed");
        controller = Robolectric.buildActivity(ExampleActivity.class).setup();
        game = controller.get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PermissionStatementDialog);
        ShadowDialog.getLatestDialog().findViewById(com.solrotra.sdk.oversea.na.R.id.rs_btn_permission_statement_confirm).performClick();
        allow(Manifest.permission.CAMERA);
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

        step("checkSelfPermissions: the microphone, allowed");
        game.onCheckPermissionsClick();
        allow(Manifest.permission.RECORD_AUDIO);
        awaitCalls(1);

        step("setNormalClientPushEvent: two events in 60 s; cancelNormalClientPushEvent: the second");
        game.onLocalPushClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        NotificationManager notifications = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            System.out.println("[example] notification after 61 s: " + shadowOf(notification).getContentTitle());
        }

        step("openServiceCenter, openErrorReportPage, openGiftDisplay");
        game.onServiceCenterClick();
        openedPage();
        game.onErrorReportClick();
        openedPage();
        game.onGiftClick();
        openedPage();

        step("getGameQueueUpConfig");
        game.onQueueUpClick();
        awaitCalls(1);

        step("translateText, detectText, supportLanguage");
        game.onTranslateClick();
        awaitCalls(3);

        step("gameOnline, gameOffline");
        String device = RastarSDKProxy.getInstance().getSDKDeviceId();
        game.onOnlineClick();
        waitFor(() -> null != OnlineEndpoints.sessionOf(backend, device) && OnlineEndpoints.sessionOf(backend, device).online);
        System.out.println("[example] online at the stand-in: " + OnlineEndpoints.sessionOf(backend, device).online);
        game.onOfflineClick();
        waitFor(() -> !OnlineEndpoints.sessionOf(backend, device).online);
        System.out.println("[example] offline, socket closed with " + OnlineEndpoints.sessionOf(backend, device).closeCode);

        step("openCustomView, share, subscribePushTopic, Naver: modules the game has not added");
        game.onNotSupportedClick();
        awaitCalls(3);

        step("openFreezeAccountPage: the player deletes the account");
        String uinfo = RastarSdkUser.getInstance().getAccountInfo().getUinfo();
        game.onDeleteAccountClick();
        deletionPage();
        awaitGlobal(2010);
        System.out.println("[example] account frozen at the stand-in: " + FreezeEndpoints.isFrozen(backend, uinfo));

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

    /** Where the calls' own results of the current step start. */
    private int callStart = 0;

    /** Waits until the calls' own callbacks got this many results in the current step. */
    private void awaitCalls(final int count) {
        waitFor(() -> game.callResults.size() >= callStart + count);
    }

    /**
     * The player allows the permission that the system asks for; the system hands the answer to the
     * game's onRequestPermissionsResult.
     */
    private void allow(final String permission) {
        waitFor(() -> null != shadowOf(game).getLastRequestedPermission()
                && permission.equals(shadowOf(game).getLastRequestedPermission().requestedPermissions[0]));
        Intent asked = null;
        for (ShadowActivity.IntentForResult started; null != (started = shadowOf(game).getNextStartedActivityForResult()); ) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.intent.getAction())) {
                asked = started.intent;
            }
        }
        shadowOf(app).grantPermissions(permission);
        shadowOf(game).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{permission})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED}));
    }

    /** The web page the game opened: the URL its web view loads, and what the stand-in serves there. */
    private void openedPage() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;
        ActivityController<FullWebViewActivity> screen = Robolectric.buildActivity(FullWebViewActivity.class, intent).setup();
        FullWebViewActivity page = screen.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        String url = shadowOf((WebView) page.findViewById(com.solrotra.sdk.oversea.na.R.id.rastar_sdk_service_center_webview)).getLastLoadedUrl();
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            String html = response.body().string();
            System.out.println("[example] page " + Uri.parse(url).getPath() + " -> " + response.code() + " "
                    + html.replaceAll("(?s).*<p>(.*?)</p>.*", "$1"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        page.finish();
        screen.pause().stop().destroy();
    }

    /**
     * The deletion page, played as its script runs: the SDK signs the page's query, the page posts it
     * to the freeze endpoint, then tells the SDK it is done.
     */
    private void deletionPage() {
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<DeleteAccountActivity> screen =
                Robolectric.buildActivity(DeleteAccountActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        WebView view = screen.get().findViewById(com.solrotra.sdk.oversea.na.R.id.rastar_sdk_delete_account_webview);
        Uri url = Uri.parse(shadowOf(view).getLastLoadedUrl());
        Object bridge = shadowOf(view).getJavascriptInterface("RaStarWeb");
        try {
            Map<String, String> query = new LinkedHashMap<>();
            for (String name : url.getQueryParameterNames()) {
                query.put(name, url.getQueryParameter(name));
            }
            Method sign = bridge.getClass().getMethod("getSDKParamsSign", String.class);
            sign.setAccessible(true);
            query.put("sign", (String) sign.invoke(bridge, new Gson().toJson(query)));
            FormBody.Builder form = new FormBody.Builder();
            query.forEach(form::add);
            Request post = new Request.Builder().url(backend.url(FreezeEndpoints.FREEZE_PATH)).post(form.build()).build();
            try (Response response = new OkHttpClient().newCall(post).execute()) {
                System.out.println("[example] page " + url.getPath() + " posted the freeze -> " + response.body().string());
            }
            Method finish = bridge.getClass().getMethod("finishDeleteAccount");
            finish.setAccessible(true);
            finish.invoke(bridge);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        screen.pause().stop().destroy();
    }

    /** Where the global callback's results of the current step start. */
    private int stepStart = 0;

    private void step(String name) {
        stepStart = null == game ? 0 : game.globalResults.size();
        callStart = null == game ? 0 : game.callResults.size();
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
