/*
 * Reads the bound band's id and name from the default preferences on every call, so a rebind shows
 * at once; while no band is bound both give empty strings.
 */
package com.brateno.heart.model;

import android.content.Context;

import com.brateno.heart.util.PreferenceUtil;

/**
 * The bound band, read from the app's preferences, which the bind screens write.
 */
public class Session {

    private final Context context;

    public Session(Context context) {
        this.context = context;
    }

    public String getBluetoothDeviceId() {
        return PreferenceUtil.getString(context, "bluetooth_device_id", "");
    }

    public String getBluetoothDeviceName() {
        return PreferenceUtil.getString(context, "bluetooth_device_name", "");
    }
}
