package com.solrotra.sdk.oversea.na.core;

import android.content.Context;

/**
 * Decides the app key the SDK signs with, for the channel and app the game is configured with.
 * No channel here brings a key of its own, so the key from the game's config is the one used; an
 * empty result makes init fail with 1002.
 */
public final class AppKeyResolver {

    private AppKeyResolver() {
    }

    public static String resolveAppKey(Context context, String cchId, String appId, String configuredAppKey) {
        return configuredAppKey;
    }
}
