package com.calmeto.wificonfig.Link.util;

import android.app.Activity;

public class WifiScanHelper extends com.calmeto.wificonfig.Link.utils.WifiScanHelper {
    public WifiScanHelper(Activity activity, String mode) {
        super(activity, mode);
    }
}
