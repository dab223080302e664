/*
 * Wraps the system WifiManager for one activity. startScan asks for a scan, and getWifiList later
 * reads the last results into maps keyed "SSID" and "LEVEL". currentSsid gives the connected
 * network's name without quotes, or null. start registers a receiver that passes that name to the
 * activity on each network state change, but only when the activity is an AnimateBaseActivity.
 */
package com.calmeto.wificonfig.Link.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.calmeto.wificonfig.Link.ui.AnimateBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Wi-Fi access for the Link screens: scans and lists the networks around ("SSID", "LEVEL"), and
 * tells an AnimateBaseActivity the SSID whenever the Wi-Fi connection changes.
 */
public class WifiScanHelper {
    private final Activity activity;
    private final WifiManager wifiManager;

    public WifiScanHelper(Activity activity, String mode) {
        this.activity = activity;
        // Gets the service from the application context so the WifiManager does not hold on to the
        // activity.
        this.wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public void startScan() {
        wifiManager.startScan();
    }

    public List<HashMap<String, String>> getWifiList() {
        List<HashMap<String, String>> list = new ArrayList<>();
        // Returns whatever the last finished scan left, so right after startScan it can still be
        // the older list; results with an empty SSID are skipped.
        for (ScanResult result : wifiManager.getScanResults()) {
            if (!TextUtils.isEmpty(result.SSID)) {
                HashMap<String, String> map = new HashMap<>();
                map.put("SSID", result.SSID);
                map.put("LEVEL", String.valueOf(result.level));
                list.add(map);
            }
        }
        return list;
    }

    public static String currentSsid(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ssid = manager.getConnectionInfo() == null ? null : manager.getConnectionInfo().getSSID();
        // getSSID wraps names in double quotes, and the unknown-SSID marker, meaning no connection
        // or no access to the name, becomes null.
        return ssid == null || ssid.equals(WifiManager.UNKNOWN_SSID) ? null : ssid.replace("\"", "");
    }

    public void start() {
        IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // This broadcast is sticky, so onReceive also runs once right after registration, carrying
        // the current state.
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (activity instanceof AnimateBaseActivity) {
                    ((AnimateBaseActivity) activity).onSsidChanged(currentSsid(context));
                }
            }
        }, filter);
    }
}
