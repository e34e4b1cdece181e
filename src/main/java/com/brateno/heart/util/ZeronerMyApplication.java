/*
 * Keeps a static reference to itself, set in onCreate, through which utilities and fragments reach
 * the session and the shared DeviceState. getInstance returns null before onCreate runs, and the
 * session is null until then too. The connection state exists from construction.
 */
package com.brateno.heart.util;

import android.app.Application;

import com.brateno.heart.band.BandStandIn;
import com.brateno.heart.model.DeviceState;
import com.brateno.heart.model.Session;

import org.aiven.framework.controller.Dispatcher;

/**
 * The application: holds the session of the bound band and its connection state, and registers
 * the band for "CMD_PROJECT_PUBLIC".
 */
public class ZeronerMyApplication extends Application {

    private static ZeronerMyApplication instance;

    private Session session;
    private final DeviceState deviceState = new DeviceState();

    public static ZeronerMyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the command is registered, so any caller of getInstance from here on gets
        // this object.
        instance = this;
        session = new Session(this);
        Dispatcher.getInstance().registerCommand("CMD_PROJECT_PUBLIC", new BandStandIn());
    }

    public Session getSession() {
        return session;
    }

    public DeviceState getDeviceState() {
        return deviceState;
    }
}
