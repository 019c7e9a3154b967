/*
 * Drives the SDK from one game screen, the way a player's buttons would. onCreate fills in the
 * hero, registers the camera permission that init asks for, then calls init with globalCallback.
 * Each button method then makes one or more calls on the RastarSDKProxy singleton. Answers come
 * back three ways: globalCallback appends to globalResults, callbacks made by printing append to
 * callResults, and the shared AdListener turns ad events into strings in adEvents. Lifecycle and
 * result hooks are forwarded to the proxy, after super while the screen comes up and before super
 * while it goes down.
 */
package com.solrotra.sdk.example;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solrotra.sdk.oversea.na.ad.RSBannerAdListener;
import com.solrotra.sdk.oversea.na.ad.RSInterstitialAdListener;
import com.solrotra.sdk.oversea.na.ad.RSRewardedAdListener;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.api.RastarSDKProxy;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionWrapper;
import com.solrotra.sdk.oversea.na.module.collect.entity.RoleInfo;
import com.solrotra.sdk.oversea.na.module.pay.entity.PayInfo;
import com.solrotra.sdk.oversea.na.share.model.RSShareContent;

import org.json.JSONException;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The example game's one screen. It initialises the SDK with its global callback, forwards its
 * lifecycle to the SDK, and offers the SDK's public calls as the game's buttons would. Every result
 * is printed and kept.
 */
public class ExampleActivity extends Activity {

    /** What the global callback received, in order. */
    public final List<RastarResult> globalResults = new CopyOnWriteArrayList<>();
    /** What the calls' own callbacks received, in order. */
    public final List<RastarResult> callResults = new CopyOnWriteArrayList<>();
    /** What the ad listeners were told ("loaded <ad unit>", "rewarded <placement> ..."), in order. */
    public final List<String> adEvents = new CopyOnWriteArrayList<>();

    /** The player's hero, as the game tells the SDK about it. */
    private final RoleInfo hero = new RoleInfo();
    /**
     * One listener serves the interstitial, rewarded and banner ads. Its strings carry the ad unit
     * id, which is how a reader tells the three kinds apart.
     */
    private final AdListener adListener = new AdListener();

