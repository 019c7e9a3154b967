/*
 * Reissues the mobile area code request through InitManager, using the context and retry count
 * held by a MobileAreaCodeCallback, with the count increased by one.
 */
package com.solrotra.sdk.oversea.na.core.init;

class MobileAreaCodeRetryRunnable implements Runnable {
    final MobileAreaCodeCallback mobileAreaCodeCallback;

    MobileAreaCodeRetryRunnable(final MobileAreaCodeCallback mobileAreaCodeCallback) {
        this.mobileAreaCodeCallback = mobileAreaCodeCallback;
    }

    @Override
    public void run() {
        this.mobileAreaCodeCallback.initManager.requestMobileAreaCodeData(this.mobileAreaCodeCallback.context, this.mobileAreaCodeCallback.retryTime + 1);
    }
}
