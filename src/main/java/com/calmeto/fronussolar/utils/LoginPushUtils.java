package com.calmeto.fronussolar.utils;

import android.app.Activity;

/**
 * Push registration after an owner login. No push service is in the build, so nothing is registered.
 */
public class LoginPushUtils {

    public static void requestPushStatus(Activity activity) {
    }
}
