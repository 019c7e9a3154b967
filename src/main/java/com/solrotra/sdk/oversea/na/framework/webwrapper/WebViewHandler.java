package com.solrotra.sdk.oversea.na.framework.webwrapper;

import android.os.Handler;
import android.os.Looper;

/**
 * Main-thread handler of the web screens, for work such as load timeouts that touches views.
 */
public class WebViewHandler {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private WebViewHandler() {
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        HANDLER.postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        HANDLER.removeCallbacks(runnable);
    }
}
