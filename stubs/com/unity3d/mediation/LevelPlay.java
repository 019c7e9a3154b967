package com.unity3d.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for LevelPlay (an ad mediation service): its static entry point. Init answers on the main thread with a
 * configuration made from the request, or fails without an app key; the service-side state lives in
 * LevelPlayStandIn.
 */
public class LevelPlay {

    static final String TAG = "LevelPlay";
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private LevelPlay() {
    }

    public static void init(Context context, LevelPlayInitRequest request, LevelPlayInitListener listener) {
        final String appKey = request.getAppKey();
        final String userId = request.getUserId();
        MAIN.post(() -> {
            if (TextUtils.isEmpty(appKey)) {
                listener.onInitFailed(new LevelPlayInitError(LevelPlayInitError.ERROR_CODE_INVALID_APP_KEY,
                        "Missing app key"));
                return;
            }
            synchronized (LevelPlayStandIn.class) {
                LevelPlayStandIn.appKey = appKey;
                LevelPlayStandIn.userId = userId;
                LevelPlayStandIn.initialized = true;
            }
            listener.onInitSuccess(new LevelPlayConfiguration(appKey, userId,
                    "enable".equals(LevelPlayStandIn.getMetaData("is_test_suite"))));
        });
    }

    public static void setMetaData(String key, String value) {
        synchronized (LevelPlayStandIn.class) {
            LevelPlayStandIn.metaData.put(key, value);
        }
    }

    public static boolean setDynamicUserId(String dynamicUserId) {
        synchronized (LevelPlayStandIn.class) {
            LevelPlayStandIn.dynamicUserId = dynamicUserId;
        }
        return true;
    }

    /**
     * Logs the integration as the service sees it: the app key, the user ids and the adapter metadata.
     */
    public static void validateIntegration(Context context) {
        synchronized (LevelPlayStandIn.class) {
            Log.i(TAG, "--------------- LevelPlay integration ---------------");
            Log.i(TAG, "App key: " + (LevelPlayStandIn.initialized ? LevelPlayStandIn.appKey + " - VERIFIED" : "MISSING"));
            Log.i(TAG, "User id: " + LevelPlayStandIn.userId + ", dynamic user id: " + LevelPlayStandIn.dynamicUserId);
            for (Map.Entry<String, String> entry : LevelPlayStandIn.metaData.entrySet()) {
                Log.i(TAG, "Metadata " + entry.getKey() + " = " + entry.getValue());
            }
            Log.i(TAG, "-----------------------------------------------------");
        }
    }

    /**
     * Opens the test suite, which the service allows only after init and with the "is_test_suite" metadata on.
     */
    public static void launchTestSuite(Context context) {
        synchronized (LevelPlayStandIn.class) {
            if (LevelPlayStandIn.initialized && "enable".equals(LevelPlayStandIn.metaData.get("is_test_suite"))) {
                LevelPlayStandIn.testSuiteLaunched = true;
                Log.i(TAG, "Test suite launched");
            } else {
                Log.e(TAG, "Test suite is not enabled: set the is_test_suite metadata and init first");
            }
        }
    }
}
