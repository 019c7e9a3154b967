package com.solrotra.sdk.oversea.na.framework.utils;

import android.content.Context;

/**
 * Reads the game's own resources by name (settings a game may or may not define).
 */
public class ResourcesUtils {

    /**
     * The string resource resName of the game's package, or "" when the game defines none.
     */
    public static String getString(String resName, Context context) {
        int id = context.getResources().getIdentifier(resName, "string", context.getPackageName());
        if (id == 0) {
            return "";
        }
        return context.getString(id);
    }
}
