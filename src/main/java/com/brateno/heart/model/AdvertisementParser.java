/*
 * Walks the raw scan record one field at a time. Each step reads the length byte, checks it
 * against the end of the record, and jumps length plus one bytes ahead. matches collects the
 * discoverable flag and any service UUID match across all fields before deciding, so field order
 * does not matter. parseName stops early only on a complete name. Both loops end at the end of the
 * record or at a zero length byte, which marks padding.
 */
package com.brateno.heart.model;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Reads a BLE advertisement record: fields of [length][type][data], length counting type and data.
 * A field that runs past the end of the record throws IllegalArgumentException.
 */
public class AdvertisementParser {

    private static final int TYPE_FLAGS = 0x01;
    private static final int TYPE_UUID16_INCOMPLETE = 0x02;
    private static final int TYPE_UUID16 = 0x03;
    private static final int TYPE_UUID32_INCOMPLETE = 0x04;
    private static final int TYPE_UUID32 = 0x05;
    private static final int TYPE_UUID128_INCOMPLETE = 0x06;
    private static final int TYPE_UUID128 = 0x07;
    private static final int TYPE_SHORTENED_NAME = 0x08;
    private static final int TYPE_COMPLETE_NAME = 0x09;
    private static final int FLAG_LIMITED_DISCOVERABLE = 0x01;
    private static final int FLAG_GENERAL_DISCOVERABLE = 0x02;
    // The Bluetooth base UUID 00000000-0000-1000-8000-00805F9B34FB, which 16 and 32 bit UUIDs extend.
    private static final long BASE_UUID_MSB = 0x1000L;
    private static final long BASE_UUID_LSB = 0x800000805F9B34FBL;

    /**
     * Whether the record's service UUID lists hold the service and, when required, its flags say
     * LE General or Limited Discoverable.
     */
    public static boolean matches(byte[] scanRecord, UUID service, boolean discoverableRequired) {
        boolean found = false;
        boolean discoverable = false;
        // The zero length test stops the walk at trailing padding. For a nonzero field,
        // fieldLength has already checked that it fits, so scanRecord[i + 1] is in range.
        for (int i = 0; i < scanRecord.length && scanRecord[i] != 0; i += fieldLength(scanRecord, i) + 1) {
            int dataLength = fieldLength(scanRecord, i) - 1;
            int start = i + 2;
            switch (scanRecord[i + 1] & 0xFF) {
                case TYPE_FLAGS:
                    // A flags field with no data byte counts as not discoverable, and the last
                    // flags field seen wins.
                    discoverable = dataLength > 0 && (scanRecord[start]
                            & (FLAG_LIMITED_DISCOVERABLE | FLAG_GENERAL_DISCOVERABLE)) != 0;
                    break;
                case TYPE_UUID16_INCOMPLETE:
                case TYPE_UUID16:
                    found |= containsUuid(scanRecord, start, dataLength, 2, service);
                    break;
                case TYPE_UUID32_INCOMPLETE:
                case TYPE_UUID32:
                    found |= containsUuid(scanRecord, start, dataLength, 4, service);
                    break;
                case TYPE_UUID128_INCOMPLETE:
                case TYPE_UUID128:
                    found |= containsUuid(scanRecord, start, dataLength, 16, service);
                    break;
            }
        }
        // With discoverableRequired false the flags are ignored, and a UUID match alone decides.
        return found && (discoverable || !discoverableRequired);
    }

    /**
     * The complete local name, else the shortened one, else null.
     */
    public static String parseName(byte[] scanRecord) {
        String shortenedName = null;
        for (int i = 0; i < scanRecord.length && scanRecord[i] != 0; i += fieldLength(scanRecord, i) + 1) {
            int type = scanRecord[i + 1] & 0xFF;
            if (type == TYPE_COMPLETE_NAME || type == TYPE_SHORTENED_NAME) {
                // A name field of length 1 holds no bytes and gives an empty string; name bytes
                // are decoded as UTF-8.
                String name = new String(scanRecord, i + 2, fieldLength(scanRecord, i) - 1, StandardCharsets.UTF_8);
                if (type == TYPE_COMPLETE_NAME) {
                    return name;
                }
                // A later shortened name replaces an earlier one, and a complete name anywhere in
                // the record wins.
                shortenedName = name;
            }
        }
        return shortenedName;
    }

    private static int fieldLength(byte[] scanRecord, int i) {
        int length = scanRecord[i] & 0xFF;
        // In a 5 byte record, a field at 0 with length 4 spans bytes 0 to 4 and passes; length 5
        // would need a sixth byte and throws.
        if (i + length >= scanRecord.length) {
            throw new IllegalArgumentException("Advertisement field at " + i + " runs past the record");
        }
        return length;
    }

    private static boolean containsUuid(byte[] scanRecord, int start, int length, int size, UUID service) {
        // Leftover bytes at the end of the field that cannot fill a whole UUID are skipped. A 16
        // bit list with 5 data bytes checks two UUIDs.
        for (int offset = start; offset + size <= start + length; offset += size) {
            // UUIDs are little-endian in the record.
            long low = 0;
            long high = 0;
            for (int k = 0; k < size; k++) {
                long value = scanRecord[offset + k] & 0xFFL;
                if (k < 8) {
                    low |= value << (8 * k);
                } else {
                    high |= value << (8 * (k - 8));
                }
            }
            // A 16 or 32 bit value goes into the top bits of the base UUID: the bytes 34 12 read
            // as 0x1234 and give 00001234-0000-1000-8000-00805F9B34FB. For 128 bits the first
            // eight bytes form the low half.
            UUID uuid = size == 16 ? new UUID(high, low) : new UUID((low << 32) | BASE_UUID_MSB, BASE_UUID_LSB);
            if (uuid.equals(service)) {
                return true;
            }
        }
        return false;
    }
}
