package com.solrotra.sdk.example;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.api.RastarSDKProxy;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionWrapper;
import com.solrotra.sdk.oversea.na.share.model.RSShareContent;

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
        // The permission the game cannot go without, asked during init.
        RastarSDKProxy.getInstance().addGameInitPermissions(new RSPermissionWrapper(Manifest.permission.CAMERA,
                "Camera", "Scans the QR codes of friends' invitations.", true));
        RastarSDKProxy.getInstance().init(this, globalCallback);
    }

    // ---------------------------------------------------------------- the game's buttons

    public void onLoginClick() {
        RastarSDKProxy.getInstance().userLogin();
    }

    public void onSwitchAccountClick() {
        RastarSDKProxy.getInstance().userSwitchAccount();
    }

    public void onLogoutClick() {
        RastarSDKProxy.getInstance().userLogout();
    }

    public Map<String, Boolean> onBindInfoClick() {
        Map<String, Boolean> bindInfo = RastarSDKProxy.getInstance().checkBindInfo();
        System.out.println("[example] checkBindInfo -> " + bindInfo);
        return bindInfo;
    }

    public void onAgreementsClick() {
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

    public void onQuitClick() {
        RastarSDKProxy.getInstance().userExit();
    }

    public void onCheckPermissionsClick() {
        RastarSDKProxy.getInstance().checkSelfPermissions(this, printing("checkSelfPermissions"),
                new RSPermissionWrapper(Manifest.permission.RECORD_AUDIO, "Microphone", "Voice chat with the team.", false));
    }

    public void onLocalPushClick() {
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
        RastarSDKProxy.getInstance().openCustomView("notice", new Bundle(), printing("openCustomView"));
        RastarSDKProxy.getInstance().share(this, new RSShareContent(), "FACEBOOK", printing("share"));
        RastarSDKProxy.getInstance().subscribePushTopic("LIVEOPS", "events", printing("subscribePushTopic"));
        RastarSDKProxy.getInstance().startNaverHome(this);
        System.out.println("[example] getNaverGameCountryCode -> '" + RastarSDKProxy.getInstance().getNaverGameCountryCode(this) + "'");
    }

    // ---------------------------------------------------------------- lifecycle forwarding

    @Override
    protected void onStart() {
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
        RastarSDKProxy.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        RastarSDKProxy.getInstance().handleOnRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        RastarSDKProxy.getInstance().onConfigurationChanged(newConfig);
    }

    private RastarCallback printing(final String what) {
        return new RastarCallback() {
            @Override
            public void onResult(RastarResult result) {
                print(what, result);
                callResults.add(result);
            }
        };
    }

    private static void print(String what, RastarResult result) {
        System.out.println("[example] " + what + " -> " + result.code + " " + result.msg + " " + result.data);
    }
}