    /**
     * Passed to init below. Each result is printed first and then appended, so globalResults keeps
     * the order in which results arrived, across every call that reports here.
     */
    private final RastarCallback globalCallback = new RastarCallback() {
        @Override
        public void onResult(RastarResult result) {
            print("global callback", result);
            globalResults.add(result);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set once here and shared. The role calls pass this same object, and onBuyClick copies
        // its fields at call time. So after onLevelUpClick sets the level to "2", a later payment
        // carries level "2" as well.
        hero.setRoleId("hero-1");
        hero.setRoleName("Hero");
        hero.setRoleLevel("1");
        hero.setServerId("s1");
        hero.setServerName("First Server");
        // The permission the game cannot go without, asked during init.
        RastarSDKProxy.getInstance().addGameInitPermissions(new RSPermissionWrapper(Manifest.permission.CAMERA,
                "Camera", "Scans the QR codes of friends' invitations.", true));
        // Comes after addGameInitPermissions, so the camera entry is already registered when init
        // starts. globalCallback is handed to the SDK here.
        RastarSDKProxy.getInstance().init(this, globalCallback);
    }

    // ---------------------------------------------------------------- the game's buttons

    public void onLoginClick() {
        RastarSDKProxy.getInstance().userLogin();
    }

    public void onSwitchAccountClick() {
        RastarSDKProxy.getInstance().userSwitchAccount();
    }

    public void onIdsClick() {
        RastarSDKProxy sdk = RastarSDKProxy.getInstance();
        // These values are only printed, not kept in any result list, so a test sees them in the
        // output alone.
        System.out.println("[example] getAppID " + sdk.getAppID() + ", getMDID " + sdk.getMDID() + ", getCCHID " + sdk.getCCHID()
                + ", getAppKey " + sdk.getAppKey() + ", getSDKVersion " + sdk.getSDKVersion() + ", getSDKDeviceId " + sdk.getSDKDeviceId());
    }

    public void onNewHeroClick() {
        // Creation is reported before entering the game, both with the same hero object, so the
        // SDK hears of the two in that order.
        RastarSDKProxy.getInstance().roleCreate(hero);
        RastarSDKProxy.getInstance().roleEnterGame(hero);
    }

    public void onLevelUpClick() {
        // The shared hero is changed before roleUpgrade, so the upgrade reports level "2". The
        // tracking payload is a one-entry immutable map whose value is the Integer 2, not a
        // string.
        hero.setRoleLevel("2");
        RastarSDKProxy.getInstance().roleUpgrade(hero);
        RastarSDKProxy.getInstance().eventTracking(RastarSDKProxy.REPORT_TUTORIAL_COMPLETION,
                Collections.<String, Object>singletonMap("level", 2));
    }

    public void onShopClick() {
        // Both product ids are queried in one call under the "GOOGLE" key. The answer reaches
        // callResults through printing, not through globalCallback.
        RastarSDKProxy.getInstance().queryProductDetailsAsync("GOOGLE", Arrays.asList("gems_100", "gems_500"),
                printing("queryProductDetailsAsync"));
    }

    /** Buys goods of the shop; the result reaches the global callback. */
    public void onBuyClick(String goodsName, String money, String orderId) {
        // A fresh PayInfo is built for each purchase. The five role fields come from the hero as
        // it is now, and the money and order id come from the caller. For example, onBuyClick("100
        // Gems", "0.99", "game-order-1") pays 0.99 USD for order game-order-1.
        PayInfo info = new PayInfo();
        info.setRoleId(hero.getRoleId());
        info.setRoleName(hero.getRoleName());
        info.setRoleLevel(hero.getRoleLevel());
        info.setServerId(hero.getServerId());
        info.setServerName(hero.getServerName());
        info.setMoney(money);
        // The currency is always USD, whatever amount the caller passes.
        info.setCurrency("USD");
        info.setOrderId(orderId);
        info.setGoodsName(goodsName);
        info.setOrderExt("");
        RastarSDKProxy.getInstance().userPay(info);
    }

    /** The game's server said the player's session is no longer valid. */
    public void onSessionInvalid() {
        RastarSDKProxy.getInstance().userInvalid();
    }

    public void onLoadAdsClick() {
        // Both loads share adListener, so each outcome lands in adEvents as "loaded <ad unit>" or
        // as "load failed <ad unit> <code> <message>".
        RastarSDKProxy.getInstance().loadInterstitialAd("example-interstitial", adListener);
        RastarSDKProxy.getInstance().LoadRewardedAd("example-rewarded", adListener);
    }

    public void onAdStateClick() {
        RastarSDKProxy sdk = RastarSDKProxy.getInstance();
        // Readiness is asked per ad unit id, and capping per placement name. The line is only
        // printed, so calling this before and after the loads shows how the answers change.
        System.out.println("[example] isInterstitialAdReady " + sdk.isInterstitialAdReady("example-interstitial")
                + ", isRewardedAdReady " + sdk.isRewardedAdReady("example-rewarded")
                + ", isInterstitialPlacementCapped " + sdk.isInterstitialPlacementCapped("Stage_Clear")
                + ", isRewardedVideoPlacementCapped " + sdk.isRewardedVideoPlacementCapped("Daily_Bonus"));
    }

    public void onShowInterstitialClick() {
        // The ad unit picks the loaded ad. The placement name is what the displayed, clicked and
        // closed events repeat after the unit, e.g. "closed example-interstitial Stage_Clear".
        RastarSDKProxy.getInstance().showInterstitialAd(this, "example-interstitial", "Stage_Clear");
    }

    public void onShowRewardedClick() {
        RastarSDKProxy.getInstance().showRewardedVideo(this, "example-rewarded", "Daily_Bonus");
    }

    /** A banner at the bottom of the screen; returned so that the game can destroy it. */
    public View onBannerClick() {
        // The banner is attached to the content view at full width, wrapping its height, and
        // pinned to the bottom by the FrameLayout gravity. Only after that is loadBannerAd called
        // on it with the shared listener.
        View banner = RastarSDKProxy.getInstance().createBannerView(this, "example-banner", "Bottom_Banner");
        addContentView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        RastarSDKProxy.getInstance().loadBannerAd(banner, adListener);
        // The caller keeps this view so it can pass it to onCloseBannerClick later.
        return banner;
    }

    public void onCloseBannerClick(View banner) {
        RastarSDKProxy.getInstance().destroyBannerView(banner);
    }

    /** The developer's ad tools: the integration check (in the log) and the mediation test suite. */
    public void onAdToolsClick() throws JSONException {
        // A JSONException from either call is declared, not caught, so it reaches whoever pressed
        // the button.
        RastarSDKProxy.getInstance().validateIntegration(this);
        RastarSDKProxy.getInstance().launchTestSuite(this);
    }

    public void onHideFloatBallClick() {
        RastarSDKProxy.getInstance().hideFloatBall();
    }

    public void onShowFloatBallClick() {
        RastarSDKProxy.getInstance().showFloatBall();
    }

    public void onAccountClick() {
        RastarSDKProxy.getInstance().openFlowWindow(null);
    }

    public void onAgeTestClick() {
        RastarSDKProxy.getInstance().openAgeSignalsTestPage(this);
    }

    public void onRateClick() {
        // The review flow's answer goes to callResults through printing.
        RastarSDKProxy.getInstance().showGoogleReviewFlow(printing("showGoogleReviewFlow"));
    }

    public void onScanClick() {
        RastarSDKProxy.getInstance().scanQRCode(this);
    }

    public void onLogoutClick() {
        RastarSDKProxy.getInstance().userLogout();
    }

    public Map<String, Boolean> onBindInfoClick() {
        // The map is printed and also returned, so a test can read the bind state without parsing
        // the log.
        Map<String, Boolean> bindInfo = RastarSDKProxy.getInstance().checkBindInfo();
        System.out.println("[example] checkBindInfo -> " + bindInfo);
        return bindInfo;
    }

    public void onAgreementsClick() {
        // This callback only prints. Unlike the ones from printing, it adds nothing to
        // callResults, so awaitCalls does not count the agreement answer.
        RastarSDKProxy.getInstance().showAgreements(new RastarCallback() {
            @Override
            public void onResult(RastarResult result) {
                print("showAgreements", result);
            }
        });
    }

    public void onExitClick() {
        RastarSDKProxy.getInstance().showExitDialog();
    }

    public void onCheckPermissionsClick() {
        // The microphone is asked for here at run time, unlike the camera at init. The answer
        // reaches callResults through printing.
        RastarSDKProxy.getInstance().checkSelfPermissions(this, printing("checkSelfPermissions"),
                new RSPermissionWrapper(Manifest.permission.RECORD_AUDIO, "Microphone", "Voice chat with the team.", false));
    }

    public void onLocalPushClick() {
        // Event ids 1 and 2 are scheduled with the same 60 and true arguments. Id 2 is then
        // cancelled by its id straight away, which leaves id 1 as the only one this method does
        // not cancel.
        RastarSDKProxy.getInstance().setNormalClientPushEvent(1, "Energy", "Your energy is full", 60, true);
        RastarSDKProxy.getInstance().setNormalClientPushEvent(2, "Gift", "A gift is waiting", 60, true);
        RastarSDKProxy.getInstance().cancelNormalClientPushEvent(2);
    }

    public void onServiceCenterClick() {
        RastarSDKProxy.getInstance().openServiceCenter(this);
    }

    public void onErrorReportClick() {
        RastarSDKProxy.getInstance().openErrorReportPage(this);
    }

    public void onGiftClick() {
        RastarSDKProxy.getInstance().openGiftDisplay(this);
    }

    public void onQueueUpClick() {
        RastarSDKProxy.getInstance().getGameQueueUpConfig(printing("getGameQueueUpConfig"));
    }

    public void onTranslateClick() {
        RastarSDKProxy.getInstance().translateText("Hello, my friend", "en", "ko", printing("translateText"));
        RastarSDKProxy.getInstance().detectText("ありがとう", printing("detectText"));
        RastarSDKProxy.getInstance().supportLanguage(printing("supportLanguage"));
    }

    public void onOnlineClick() {
        RastarSDKProxy.getInstance().gameOnline();
    }

    public void onOfflineClick() {
        RastarSDKProxy.getInstance().gameOffline();
    }

    public void onDeleteAccountClick() {
        RastarSDKProxy.getInstance().openFreezeAccountPage(this);
    }

    /** Calls whose modules a game adds and this one has not: each answers "not supported". */
    public void onNotSupportedClick() {
        // Only the first three calls take a callback, so this method adds three results to
        // callResults. The Naver calls take none.
        RastarSDKProxy.getInstance().openCustomView("notice", new Bundle(), printing("openCustomView"));
        RastarSDKProxy.getInstance().share(this, new RSShareContent(), "FACEBOOK", printing("share"));
        RastarSDKProxy.getInstance().subscribePushTopic("LIVEOPS", "events", printing("subscribePushTopic"));
        RastarSDKProxy.getInstance().startNaverHome(this);
        // The country code is printed between quotes, so an empty answer still shows in the
        // output.
        System.out.println("[example] getNaverGameCountryCode -> '" + RastarSDKProxy.getInstance().getNaverGameCountryCode(this) + "'");
    }

    // ---------------------------------------------------------------- lifecycle forwarding

    @Override
    protected void onStart() {
        // Start, restart and resume reach the SDK after super has run. Pause, stop and destroy,
        // further down, reach it before super.
        super.onStart();
        RastarSDKProxy.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        RastarSDKProxy.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        RastarSDKProxy.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        // Forwarded before super, so the SDK handles the pause while the activity has not yet
        // passed through its own onPause.
        RastarSDKProxy.getInstance().onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        RastarSDKProxy.getInstance().onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        RastarSDKProxy.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwarded after super, so the SDK adds its state to a bundle the framework has already
        // filled.
        RastarSDKProxy.getInstance().onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        RastarSDKProxy.getInstance().onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        RastarSDKProxy.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded, whatever its request code.
        RastarSDKProxy.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The SDK's handler takes the permission answers. The camera answer at init and the
        // microphone answer from checkSelfPermissions both come back this way.
        RastarSDKProxy.getInstance().handleOnRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        RastarSDKProxy.getInstance().onConfigurationChanged(newConfig);
    }

    /** Prints and keeps what the ads tell the game. */
    private class AdListener implements RSInterstitialAdListener, RSRewardedAdListener, RSBannerAdListener {
        /**
         * Prints each event string and then appends it. Every callback below passes through here
         * except onAdInfoChanged.
         */
        private void event(String what) {
            System.out.println("[example] ad " + what);
            adEvents.add(what);
        }

        @Override
        public void onAdLoaded(String adUnitId, String placementName) {
            // The placement name is dropped here, so a load reads "loaded example-rewarded", while
            // the later events add the placement.
            event("loaded " + adUnitId);
        }

        @Override
        public void onAdLoadFailed(String adUnitId, int errorCode, String message) {
            // Failures carry no placement, only the code and the message after the unit.
            event("load failed " + adUnitId + " " + errorCode + " " + message);
        }

        @Override
        public void onAdDisplayed(String adUnitId, String placementName) {
            event("displayed " + adUnitId + " " + placementName);
        }

        @Override
        public void onAdDisplayFailed(String adUnitId, int errorCode, String message) {
            event("display failed " + adUnitId + " " + errorCode + " " + message);
        }

        @Override
        public void onAdClicked(String adUnitId, String placementName) {
            event("clicked " + adUnitId + " " + placementName);
        }

        @Override
        public void onAdRewarded(String adUnitId, String placementName, String rewardName, int rewardAmount) {
            // The amount comes before the reward name. A reward of 10 named Gems for
            // example-rewarded at Daily_Bonus reads "rewarded example-rewarded Daily_Bonus 10
            // Gems".
            event("rewarded " + adUnitId + " " + placementName + " " + rewardAmount + " " + rewardName);
        }

        @Override
        public void onAdClosed(String adUnitId, String placementName) {
            // ExampleRun waits for exactly this string, e.g. "closed example-interstitial
            // Stage_Clear", to know that a show has ended.
            event("closed " + adUnitId + " " + placementName);
        }

        /**
         * Left empty, so info changes leave no trace in adEvents.
         */
        @Override
        public void onAdInfoChanged(String adUnitId, String placementName) {
        }
    }

    /**
     * Makes a fresh callback for each call, tagged with the call's name. The parameter is final so
     * the anonymous class can capture it. Each result goes to callResults after it is printed.
     */
    private RastarCallback printing(final String what) {
        return new RastarCallback() {
            @Override
            public void onResult(RastarResult result) {
                print(what, result);
                callResults.add(result);
            }
        };
    }

    /**
     * Writes one line per result, e.g. "[example] translateText -> <code> <msg> <data>". String
     * concatenation prints a null msg or data as "null".
     */
    private static void print(String what, RastarResult result) {
        System.out.println("[example] " + what + " -> " + result.code + " " + result.msg + " " + result.data);
    }
}
