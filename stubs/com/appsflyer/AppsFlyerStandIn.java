package com.appsflyer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The attribution service's side of the AppsFlyer stand-in (not part of the real library): what the app sent
 * (dev key, Android id, customer user id, additional data) and whether it started, for tests and the example to
 * read.
 */
public final class AppsFlyerStandIn {

    private AppsFlyerStandIn() {
    }

    public static String getDevKey() {
        return AppsFlyerLib.getInstance().devKey;
    }

    public static boolean isStarted() {
        return AppsFlyerLib.getInstance().started;
    }

    public static String getCustomerUserId() {
        return AppsFlyerLib.getInstance().customerUserId;
    }

    public static Map<String, Object> getAdditionalData() {
        return Collections.unmodifiableMap(new HashMap<>(AppsFlyerLib.getInstance().additionalData));
    }

    /** Forgets everything the app sent and its listeners, as on a fresh install. */
    public static void reset() {
        AppsFlyerLib.getInstance().reset();
    }
}
