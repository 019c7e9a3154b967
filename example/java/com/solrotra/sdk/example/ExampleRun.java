/*
 * Plays the example game from start to finish as a single Robolectric test. It first prepares the
 * device and the test backend, then walks through the SDK calls in order under step headers. Along
 * the way it acts as the player on the SDK's dialogs and screens and prints what each call gave
 * back. Progress is judged by waiting on the activity's result lists: step records where
 * globalResults and callResults stood, so awaitGlobal and awaitCalls count only results that
 * arrive within the current step. Robolectric only records the activities the game starts, so
 * accountPage, openedPage and deletionPage pop the started intent, build the activity themselves,
 * drive it and tear it down.
 */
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
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.PlayBillingStandIn;
import com.appsflyer.AppsFlyerStandIn;
import com.google.android.play.agesignals.AgeSignalsManagerFactory;
import com.google.android.play.agesignals.AgeSignalsResult;
import com.google.android.play.agesignals.testing.FakeAgeSignalsManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solrotra.sdk.oversea.backend.FreezeEndpoints;
import com.solrotra.sdk.oversea.backend.GoogleEndpoints;
import com.solrotra.sdk.oversea.backend.OnlineEndpoints;
import com.solrotra.sdk.oversea.backend.TrackEndpoints;
import com.solrotra.sdk.oversea.backend.TranslateEndpoints;
import com.solrotra.sdk.oversea.backend.UserEndpoints;
import com.solrotra.sdk.oversea.en.R;
import com.solrotra.sdk.oversea.en.module.floatwindow.FloatWindowActivity;
import com.solrotra.sdk.oversea.en.pay.dialog.AgeLevelDialog;
import com.solrotra.sdk.oversea.en.pay.dialog.PaymentSelectorDialog;
import com.solrotra.sdk.oversea.en.user.LoginActivity;
import com.solrotra.sdk.oversea.google.GoogleTestSupport;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.api.RastarSDKProxy;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.activity.FullWebViewActivity;
import com.solrotra.sdk.oversea.na.module.permission.PermissionStatementDialog;
import com.solrotra.sdk.oversea.na.push.RSPushService;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;
import com.solrotra.sdk.oversea.na.user.delete.DeleteAccountActivity;
import com.unity3d.mediation.LevelPlayStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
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
public class ExampleRun extends GoogleTestSupport {

    /**
     * Both fields stay null until the init step builds the activity. step() checks game for null
     * and starts both result offsets at zero until then.
     */
    private ActivityController<ExampleActivity> controller;
    private ExampleActivity game;

    /**
     * The steps depend on the state that earlier steps leave behind. For example, the payment uses
     * the account logged in before it, and the deletion and logout steps end that account, so the
     * order matters.
     */
    @Test
    public void run() throws Exception {
        // The device's side: alarms go off when due, and binding the push service reaches it; a Google
        // account is signed in and nothing is bought on Play (GoogleTestSupport).
        ShadowAlarmManager.setAutoSchedule(true);
        // Robolectric creates the service, and its binder is registered for the RSPushService
        // component, so a bindService call for that component is answered with this instance's
        // binder.
        RSPushService pushService = Robolectric.setupService(RSPushService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RSPushService.class), pushService.onBind(null));
        // The servers' side: the game queues its players, init hands out a translation key and asks for the age
        // check, this machine is where the law wants it; the shop's goods on the backend and in the Play Console;
        // one rewarded show a session on the ad dashboard.
        backend.store.put("game_queue_up", true);
        // The key is issued for the app_key value that gameConfig returns, so translateText later
        // runs against a key the backend knows.
        TranslateEndpoints.issueKey(backend, gameConfig("app_key"));
        backend.store.put("age_check", true);
        GoogleEndpoints.registerIpRegion(backend, "127.0.0.1", "United States", "US", "TX", true);
        GoogleEndpoints.registerGoods(backend, "100 Gems", "gems_100");
        PlayBillingStandIn.registerProduct("gems_100", "100 Gems", "A bag of gems", 990000, "USD");
        PlayBillingStandIn.registerProduct("gems_500", "500 Gems", "A chest of gems", 4990000, "USD");
        LevelPlayStandIn.setPlacement("Daily_Bonus", "Gems", 10, 1);

