/*
 * Formats with Locale.US, so digits and decimal points ignore the device locale.
 */
package com.calmeto.wificonfig.Link.common;

import java.util.Locale;

public class StringUtil {

    public static String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }
}
