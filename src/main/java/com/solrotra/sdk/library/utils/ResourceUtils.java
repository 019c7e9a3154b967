package com.solrotra.sdk.library.utils;

import android.content.Context;

/**
 * Looks resources up by name in the app's package, for code that holds a name and not an R id.
 */
public class ResourceUtils {

    private ResourceUtils() {
    }

    /**
     * The string resource with that name; Resources.NotFoundException when the app defines none.
     */
    public static String getStringByName(String name, Context context) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return context.getString(id);
    }
}