        step("onApplicationCreate (ExampleApplication, before the run)");
        System.out.println("[example] CORE components told: " + RastarSdkCore.getInstance().getComponentsByModule("CORE").keySet());
        System.out.println("[example] AppsFlyer started: " + AppsFlyerStandIn.isStarted() + ", dev key " + AppsFlyerStandIn.getDevKey());

        step("init: the game's camera permission, explained, then allowed");
        // setup() takes the activity through create, start and resume, so onCreate runs here, and
        // with it init.
        controller = Robolectric.buildActivity(ExampleActivity.class).setup();
        game = controller.get();
        // The explanation dialog is confirmed first. allow then waits for the system request that
        // follows it.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PermissionStatementDialog);
        ShadowDialog.getLatestDialog().findViewById(com.solrotra.sdk.oversea.na.R.id.rs_btn_permission_statement_confirm).performClick();
        allow(Manifest.permission.CAMERA);
        // game was null when step() ran, so stepStart is 0 and every global result received so far
        // counts here.
        awaitGlobal(1001);
        // Looked up once from the decor view. The same view is checked again in the pause, resume,
        // hide and show steps.
        View ball = game.getWindow().getDecorView().findViewById(com.solrotra.sdk.oversea.na.R.id.rs_rl_float_ball);
        System.out.println("[example] float ball shown: " + (ball.getVisibility() == View.VISIBLE));
        game.onIdsClick();

        step("userLogin: guest");
        game.onLoginClick();
        LoginActivity screen = openedLoginScreen(game);
        // The agreement box is ticked before the guest button is tapped, as a player would do it.
        check(screen, R.id.rs_cb_login_agreements_check);
        tap(screen, R.id.rs_btn_login_guest);
        awaitGlobal(2001);
        // The bind map is printed after each login, so the three outputs can be compared.
        game.onBindInfoClick();

        step("showAgreements: agree");
        game.onAgreementsClick();
        // Waits until a dialog is both present and showing before tapping its positive button.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.rs_btn_user_agreements_positive).performClick();

        step("userSwitchAccount: phone number with its SMS code");
        game.onSwitchAccountClick();
        screen = openedLoginScreen(game);
        // The key the backend files the SMS code under is what phoneLoginPage returns for this
        // screen, then a dash, then the typed number.
        String phone = phoneLoginPage(screen) + "-2025550188";
        type(screen, R.id.rs_et_phone_login_phone, "2025550188");
        tap(screen, R.id.rs_btn_phone_login_get_vcode);
        // The code is read only once the backend holds one for "login" and this key. Reading it
        // straight after the tap could give null.
        waitFor(() -> null != UserEndpoints.sentCode(backend, "login", phone));
        type(screen, R.id.rs_et_phone_login_vcode, UserEndpoints.sentCode(backend, "login", phone));
        check(screen, R.id.rs_cb_phone_login_agreements_check);
        tap(screen, R.id.rs_btn_phone_login_sign_in);
        // Another 2001 is needed here, because step() moved stepStart past the one from the guest
        // login.
        awaitGlobal(2001);
        game.onBindInfoClick();

        step("userSwitchAccount: Google, then the age-signals check (Play: a verified adult, 25-34)");
        // The fake manager is installed before the switch, so the age check that follows the
        // Google login gets user status 0 and ages 25 to 34.
        FakeAgeSignalsManager play = new FakeAgeSignalsManager();
        play.setNextAgeSignalsResult(AgeSignalsResult.builder().setUserStatus(0).setAgeLower(25).setAgeUpper(34).build());
        AgeSignalsManagerFactory.setDeviceManager(play);
        game.onSwitchAccountClick();
        screen = openedLoginScreen(game);
        check(screen, R.id.rs_cb_login_agreements_check);
        tap(screen, R.id.rs_btn_login_google);
        awaitGlobal(2001);
        UserEndpoints.Account google = GoogleEndpoints.accountOf(backend, EMAIL);
        // awaitGlobal(2001) has already returned, so the run waits for the age check's tracked
        // event instead.
        waitFor(() -> tracked("age-signals-passAgeVerification"));
        System.out.println("[example] " + EMAIL + " is uid " + google.uid + " at the stand-in; age reported: "
                + GoogleEndpoints.reportedAge(backend, google) + ", passed: " + tracked("age-signals-passAgeVerification"));

