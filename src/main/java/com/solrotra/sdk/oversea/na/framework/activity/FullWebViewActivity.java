/*
 * Shows a web page in a full-window WebView and closes itself when the url extra is empty, when
 * loading fails or when the page asks to close. onCreate copies the host game activity's system UI
 * flags and wires up the WebView clients. It then posts MSG_LOAD_URL to a main-looper Handler,
 * whose handleMessage does every load, error toast and close. LocalWebViewClient starts a timeout
 * Runnable each time a page starts and cancels it when the page finishes or fails. A timeout is
 * retried using a per-URL load count kept through WebviewUtils, and the error toast is shown once
 * the retry limit is reached. A loading dialog appears on page start, shows chrome-client progress
 * and is hidden on finish.
 */
package com.solrotra.sdk.oversea.na.framework.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.NetworkUtils;
import com.solrotra.sdk.library.utils.ResourceUtils;
import com.solrotra.sdk.oversea.na.R;
import com.solrotra.sdk.oversea.na.base.BaseActivity;
import com.solrotra.sdk.oversea.na.core.RSProperties;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.utils.SDKWebUtils;
import com.solrotra.sdk.oversea.na.framework.view.loading.LoadingDialog;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebCallback;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebChromeClient;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebJsInterface;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebview;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebviewClient;
import com.solrotra.sdk.oversea.na.framework.webwrapper.WebViewHandler;
import com.solrotra.sdk.oversea.na.framework.webwrapper.WebviewUtils;

import java.util.Locale;

public class FullWebViewActivity extends BaseActivity implements Handler.Callback {

    private static final String TAG = "ServiceCenterActivity: ";
    /**
     * Message codes for handleMessage; every one is sent through mHandler, so it is handled on the
     * main thread.
     */
    private static final int MSG_CLOSE = 1;                    //关闭Activity
    private static final int MSG_SHOW_ERROR_TIPS = 2;         //显示错误提示
    private static final int MSG_LOAD_URL = 3;                //加载地址

    /**
     * webView加载网页超时时长
     */
    private long LOAD_TIMEOUT = 5000;
    /**
     * Retry limit checked in onReceivedError: a stored count below 3 is incremented and the page
     * reloaded, while a count of 3 or more ends in the error toast.
     */
    private static final int RETRY_LOAD_COUNTS = 3;

    private SdkWebview mWebView;                              //服务中心WebView
    private LoadingDialog mLoadingDialog;                     //加载进度框
    /**
     * Set from the intent extra, then overwritten in onPageStarted, so MSG_LOAD_URL reloads the
     * page that started most recently rather than always the first url.
     */
    private String currentUrl;                                //当前加载地址
    private SdkWebChromeClient sdkWebChromeClient;
    /**
     * Pending timeout task; it is non-null only while a page load is being timed, and
     * removeTimeoutCheckingRunnable cancels it and clears it.
     */
    private Runnable runnable;

    /**
     * Boolean intent extra that defaults to true when absent; when false, no loading dialog is
     * created and progress updates are skipped.
     */
    public static final String EXTRA_SHOW_LOADING = "show_loading";             //是否显示加载时显示进度条


    /**
     * Callback given to the chrome client; of its methods, only progress and the hand-off to an
     * outside browser act on this screen.
     */
    private SdkWebCallback mWebCallback = new SdkWebCallback() {
        @Override
        public void loadStart(String url) {

        }

        @Override
        public void loadFinish(String url) {

        }

        @Override
        public void loading(int progress) {
            if (mShowLoading) {
                // updateLoadingDialog ignores this while the dialog is not showing, so progress
                // before onPageStarted or after onPageFinished has no effect.
                updateLoadingDialog(String.format(Locale.getDefault(), "%s%d%%", "", progress));
            }
        }

        @Override
        public void shouldOverrideUrlLoading(String url) {
        }

        @Override
        public void loadError(String errorUrl, String errorMsg) {
        }

        @Override
        public void startBrowsingIntent(String url) {
            // When the page hands a URL to an outside browsing intent, this screen closes instead
            // of staying behind it.
            finish();
        }
    };

