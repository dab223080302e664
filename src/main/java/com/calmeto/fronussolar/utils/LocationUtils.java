/*
 * Returns the last cached fix of the first enabled provider that has one, as {longitude,
 * latitude}, longitude first. No new fix is requested, so it returns null when no provider holds
 * one. The missing-permission lint check is suppressed, so callers must already hold location
 * permission.
 */
package com.calmeto.fronussolar.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationUtils {

    @SuppressLint("MissingPermission")
    public static double[] getLngAndLat(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null) {
                return new double[]{location.getLongitude(), location.getLatitude()};
            }
        }
        return null;
    }
}
