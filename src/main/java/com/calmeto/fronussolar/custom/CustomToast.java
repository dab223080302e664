/*
 * Shows a toast at once, long or short, from a string resource id or a text. As with any Toast,
 * calls need a thread with a Looper, normally the main thread.
 */
package com.calmeto.fronussolar.custom;

import android.content.Context;
import android.widget.Toast;

public class CustomToast {

    public static void longToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    public static void longToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void shortToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void shortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
