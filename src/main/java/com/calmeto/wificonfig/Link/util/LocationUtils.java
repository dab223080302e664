/*
 * Reports whether location is on: from Android P on it reads the system's master switch, and
 * before that it checks whether either the GPS or the network provider is enabled.
 */
package com.calmeto.wificonfig.Link.util;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;

public class LocationUtils {

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return manager.isLocationEnabled();
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
