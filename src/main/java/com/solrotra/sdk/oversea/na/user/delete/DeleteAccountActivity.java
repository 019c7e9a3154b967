/*
 * Shows the account-deletion web page and links it to the SDK. onCreate sets up the presenter and
 * a WebView with JavaScript and a "RaStarWeb" bridge. It loads the page hidden behind a loading
 * dialog and shows it only when loading ends without an error. Bridge methods run on WebView's
 * background thread, so cancel, finish and channel login are posted to a main-looper Handler. That
 * Handler finishes with RESULT_CANCELED, finishes with RESULT_OK after deleteAccount, or starts a
 * channel verification through the presenter. The presenter's results return through
 * onChannelLoginResult and onCaptchaVerified, which call page functions with escaped arguments.
 */
package com.solrotra.sdk.oversea.na.user.delete;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.R;
import com.solrotra.sdk.oversea.na.base.BaseActivity;
import com.solrotra.sdk.oversea.na.core.RSModelBridge;
import com.solrotra.sdk.oversea.na.core.RSProperties;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManager;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.framework.utils.SDKWebUtils;
import com.solrotra.sdk.oversea.na.framework.view.loading.LoadingDialog;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebCallback;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebChromeClient;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebJsInterface;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebview;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebviewClient;
import com.solrotra.sdk.oversea.na.track.RastarSdkTrack;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;

import java.util.Locale;

public class DeleteAccountActivity extends BaseActivity implements Handler.Callback, DeleteAccountContract.DeleteAccountView {

    /**
     * The message codes sent by DeleteJsInterface and handled in handleMessage.
     */
    private static final int MSG_CANCEL = 1, MSG_FINISH = 2, MSG_CHANNEL_LOGIN = 3, MSG_ERROR_TOAST = 4;
    private DeleteAccountContract.DeleteAccountPresenter presenter;
    private SdkWebview webView;
    private LoadingDialog loadingDialog;
    private SdkWebChromeClient chromeClient;
    private long timeoutMillis = 5000L;
    /**
     * Set by onReceivedError, cleared by the retry click, and read in onPageFinished to keep a
     * failed page hidden.
     */
    private boolean loadFailed = false;
    private View errorView;
    private View closeView;
    /**
     * Bound to the main looper, so handleMessage runs on the UI thread even though bridge calls do
     * not.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), this);

    private void hideWaitDialog() {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }

    private void printLog(String message) {
        LogUtils.d(message);
    }

    private void showWaitDialog() {
        // A finishing activity gets no dialog.
        if (isFinishing()) {
            return;
        }

        // The dialog is created once and reused. The isShowing check below stops a second show
        // when onPageStarted and the retry click both call this.
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog(this);
            this.loadingDialog.setCanceledOnTouchOutside(false);
        }

        if (this.loadingDialog != null && !this.loadingDialog.isShowing()) {
            this.loadingDialog.show();
        }
    }

    private void updateLoadingDialog(String message) {
        // Progress text is applied only while the dialog is showing, so updates after it closes
        // are ignored.
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.setLoadingMessage(message);
        }
    }

    /**
     * The return value only decides whether the Handler's own handleMessage also runs, and this
     * plain Handler does nothing there.
     */
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CANCEL:
                setResult(RESULT_CANCELED);
                this.finish();
                return true;
            case MSG_FINISH:
                // The account is deleted before the activity finishes with RESULT_OK.
                RastarSdkUser.getInstance().deleteAccount(getApplicationContext());
                this.setResult(RESULT_OK);
                this.finish();
                return false;
            case MSG_CHANNEL_LOGIN:
                if (msg.obj != null) {
                    String platform = (String) msg.obj;
                    // An unsupported platform is only logged and tracked as a parameter error, and
                    // the page gets no reply.
                    if (RastarSdkCore.getInstance().isComponentSupported(platform, "USER")) {
                        this.loginByPlatform(platform);
                    } else {
                        LogUtils.w(String.format("当前游戏不支持的第三方验证方式：%s", platform));
                        RastarSdkTrack.getInstance().trackingError("freezeAccount", null, "freezeAccount-verify", "Not supported platform: " + platform, "parameter-error", null, null, null, null);
                    }
                }

