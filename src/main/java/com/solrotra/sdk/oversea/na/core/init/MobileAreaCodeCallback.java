package com.solrotra.sdk.oversea.na.core.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;

/**
 * Receives the mobile area code result requested after init. Code 200 means the core has cached
 * the data. Any other code retries on the main thread after a short delay, at most 3 times, like
 * the SDK's other retry chains.
 */
class MobileAreaCodeCallback implements RastarCallback {
    final InitManager initManager;

    final int retryTime;

    final Context context;

    MobileAreaCodeCallback(final InitManager initManager, final int retryTime, final Context context) {
        this.initManager = initManager;
        this.retryTime = retryTime;
        this.context = context;
    }

    @Override
    public void onResult(RastarResult result) {
        if (200 != result.code && retryTime < 3) {
            new Handler(Looper.getMainLooper()).postDelayed(new MobileAreaCodeRetryRunnable(this), 3000);
        }
    }
}
