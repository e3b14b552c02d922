/*
 * Wraps one private SharedPreferences file in a lazily created, process-wide singleton opened from
 * the application instance. Writes go through apply(), so they reach memory at once and disk
 * asynchronously; reads return false, 0 or "" for missing keys.
 */
package com.talvirio.whiteboard.helper.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvirio.whiteboard.helper.MainApplication;

/**
 * The whiteboard's preferences file.
 */
public class SPUtils {
    private static final String NAME = "whiteboard_helper";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile SPUtils instance;
    private final SharedPreferences sp;

    private SPUtils(Context context) {
        sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * MainApplication.getInstance() must already be non-null on the first call, since the
     * preferences are opened from it.
     */
    public static SPUtils getInstance() {
        if (instance == null) {
            synchronized (SPUtils.class) {
                if (instance == null) {
                    instance = new SPUtils(MainApplication.getInstance());
                }
            }
        }
        return instance;
    }

    public void put(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public long getLong(String key) {
        return sp.getLong(key, 0L);
    }

    /**
     * A stored empty string and a missing key both read as "", which the device id code treats as
     * unset.
     */
    public String getString(String key) {
        return sp.getString(key, "");
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
