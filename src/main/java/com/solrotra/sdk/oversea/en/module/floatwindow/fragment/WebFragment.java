/*
 * Hosts an SdkWebview that loads the "url" argument. onCreateView wires the web view client, a
 * chrome client whose callback drives the progress bar, and the "webUtils" JavaScript bridge
 * before the page loads, so the first load already reports through them. The title bar's back
 * button asks onBackPressed first and calls back() only when the web view had no history to go
 * back to. onDestroyView stops and destroys the web view before the base class tears the views
 * down.
 */
package com.solrotra.sdk.oversea.en.module.floatwindow.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.solrotra.sdk.oversea.en.R;
import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebCallback;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebChromeClient;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebJsInterface;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebview;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebviewClient;
import com.solrotra.sdk.oversea.na.module.widget.RSTitleBar;

/**
 * A web page (argument "url") inside the float window, with its load progress. Back goes back in
 * the page's history first, then to the previous page; close, or the page's own close call, closes
 * the float window.
 */
public class WebFragment extends BaseFragment {

    private SdkWebview webView;
    private ProgressBar progressBar;

    /**
     * Arguments are set only when non-null; a fragment built with null has no arguments, so
     * onCreateView loads nothing.
     */
    public static WebFragment newInstance(Bundle args) {
        WebFragment fragment = new WebFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.rastar_sdk_en_fragment_float_web, container, false);
        webView = rootView.findViewById(R.id.rs_fw_wv_fragment_web);
        progressBar = rootView.findViewById(R.id.rs_fw_pb_fragment_progress);

        // Every client and the bridge are attached before loadUrl below, so none of the first
        // page's events are missed.
        webView.setWebViewClient(new SdkWebviewClient(requireActivity()));
        webView.setWebChromeClient(new SdkWebChromeClient(requireActivity(), new SdkWebCallback() {
            @Override
            public void loadStart(String url) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void loadFinish(String url) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void loading(int progress) {
                progressBar.setProgress(progress);
                // The bar's visibility follows the progress value as well as the start and finish
                // events, e.g. 40 shows it and 100 hides it, so a missed loadFinish cannot leave
                // it showing.
                progressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void shouldOverrideUrlLoading(String url) {

            }

            @Override
            public void loadError(String url, String msg) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void startBrowsingIntent(String url) {

            }
        }));
        // Page scripts reach the interface under the name "webUtils"; renaming it breaks every
        // page that calls it.
        webView.addJavascriptInterface(new SdkWebJsInterface(requireActivity(), webView), "webUtils");

        Bundle args = getArguments();
        // A missing bundle or "url" key leaves the web view blank instead of failing.
        String url = args == null ? null : args.getString("url");
        if (url != null) {
            webView.loadUrl(url);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Loading is stopped before destroy, and both run before super.onDestroyView while the
        // view still exists.
        webView.stopLoading();
        webView.destroy();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        if (RSTitleBar.ID_BTN_BACK == v.getId()) {
            // True means the web view consumed the press by going back in its own history.
            if (!onBackPressed()) {
                back();
            }
        } else if (RSTitleBar.ID_BTN_CLOSE == v.getId()) {
            exit();
        }
    }

    @Override
    public boolean onBackPressed() {
        // The null check covers a back press that arrives before onCreateView has set webView.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
