package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' GooglePlayServicesRepairableException: Play services need an
 * update or must be enabled before use.
 */
public class GooglePlayServicesRepairableException extends Exception {
}
