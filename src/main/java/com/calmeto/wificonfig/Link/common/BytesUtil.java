/*
 * Reads two-byte words, joins pairs of words into 32-bit values and widens signed values to
 * unsigned ones. The second group of methods are aliases of the first.
 */
package com.calmeto.wificonfig.Link.common;

/**
 * Byte and word helpers for register data (big-endian words).
 */
public class BytesUtil {

    public static String toHexString(byte[] data, int off, int len) {
        StringBuilder sb = new StringBuilder();
        // Stops at the end of the array even if len runs past it; {0x01, 0xAB} prints "01 AB".
        for (int i = off; i < off + len && i < data.length; i++) {
            sb.append(String.format("%02X ", data[i] & 0xFF));
        }
        return sb.toString().trim();
    }

    public static short readShort(byte[] data, int off) {
        return (short) (((data[off] & 0xFF) << 8) | (data[off + 1] & 0xFF));
    }

    public static int combine(short high, short low) {
        // Masking low stops its sign from filling the upper half: high 0x0001 and low (short)
        // 0xFFFF give 0x0001FFFF, not -1.
        return ((high & 0xFFFF) << 16) | (low & 0xFFFF);
    }

    public static long toUnsignedLong(int value) {
        return value & 0xFFFFFFFFL;
    }

    public static int toUnsignedInt(short value) {
        return value & 0xFFFF;
    }

    public static short readWord(byte[] data, int off) {
        return readShort(data, off);
    }

    public static int combineWords(short high, short low) {
        return combine(high, low);
    }

    public static long toLong(int value) {
        return toUnsignedLong(value);
    }

    public static int toInt(short value) {
        return toUnsignedInt(value);
    }
}