        step("roleCreate, roleEnterGame, roleUpgrade, eventTracking");
        game.onNewHeroClick();
        game.onLevelUpClick();
        // Three role events are expected: create and enter from onNewHeroClick, and upgrade from
        // onLevelUpClick. eventTracking is not part of this count.
        waitFor(() -> TrackEndpoints.events(backend, TrackEndpoints.ROLE_PATH).size() == 3);
        List<Object> actions = new ArrayList<>();
        for (Map<String, Object> event : TrackEndpoints.events(backend, TrackEndpoints.ROLE_PATH)) {
            // Each event shows as "<action> <role_id>", in the order the backend stored them.
            actions.add(event.get("action") + " " + event.get("role_id"));
        }
        System.out.println("[example] role actions at the stand-in: " + actions + "; LevelPlay dynamic user id: "
                + LevelPlayStandIn.getDynamicUserId() + "; eventTracking returned (no TRACK component here keeps custom events)");

        step("queryProductDetailsAsync: gems_100, gems_500");
        game.onShopClick();
        // One result is expected: the callback that onShopClick passed.
        awaitCalls(1);

        step("userPay: 100 Gems, 18 or over, Google Play (Play answers unpaid)");
        game.onBuyClick("100 Gems", "0.99", "game-order-1");
        // The age dialog comes first and the payment selector second. Tapping them in that order
        // plays the player's choices.
        tapIn(dialogOf(AgeLevelDialog.class), R.id.rs_btn_payment_age_confirm_level3);
        tapIn(dialogOf(PaymentSelectorDialog.class), R.id.rs_ll_pay_selector_google_pay);
        awaitGlobal(5003);
        // The backend's order is looked up by the game's order id passed to onBuyClick.
        GoogleEndpoints.Order order = GoogleEndpoints.orderOf(backend, "game-order-1");
        System.out.println("[example] order " + order.orderNo + " at the stand-in: " + order.productId + " " + order.amount
                + " " + order.currency + ", Play order " + order.playOrderId + "; Play purchases owned: " + PlayBillingStandIn.ownedPurchases().size());

        step("userPay again, then userInvalid (the game's server ended the session)");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the SDK takes one payment per 3 s
        game.onBuyClick("100 Gems", "0.99", "game-order-2");
        // The selector is held before userInvalid, so its isShowing can be read after the main
        // looper has run whatever userInvalid left queued.
        PaymentSelectorDialog selector = dialogOf(PaymentSelectorDialog.class);
        game.onSessionInvalid();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("[example] payment selector showing after userInvalid: " + selector.isShowing());

