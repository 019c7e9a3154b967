package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for AppsFlyer's SDK entry point (an attribution service). It keeps the dev key, ids and data the app
 * sends (AppsFlyerStandIn reads them). start() answers the conversion listener with the install's attribution
 * (organic, first launch or not) and the deep link listener with the deferred link (none found); the listeners
 * are answered on the main thread, a deep link listener subscribed after start as well. The install's AppsFlyer id
 * is made on first use and kept in the app's preferences.
 */
public class AppsFlyerLib {

    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private final Handler main = new Handler(Looper.getMainLooper());
    String devKey;
    String androidId;
    String customerUserId;
    final Map<String, Object> additionalData = new HashMap<>();
    boolean started;
    private boolean debugLog;
    private int launches;
    private AppsFlyerConversionListener conversionListener;
    private DeepLinkListener deepLinkListener;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public synchronized AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.conversionListener = listener;
        debug("init with dev key " + devKey);
        return this;
    }

    public void start(Context context) {
        final AppsFlyerConversionListener listener;
        final DeepLinkListener linkListener;
        final boolean firstLaunch;
        synchronized (this) {
            if (devKey == null) {
                Log.e(TAG, "start: init with a dev key first");
                return;
            }
            started = true;
            launches++;
            firstLaunch = launches == 1;
            listener = conversionListener;
            linkListener = deepLinkListener;
            debug("start, launch " + launches + ", customer user id " + customerUserId);
        }
        if (listener != null) {
            final Map<String, Object> conversionData = new HashMap<>();
            conversionData.put("af_status", "Organic");
            conversionData.put("is_first_launch", firstLaunch);
            main.post(() -> listener.onConversionDataSuccess(conversionData));
        }
        if (linkListener != null) {
            main.post(() -> linkListener.onDeepLinking(new DeepLinkResult("NOT_FOUND", null)));
        }
    }

    /**
     * The id AppsFlyer gives this install: the time of first use and a random number.
     */
    public synchronized String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(new Random().nextLong() % 10_000_000_000_000_000L);
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    public void subscribeForDeepLink(DeepLinkListener listener) {
        boolean answer;
        synchronized (this) {
            deepLinkListener = listener;
            answer = started;
        }
        if (answer) {
            main.post(() -> listener.onDeepLinking(new DeepLinkResult("NOT_FOUND", null)));
        }
    }

    public synchronized void setDebugLog(boolean debugLog) {
        this.debugLog = debugLog;
    }

    public synchronized void setAndroidIdData(String androidId) {
        this.androidId = androidId;
    }

    public synchronized void setCustomerUserId(String customerUserId) {
        this.customerUserId = customerUserId;
        debug("customer user id " + customerUserId);
    }

    public synchronized void setAdditionalData(Map<String, Object> data) {
        additionalData.clear();
        if (data != null) {
            additionalData.putAll(data);
        }
        debug("additional data " + additionalData);
    }

    synchronized void reset() {
        devKey = null;
        androidId = null;
        customerUserId = null;
        additionalData.clear();
        started = false;
        debugLog = false;
        launches = 0;
        conversionListener = null;
        deepLinkListener = null;
    }

    private void debug(String message) {
        if (debugLog) {
            Log.d(TAG, message);
        }
    }
}
