package com.solrotra.sdk.oversea.na.framework.webwrapper;

/**
 * Page events that the SDK's web screens receive from SdkWebChromeClient.
 */
public interface SdkWebCallback {

    void loadStart(String url);

    void loadFinish(String url);

    /**
     * Load progress of the page, 0 to 100.
     */
    void loading(int progress);

    void shouldOverrideUrlLoading(String url);

    void loadError(String url, String msg);

    /**
     * The page opened a link in an outside browser; the screen usually closes.
     */
    void startBrowsingIntent(String url);
}