    private boolean isTransparent = false;

    private void printLog(String msg){
        LogUtils.e(TAG + msg);
    }


    @Override
    protected int getContainerId() {
        // No container id is supplied; the content comes from setContentView in onCreate.
        return 0;
    }

    /**
     * Bound to the main looper with this activity as its callback, so messages sent from
     * JavaScript interface threads still run handleMessage on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper(), this);

    @Override
    protected void OnWindowSafeInsetsUpdate(int left, int top, int right, int bottom) {
        super.OnWindowSafeInsetsUpdate(left, top, right, bottom);
        // The null check covers insets that arrive before setContentView, or when the layout was
        // never set because the url was empty.
        View layoutContainer = findViewById(R.id.rs_rl_service_center_root);
        if (layoutContainer != null) {
            layoutContainer.setPadding(left, top, right, bottom);
        }
    }

    private boolean mShowLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Touches outside the window do not close it; only the close button, the back key, the
        // page or an error path can close it.
        setFinishOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            WindowManager.LayoutParams attrs = window.getAttributes();
            if (attrs != null) {
                // The game activity's flags are ORed into this window's own flags, and on Android
                // 10 and later its cutout mode is copied, so this screen matches the game's
                // fullscreen state.
                Activity activity = RastarSdkCore.getInstance().getActivity();
                if (activity != null) {
                    // 同步游戏Activity的系统UI状态
                    WindowManager.LayoutParams activityAttr = activity.getWindow().getAttributes();
                    attrs.systemUiVisibility |= activityAttr.systemUiVisibility;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        attrs.layoutInDisplayCutoutMode = activityAttr.layoutInDisplayCutoutMode;
                    }
                    View decorView = getWindow().getDecorView();
                    int systemUiFlags = decorView.getSystemUiVisibility();
                    decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility() | systemUiFlags);
                }
                // The attributes object is a copy, so it must be written back for these changes to
                // take effect.
                window.setAttributes(attrs);
            }
        }

        Intent intent = getIntent();
        currentUrl = intent.getStringExtra("url");
        mShowLoading = intent.getBooleanExtra(EXTRA_SHOW_LOADING, true);
        printLog("load url ："+currentUrl);
        // Finishes through the handler and returns before the layout is set, so mWebView stays
        // null on this path.
        if (TextUtils.isEmpty(currentUrl)) {
            mHandler.sendEmptyMessage(MSG_CLOSE);    //通过Handler结束自己
            return;
        }

        setContentView(R.layout.rastar_sdk_dialog_service_center);
        mWebView = findViewById(R.id.rastar_sdk_service_center_webview);
        findViewById(R.id.rastar_sdk_ibtn_service_center_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mWebView.setEnableHardwareAccelerated(true);

        sdkWebChromeClient = new SdkWebChromeClient(this, mWebCallback);
        mWebView.setDownloadListener(new WebViewDownloadListener());
        mWebView.setWebViewClient(new LocalWebViewClient(this));
        mWebView.setWebChromeClient(sdkWebChromeClient);

        // Remote debugging of the page is switched on only when the Debug_Switch property is true;
        // it defaults to false.
        boolean isDebug = RSProperties.getInstance().getBoolean("Debug_Switch",false);
        if (isDebug) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        String userAgent = mWebView.getSettings().getUserAgentString();
        // Appends a fixed suffix to the default user agent so that served pages can tell they run
        // in this WebView.
        mWebView.getSettings().setUserAgentString(userAgent + "/RaStar/OverSea/Android");
        mWebView.getSettings().setDomStorageEnabled(true);
        // Compatibility mode lets some insecure sub-resources load inside a secure page instead of
        // all of them being blocked.
        mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Exposes WebViewJsInterface to page script under the name webUtils.
        mWebView.addJavascriptInterface(new WebViewJsInterface(this), "webUtils");
        // The first load is posted 100 ms later instead of run here. The view stays invisible
        // until onPageFinished makes it visible.
        mHandler.sendEmptyMessageDelayed(MSG_LOAD_URL, 100);
        mWebView.setVisibility(View.INVISIBLE);

        SDKWebUtils.handleWebViewSoftKeyboard(mWebView);
    }

    @Override
    protected void onDestroy() {
        printLog("WebView 被销毁，先关闭加载进度框");
        hideWaitDialog();
        removeTimeoutCheckingRunnable();
        // Drops any queued load, error or close message so that none of them runs after the
        // activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        WebviewUtils.clearWebviewPrefs(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Every close path, including the back key and the close button, reports RESULT_CANCELED
        // to the caller.
        setResult(RESULT_CANCELED);
        super.finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the whole screen instead of stepping back through the WebView's history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The context must be an Activity because of the cast, and mWebView is read here, so this must
     * be built after findViewById has set it.
     */
    private class WebViewJsInterface extends SdkWebJsInterface {
        public WebViewJsInterface(Context context) {
            super((Activity) context, mWebView);
        }

