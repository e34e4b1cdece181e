/*
 * Feeds fake BLE advertisements to DFUScanner through the LE scan callbacks that Robolectric's
 * adapter shadow keeps, with one bonded device named "Band dfu" set up before each test. The tests
 * show the scanner choosing an advertising device that carries the DFU service over the bonded
 * one. They also show a scan that ends by itself near five seconds, and the rules of the
 * address-based lookups.
 */
package com.brateno.heart.dfu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Looper;

import java.time.Duration;
import java.util.Collections;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;

@RunWith(RobolectricTestRunner.class)
public class DFUScannerTest {

    /**
     * FE59 written out as a full UUID on the Bluetooth base UUID; DFU_RECORD below advertises the
     * same 16-bit value.
     */
    private static final UUID DFU = UUID.fromString("0000fe59-0000-1000-8000-00805f9b34fb");
    // Flags: general discoverable; 16-bit service UUID FE59; complete name "DfuTarg".
    private static final byte[] DFU_RECORD = {0x02, 0x01, 0x06, 0x03, 0x03, 0x59, (byte) 0xFE,
            0x08, 0x09, 'D', 'f', 'u', 'T', 'a', 'r', 'g'};

    private BluetoothAdapter adapter;
    private ShadowBluetoothAdapter shadowAdapter;
    private BluetoothDevice bonded;

    @Before
    public void setUp() {
        adapter = ((BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowAdapter = shadowOf(adapter);
        bonded = adapter.getRemoteDevice("AA:BB:CC:DD:EE:01");
        shadowOf(bonded).setName("Band dfu");
        shadowAdapter.setBondedDevices(Collections.singleton(bonded));
    }

    /**
     * Hands the record to every registered scan callback with RSSI -60, then idles the main looper
     * so anything a callback posted runs before the asserts. With no scan running, the loop does
     * nothing.
     */
    private void advertise(DFUScanner scanner, String address, byte[] record) {
        for (BluetoothAdapter.LeScanCallback callback : shadowAdapter.getLeScanCallbacks()) {
            callback.onLeScan(adapter.getRemoteDevice(address), -60, record);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scanFindsAdvertisingDfuDevicesBeforeBondedOnesAndStopsOnAHit() {
        DFUScanner scanner = new DFUScanner(RuntimeEnvironment.getApplication(), DFU, true);
        // Before any scan, the no-argument lookup returns the bonded device named "Band dfu"; the
        // last test shows it returns null once the name is just "Band".
        assertEquals(bonded, scanner.getUpdateBluetoothDevice());

        scanner.startDFUUpdate();
        // Of these three advertisers, the lookups below return only the device that sent
        // DFU_RECORD.
        advertise(scanner, "11:22:33:44:55:66", new byte[]{0x03, 0x03, 0x0D, 0x18});
        advertise(scanner, "AA:BB:CC:DD:EE:09", new byte[]{0x05, 0x03, 0x59});
        advertise(scanner, "AA:BB:CC:DD:EE:02", DFU_RECORD);
        // The scan is still registered after the hit; the address lookup below is what leaves no
        // callback.
        assertEquals(1, shadowAdapter.getLeScanCallbacks().size());

        assertEquals("AA:BB:CC:DD:EE:02", scanner.getUpdateBluetoothDevice("aa:bb:cc:dd:ee:01").getAddress());
        assertTrue(shadowAdapter.getLeScanCallbacks().isEmpty());
        assertEquals("AA:BB:CC:DD:EE:02", scanner.getUpdateBluetoothDevice().getAddress());
        // The first advertiser is not found by the I6 lookup, although its address differs from
        // the one asked only in the last byte.
        assertNull(scanner.getUpdateBluetoothDeviceI6("11:22:33:44:55:01"));
    }

    @Test
    public void scanStopsByItselfAfterItsDuration() {
        DFUScanner scanner = new DFUScanner(RuntimeEnvironment.getApplication(), DFU, false);
        scanner.startDFUUpdate();
        // The scan is still running at 4.9 s and stopped by 5.1 s, so its own timeout falls
        // between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(1, shadowAdapter.getLeScanCallbacks().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(shadowAdapter.getLeScanCallbacks().isEmpty());
    }

    @Test
    public void lookupsFollowTheirRules() {
        shadowOf(bonded).setName("Band");
        DFUScanner scanner = new DFUScanner(RuntimeEnvironment.getApplication(), DFU, false);
        assertNull(scanner.getUpdateBluetoothDevice());
        assertNull(scanner.getUpdateBluetoothDevice("AA:BB:CC:DD:EE:05"));
        // The I6 lookup finds the bonded band from an address that differs only in its last byte,
        // but not from one that differs in the fifth.
        assertEquals(bonded, scanner.getUpdateBluetoothDeviceI6("AA:BB:CC:DD:EE:05"));
        assertNull(scanner.getUpdateBluetoothDeviceI6("AA:BB:CC:DD:EF:01"));
    }
}
