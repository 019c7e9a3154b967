/*
 * Shows two agreement pages in one modal dialog and passes the player's answer to the caller's
 * listeners. The static show builds the dialog, sets the dismiss listener and shows it. onCreate
 * then wires up the tab group, the web view and the two buttons. Checking the first tab there
 * triggers the first page load through onCheckedChanged. A button click closes the dialog and then
 * calls the listener that matches the button, passing the standard DialogInterface button
 * constant.
 */
package com.solrotra.sdk.oversea.en.user.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solrotra.sdk.oversea.en.R;
import com.solrotra.sdk.oversea.na.base.RSBaseDialog;

/**
 * Two-tab agreement viewer: each tab loads its own page into the one web view, and the player
 * leaves only through agree or disagree (back and outside taps do nothing). A button text of 0
 * takes the default text, "Agree" or "Disagree", so both answers can always be given.
 */
public class UserProtocolDialog extends RSBaseDialog implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    /**
     * Title resources and page URLs of the two tabs. Both tabs share a single web view, so each
     * switch reloads that tab's URL as given.
     */
    private final int tabOneTitleRes;
    private final String tabOneUrl;
    private final int tabTwoTitleRes;
    private final String tabTwoUrl;
    /**
     * Button text resources, where 0 stands for the default, and the listeners. Each listener
     * receives this dialog plus BUTTON_POSITIVE or BUTTON_NEGATIVE.
     */
    private final int positiveTextRes;
    private final DialogInterface.OnClickListener positiveListener;
    private final int negativeTextRes;
    private final DialogInterface.OnClickListener negativeListener;
    private final String tips;

    /**
     * These are assigned only in onCreate. The tab listener and both page clients use them, so
     * they are null until the dialog is first shown.
     */
    private WebView webView;
    private ProgressBar progressBar;

    /**
     * Instances come only from show, which also attaches the dismiss listener before showing.
     */
    private UserProtocolDialog(Activity activity, int tabOneTitleRes, String tabOneUrl, int tabTwoTitleRes,
                               String tabTwoUrl, int positiveTextRes, DialogInterface.OnClickListener positiveListener,
                               int negativeTextRes, DialogInterface.OnClickListener negativeListener, String tips) {
        super(activity);
        this.tabOneTitleRes = tabOneTitleRes;
        this.tabOneUrl = tabOneUrl;
        this.tabTwoTitleRes = tabTwoTitleRes;
        this.tabTwoUrl = tabTwoUrl;
        this.positiveTextRes = positiveTextRes;
        this.positiveListener = positiveListener;
        this.negativeTextRes = negativeTextRes;
        this.negativeListener = negativeListener;
        this.tips = tips;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Shows the dialog with the first tab selected.
     *
     * @param tips      text above the buttons, hidden when null or empty
     * @param onDismiss told when the dialog closes, may be null
     */
    public static UserProtocolDialog show(Activity activity, int tabOneTitleRes, String tabOneUrl, int tabTwoTitleRes,
                                          String tabTwoUrl, int positiveTextRes,
                                          DialogInterface.OnClickListener positiveListener, int negativeTextRes,
                                          DialogInterface.OnClickListener negativeListener, String tips,
                                          DialogInterface.OnDismissListener onDismiss) {
        UserProtocolDialog dialog = new UserProtocolDialog(activity, tabOneTitleRes, tabOneUrl, tabTwoTitleRes,
                tabTwoUrl, positiveTextRes, positiveListener, negativeTextRes, negativeListener, tips);
        // The dismiss listener is attached before show, so it is in place however the dialog later
        // closes. A null value simply means no listener.
        dialog.setOnDismissListener(onDismiss);
        dialog.show();
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rastar_sdk_en_dialog_agreements);

        RadioGroup rgType = findViewById(R.id.rs_rg_agreements_type);
        RadioButton rbtnOne = findViewById(R.id.rs_rbtn_agreements_one);
        RadioButton rbtnTwo = findViewById(R.id.rs_rbtn_agreements_two);
        rbtnOne.setText(tabOneTitleRes);
        rbtnTwo.setText(tabTwoTitleRes);

        webView = findViewById(R.id.rs_webview_user_agreements);
        progressBar = findViewById(R.id.rs_pb_user_agreements_load_progress);
        webView.getSettings().setJavaScriptEnabled(true);
        // The chrome client feeds the load percentage, 0 to 100, into the bar. The page client
        // shows the bar at each page start and hides it at each finish, so every tab switch brings
        // the bar back for the new load.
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
        });

        TextView tvTips = findViewById(R.id.rs_tv_user_agreements_tips);
        // The emptiness test covers both null and "". setText still runs, and a TextView shows
        // null as empty text.
        tvTips.setVisibility(TextUtils.isEmpty(tips) ? View.GONE : View.VISIBLE);
        tvTips.setText(tips);

        Button btnPositive = findViewById(R.id.rs_btn_user_agreements_positive);
        Button btnNegative = findViewById(R.id.rs_btn_user_agreements_negative);
        // A non-zero id is used as it is. A 0 id falls back to the shared library's agree or
        // disagree string, not this module's resources.
        btnPositive.setText(0 == positiveTextRes ? com.solrotra.sdk.oversea.na.R.string.rastar_sdk_agree : positiveTextRes);
        btnNegative.setText(0 == negativeTextRes ? com.solrotra.sdk.oversea.na.R.string.rastar_sdk_disagree : negativeTextRes);
        btnPositive.setOnClickListener(this);
        btnNegative.setOnClickListener(this);

        // The listener must be attached before check, so that selecting the first tab loads
        // tabOneUrl. In the reverse order, no load would be triggered by this call.
        rgType.setOnCheckedChangeListener(this);
        rgType.check(R.id.rs_rbtn_agreements_one);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id other than tab two loads tab one's page. That includes -1, which a RadioGroup
        // reports when it is cleared.
        webView.loadUrl(R.id.rs_rbtn_agreements_two == checkedId ? tabTwoUrl : tabOneUrl);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the listener runs. A click from any view other than the
        // two buttons only closes it.
        dismiss();
        if (R.id.rs_btn_user_agreements_positive == v.getId()) {
            positiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
        } else if (R.id.rs_btn_user_agreements_negative == v.getId()) {
            negativeListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
        }
    }
}
