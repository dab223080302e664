/*
 * initList builds an adapter over the devices list and loadData fills it from the webQueryDeviceEs
 * request; a tapped row opens ESMainActivity for that device. The list is shared with the adapter
 * and refilled in place after each successful reply, while failures keep the shown list and only
 * refresh the empty view.
 */
package com.calmeto.fronussolar.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.adapter.QuickAdapter;
import com.calmeto.fronussolar.bean.DeviceSoleBean;
import com.calmeto.fronussolar.net.Misc;
import com.calmeto.fronussolar.net.callback.DeviceSoleJsonCallback;
import com.calmeto.fronussolar.net.entity.Rsp;
import com.calmeto.fronussolar.ui.ESMainActivity;
import com.calmeto.fronussolar.utils.L;
import com.calmeto.fronussolar.utils.constant.VertifyUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Owner's device tab: the plant's devices; a tap opens the device screen.
 */
public class FragmentDevice extends HomeListFragment {

    private final List<DeviceSoleBean> devices = new ArrayList<>();
    private QuickAdapter<DeviceSoleBean> adapter;

    /**
     * The caller supplies the context for building the URL and the tag that files the request for
     * cancellation.
     */
    static void query(Context context, Object tag, DeviceSoleJsonCallback callback) {
        String url = VertifyUtils.getHttpUrl(context, Misc.printf2Str("&action=webQueryDeviceEs"));
        OkHttpUtils.get().url(url).tag(tag).build().execute(callback);
    }

    @Override
    protected void initList() {
        titleTv.setText(R.string.main_tab_device);
        adapter = new QuickAdapter<DeviceSoleBean>(devices) {
            @Override
            public int getLayoutId(int viewType) {
                return R.layout.item_home_list;
            }

            @Override
            public void convert(VH holder, DeviceSoleBean bean, int position) {
                // Shows the alias, or the serial number when the alias is null or empty; the
                // second line shows the pn.
                holder.setText(R.id.item_home_name_tv, TextUtils.isEmpty(bean.alias) ? bean.sn : bean.alias);
                holder.setText(R.id.item_home_desc_tv, bean.pn);
                // Rebound on each bind so a recycled row opens the device it currently shows.
                holder.itemView.setOnClickListener(v -> openDevice(bean));
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        query(getMContext(), this, new DeviceSoleJsonCallback() {
            @Override
            public void onServerRspSuccess(List<DeviceSoleBean> response, int id) {
                devices.clear();
                // A null success body clears the list.
                if (response != null) {
                    devices.addAll(response);
                }
                adapter.notifyDataSetChanged();
                showEmpty(devices.isEmpty());
            }

            @Override
            public void onServerRspException(Rsp serverRsp, int id) {
                // A server error is logged with its code and description; the list is left
                // unchanged.
                L.e("err:" + serverRsp.err + ",desc:" + serverRsp.desc);
                showEmpty(devices.isEmpty());
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                showEmpty(devices.isEmpty());
            }
        });
    }

    private void openDevice(DeviceSoleBean bean) {
        Intent intent = new Intent(getMContext(), ESMainActivity.class);
        intent.putExtra("device_sn", bean.sn);
        intent.putExtra("device_pn", bean.pn);
        intent.putExtra("device_devcode", bean.devcode);
        intent.putExtra("device_devaddr", bean.devaddr);
        // device_name carries the alias as is, so it can be empty even when the row showed the
        // serial number.
        intent.putExtra("device_name", bean.alias);
        startActivity(intent);
    }
}
