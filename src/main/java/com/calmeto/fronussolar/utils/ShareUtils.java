/*
 * Opens the system share chooser with plain text, and returns a fixed download address. The null
 * chooser title leaves the system's own title in place.
 */
package com.calmeto.fronussolar.utils;

import android.content.Context;
import android.content.Intent;

public class ShareUtils {

    public static String getAppDownloadUrl() {
        return "http://app.gridportal.example/";
    }

    public static void startShare(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, null));
    }
}
