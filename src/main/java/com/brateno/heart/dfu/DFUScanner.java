/*
 * Finds the peripheral to flash during a firmware update by combining the adapter's bonded devices
 * with a timed Bluetooth LE scan. The constructor stores the service UUID and discoverable flag
 * and fills the bonded list; startDFUUpdate starts a scan that stops itself after five seconds.
 * Each advertisement is handed to the main thread. There it refreshes the RSSI of a matching
 * bonded entry and, if AdvertisementParser accepts the record, adds or updates an entry in the
 * scanned list. Callers then poll one of the getUpdateBluetoothDevice methods, which search the
 * scanned list before the bonded list and stop the scan on the first hit.
 */
package com.brateno.heart.dfu;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.util.Log;

import com.brateno.heart.model.AdvertisementParser;
import com.brateno.heart.model.ScannedDevice;
import com.brateno.heart.util.AppUtils;

import java.util.ArrayList;
import java.util.UUID;

import org.aiven.framework.controller.util.imp.log.Logs;

public class DFUScanner {

    private static final String TAG = "DFUScanner";
    /**
     * RSSI given to bonded entries, which are built before any advertisement has been heard;
     * updateRssiOfBondedDevice later overwrites it with a measured value.
     */
    public final static int NO_RSSI = -1000;
    private static final boolean DEVICE_NOT_BONDED = false;
    private static final boolean DEVICE_IS_BONDED = true;
    private static final long SCAN_DURATION = 5000;
    /**
     * Set by startScan and cleared only by stopScan; startDFUUpdate and the delayed stop both
     * check it so that repeat calls do nothing.
     */
    private boolean mIsScanning = false;
    /**
     * Unbonded devices seen by the current scan, in the order first seen; emptied at the start of
     * each scan and searched first by the lookup methods.
     */
    private final ArrayList<ScannedDevice> mListValues = new ArrayList<ScannedDevice>();
    /**
     * Devices already bonded with the adapter, filled once in the constructor and kept across
     * scans; addOrUpdateDevice never adds a device that equals one of these.
     */
    private final ArrayList<ScannedDevice> mListBondedValues = new ArrayList<ScannedDevice>();
    private BluetoothAdapter mBluetoothAdapter;
    private UUID mUuid;
    private boolean mDiscoverableRequired;
    /**
     * Holds the delayed stop posted by startScan; stopScan removes every pending message on it.
     */
    private final Handler mScanHandler = new Handler(Looper.getMainLooper());

    /**
     * One reused probe for ArrayList.indexOf in updateRssiOfBondedDevice; its address field is
     * overwritten on each call, and its equals decides which bonded entry matches.
     */
    private final ScannedDevice.DeviceAddressMatcher addressMatcher = new ScannedDevice.DeviceAddressMatcher();

    /**
     * Bonded devices are listed here, so the lookup methods can return one even before any scan
     * has run.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public DFUScanner(final Context context, final UUID serviceUuid, boolean discoverableRequired) {
        mUuid = new ParcelUuid(serviceUuid).getUuid();
        mDiscoverableRequired = discoverableRequired;

        final BluetoothManager manager = (BluetoothManager)
                context.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = manager.getAdapter();

        addBondedDevices();
    }

    /**
     * Wraps each bonded device with its current name, NO_RSSI and the bonded flag.
     */
    private void addBondedDevices() {
        for (final BluetoothDevice device : mBluetoothAdapter.getBondedDevices()) {
            final ScannedDevice scannedDevice = new ScannedDevice(device, device.getName(), NO_RSSI, DEVICE_IS_BONDED);
            addBondedDevice(scannedDevice);
        }
    }


    public void addBondedDevice(ScannedDevice scannedDevice) {
        mListBondedValues.add(scannedDevice);
    }

    /**
     * Ignores devices equal to a bonded entry, so a device is never in both lists. For a device
     * already in the scanned list only its RSSI is replaced; the stored name stays as first seen.
     * Equality is whatever ScannedDevice.equals defines.
     */
    public void addOrUpdateDevice(ScannedDevice scannedDevice) {
        if (mListBondedValues.contains(scannedDevice)) {
            return;
        }

        final int index = mListValues.indexOf(scannedDevice);
        if (index >= 0) {
            final ScannedDevice device = mListValues.get(index);
            device.rssi = scannedDevice.rssi;
        } else {
            mListValues.add(scannedDevice);
        }

    }

    public void clearDevices() {
        mListValues.clear();
    }

