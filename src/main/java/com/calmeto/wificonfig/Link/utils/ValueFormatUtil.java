/*
 * Formats a type 14 value as year-month-day through ProtocolUtil.parseDate.
 */
package com.calmeto.wificonfig.Link.utils;

public class ValueFormatUtil {

    public static String formatType14(byte[] data) {
        return ProtocolUtil.parseDate(data);
    }
}