        step("ads: interstitial and rewarded, a banner, validateIntegration, launchTestSuite");
        // The ad calls below are made only after LevelPlay reports it is initialized.
        waitFor(LevelPlayStandIn::isInitialized);
        System.out.println("[example] LevelPlay started with app key " + LevelPlayStandIn.getAppKey());
        game.onAdStateClick();
        game.onLoadAdsClick();
        // The shows below start only after both loads have been reported through adListener.
        waitFor(() -> game.adEvents.contains("loaded example-interstitial") && game.adEvents.contains("loaded example-rewarded"));
        game.onAdStateClick();
        game.onShowInterstitialClick();
        // Matches the string that AdListener.onAdClosed writes, which ends with the placement name
        // given to the show call.
        waitFor(() -> game.adEvents.contains("closed example-interstitial Stage_Clear"));
        game.onShowRewardedClick();
        waitFor(() -> game.adEvents.contains("closed example-rewarded Daily_Bonus"));
        game.onAdStateClick();
        View banner = game.onBannerClick();
        waitFor(() -> game.adEvents.contains("loaded example-banner"));
        // The banner is cast to ViewGroup so its children can be counted before and after
        // destroyBannerView.
        System.out.println("[example] banner views: " + ((ViewGroup) banner).getChildCount());
        game.onCloseBannerClick(banner);
        System.out.println("[example] banner views after destroyBannerView: " + ((ViewGroup) banner).getChildCount());
        // Counts the LevelPlay log lines before the tools run, so only the lines they add are
        // printed. With 5 lines before and 8 after, subList(5, 8) prints three.
        int logged = ShadowLog.getLogsForTag("LevelPlay").size();
        game.onAdToolsClick();
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("LevelPlay").subList(logged, ShadowLog.getLogsForTag("LevelPlay").size())) {
            System.out.println("[example] LevelPlay log: " + log.msg);
        }

        step("onPause / onResume");
        // The pause goes through ExampleActivity.onPause to the SDK. The ball is expected to
        // become GONE, and VISIBLE again after the resume.
        controller.pause();
        waitFor(() -> ball.getVisibility() == View.GONE);
        System.out.println("[example] float ball after onPause: " + visibility(ball));
        controller.resume();
        waitFor(() -> ball.getVisibility() == View.VISIBLE);
        System.out.println("[example] float ball after onResume: " + visibility(ball));

        step("hideFloatBall, showFloatBall, openFlowWindow: the account page");
        game.onHideFloatBallClick();
        waitFor(() -> ball.getVisibility() == View.GONE);
        System.out.println("[example] float ball after hideFloatBall: " + visibility(ball));
        game.onShowFloatBallClick();
        waitFor(() -> ball.getVisibility() == View.VISIBLE);
        System.out.println("[example] float ball after showFloatBall: " + visibility(ball));
        game.onAccountClick();
        // The page is opened from the intent the game started, by accountPage.
        accountPage();

        step("openAgeSignalsTestPage, showGoogleReviewFlow, scanQRCode");
        game.onAgeTestClick();
        System.out.println("[example] openAgeSignalsTestPage started " + startedScreen());
        game.onRateClick();
        awaitCalls(1);
        // Drops what earlier calls started, so startedScreen after scanQRCode reports only what
        // the scan call started, or "nothing".
        shadowOf(game).clearNextStartedActivities();
        game.onScanClick();
        System.out.println("[example] scanQRCode started " + startedScreen() + " (no QR scan module in this game)");

        step("checkSelfPermissions: the microphone, allowed");
        game.onCheckPermissionsClick();
        allow(Manifest.permission.RECORD_AUDIO);
        awaitCalls(1);

        step("setNormalClientPushEvent: two events in 60 s; cancelNormalClientPushEvent: the second");
        game.onLocalPushClick();
        // Idling 61 s, one past the 60 given, lets the alarms fire, since they are auto-scheduled
        // at the top of run. The notifications present afterwards are printed by title.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        NotificationManager notifications = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            System.out.println("[example] notification after 61 s: " + shadowOf(notification).getContentTitle());
        }

        step("openServiceCenter, openErrorReportPage, openGiftDisplay");
        game.onServiceCenterClick();
        // Each of the three pages is popped and driven by openedPage before the next call is made.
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
        // Three results are expected, one from each of the three callbacks that onTranslateClick
        // passes.
        awaitCalls(3);

        step("gameOnline, gameOffline");
        // The device id is read first, because the backend keeps the online session under it.
        String device = RastarSDKProxy.getInstance().getSDKDeviceId();
        game.onOnlineClick();
        // sessionOf may give null until the game has connected, so null is checked before reading
        // online.
        waitFor(() -> null != OnlineEndpoints.sessionOf(backend, device) && OnlineEndpoints.sessionOf(backend, device).online);
        System.out.println("[example] online at the stand-in: " + OnlineEndpoints.sessionOf(backend, device).online);
        game.onOfflineClick();
        waitFor(() -> !OnlineEndpoints.sessionOf(backend, device).online);
        System.out.println("[example] offline, socket closed with " + OnlineEndpoints.sessionOf(backend, device).closeCode);

        step("openCustomView, share, subscribePushTopic, Naver: modules the game has not added");
        game.onNotSupportedClick();
        // Three results are expected: the Naver calls add none to callResults.
        awaitCalls(3);

        step("openFreezeAccountPage: the player deletes the account");
        // Read before the deletion page runs, and used afterwards as the key for
        // FreezeEndpoints.isFrozen.
        String uinfo = RastarSdkUser.getInstance().getAccountInfo().getUinfo();
        game.onDeleteAccountClick();
        deletionPage();
        // 2010 is awaited here and again after userLogout. Each step() moves stepStart, so the
        // logout wait needs a second 2010 of its own.
        awaitGlobal(2010);
        System.out.println("[example] account frozen at the stand-in: " + FreezeEndpoints.isFrozen(backend, uinfo));

        step("userLogout");
        game.onLogoutClick();
        awaitGlobal(2010);

        step("showExitDialog: exit game");
        game.onExitClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog exit = ShadowDialog.getLatestDialog();
        // Taps the exit button of the latest dialog, which is the one the wait above saw showing.
        exit.findViewById(R.id.rs_btn_exit_confirm_exit).performClick();
        awaitGlobal(1003);
    }

    /** Where the calls' own results of the current step start. */
    private int callStart = 0;

    /** Waits until the calls' own callbacks got this many results in the current step. */
    private void awaitCalls(final int count) {
        // callStart + count: with 4 call results before the translate step, awaitCalls(3) waits
        // until there are at least 7.
        waitFor(() -> game.callResults.size() >= callStart + count);
    }

    /**
     * The player allows the permission that the system asks for; the system hands the answer to the
     * game's onRequestPermissionsResult.
     */
    private void allow(final String permission) {
        // Waits until the latest permission request exists and its first permission is the one to
        // allow.
        waitFor(() -> null != shadowOf(game).getLastRequestedPermission()
                && permission.equals(shadowOf(game).getLastRequestedPermission().requestedPermissions[0]));
        Intent asked = null;
        // Pops every queued start-for-result and keeps the last one whose action is the permission
        // request. The rest are removed from the queue along the way.
        for (ShadowActivity.IntentForResult started; null != (started = shadowOf(game).getNextStartedActivityForResult()); ) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.intent.getAction())) {
                asked = started.intent;
            }
        }
        // Granted at the application level, so a later permission check by the app also sees it as
        // granted.
        shadowOf(app).grantPermissions(permission);
        // The result intent carries the names and grant results as extras, one entry each, for the
        // request that was just popped.
        shadowOf(game).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{permission})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED}));
    }

    /** True once the SDK tracked this action at the stand-in. */
    private boolean tracked(String actionId) {
        // Walks the events the backend stored under EVENT_PATH. Events whose properties lack
        // action_id are skipped, and the first match returns true.
        for (Map<String, Object> event : TrackEndpoints.events(backend, TrackEndpoints.EVENT_PATH)) {
            JsonObject properties = (JsonObject) event.get("properties");
            if (properties.has("action_id") && actionId.equals(properties.get("action_id").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** The class of the screen the game just started, or "nothing". */
    private String startedScreen() {
        // Idles first, so any start still queued on the main looper has happened before the queue
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(game).getNextStartedActivity();
        // Returns the short class name of the popped intent's component, or "nothing" when the
        // queue is empty.
        return null == intent ? "nothing" : intent.getComponent().getShortClassName();
    }

    /** The account page of the float window the game opened: the account and the page's rows. */
    private void accountPage() {
        // Idles so the float window's start is recorded before its intent is popped.
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<FloatWindowActivity> screen =
                Robolectric.buildActivity(FloatWindowActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        FloatWindowActivity window = screen.get();
        // Idles again after setup, so work queued while the list was being filled has run before
        // the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = window.findViewById(R.id.rs_lv_float_account_manager_content);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            TextView title = rows.getAdapter().getView(i, null, rows).findViewById(R.id.rs_tv_item_float_account_manager_title);
            // Only titles whose view is VISIBLE are collected, so hidden rows are left out of the
            // printed list.
            if (title.getVisibility() == View.VISIBLE) {
                titles.add(title.getText().toString());
            }
        }
        System.out.println("[example] account page: " + ((TextView) window.findViewById(R.id.rs_tv_float_account_manager_uname)).getText()
                + ", rows " + titles);
        window.finish();
        // The window is finished and taken through pause, stop and destroy, so its lifecycle ends
        // before the next step.
        screen.pause().stop().destroy();
    }

    /** The web page the game opened: the URL its web view loads, and what the stand-in serves there. */
    private void openedPage() {
        shadowOf(Looper.getMainLooper()).idle();
        // These pages are started for a result, so the intent is taken from the for-result queue,
        // not from getNextStartedActivity.
        Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;
        ActivityController<FullWebViewActivity> screen = Robolectric.buildActivity(FullWebViewActivity.class, intent).setup();
        FullWebViewActivity page = screen.get();
        // 100 ms of main-looper time lets the web view load its URL before getLastLoadedUrl is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        String url = shadowOf((WebView) page.findViewById(com.solrotra.sdk.oversea.na.R.id.rastar_sdk_service_center_webview)).getLastLoadedUrl();
        // The same URL is fetched directly with OkHttp, and the response is closed by
        // try-with-resources.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            String html = response.body().string();
            System.out.println("[example] page " + Uri.parse(url).getPath() + " -> " + response.code() + " "
                    + html.replaceAll("(?s).*<p>(.*?)</p>.*", "$1"));
        } catch (Exception e) {
            // Any fetch or read failure is rethrown unchecked, which fails the run with the cause
            // attached.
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
        // The web view and its "RaStarWeb" bridge are taken from the built activity, as the page's
        // script would see them.
        WebView view = screen.get().findViewById(com.solrotra.sdk.oversea.na.R.id.rastar_sdk_delete_account_webview);
        Uri url = Uri.parse(shadowOf(view).getLastLoadedUrl());
        Object bridge = shadowOf(view).getJavascriptInterface("RaStarWeb");
        try {
            // A LinkedHashMap keeps the URL's parameter order, so the JSON handed to the signer
            // follows it.
            Map<String, String> query = new LinkedHashMap<>();
            for (String name : url.getQueryParameterNames()) {
                query.put(name, url.getQueryParameter(name));
            }
            Method sign = bridge.getClass().getMethod("getSDKParamsSign", String.class);
            sign.setAccessible(true);
            // The signature is computed over the query without "sign" and then added to it. The
            // form below posts every parameter, with "sign" last.
            query.put("sign", (String) sign.invoke(bridge, new Gson().toJson(query)));
            FormBody.Builder form = new FormBody.Builder();
            query.forEach(form::add);
            // The freeze is posted directly to the backend's FREEZE_PATH, with the signed query as
            // form fields.
            Request post = new Request.Builder().url(backend.url(FreezeEndpoints.FREEZE_PATH)).post(form.build()).build();
            try (Response response = new OkHttpClient().newCall(post).execute()) {
                System.out.println("[example] page " + url.getPath() + " posted the freeze -> " + response.body().string());
            }
            Method finish = bridge.getClass().getMethod("finishDeleteAccount");
            finish.setAccessible(true);
            // After the post, finishDeleteAccount tells the SDK the page is done. The idle that
            // follows runs whatever that queued on the main looper.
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
        // Marks the start of the step in both result lists, so results from earlier steps no
        // longer satisfy awaitGlobal or awaitCalls.
        stepStart = null == game ? 0 : game.globalResults.size();
        callStart = null == game ? 0 : game.callResults.size();
        System.out.println("[example] --- " + name);
    }

    private static String visibility(View view) {
        // Both INVISIBLE and GONE print as "hidden".
        return view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }

    /** Waits until the global callback got this code in the current step. */
    private void awaitGlobal(final int code) {
        waitFor(() -> {
            // Only results from stepStart onward are scanned, and any one with the code ends the
            // wait.
            for (RastarResult result : game.globalResults.subList(stepStart, game.globalResults.size())) {
                if (result.code == code) {
                    return true;
                }
            }
            return false;
        });
    }
}
