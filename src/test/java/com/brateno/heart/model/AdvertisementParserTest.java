/*
 * Checks AdvertisementParser on hand-built records of fields, each a length byte that counts the
 * type byte and payload after it: UUID matching at 16, 32 and 128 bits, the optional
 * discoverable-flag check, name preference, and rejection of a field that runs past the record.
 */
package com.brateno.heart.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.UUID;

import org.junit.Test;

public class AdvertisementParserTest {

    private static final UUID DFU = UUID.fromString("0000fe59-0000-1000-8000-00805f9b34fb");

    /**
     * Narrows each int to its low byte, so literals above 0x7F such as 0xFE need no cast.
     */
    private static byte[] record(int... bytes) {
        byte[] record = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            record[i] = (byte) bytes[i];
        }
        return record;
    }

    @Test
    public void serviceUuidsOfEachLengthMatch() {
        // Length 05 covers type 03 and two 16-bit entries; the second, 59 FE, read little-endian,
        // is FE59, the short form of DFU.
        assertTrue(AdvertisementParser.matches(record(0x05, 0x03, 0x0D, 0x18, 0x59, 0xFE), DFU, false));
        // The 32-bit entry 59 FE 00 00 is 0x0000FE59, so it expands to the same DFU.
        assertTrue(AdvertisementParser.matches(record(0x05, 0x05, 0x59, 0xFE, 0x00, 0x00), DFU, false));
        UUID uuid = UUID.fromString("00112233-4455-6677-8899-aabbccddeeff");
        byte[] uuid128 = new byte[18];
        uuid128[0] = 17;
        uuid128[1] = 0x07;
        for (int i = 0; i < 16; i++) {
            // Writes FF, EE, … 00, the uuid's bytes reversed, so a 128-bit entry is read
            // little-endian; length 17 is the type byte plus 16.
            uuid128[2 + i] = (byte) (0xFF - i * 0x11);
        }
        assertTrue(AdvertisementParser.matches(uuid128, uuid, false));
        assertFalse(AdvertisementParser.matches(uuid128, DFU, false));
        assertFalse(AdvertisementParser.matches(record(0x03, 0x03, 0x0D, 0x18), DFU, false));
    }

    @Test
    public void discoverableFlagIsNeededOnlyWhenRequired() {
        // Flag value 06 has bit 1 set and 05 has bit 0; 04 has neither, so it passes only when the
        // check is off.
        byte[] general = record(0x02, 0x01, 0x06, 0x03, 0x02, 0x59, 0xFE);
        byte[] limited = record(0x02, 0x01, 0x05, 0x03, 0x02, 0x59, 0xFE);
        byte[] neither = record(0x02, 0x01, 0x04, 0x03, 0x02, 0x59, 0xFE);
        assertTrue(AdvertisementParser.matches(general, DFU, true));
        assertTrue(AdvertisementParser.matches(limited, DFU, true));
        assertFalse(AdvertisementParser.matches(neither, DFU, true));
        assertTrue(AdvertisementParser.matches(neither, DFU, false));
        assertFalse(AdvertisementParser.matches(record(0x03, 0x02, 0x59, 0xFE), DFU, true));
    }

    @Test
    public void completeNameWinsOverShortened() {
        assertEquals("Df", AdvertisementParser.parseName(record(0x03, 0x08, 'D', 'f', 0x02, 0x01, 0x06)));
        // The complete name (09) wins even though the shortened one (08) comes first.
        assertEquals("Dfu", AdvertisementParser.parseName(record(0x03, 0x08, 'D', 'f', 0x04, 0x09, 'D', 'f', 'u')));
        assertNull(AdvertisementParser.parseName(record(0x02, 0x01, 0x06, 0x00, 0x00)));
    }

    @Test
    public void fieldRunningPastTheRecordThrows() {
        // The second field's length says 5 bytes follow, but only 3 remain.
        byte[] truncated = record(0x02, 0x01, 0x06, 0x05, 0x03, 0x59, 0xFE);
        assertThrows(IllegalArgumentException.class, () -> AdvertisementParser.matches(truncated, DFU, false));
        assertThrows(IllegalArgumentException.class, () -> AdvertisementParser.parseName(truncated));
    }
}
