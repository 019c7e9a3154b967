package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult: the status codes of Play services on the
 * device.
 */
public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
