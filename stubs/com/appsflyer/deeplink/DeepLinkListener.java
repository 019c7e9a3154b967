package com.appsflyer.deeplink;

/**
 * Stand-in for AppsFlyer's deep link listener.
 */
public interface DeepLinkListener {

    void onDeepLinking(DeepLinkResult result);
}
