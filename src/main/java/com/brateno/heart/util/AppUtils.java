/*
 * Static helpers for text checks, bit tests and reading app settings. The three settings getters
 * read the default preferences through the application singleton, so they work only after its
 * onCreate has run.
 */
package com.brateno.heart.util;

import android.widget.ImageView;

public class AppUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * Only null and "" fall back to the default; a string of spaces is kept.
     */
    public static String defaultIfEmpty(String text, String defaultText) {
        return isEmpty(text) ? defaultText : text;
    }

    public static void setImage(ImageView imageView, int resId) {
        imageView.setImageResource(resId);
    }

    /**
     * Whether the given bit of value is set.
     */
    public static boolean isWeekDaySet(int bit, int value) {
        // Bit 2 of value 5, binary 101, is set, while bit 1 is not.
        return ((value >> bit) & 1) == 1;
    }

    /**
     * The model of the bound band, e.g. "I6HR", as the bind screens store it.
     */
    public static String getDeviceModel() {
        return PreferenceUtil.getString(ZeronerMyApplication.getInstance(), "device_model", "");
    }

    /**
     * One activity card a day with the day's sum; off when unset.
     */
    public static boolean isTotalMode() {
        return PreferenceUtil.getBoolean(ZeronerMyApplication.getInstance(), "total_mode", false);
    }

    /**
     * The stored product variant; the full one when unset.
     */
    public static boolean isFullFeatureVersion() {
        return PreferenceUtil.getBoolean(ZeronerMyApplication.getInstance(), "full_feature_version", true);
    }
}
