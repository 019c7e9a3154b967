/*
 * Turns a failed age-signals check into a tracking event, a user message, an alert dialog and a
 * 500 result. The checker's flag is cleared first. The exception then picks a string resource and
 * whether Retry is offered. The dialog buttons hand this listener to RetryClickListener or to the
 * exit listeners, and RetryClickListener reads its saved fields.
 */
package com.solrotra.sdk.oversea.google.user;

import android.content.Context;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.play.agesignals.AgeSignalsException;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.R;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.core.RSModelBridge;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.track.RastarSdkTrack;
import com.solrotra.sdk.oversea.na.user.entity.AgeSignalsTestConfig;

/**
 * Handles the failure of one check. It keeps the check's countryCode and provinceCode, so Retry can
 * pass them back to checkAgeSignals.
 */
class AgeSignalsFailureListener implements OnFailureListener {
    /**
     * These fields let RetryClickListener start another check with the same inputs; config is null
     * when the failed check was a real one.
     */
    final AgeSignalsChecker checker;
    final Context context;
    final String countryCode;
    final String provinceCode;
    final RastarCallback callback;
    final AgeSignalsTestConfig config;

    AgeSignalsFailureListener(AgeSignalsChecker checker, Context context, AgeSignalsTestConfig config, String countryCode, String provinceCode, RastarCallback callback) {
        this.checker = checker;
        this.context = context;
        this.config = config;
        this.countryCode = countryCode;
        this.provinceCode = provinceCode;
        this.callback = callback;
    }

    @Override
    public void onFailure(Exception e) {
        // Cleared before the dialog appears, so a Retry tap is not swallowed by the checking guard
        // in AgeSignalsChecker.
        checker.checking = false;
        LogUtils.e("checkAgeSignals onFailure: " + e.getMessage());
        // true 时显示重试按钮，false 时只能退出游戏
        boolean canRetry = true;
        String errorMsg;
        // Any other exception type skips tracking and keeps Retry available, showing the general
        // error text.
        if (e instanceof AgeSignalsException) {
            AgeSignalsException ageSignalsException = (AgeSignalsException) e;
            int errorCode = ageSignalsException.getErrorCode();
            // The code is tracked before it is mapped, so -3 gives the detail "Age Signals Error:
            // -3".
            RastarSdkTrack.getInstance().trackingAction("age-signals", null, "age-signals-googleAgeSignalsApiError", String.format("Age Signals Error: %d", errorCode));

            // Only -10 and -9 turn Retry off; codes not listed here, such as -11 or any positive
            // value, fall through to the general text.
            if (errorCode == -2) {
                errorMsg = context.getString(R.string.rastar_sdk_play_store_not_found);
            } else if (errorCode == -100) {
                errorMsg = context.getString(R.string.rastar_sdk_age_normal_error);
            } else if (errorCode == -10) {
                canRetry = false;
                errorMsg = context.getString(R.string.rastar_sdk_app_not_from_google_play_store);
            } else if (errorCode == -9) {
                canRetry = false;
                errorMsg = context.getString(R.string.rastar_sdk_app_not_from_google_play_store);
            } else if (errorCode == -8) {
                errorMsg = context.getString(R.string.rastar_sdk_age_normal_error);
            } else if (errorCode == -7) {
                errorMsg = context.getString(R.string.rastar_sdk_play_service_need_upgrade);
            } else if (errorCode == -6) {
                errorMsg = context.getString(R.string.rastar_sdk_play_store_need_upgrade);
            } else if (errorCode == -5) {
                errorMsg = context.getString(R.string.rastar_sdk_age_can_not_bind_to_service);
            } else if (errorCode == -4) {
                errorMsg = context.getString(R.string.rastar_sdk_play_service_need_upgrade);
            } else if (errorCode == -3) {
                errorMsg = context.getString(R.string.rastar_sdk_age_network_error);
            } else if (errorCode == -1) {
                errorMsg = context.getString(R.string.rastar_sdk_age_api_not_available);
            } else {
                errorMsg = context.getString(R.string.rastar_sdk_age_normal_error);
            }
        } else {
            errorMsg = context.getString(R.string.rastar_sdk_age_normal_error);
        }

        RSModelBridge modelBridge = RastarSdkCore.getInstance().getModelBridge();
        if (modelBridge != null) {
            // Shows the retry-and-exit dialog when canRetry holds, otherwise one exit-only button;
            // with no model bridge no dialog is shown at all.
            if (canRetry) {
                modelBridge.showAlertDialog(context, context.getString(R.string.rastar_sdk_prompt), errorMsg, false, false, context.getString(R.string.rastar_sdk_retry), new RetryClickListener(this), context.getString(R.string.rastar_sdk_exit_game), new ExitGameClickListener(this));
            } else {
                modelBridge.showAlertDialog(context, context.getString(R.string.rastar_sdk_prompt), errorMsg, false, false, context.getString(R.string.rastar_sdk_exit_game), new ExitGameOnlyClickListener(this), null, null);
            }
        }

        // Reported whatever button is later pressed, so the caller sees 500 even when the user
        // goes on to retry.
        RastarResult.onResult(callback, 500, "Age signals api call failed!", null);
    }
}