        @JavascriptInterface
        @Override
        public void enClose() {
            super.enClose();
            printLog("wap 调用enClose");
            // Closes through the handler because JavaScript interface calls do not arrive on the
            // main thread.
            mHandler.sendEmptyMessage(MSG_CLOSE);
        }


        @JavascriptInterface
        public void enRefresh() {
            printLog("wap 调用enRefresh");
            // Reloads currentUrl after 200 ms; the timeout and retry checks start again when the
            // page restarts.
            mHandler.sendEmptyMessageDelayed(MSG_LOAD_URL, 200);
        }

    }


    private class LocalWebViewClient extends SdkWebviewClient {
        public LocalWebViewClient(Context context) {
            super(context);
        }

        @Override
        public void onPageFinished(final WebView view, String url) {
            printLog("myWeb onPageFinished");
            super.onPageFinished(view, url);
            // Cancels the timeout and checks whether the page finished within LOAD_TIMEOUT of the
            // start time saved in onPageStarted. If so, the count is reset to 1, so a later
            // timeout retries twice more (counts 2 and 3) before the error toast.
            removeTimeoutCheckingRunnable();
            if (WebviewUtils.isLoadOneTime(FullWebViewActivity.this, url, LOAD_TIMEOUT)) {
                printLog("当前页面:超时前加载完成");
                WebviewUtils.setUrlLoadCount(FullWebViewActivity.this, url, 1);  //如果还没到超时时间，不计数
            }else{
                printLog("当前页面:超时后加载完成");
            }
            // 加载完成，移除进度框
            hideWaitDialog();
            // Revealed only now, so the user never sees a half-loaded or blank page.
            mWebView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageStarted(final WebView view, final String url, Bitmap favicon) {
            printLog("myWeb onPageStarted");
            super.onPageStarted(view, url, favicon);
            currentUrl = url;
            LogUtils.e("请求地址： " + url);
            // Any older timeout is cancelled first, so only the newest page start is timed.
            removeTimeoutCheckingRunnable();
            runnable = new Runnable() {
                @Override
                public void run() {
                    printLog("myWeb timeout..");
                    // A timeout goes through onReceivedError with ERROR_TIMEOUT, so timeouts and
                    // real errors share the same retry and toast path.
                    onReceivedError(view, WebViewClient.ERROR_TIMEOUT, ResourceUtils.getStringByName("rastar_sdk_load_error_tips", FullWebViewActivity.this), url);
                }
            };
            WebViewHandler.postDelayed(runnable, LOAD_TIMEOUT);
            //设置开始加载时间
            WebviewUtils.setUrlLoadTime(FullWebViewActivity.this, url, System.currentTimeMillis());
            //显示进度框
            showWaitDialog();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            printLog("myWeb onReceivedError");
            removeTimeoutCheckingRunnable();
            // Example: a stored count of 2 becomes 3 and the page reloads after 500 ms. On the
            // next timeout the count is 3, which is not below the limit, so the toast appears and
            // the screen closes about 1.2 s later.
            if (ERROR_TIMEOUT == errorCode) {
                int counts = WebviewUtils.getUrlLoadCount(FullWebViewActivity.this, failingUrl);
                if (counts < RETRY_LOAD_COUNTS) {
                    counts += 1;
                    printLog("超时处理，准备加载第"+counts+"次");
                    WebviewUtils.setUrlLoadCount(FullWebViewActivity.this, failingUrl, counts);
                    mHandler.sendEmptyMessageDelayed(MSG_LOAD_URL, 500);
                } else {
                    mHandler.sendEmptyMessageDelayed(MSG_SHOW_ERROR_TIPS, 200);
                }
            } else {
                // Errors other than a timeout are not retried.
                mHandler.sendEmptyMessageDelayed(MSG_SHOW_ERROR_TIPS, 200);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    private class WebViewDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
            // Downloads are not handled in the WebView; the URL is passed to an outside browser.
            SDKWebUtils.openUrlByBrowser(FullWebViewActivity.this, url);
        }
    }


    private void showWaitDialog() {
        // Skipped while finishing, because a dialog shown on a closing activity would outlive its
        // window.
        if (this.isFinishing()) {
            return;
        }
        if (mShowLoading) {
            if (mLoadingDialog == null) {
                mLoadingDialog = new LoadingDialog(this);
                mLoadingDialog.setCanceledOnTouchOutside(false);
            }
            if (mLoadingDialog != null) {
                if (!mLoadingDialog.isShowing()) {
                    mLoadingDialog.show();
                }
            }
        }
    }

    /**
     * Changes the text only on a dialog that is already showing and never creates or shows one.
     */
    private void updateLoadingDialog(String tips) {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.setLoadingMessage(tips);
        }
    }

