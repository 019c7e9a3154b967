package com.appsflyer.deeplink;

/**
 * Stand-in for AppsFlyer's deep link result: whether a link was found, and the link.
 */
public class DeepLinkResult {

    private final String status;
    private final String deepLink;

    public DeepLinkResult(String status, String deepLink) {
        this.status = status;
        this.deepLink = deepLink;
    }

    @Override
    public String toString() {
        return "DeepLinkResult{status=" + status + ", deepLink=" + deepLink + "}";
    }
}
