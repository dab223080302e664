/*
 * Small app helpers: one reads the installed version name and returns an empty string when the
 * lookup fails; the other dims an activity's window by setting its alpha.
 */
package com.calmeto.fronussolar.utils;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

public class AppUtils {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            L.e("getVersionName: " + e);
            return "";
        }
    }

    /**
     * alpha is a transparency for the whole window, with 1 meaning opaque; a null activity is
     * ignored.
     */
    public static void backgroundAlpha(Activity activity, float alpha) {
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }
}
