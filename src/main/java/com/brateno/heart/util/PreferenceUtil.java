/*
 * Thin wrappers over the default SharedPreferences. Session and AppUtils read the same file, so
 * all their keys share one namespace.
 */
package com.brateno.heart.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Values in the app's default preferences.
 */
public class PreferenceUtil {

    public static void putInt(Context context, String key, int value) {
        // apply writes to disk in the background, yet later reads in this process see the new
        // value at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }

    /**
     * A key that was stored with another type makes any of these getters throw ClassCastException.
     */
    public static String getString(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }
}
