/*
 * Holds the band's connection flag, shared through the application object.
 */
package com.brateno.heart.model;

/**
 * Whether the band is connected.
 */
public class DeviceState {

    /**
     * Volatile, so a change made on one thread is seen at once by readers on other threads.
     */
    private volatile boolean connect;

    public boolean isConnect() {
        return connect;
    }

    public void setConnect(boolean connect) {
        this.connect = connect;
    }
}
