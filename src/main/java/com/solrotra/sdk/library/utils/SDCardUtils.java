package com.solrotra.sdk.library.utils;

import android.os.Environment;

import java.io.File;

/**
 * The shared external storage ("SD card"), where data kept across reinstalls lives.
 */
public class SDCardUtils {

    private SDCardUtils() {
    }

    public static boolean isSDCardEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The root of the shared storage, ending with a separator so that a relative path can be appended.
     */
    public static String getShareDataPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }
}
