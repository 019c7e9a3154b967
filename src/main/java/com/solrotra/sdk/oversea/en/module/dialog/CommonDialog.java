package com.solrotra.sdk.oversea.en.module.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrotra.sdk.oversea.en.R;
import com.solrotra.sdk.oversea.na.base.RSBaseDialog;
import com.solrotra.sdk.oversea.na.module.widget.RSTitleBar;

/**
 * Full-screen dialog that shows one web page, such as the user agreement or the privacy policy.
 * The title bar's close button dismisses it. A page that fails to load shows the load-error tips
 * in place of the page.
 */
public class CommonDialog extends RSBaseDialog implements View.OnClickListener {

    private final String title;
    private final String url;
    private WebView webView;
    private ProgressBar progressBar;
    private TextView tvTips;

    private CommonDialog(Context context, String title, String url) {
        super(context);
        this.title = title;
        this.url = url;
    }

    /**
     * Builds the dialog, shows it and returns it. A null title keeps the layout's own title.
     */
    public static Dialog create(Context context, String title, String url) {
        CommonDialog dialog = new CommonDialog(context, title, url);
        dialog.show();
        return dialog;
    }

    public static Dialog show(Activity activity, String title, String url) {
        return create(activity, title, url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rastar_sdk_en_full_webview_dialog);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        RSTitleBar titleBar = findViewById(R.id.rs_tb_full_webview_dialog_title);
        titleBar.setOnCloseClickListener(this);
        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitleText(title);
        }

        webView = findViewById(R.id.rs_wv_full_webview_dialog);
        progressBar = findViewById(R.id.rs_pb_full_webview_dialog);
        tvTips = findViewById(R.id.rs_tv_full_webview_dialog_user_tips);
        tvTips.setVisibility(View.GONE);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The page is replaced by the tips, so a half-loaded error page is never shown.
                progressBar.setVisibility(View.GONE);
                webView.setVisibility(View.INVISIBLE);
                tvTips.setVisibility(View.VISIBLE);
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        if (RSTitleBar.ID_BTN_CLOSE == v.getId()) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // The page stops loading with the dialog, so no script keeps running behind the game.
        if (webView != null) {
            webView.stopLoading();
        }
        super.dismiss();
    }
}
