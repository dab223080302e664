package com.calmeto.fronussolar.vender.fragment;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.ui.base.BaseFragment;

public class VenderDeviceFragment extends BaseFragment {

    @Override
    protected int initLayout() {
        return R.layout.vender_device_fragment_layout;
    }

    @Override
    protected void initData() {
    }
}
