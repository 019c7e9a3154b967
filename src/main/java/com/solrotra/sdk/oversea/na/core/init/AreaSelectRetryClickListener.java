/*
 * Retry button handler for the host-probe failure dialog. It calls checkNetworkAndInit again with
 * the held activity and callback, which starts a fresh probe with counters reset to zero.
 */
package com.solrotra.sdk.oversea.na.core.init;

import android.content.DialogInterface;

class AreaSelectRetryClickListener implements DialogInterface.OnClickListener {
    final AreaSelectResultCallback areaSelectCallback;

    AreaSelectRetryClickListener(final AreaSelectResultCallback areaSelectCallback) {
        this.areaSelectCallback = areaSelectCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // retry
        this.areaSelectCallback.initManager.checkNetworkAndInit(this.areaSelectCallback.activity, this.areaSelectCallback.callback);
    }
}
