package com.calmeto.fronussolar.vender.fragment;

import android.view.View;

import com.calmeto.fronussolar.bean.MessageEvent;
import com.calmeto.fronussolar.ui.fragment.FragmentDevice;

import org.greenrobot.eventbus.EventBus;

/**
 * Vendor's device tab: the devices of the vendor's plants, as on the owner's tab, plus "add",
 * which VenderMainActivity turns into a scan.
 */
public class VenderDeviceFragment extends FragmentDevice {

    @Override
    protected void initList() {
        super.initList();
        addTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAddClick(View view) {
        EventBus.getDefault().post(new MessageEvent("add_colletor_vender"));
    }
}
