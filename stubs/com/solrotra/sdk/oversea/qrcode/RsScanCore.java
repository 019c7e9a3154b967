package com.solrotra.sdk.oversea.qrcode;

import android.app.Activity;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;

/**
 * Stand-in for the QR scan module (camera scanner and all), which a game adds and this repository
 * does not hold. It is not rebuilt: every scan request answers 400, no scanner present.
 */
public class RsScanCore {

    private static final RsScanCore INSTANCE = new RsScanCore();

    private RsScanCore() {
    }

    public static RsScanCore getInstance() {
        return INSTANCE;
    }

    public void startScanQRCode(Activity activity, RastarCallback callback) {
        RastarResult.onResult(callback, 400, "No QR code scanner in this build", null);
    }
}
