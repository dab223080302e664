package com.calmeto.wificonfig.Link.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.calmeto.wificonfig.R;

/**
 * Base of the Link reading screens. It runs both sets of hooks the screens override, in this order:
 * layout, views, data, listeners; and it shows the dialog telling that the phone left the
 * datalogger's Wi-Fi (wifiChangedDialog and wifiDialog are that one dialog).
 */
public class AnimateBaseActivity extends AppCompatActivity {
    protected Dialog wifiChangedDialog;
    protected Dialog wifiDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
        initView();
        initView(savedInstanceState);
        setupViews(savedInstanceState);
        bindData();
        refreshData();
        initListeners();
        bindListeners();
    }

    protected void initLayout() {
    }

    protected void initView() {
    }

    protected void initView(Bundle savedInstanceState) {
    }

    protected void setupViews(Bundle savedInstanceState) {
    }

    protected void bindData() {
    }

    protected void refreshData() {
    }

    protected void initListeners() {
    }

    protected void bindListeners() {
    }

    public void onSsidChanged(String currentSsid) {
    }

    protected void showWifiChangedDialog(Context context) {
        if (wifiChangedDialog == null) {
            wifiChangedDialog = wifiDialog = new AlertDialog.Builder(context)
                    .setMessage(R.string.link_wifi_changed_tip)
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
        }
        if (!wifiChangedDialog.isShowing()) {
            wifiChangedDialog.show();
        }
    }
}
