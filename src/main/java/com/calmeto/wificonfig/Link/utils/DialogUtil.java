/*
 * Dismisses a dialog only when it exists and is showing.
 */
package com.calmeto.wificonfig.Link.utils;

import android.app.Dialog;

public class DialogUtil {

    public static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
