package com.solrotra.sdk.oversea.na.framework.webwrapper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView of the SDK's web screens. The pages talk to the SDK through JavaScript bridges, so
 * JavaScript is on from the start.
 */
public class SdkWebview extends WebView {

    public SdkWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
    }

    /**
     * Draws the page on a hardware layer, or in software where hardware drawing misbehaves.
     */
    public void setEnableHardwareAccelerated(boolean enable) {
        setLayerType(enable ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_SOFTWARE, null);
    }
}
