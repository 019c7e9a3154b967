/*
 * Shows a pay page in a full-screen WebView and turns what the page reports into one call of the
 * callback. setup must come before the dialog is shown, because onCreate loads payUrl and
 * sendResult passes the stored callback. The page's bridge calls and the dialog's cancel listener
 * all go through sendResult, where resultSent lets only the first result through.
 */
package com.solrotra.sdk.oversea.na.pay.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.R;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;

/**
 * The H5 pay centre in a full-screen dialog. The page reports through the "webUtils" bridge:
 * enPayResult(code, msg) with 5001 paid, 5002 failed or 5003 cancelled, and enClose() to leave.
 * The callback hears exactly one result; leaving without one (close or back) is 5003.
 */
public class PaymentDialog extends Dialog {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RastarCallback callback;
    private String payUrl;
    /**
     * Set by the first sendResult and never cleared, so one dialog instance reports once; for
     * example enPayResult(5001) followed by enClose() reports only 5001 and then closes.
     */
    private boolean resultSent = false;
    private WebView webView;

    public PaymentDialog(Activity activity) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    public void setup(RastarCallback callback, String payUrl) {
        this.callback = callback;
        this.payUrl = payUrl;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rastar_sdk_pay_pay_ing_dialog);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // A touch outside does nothing, while the back key still cancels, and the listener below
        // reports that as 5003.
        setCanceledOnTouchOutside(false);
        // Runs on cancel(), such as the back key, but not on a plain dismiss(); if the page
        // already reported, this call is dropped by sendResult.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                sendResult(5003, "Pay canceled.");
            }
        });

        webView = findViewById(R.id.rs_ppid_webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links of the pay centre stay inside the dialog.
        webView.setWebViewClient(new WebViewClient());
        // The name must match the object the page calls, "webUtils", or its reports never reach
        // the dialog.
        webView.addJavascriptInterface(new PayJsInterface(), "webUtils");
        LogUtils.d("PaymentDialog load -> " + payUrl);
        webView.loadUrl(payUrl);
    }

    @Override
    public void dismiss() {
        // webView is still null if dismiss runs before onCreate has built the view.
        if (webView != null) {
            webView.stopLoading();
        }
        super.dismiss();
    }

    private void sendResult(int code, String msg) {
        if (resultSent) {
            return;
        }
        resultSent = true;
        RastarResult.onResult(callback, code, msg, null);
    }

    /**
     * Called by the page on the WebView's own thread, so each call moves to the main thread.
     */
    private class PayJsInterface {
        @JavascriptInterface
        public void enPayResult(final int code, final String msg) {
            // Posting keeps every read and write of resultSent on the main looper's queue instead
            // of the bridge thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    sendResult(code, msg);
                }
            });
        }

        @JavascriptInterface
        public void enClose() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Sent before dismiss, because dismiss() does not fire the cancel listener; if
                    // a result came earlier, this 5003 is dropped and the dialog still closes.
                    sendResult(5003, "Pay canceled.");
                    dismiss();
                }
            });
        }
    }
}
