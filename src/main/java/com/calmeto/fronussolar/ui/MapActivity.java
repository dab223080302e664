package com.calmeto.fronussolar.ui;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.ui.base.BaseActivity;

public class MapActivity extends BaseActivity {
    @Override
    protected int initLayout() {
        return R.layout.activity_map;
    }

    /**
     * This screen only supplies its layout and has no data to load.
     */
    @Override
    protected void initData() {
    }
}
