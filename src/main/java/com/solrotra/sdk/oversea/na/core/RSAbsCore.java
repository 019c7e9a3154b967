/*
 * Base class for core SDK components. Only init and dispose are abstract. Every other method is a
 * default that subclasses can override: lifecycle and result hooks do nothing, string getters
 * return "", getChannelConfig returns null, and the boolean checks return false.
 */
package com.solrotra.sdk.oversea.na.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.core.init.entity.SDKChannelConfig;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionWrapper;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;

public abstract class RSAbsCore {

    public SDKChannelConfig getChannelConfig() {
        // Returns null by default, so callers must handle a core that has no channel
        // configuration.
        return null;
    }

    public void getGoogleAdvertisingID(final Context context, RastarCallback callback) {
        
    }

    public void showGoogleReviewFlow(RastarCallback callback) {

    }

    public void onApplicationCreate(Application application) {

    }

    public void onNewIntent(Intent intent) {

    }

    public String getSDKVersion() {
        return "";
    }

    public String getMDID() {
        return "";
    }

    public String getCCHID() {
        return "";
    }

    /**
     * Together with init, this is one of only two methods that every subclass must implement.
     */
    public abstract void dispose();

    public void getFirebaseToken(RastarCallback callback) {

    }

    public String getAppID() {
        return "";
    }

    public String getAppKey() {
        return "";
    }

    public String getFirebaseToken() {
        return "";
    }

    public void onFirebaseTokenRefresh(Context context, String token) {

    }

    public boolean isGooglePlayServiceAvailable(Context context) {
        // Returns false unless a subclass overrides it, so a plain subclass reports the service as
        // unavailable.
        return false;
    }

    public void addGameInitPermissions(RSPermissionWrapper... permissionWrappers) {

    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false by default; the request and result codes are not read here.
        return false;
    }

    public void onLoginSuccess(AccountInfo accountInfo) {

    }

    public void onUserLogout() {

    }

    public void onPause() {

    }

    public void onStop() {

    }

    public void onRestart() {

    }

    public void onStart() {

    }

    public void onResume() {

    }

    public void onDestroy(){

    }

    public void onSaveInstanceState(Bundle outState) {

    }

    public void onRestoreInstanceState(Bundle savedInstanceState){

    }

    public void onConfigurationChanged(Configuration newConfig) {

    }

    public boolean openCustomView(String viewType, Bundle bundle, RastarCallback rastarCallback) {

        return false;
    }

    public void handleOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    public void userExit(RastarCallback callback){

    }

    public abstract void init(Activity activity, String appKey, RastarCallback callback);
}
