package com.solrotra.sdk.oversea.na.api;

/**
 * How every SDK result reaches the game and the SDK's own modules.
 */
public interface RastarCallback {

    void onResult(RastarResult result);
}
