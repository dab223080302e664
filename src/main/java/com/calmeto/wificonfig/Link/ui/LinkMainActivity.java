/*
 * Main screen of the local monitor: onResume shows the SSID the phone is on, the scan button opens
 * WifiScanActivity and lists the networks it returns, and two buttons open the reading screens.
 * Each reading screen gets, through readingIntent, the SSID read at the moment of the tap and the
 * default protocol name; the second one also gets the segments of that protocol's configuration.
 */
package com.calmeto.wificonfig.Link.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.calmeto.wificonfig.Link.bean.Segment;
import com.calmeto.wificonfig.Link.bean.WifiListBean;
import com.calmeto.wificonfig.Link.utils.ProtocolUtil;
import com.calmeto.wificonfig.Link.utils.WifiScanHelper;
import com.calmeto.wificonfig.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry of the local monitor: the Wi-Fi the phone is on, the networks around (from WifiScanActivity),
 * and the two reading screens of the datalogger on that Wi-Fi.
 */
public class LinkMainActivity extends AppCompatActivity {
    /**
     * Request code that lets onActivityResult tell the scan screen's answer apart from any other
     * result.
     */
    private static final int REQUEST_WIFI_LIST = 1;
    private TextView ssidView;
    private TextView wifiListView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.link_activity_main);
        ssidView = findViewById(R.id.link_main_ssid_tv);
        wifiListView = findViewById(R.id.link_main_wifi_list_tv);
        findViewById(R.id.link_main_scan_btn).setOnClickListener(v ->
                startActivityForResult(new Intent(this, WifiScanActivity.class), REQUEST_WIFI_LIST));
        findViewById(R.id.link_main_system_btn).setOnClickListener(v ->
                startActivity(readingIntent(LinkParamMsgDetailActivity.class).putExtra("title", getString(R.string.link_system_msg_title))));
        // The segments are copied into an ArrayList because putParcelableArrayListExtra accepts
        // only that type.
        findViewById(R.id.link_main_es_btn).setOnClickListener(v -> startActivity(readingIntent(LinkESFlowMsgActivity.class)
                .putExtra("link_title", getString(R.string.link_es_msg_title))
                .putParcelableArrayListExtra("param", new ArrayList<Segment>(ProtocolUtil.loadConfiguration(this, ProtocolUtil.DEFAULT_PROTOCOL_NAME).getSegments()))));
    }

    /**
     * Extras shared by both reading screens: "param_ssid" holds the SSID at tap time, or null when
     * it is unknown, and "eb_protocol_name" holds the default protocol.
     */
    private Intent readingIntent(Class<?> screen) {
        return new Intent(this, screen)
                .putExtra("param_ssid", WifiScanHelper.currentSsid(this))
                .putExtra("eb_protocol_name", ProtocolUtil.DEFAULT_PROTOCOL_NAME);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume, so a Wi-Fi switch made while this screen was hidden shows
        // up; with no connection the screen shows "-".
        String ssid = WifiScanHelper.currentSsid(this);
        ssidView.setText(getString(R.string.link_main_current_wifi, ssid == null ? "-" : ssid));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan that returned data is used, so a cancelled scan keeps the
        // previous list on screen.
        if (requestCode == REQUEST_WIFI_LIST && resultCode == RESULT_OK && data != null) {
            List<WifiListBean> list = data.getParcelableArrayListExtra("WIFI_LIST");
            StringBuilder sb = new StringBuilder();
            for (WifiListBean bean : list) {
                sb.append(bean.wifiName).append("  ").append(bean.wifiLevel).append(" dBm\n");
            }
            // Each row reads like "Home  -52 dBm"; trim drops the last newline, and an empty list
            // shows the no-Wi-Fi text instead.
            wifiListView.setText(sb.length() > 0 ? sb.toString().trim() : getString(R.string.link_main_no_wifi));
        }
    }
}
