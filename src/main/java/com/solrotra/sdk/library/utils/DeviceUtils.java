package com.solrotra.sdk.library.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Facts about the device: its model and its Android id.
 */
public class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * The device model, e.g. "Pixel 7", with its spaces kept; "" when the system gives none.
     */
    public static String getModel() {
        String model = Build.MODEL;
        return model == null ? "" : model.trim();
    }

    /**
     * Settings.Secure.ANDROID_ID, or "" when the system has none, so callers can put it in request params.
     */
    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
