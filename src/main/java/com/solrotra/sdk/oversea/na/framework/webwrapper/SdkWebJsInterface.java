package com.solrotra.sdk.oversea.na.framework.webwrapper;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * JavaScript bridge of the SDK's web screens; each screen registers a subclass under its own
 * name and adds its own calls. Bridge calls arrive on a WebView background thread.
 */
public class SdkWebJsInterface {
    private final Activity mActivity;

    public SdkWebJsInterface(Activity activity, SdkWebview webView) {
        mActivity = activity;
    }

    /**
     * The page asks to be closed: the screen that hosts it finishes.
     */
    @JavascriptInterface
    public void enClose() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!mActivity.isFinishing()) {
                    mActivity.finish();
                }
            }
        });
    }
}