    /**
     * Runs for each advertisement while scanning. Both list changes are posted to the main looper
     * rather than done here, so this path changes the lists only on that thread.
     */
    private final BluetoothAdapter.LeScanCallback mLEScanCallback =
            new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(final BluetoothDevice device, final int rssi,
                                     final byte[] scanRecord) {
                    if (device != null) {
                        // Posted before the parse, so a bonded device's RSSI is refreshed even
                        // when its record fails to match or throws.
                        updateScannedDevice(device, rssi);

                        try {
                            // Only advertisements that AdvertisementParser accepts for the stored
                            // UUID and discoverable flag become scanned entries; a record that
                            // makes the parser throw is logged and dropped.
                            if (AdvertisementParser.matches(scanRecord, mUuid, mDiscoverableRequired)) {
                                final String name = AdvertisementParser.parseName(scanRecord);
                                addScannedDevice(device, name, rssi, DEVICE_NOT_BONDED);
                            }
                        } catch (Exception e) {
                            Logs.logPint(TAG, "Invalid data in Advertisement packet " + e.toString());
                        }
                    }
                }
            };

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void startScan() {
        // Only the scanned list is emptied; bonded entries and their last RSSI survive between
        // scans.
        clearDevices();

        mBluetoothAdapter.startLeScan(mLEScanCallback);
        mIsScanning = true;

        // Stop scanning after the scan duration
        // Stops the scan after 5000 ms. A stop before then cancels it, so it cannot end a later
        // scan.
        mScanHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mIsScanning) {
                    stopScan();
                }
            }
        }, SCAN_DURATION);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void stopScan() {
        // The flag is checked first and cleared here, so a second call, or a call with no scan
        // running, does nothing.
        if (mIsScanning) {
            mBluetoothAdapter.stopLeScan(mLEScanCallback);
            mIsScanning = false;
            mScanHandler.removeCallbacksAndMessages(null);
        }
    }

    // Returns the address without its last part, lower-cased
    private String getBaseAddress(String address) {
        // Example: "AA:BB:CC:DD:EE:FF" becomes "aa:bb:cc:dd:ee". If the address has no colon, the
        // result is empty.
        int lastColon = address.lastIndexOf(":");
        String baseAddress = "";
        if (lastColon != -1) {
            baseAddress = address.substring(0, lastColon).toLowerCase();
        }

        return baseAddress;
    }

    /**
     * Returns the first entry whose name contains "dfu" in any case, for example "Band_DFU". It
     * searches the scanned list in the order seen, then the bonded list, and skips names that
     * AppUtils.isEmpty rejects. A hit stops any running scan; with no hit it returns null and the
     * scan keeps going.
     */
    public BluetoothDevice getUpdateBluetoothDevice() {
        BluetoothDevice targetDevice;

        for (final ScannedDevice scannedDevice : mListValues) {
            targetDevice = scannedDevice.device;
            Log.d("fitbrand", "getUpdateBluetoothDevice: name " + scannedDevice.name);
            if (targetDevice != null) {
                if (!AppUtils.isEmpty(scannedDevice.name) && scannedDevice.name.toLowerCase().contains("dfu")) {
                    stopScan();
                    return targetDevice;
                }
            }
        }
        for (final ScannedDevice scannedDevice : mListBondedValues) {
            targetDevice = scannedDevice.device;
            if (targetDevice != null) {
                if (!AppUtils.isEmpty(scannedDevice.name) && scannedDevice.name.toLowerCase().contains("dfu")) {
                    stopScan();
                    return targetDevice;
                }
            }
        }

        return null;
    }

    // This version gets a bluetooth device and compares updated names
    public BluetoothDevice getUpdateBluetoothDevice(String address) {
        BluetoothDevice targetDevice;
        for (final ScannedDevice scannedDevice : mListValues) {
            targetDevice = scannedDevice.device;
            if (targetDevice != null) {
                if (getBaseAddress(targetDevice.getAddress()).equals(getBaseAddress(address)) &&
                        scannedDevice.name != null &&
                        (scannedDevice.name.toLowerCase().contains("dfu"))) {
                    stopScan();
                    return targetDevice;
                }
            }
        }
        for (final ScannedDevice scannedDevice : mListBondedValues) {
            targetDevice = scannedDevice.device;
            if (targetDevice != null) {
                if (getBaseAddress(targetDevice.getAddress()).equals(getBaseAddress(address)) &&
                        scannedDevice.name != null &&
                        (scannedDevice.name.toLowerCase().contains("dfu"))) {
                    stopScan();
                    return targetDevice;
                }
            }
        }

        return null;
    }

    /**
     * This version just returns if the base part of the address matches
     */
    public BluetoothDevice getUpdateBluetoothDeviceI6(String address) {
        BluetoothDevice targetDevice;

        for (final ScannedDevice scannedDevice : mListValues) {
            targetDevice = scannedDevice.device;
            if (targetDevice != null) {
                if (getBaseAddress(targetDevice.getAddress()).equals(getBaseAddress(address))) {
                    stopScan();
                    return targetDevice;
                }
            }
        }
        for (final ScannedDevice scannedDevice : mListBondedValues) {
            targetDevice = scannedDevice.device;
            if (targetDevice != null) {
                if (getBaseAddress(targetDevice.getAddress()).equals(getBaseAddress(address))) {
                    stopScan();
                    return targetDevice;
                }
            }
        }

        return null;
    }

    /**
     * Starts a fresh scan unless one is already running, in which case the current scan and its
     * timeout continue unchanged.
     */
    public void startDFUUpdate() {
        if (!mIsScanning) {
            startScan();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void addScannedDevice(final BluetoothDevice device, final String name, final int rssi,
                                  final boolean isBonded) {
        // Builds the entry on the main thread, so addOrUpdateDevice changes mListValues there
        // rather than on the scan callback's thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                final ScannedDevice scannedDevice = new ScannedDevice(device, name, rssi, isBonded);
                addOrUpdateDevice(scannedDevice);
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void updateScannedDevice(final BluetoothDevice device, final int rssi) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The address is read inside the posted task, on the main thread.
                updateRssiOfBondedDevice(device.getAddress(), rssi);
            }
        });
    }

    public void updateRssiOfBondedDevice(final String deviceAddress, final int rssi) {
        // Called through updateScannedDevice for every advertisement; when indexOf finds no entry
        // the list is left unchanged.
        addressMatcher.address = deviceAddress;
        final int index = mListBondedValues.indexOf(addressMatcher);
        if (index >= 0) {
            final ScannedDevice previousDevice = mListBondedValues.get(index);
            previousDevice.rssi = rssi;
        }
    }
}
