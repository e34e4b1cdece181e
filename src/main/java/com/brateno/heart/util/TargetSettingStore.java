/*
 * Keeps per-band values in their own preferences file, apart from the default one, by prefixing
 * each key with the band id and an underscore. For band X1 and key shock the stored key is
 * X1_shock.
 */
package com.brateno.heart.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the band: one value per band id and key.
 */
public class TargetSettingStore {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("target_setting", Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String deviceId, String key, boolean value) {
        // apply saves in the background, and a later getBoolean in this process already sees the
        // new value.
        preferences(context).edit().putBoolean(deviceId + "_" + key, value).apply();
    }

    /**
     * False when unset.
     */
    public static boolean getBoolean(Context context, String deviceId, String key) {
        return getBooleanOrDefault(context, deviceId, key, false);
    }

    public static boolean getBooleanOrDefault(Context context, String deviceId, String key,
                                              boolean defaultValue) {
        return preferences(context).getBoolean(deviceId + "_" + key, defaultValue);
    }
}
