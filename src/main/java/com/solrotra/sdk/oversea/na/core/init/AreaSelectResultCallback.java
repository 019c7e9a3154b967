/*
 * Turns the outcome of the SDK host probe into the caller's result. Code 200 reports 1001 to the
 * wrapped callback. Any other code shows a non-cancellable retry prompt, and its button restarts
 * the network check and probe through InitManager.
 */
package com.solrotra.sdk.oversea.na.core.init;

import android.app.Activity;

import com.solrotra.sdk.oversea.na.R;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.base.RSBaseAlertDialog;
import com.solrotra.sdk.oversea.na.track.RastarSdkTrack;

class AreaSelectResultCallback implements RastarCallback {
	/**
	 * The fields are package-visible so that AreaSelectRetryClickListener can rerun
	 * checkNetworkAndInit with the same manager, activity and callback.
	 */
	final InitManager initManager;

	final Activity activity;

	final RastarCallback callback;

	AreaSelectResultCallback(final InitManager initManager, final RastarCallback callback, final Activity activity) {
		super();
		this.initManager = initManager;
		this.callback = callback;
		this.activity = activity;
	}

	@Override
	public void onResult(RastarResult result) {
		// Only checkHostDomain's success path sends 200. When checkHost runs out of retries it
		// sends 500, which lands in the else branch.
		if (200 == result.code) {
			RastarSdkTrack.getInstance().trackingAction("init", null, "init-request", "");
			RastarResult.onResult(callback, 1001, "Initialize before area select success!",
			                      null);
		} else {
			try {
				// The dialog has only a retry button and cannot be dismissed otherwise. If it
				// cannot be shown, the probe's failure reaches callback.
				RSBaseAlertDialog alertDialog = new RSBaseAlertDialog(activity)
						.setMessage(R.string.rastar_sdk_server_invalid)
						.setPositiveButton(R.string.rastar_sdk_retry, new AreaSelectRetryClickListener(this));

				alertDialog.setCancelable(false);
				alertDialog.setCanceledOnTouchOutside(false);
				alertDialog.show();
			} catch (Exception e) {
				RastarResult.onResult(callback, result.code, result.msg, result.data);
			}
		}
	}
}
