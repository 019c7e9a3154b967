/*
 * Wraps one SharedPreferences file, opened in the constructor. Each getter returns the caller's
 * default for an absent key, and each put or remove commits a single-key edit with apply, so the
 * new value is readable at once but reaches disk later.
 */
package com.solrotra.sdk.oversea.na.framework.model.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences of one named file ("rs_sdk_config", "permission_request_history", ...). Each
 * write is applied at once in memory and saved in the background.
 */
public class SPHelper {

    private final SharedPreferences preferences;

    public SPHelper(Context context, String name) {
        // MODE_PRIVATE keeps the file to this app's own user id.
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SPHelper newInstance(Context context, String name) {
        return new SPHelper(context, name);
    }

    /**
     * "" when the key is absent.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public String getString(String key, String def) {
        return preferences.getString(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        // Reading a key stored under another type throws ClassCastException instead of returning
        // the default.
        return preferences.getBoolean(key, def);
    }

    public int getInt(String key, int def) {
        return preferences.getInt(key, def);
    }

    public void put(String key, String value) {
        // Each call opens its own editor, so several puts are several separate applies, not one
        // batch.
        preferences.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void put(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
