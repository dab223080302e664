/*
 * Writes debug or info log lines, either under the shared tag "Link" or under a tag the caller
 * passes; log and debug behave the same.
 */
package com.calmeto.wificonfig.Link.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "Link";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void logWithTag(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