                return false;
            case MSG_ERROR_TOAST:
                showCenterToastTips(RastarSdkCore.getInstance().getCommonErrorMsg(this), 0);
                return true;
            default:
                return false;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkWebChromeClient client = this.chromeClient;
        // Results the chrome client does not consume are sent on to RSCallbackManager.
        if (!(client != null && client.onActivityResult(requestCode, resultCode, data))) {
            RSCallbackManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }

    }

    public void onBackPressed() {
        // Back only moves through web history. super is never called, so on the first page this
        // does nothing.
        if (this.webView != null && this.webView.canGoBack()) {
            this.webView.goBack();
        }

    }

    protected int getContainerId() {
        return 0;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setPresenter(new FreezeAccountPresenterImpl(this, this));
        this.setFinishOnTouchOutside(false);
        Window window = this.getWindow();
        if (window != null) {
            window.setSoftInputMode(19);
        }

        this.setContentView(R.layout.rastar_sdk_activity_delete_account);
        this.webView = this.findViewById(R.id.rastar_sdk_delete_account_webview);
        this.errorView = this.findViewById(R.id.rastar_sdk_tv_delete_account_error);
        // Retry resets the failed state, hides the error and close views and the page, shows the
        // dialog again and reloads. onPageFinished then decides whether the page becomes visible.
        this.errorView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (DeleteAccountActivity.this.webView != null) {
                    DeleteAccountActivity.this.loadFailed = false;
                    DeleteAccountActivity.this.errorView.setVisibility(View.GONE);
                    DeleteAccountActivity.this.closeView.setVisibility(View.GONE);
                    DeleteAccountActivity.this.webView.setVisibility(View.INVISIBLE);
                    DeleteAccountActivity.this.showWaitDialog();
                    DeleteAccountActivity.this.webView.reload();
                }

            }
        });
        this.closeView = this.findViewById(R.id.rastar_sdk_ibtn_delete_account_close);
        this.closeView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DeleteAccountActivity.this.exit();
            }
        });
        this.webView.setEnableHardwareAccelerated(false);
        this.chromeClient = new SdkWebChromeClient(this, new SdkWebCallback() {
            public void loading(int progress) {
                // The prefix is empty, so a progress of 42 shows as "42%".
                DeleteAccountActivity.this.updateLoadingDialog(String.format(Locale.getDefault(), "%s%d%%", "", progress));
            }

            public void loadError(String url, String errorMsg) {
            }

            public void loadFinish(String url) {
            }

            public void loadStart(String url) {
            }

            public void shouldOverrideUrlLoading(String url) {
            }

            // Any link that would open outside the WebView makes the activity exit instead.
            public void startBrowsingIntent(String url) {
                DeleteAccountActivity.this.exit();
            }
        });
        this.webView.setWebViewClient(new DeleteAccountActivity.DeleteWebViewClient(this));
        this.webView.setWebChromeClient(this.chromeClient);
        // Remote debugging of web content is turned on only when the Debug_Switch property is
        // true.
        if (RSProperties.getInstance().getBoolean("Debug_Switch", false)) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        String userAgent = this.webView.getSettings().getUserAgentString();
        // Pages see the default agent followed by "/RaStar/OverSea/Android".
        this.webView.getSettings().setUserAgentString(userAgent + "/RaStar/OverSea/Android");
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setJavaScriptEnabled(true);
        // The page's scripts reach DeleteJsInterface under this name. This runs after webView is
        // assigned, so the interface gets a non-null view.
        this.webView.addJavascriptInterface(new DeleteAccountActivity.DeleteJsInterface(this), "RaStarWeb");
        // The page stays hidden until onPageFinished runs without a recorded error.
        this.webView.setVisibility(View.INVISIBLE);
        SDKWebUtils.handleWebViewSoftKeyboard(this.webView);
        String pageUrl = this.presenter.getPageUrl();
        this.printLog("Logout account page url ：" + pageUrl);
        this.showWaitDialog();
        this.webView.loadUrl(pageUrl);
    }

    protected void onDestroy() {
        this.printLog("WebView 被销毁，先关闭加载进度框");
        this.hideWaitDialog();
        super.onDestroy();
    }

    /**
     * The back key cancels with RESULT_CANCELED. Returning true consumes every key, so no key
     * reaches default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with RESULT_CANCELED here, so the web-history back in onBackPressed is not
        // what handles this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.setResult(RESULT_CANCELED);
            this.finish();
        }

        return true;
    }

    private void loginByPlatform(String platform) {
        this.presenter.startChannelVerify(platform);
    }

    public void showMessage(String msg) {
        this.showToast(msg);
    }

    public void onChannelLoginResult(String platform, String callbackData) {
        if (this.webView != null) {
            LogUtils.d(String.format("第三方(%s)登录验证成功，调用Web接口 callbackChannelLogin 返回数据", platform));
            this.webView.loadUrl(String.format("javascript:callbackChannelLogin('%s','%s')", escapeJsString(platform), escapeJsString(callbackData)));
        }

    }

    public void showToast(String tips) {
        this.showCenterToastTips(tips, 0);
    }

    public void setPresenter(DeleteAccountContract.DeleteAccountPresenter presenter) {
        this.presenter = presenter;
    }

    public void onCaptchaVerified(String token) {
        LogUtils.d("图形验证码验证成功");
        if (this.webView != null) {
            LogUtils.d("第三方登录验证成功，调用Web接口 callbackCaptchaVerify 返回数据");
            this.webView.loadUrl(String.format("javascript:callbackCaptchaVerify('%s')", escapeJsString(token)));
        }

    }

    private static String escapeJsString(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\'' || c == '"' || c == '\\' || c == '<' || c == '>' || c == '%' || c < 0x20 || c == 0x2028 || c == 0x2029) {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public void onLoadingCancelled(boolean isCanceled) {
    }

    /**
     * Calls that change the activity go through the handler. The getters return their string
     * straight to the calling script.
     */
    private class DeleteJsInterface extends SdkWebJsInterface {
        public DeleteJsInterface(Context context) {
            // Built in onCreate after findViewById, so the webView passed here is already set.
            super((Activity)context, DeleteAccountActivity.this.webView);
        }

        @JavascriptInterface
        public void cancelDeleteAccount() {
            DeleteAccountActivity.this.printLog("web 调用cancelDeleteAccount");
            DeleteAccountActivity.this.handler.sendEmptyMessage(MSG_CANCEL);
        }

        @JavascriptInterface
        public void finishDeleteAccount() {
            DeleteAccountActivity.this.printLog("web 调用finishDeleteAccount");
            DeleteAccountActivity.this.handler.sendEmptyMessage(MSG_FINISH);
        }

        @JavascriptInterface
        public String getSDKParamsSign(String json) {
            DeleteAccountActivity.this.printLog("web 调用 getSDKParamsSign -- " + json);
            return DeleteAccountActivity.this.presenter.signParams(json);
        }

        @JavascriptInterface
        public String getSDKParamsUInfo(String contentJson) {
            // Unlike the other bridge methods, this one does no logging and only returns
            // SDKUtils.encodeSpecial of the input.
            return SDKUtils.encodeSpecial(contentJson);
        }

        @JavascriptInterface
        public String getSDKParamsUser(String contentJson) {
            DeleteAccountActivity.this.printLog("web 调用 getSDKParamsUser -- " + contentJson);
            return DeleteAccountActivity.this.presenter.getUserParams(contentJson);
        }

        @JavascriptInterface
        public void invokeChannelLogin(String channelName) {
            DeleteAccountActivity.this.printLog("web 调用 invokeChannelLogin --- " + channelName);
            // The channel name travels in msg.obj.
            DeleteAccountActivity.this.handler.sendMessage(DeleteAccountActivity.this.handler.obtainMessage(MSG_CHANNEL_LOGIN, channelName));
        }

        @JavascriptInterface
        public void openTemplate(String url) {
            DeleteAccountActivity.this.printLog("web 调用 openTemplate -- url: " + url);
            RSModelBridge modelBridge = RastarSdkCore.getInstance().getModelBridge();
            // With no model bridge the URL is only logged and nothing opens.
            if (modelBridge == null) {
                LogUtils.e("无法获取RSUIHolder实体类");
                return;
            }
            modelBridge.showFullWebViewDialog(DeleteAccountActivity.this, null, url);
        }

        @JavascriptInterface
        public void showCaptchaVerify() {
            DeleteAccountActivity.this.presenter.showCaptcha();
        }
    }

    private class DeleteWebViewClient extends SdkWebviewClient {
        public DeleteWebViewClient(Context context) {
            super(context);
        }

        /**
         * WebView still calls this after onReceivedError, which is why loadFailed is checked
         * first.
         */
        public void onPageFinished(WebView view, String url) {
            DeleteAccountActivity.this.printLog("myWeb onPageFinished");
            // Shows the page only once loading has finished, unless onReceivedError failed the load
            // and the error view stays (WebView then still calls this).
            if (!DeleteAccountActivity.this.loadFailed) {
                DeleteAccountActivity.this.webView.setVisibility(View.VISIBLE);
            }
            DeleteAccountActivity.this.hideWaitDialog();
        }

        public void onPageStarted(final WebView view, final String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtils.d("请求地址： " + url);
            // Every navigation start shows the dialog again, including redirects and JS-driven
            // loads.
            showWaitDialog();
        }

        /**
         * The page stays hidden, and the error and close views stay up, until the user taps retry.
         */
        public void onReceivedError(WebView view, int errorCode, String description, String failedUrl) {
            DeleteAccountActivity.this.printLog("myWeb onReceivedError");
            DeleteAccountActivity.this.loadFailed = true;
            DeleteAccountActivity.this.errorView.setVisibility(View.VISIBLE);
            DeleteAccountActivity.this.closeView.setVisibility(View.VISIBLE);
            DeleteAccountActivity.this.webView.setVisibility(View.INVISIBLE);
            DeleteAccountActivity.this.hideWaitDialog();
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

}
