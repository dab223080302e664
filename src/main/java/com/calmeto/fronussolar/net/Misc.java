/*
 * Static helpers for strings and bytes: locale-fixed formatting, SHA-1 as lowercase hex, the RC4
 * stream cipher and byte-to-hex conversion.
 */
package com.calmeto.fronussolar.net;

import java.security.MessageDigest;
import java.util.Locale;

public class Misc {

    public static String printf2Str(String format, Object... args) {
        // Locale.US keeps digits and decimal separators the same on every device.
        return String.format(Locale.US, format, args);
    }

    public static String sha1StrLowerCase(byte[] data) {
        try {
            return byte2HexStr(MessageDigest.getInstance("SHA-1").digest(data)).toLowerCase(Locale.US);
        } catch (Exception e) {
            // Wraps the checked exception thrown when SHA-1 is unavailable.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The same call encrypts and decrypts, since it XORs data with a keystream. key must be
     * non-empty, because an empty key throws ArithmeticException in i % key.length, and key bytes
     * past index 255 are never read.
     */
    public static byte[] rc4enc(byte[] key, byte[] data) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] out = new byte[data.length];
        for (int k = 0, i = 0, j = 0; k < data.length; k++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[k] = (byte) (data[k] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return out;
    }

    public static String byte2HexStr(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // & 0xff turns byte -1 into "ff" rather than a sign-extended value.
            sb.append(String.format(Locale.US, "%02x", b & 0xff));
        }
        return sb.toString();
    }
}
