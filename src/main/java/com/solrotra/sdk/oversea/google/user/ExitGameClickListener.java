/*
 * Exit button of the retry-or-exit failure dialog: tapping it ends the game through
 * RastarSDKProxy.userExit, whichever button index is passed.
 */
package com.solrotra.sdk.oversea.google.user;

import android.content.DialogInterface;

import com.solrotra.sdk.oversea.na.api.RastarSDKProxy;

/**
 * exit game
 */
class ExitGameClickListener implements DialogInterface.OnClickListener {
    final AgeSignalsFailureListener failureListener;

    ExitGameClickListener(AgeSignalsFailureListener listener) {
        failureListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RastarSDKProxy.getInstance().userExit();
    }
}
