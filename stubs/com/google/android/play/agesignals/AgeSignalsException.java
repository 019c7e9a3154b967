package com.google.android.play.agesignals;

/**
 * Stand-in for Play Age Signals' AgeSignalsException: a failed check with its error code (-1 API
 * not available ... -10 SDK version outdated, -100 internal error).
 */
public class AgeSignalsException extends Exception {
    private final int errorCode;

    public AgeSignalsException(int errorCode) {
        super("Age Signals API error: " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
