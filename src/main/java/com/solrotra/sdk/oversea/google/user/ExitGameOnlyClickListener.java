/*
 * Sole button of the exit-only failure dialog, shown for Play error codes -10 and -9; tapping it
 * ends the game through RastarSDKProxy.userExit.
 */
package com.solrotra.sdk.oversea.google.user;

import android.content.DialogInterface;

import com.solrotra.sdk.oversea.na.api.RastarSDKProxy;

/**
 * exit game
 */
class ExitGameOnlyClickListener implements DialogInterface.OnClickListener {
    final AgeSignalsFailureListener failureListener;

    ExitGameOnlyClickListener(AgeSignalsFailureListener listener) {
        failureListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RastarSDKProxy.getInstance().userExit();

    }
}
