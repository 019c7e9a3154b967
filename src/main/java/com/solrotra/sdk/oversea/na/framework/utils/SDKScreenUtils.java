package com.solrotra.sdk.oversea.na.framework.utils;

import android.app.Activity;
import android.view.WindowManager;

public class SDKScreenUtils {

    /**
     * True when the activity's window hides the status bar (FLAG_FULLSCREEN).
     */
    public static boolean isFullScreen(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }
}
