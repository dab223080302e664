/*
 * Thin wrappers over android.util.Log under the tag "fronus", except the two-argument e.
 * String.valueOf turns a null message or reply into the text "null", and desc logs a reply's
 * toString at error level.
 */
package com.calmeto.fronussolar.utils;

import android.util.Log;

import com.calmeto.fronussolar.net.entity.Rsp;

public class L {

    private static final String TAG = "fronus";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void desc(Rsp rsp) {
        Log.e(TAG, String.valueOf(rsp));
    }
}
