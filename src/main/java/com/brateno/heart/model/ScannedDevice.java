/*
 * Wraps a found Bluetooth device with its name, signal strength and bond state, and makes list
 * lookups match by device address alone.
 */
package com.brateno.heart.model;

import android.bluetooth.BluetoothDevice;

/**
 * A device found by DFUScanner. Two are equal when their device addresses are equal.
 */
public class ScannedDevice {

    public final BluetoothDevice device;
    public final String name;
    /**
     * Not final and not part of equals or hashCode, so it can be updated in place without changing
     * where the device is found.
     */
    public int rssi;
    public final boolean isBonded;

    public ScannedDevice(BluetoothDevice device, String name, int rssi, boolean isBonded) {
        this.device = device;
        this.name = name;
        this.rssi = rssi;
        this.isBonded = isBonded;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ScannedDevice
                && device.getAddress().equals(((ScannedDevice) o).device.getAddress());
    }

    @Override
    public int hashCode() {
        return device.getAddress().hashCode();
    }

    /**
     * Equal to the ScannedDevice with this address, so a list finds it with indexOf.
     */
    public static class DeviceAddressMatcher {
        public String address;

        @Override
        public boolean equals(Object o) {
            // List.indexOf calls equals on its argument, so passing a matcher with the address set
            // finds the ScannedDevice. A null address matches nothing.
            return o instanceof ScannedDevice && ((ScannedDevice) o).device.getAddress().equals(address);
        }

        @Override
        public int hashCode() {
            return address == null ? 0 : address.hashCode();
        }
    }
}
