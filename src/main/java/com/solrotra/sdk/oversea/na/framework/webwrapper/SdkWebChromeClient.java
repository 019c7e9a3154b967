package com.solrotra.sdk.oversea.na.framework.webwrapper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebChromeClient of the SDK's web screens: reports load progress to the screen's SdkWebCallback,
 * opens pages that a page opens in a new window in the outside browser, and runs the page's file
 * chooser, whose result the screen hands back through onActivityResult.
 */
public class SdkWebChromeClient extends WebChromeClient {
    /**
     * Request code of the file chooser. It fits in 16 bits, as a FragmentActivity requires.
     */
    public static final int REQUEST_CODE_FILE_CHOOSER = 0x5EB1;

    private final Activity mActivity;
    private final SdkWebCallback mCallback;
    private ValueCallback<Uri[]> mFilePathCallback;

    public SdkWebChromeClient(Activity activity, SdkWebCallback callback) {
        mActivity = activity;
        mCallback = callback;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (mCallback != null) {
            mCallback.loading(newProgress);
        }
    }

    /**
     * A link with a new window target (or window.open) leaves the SDK page: a throwaway WebView
     * catches its address, which then opens in the outside browser.
     */
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        WebView target = new WebView(mActivity);
        target.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView window, String url) {
                openInBrowser(url);
                return true;
            }
        });
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(target);
        resultMsg.sendToTarget();
        return true;
    }

    private void openInBrowser(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            return;
        }
        if (mCallback != null) {
            mCallback.startBrowsingIntent(url);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
        }
        mFilePathCallback = filePathCallback;
        try {
            mActivity.startActivityForResult(fileChooserParams.createIntent(), REQUEST_CODE_FILE_CHOOSER);
        } catch (ActivityNotFoundException e) {
            mFilePathCallback = null;
            return false;
        }
        return true;
    }

    /**
     * Takes the file chooser's result. Returns true when the result was the chooser's, so the
     * screen passes any other result on.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_FILE_CHOOSER) {
            return false;
        }
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
            mFilePathCallback = null;
        }
        return true;
    }
}
