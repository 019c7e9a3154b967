/*
 * Retry button of the failure dialog: starts another age-signals check, chosen by the failure
 * listener's saved test config.
 */
package com.solrotra.sdk.oversea.google.user;

import android.content.DialogInterface;

import com.solrotra.sdk.oversea.na.user.entity.AgeSignalsTestConfig;

/**
 * retry
 */
class RetryClickListener implements DialogInterface.OnClickListener {
    final AgeSignalsFailureListener failureListener;

    RetryClickListener(AgeSignalsFailureListener listener) {
        failureListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A null config means the failed check was real, so checkAgeSignals runs again with the
        // saved country, province and callback. Test types 1 and 2 both replay the saved error
        // code without a callback, and any other type runs a real check. The new call is ignored
        // if a check is already running.
        AgeSignalsTestConfig config = failureListener.config;
        if (config == null) {
            failureListener.checker.checkAgeSignals(failureListener.context, failureListener.countryCode, failureListener.provinceCode, failureListener.callback);
        } else if (1 == config.getTestType()) {
            // 模拟的错误码
            failureListener.checker.checkAgeSignalsWithTestErrorCode(failureListener.context, failureListener.config.getErrorCode());
        } else if (2 == failureListener.config.getTestType()) {
            // 模拟的错误码
            failureListener.checker.checkAgeSignalsWithTestErrorCode(failureListener.context, failureListener.config.getErrorCode());
        } else {
            // 其他测试类型，重新走正式检查
            failureListener.checker.checkAgeSignals(failureListener.context, failureListener.countryCode, failureListener.provinceCode, failureListener.callback);
        }
    }
}
