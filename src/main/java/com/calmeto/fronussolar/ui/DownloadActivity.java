/*
 * Shows a title bar whose back icon closes the screen, and the app's download URL from ShareUtils
 * as plain text, set once in initData with nothing fetched.
 */
package com.calmeto.fronussolar.ui;

import android.widget.TextView;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.ui.base.BaseActivity;
import com.calmeto.fronussolar.utils.ShareUtils;

/**
 * Where to get the app: its download address.
 */
public class DownloadActivity extends BaseActivity {

    @Override
    protected int initLayout() {
        return R.layout.activity_download;
    }

    @Override
    protected void initData() {
        ((TextView) findViewById(R.id.title_center_title_tv)).setText(R.string.me_download);
        findViewById(R.id.title_left_iv).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.download_url_tv)).setText(ShareUtils.getAppDownloadUrl());
    }
}
