/*
 * initList builds an adapter over the collectors list and shows the add button; loadData fills the
 * list from the webQueryCollectorsEs request. Each row shows the collector's pn and device count
 * and, when tapped, packs the collector and its first device into extras for CollectorActivity.
 * The add button does no work here beyond posting an EventBus message.
 */
package com.calmeto.fronussolar.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.adapter.QuickAdapter;
import com.calmeto.fronussolar.bean.MessageEvent;
import com.calmeto.fronussolar.net.Misc;
import com.calmeto.fronussolar.net.callback.CollectorJsonCallback;
import com.calmeto.fronussolar.net.entity.PlantDeviceViewBean;
import com.calmeto.fronussolar.net.entity.Rsp;
import com.calmeto.fronussolar.ui.CollectorActivity;
import com.calmeto.fronussolar.utils.L;
import com.calmeto.fronussolar.utils.constant.VertifyUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Owner's collector tab: the plant's collectors with their device counts; a tap opens the
 * collector screen, "add" starts the scan-to-add flow in MainActivity.
 */
public class FragmentCollector extends HomeListFragment {

    /**
     * Shared with the adapter, so it is refilled in place.
     */
    private final List<PlantDeviceViewBean.Collector> collectors = new ArrayList<>();
    private QuickAdapter<PlantDeviceViewBean.Collector> adapter;

    static void query(Context context, Object tag, CollectorJsonCallback callback) {
        String url = VertifyUtils.getHttpUrl(context, Misc.printf2Str("&action=webQueryCollectorsEs"));
        OkHttpUtils.get().url(url).tag(tag).build().execute(callback);
    }

    @Override
    protected void initList() {
        titleTv.setText(R.string.main_tab_collector);
        addTv.setVisibility(View.VISIBLE);
        adapter = new QuickAdapter<PlantDeviceViewBean.Collector>(collectors) {
            @Override
            public int getLayoutId(int viewType) {
                return R.layout.item_home_list;
            }

            @Override
            public void convert(VH holder, PlantDeviceViewBean.Collector bean, int position) {
                holder.setText(R.id.item_home_name_tv, bean.pn);
                holder.setText(R.id.item_home_desc_tv, getString(R.string.home_device_count,
                        bean.device == null ? 0 : bean.device.size()));
                // The listener is set on each bind, so a recycled row opens the collector it now
                // shows.
                holder.itemView.setOnClickListener(v -> openCollector(bean));
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        query(getMContext(), this, new CollectorJsonCallback() {
            @Override
            public void onServerRspSuccess(List<PlantDeviceViewBean.Collector> response, int id) {
                collectors.clear();
                if (response != null) {
                    collectors.addAll(response);
                }
                adapter.notifyDataSetChanged();
                showEmpty(collectors.isEmpty());
            }

            @Override
            public void onServerRspException(Rsp serverRsp, int id) {
                // A server error is logged with its code and description; the previous list stays
                // shown.
                L.e("err:" + serverRsp.err + ",desc:" + serverRsp.desc);
                showEmpty(collectors.isEmpty());
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                showEmpty(collectors.isEmpty());
            }
        });
    }

    @Override
    public void onAddClick(View view) {
        // Only posts the event; nothing in this fragment reacts to it.
        EventBus.getDefault().post(new MessageEvent("add_colletor"));
    }

    private void openCollector(PlantDeviceViewBean.Collector bean) {
        Intent intent = new Intent(getMContext(), CollectorActivity.class);
        intent.putExtra("device_pn", bean.pn);
        // With no devices, only device_pn is sent; sn, devcode, address and the address list are
        // left out.
        if (bean.device != null && !bean.device.isEmpty()) {
            // sn, devcode and devaddr come from the first device only.
            PlantDeviceViewBean.Device device = bean.device.get(0);
            intent.putExtra("device_sn", device.sn);
            intent.putExtra("device_devcode", device.devcode);
            try {
                // devaddr is sent as an int; a non-numeric value only prints the stack trace, and
                // the extra is omitted.
                intent.putExtra("device_devaddr", Integer.parseInt(device.devaddr));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            StringBuilder addresses = new StringBuilder();
            for (PlantDeviceViewBean.Device child : bean.device) {
                // Every address is followed by '#', so devices at 1 and 2 give "1#2#", with a
                // trailing separator.
                addresses.append(child.devaddr).append('#');
            }
            intent.putExtra("device_child_dev_address_list", addresses.toString());
        }
        startActivity(intent);
    }
}
