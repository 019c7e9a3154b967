package com.solrotra.sdk.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.api.RastarSDKProxy;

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
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        RastarSDKProxy.getInstance().onConfigurationChanged(newConfig);
    }

    private static void print(String what, RastarResult result) {
        System.out.println("[example] " + what + " -> " + result.code + " " + result.msg + " " + result.data);
    }
}
