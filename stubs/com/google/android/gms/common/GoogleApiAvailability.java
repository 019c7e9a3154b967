package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Google Play services' GoogleApiAvailability: Play services are installed on this
 * device, up to date and enabled.
 */
public class GoogleApiAvailability {
    /** The Play services version the app was built against. */
    private static final int CLIENT_VERSION = 12451000;
    /** The Play services version installed on the device. */
    private static final int APK_VERSION = 243031035;

    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    private GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return APK_VERSION >= CLIENT_VERSION ? ConnectionResult.SUCCESS : 2;
    }

    public int getClientVersion(Context context) {
        return CLIENT_VERSION;
    }

    public int getApkVersion(Context context) {
        return APK_VERSION;
    }
}