    private void hideWaitDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CLOSE:
                finish();
                break;
            // Shows the network error toast and closes after one second, giving the toast time to
            // be seen.
            case MSG_SHOW_ERROR_TIPS:
                showShortToast(R.string.rastar_sdk_network_exception);
                mHandler.sendEmptyMessageDelayed(MSG_CLOSE, 1000);
                break;
            case MSG_LOAD_URL:
                if (TextUtils.isEmpty(currentUrl)) {
                    showShortToast(R.string.rastar_sdk_network_exception);
                    mHandler.sendEmptyMessageDelayed(MSG_CLOSE, 1000);
                } else {
                    if (NetworkUtils.isConnected(FullWebViewActivity.this)) {
                        // mHandler already runs on the main looper, so this Runnable runs at once
                        // rather than being queued.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mWebView.loadUrl(currentUrl);
                                if (isTransparent) {
                                    mWebView.setBackgroundColor(Color.TRANSPARENT);
                                }
                            }
                        });
                    } else {
                        // With no network connection, the load is not tried; the same toast is
                        // shown and the screen closes after one second.
                        showShortToast(R.string.rastar_sdk_network_exception);
                        mHandler.sendEmptyMessageDelayed(MSG_CLOSE, 1000);
                    }
                }
                return true;
            default:
                return false;
        }
        return true;
    }

    /**
     * Safe to call repeatedly: after the first call runnable is null and nothing happens.
     */
    private void removeTimeoutCheckingRunnable(){
        if (runnable != null) {
            WebViewHandler.removeCallbacks(runnable);
            runnable = null;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the chrome client so it can finish any request it started;
        // the null check covers the empty-url path, where the client is never created.
        if(sdkWebChromeClient!=null){
            sdkWebChromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }


}
