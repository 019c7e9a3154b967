package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' GooglePlayServicesNotAvailableException: Play services are
 * missing from the device.
 */
public final class GooglePlayServicesNotAvailableException extends Exception {
}
