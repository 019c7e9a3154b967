package com.solrotra.sdk.oversea.na.framework.webwrapper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per-address load bookkeeping of the web screens, kept in its own preferences file: when a page
 * started loading and how many times it has been loaded after a timeout. A screen clears it when
 * it closes.
 */
public class WebviewUtils {
    private static final String PREFS_NAME = "rs_sdk_webview_load";
    private static final String KEY_LOAD_TIME = "load_time_";
    private static final String KEY_LOAD_COUNT = "load_count_";

    private WebviewUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void clearWebviewPrefs(Context context) {
        prefs(context).edit().clear().apply();
    }

    public static void setUrlLoadTime(Context context, String url, long timeMillis) {
        prefs(context).edit().putLong(KEY_LOAD_TIME + url, timeMillis).apply();
    }

    public static void setUrlLoadCount(Context context, String url, int count) {
        prefs(context).edit().putInt(KEY_LOAD_COUNT + url, count).apply();
    }

    /**
     * 0 for a page not loaded before.
     */
    public static int getUrlLoadCount(Context context, String url) {
        return prefs(context).getInt(KEY_LOAD_COUNT + url, 0);
    }

    /**
     * True when the page finished within timeoutMillis of the start recorded by setUrlLoadTime.
     * A page with no recorded start did not finish in time.
     */
    public static boolean isLoadOneTime(Context context, String url, long timeoutMillis) {
        long start = prefs(context).getLong(KEY_LOAD_TIME + url, -1);
        if (start < 0) {
            return false;
        }
        return System.currentTimeMillis() - start <= timeoutMillis;
    }
}
