package com.solrotra.sdk.oversea.na.framework.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.framework.model.http.utils.HttpRequestUtils;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;

import java.util.HashMap;
import java.util.Map;

public class SDKWebUtils {

    /**
     * The URL of an account web page (service center, gift center): baseUrl with the user's
     * access_token and uinfo, the package and app_device, plus the common parameters, signed.
     * "" when there is no page or no logged-in account.
     */
    public static String buildWebUrlWithParams(Activity activity, String baseUrl, AccountInfo accountInfo) {
        if (activity == null || TextUtils.isEmpty(baseUrl) || accountInfo == null) {
            return "";
        }
        HashMap<String, String> params = new HashMap<>();
        params.put(SDKConstants.PARAM_ACCESS_TOKEN, accountInfo.getAccess_token());
        params.put(SDKConstants.PARAM_USER_INFO, accountInfo.getUinfo());
        params.put("package_id", activity.getPackageName());
        params.put("app_device", SDKUtils.getAppDev(activity));
        return buildRequestUrlWithParams(baseUrl, HttpRequestUtils.buildSignedParams(baseUrl, params, true));
    }

    /**
     * url with the (already signed) params appended as its query, URL-encoded.
     */
    public static String buildRequestUrlWithParams(String url, HashMap<String, String> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        return builder.build().toString();
    }

    /**
     * Keeps the focused field of a page above the soft keyboard in full-screen activities, where
     * the window is not resized for the keyboard: the web view's parent gets a bottom padding as
     * high as the part of the window that the keyboard covers.
     */
    public static void handleWebViewSoftKeyboard(final WebView webView) {
        webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!(webView.getParent() instanceof ViewGroup)) {
                    return;
                }
                View root = webView.getRootView();
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int covered = root.getHeight() - visible.bottom;
                // Less than a quarter of the window is a navigation bar, not a keyboard.
                int padding = covered > root.getHeight() / 4 ? covered : 0;
                ViewGroup parent = (ViewGroup) webView.getParent();
                if (parent.getPaddingBottom() != padding) {
                    parent.setPadding(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getPaddingRight(), padding);
                }
            }
        });
    }

    public static void openUrlByBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.e("No browser to open " + url);
        }
    }
}
