package com.calmeto.fronussolar.vender.fragment;

import com.calmeto.fronussolar.ui.base.BaseFragment;

public class VenderMapFragment  extends BaseFragment {

    @Override
    protected int initLayout() {
        return 0;
    }

    @Override
    protected void initData() {
    }
}
