package com.solrotra.sdk.oversea.na.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's typed key store: the game's config (app_id, app_key, cch_id, switches...) and the
 * flags init derives from the backend. Values live in memory; saveProperties writes them all to
 * the "rs_sdk_properties" SharedPreferences and loadProperties reads them back.
 */
public class RSProperties {

    private static final String FILE_NAME = "rs_sdk_properties";

    private static volatile RSProperties instance;

    private final Map<String, Object> values = new HashMap<>();

    /**
     * Set once init has filled the store and started its components.
     */
    private volatile boolean ready = false;

    private RSProperties() {
    }

    public static RSProperties getInstance() {
        if (instance == null) {
            synchronized (RSProperties.class) {
                if (instance == null) {
                    instance = new RSProperties();
                }
            }
        }
        return instance;
    }

    /**
     * A null value removes the key, so its getter returns the default again.
     */
    public synchronized void set(String key, String value) {
        put(key, value);
    }

    public synchronized void set(String key, int value) {
        put(key, value);
    }

    public synchronized void set(String key, boolean value) {
        put(key, value);
    }

    /**
     * The default when the key is absent or holds no String.
     */
    public synchronized String getString(String key, String def) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : def;
    }

    /**
     * The default when the key is absent or holds no boolean.
     */
    public synchronized boolean getBoolean(String key, boolean def) {
        Object value = values.get(key);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    /**
     * The default when the key is absent or holds no int.
     */
    public synchronized int getInt(String key, int def) {
        Object value = values.get(key);
        return value instanceof Integer ? (Integer) value : def;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * Replaces the saved file with every value held now.
     */
    public synchronized void saveProperties(Context context) {
        SharedPreferences.Editor editor = prefs(context).edit().clear();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof String) {
                editor.putString(entry.getKey(), (String) value);
            } else if (value instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) value);
            }
        }
        editor.apply();
    }

    /**
     * Reads the saved values back for the keys not held in memory. A value set since the save
     * (a flag init derived from the backend) is newer than the file, so it is kept.
     */
    public synchronized void loadProperties(Context context) {
        for (Map.Entry<String, ?> entry : prefs(context).getAll().entrySet()) {
            if (!values.containsKey(entry.getKey())) {
                put(entry.getKey(), entry.getValue());
            }
        }
    }

    private void put(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
