/*
 * Shows the vendor's plant positions as a list inside the HomeListFragment frame. initList sets
 * the title, reveals the add button and attaches an adapter over the shared positions list.
 * loadData fetches the positions and swaps them into that same list, so it relies on initList
 * having created the adapter first. Tapping add only posts an event and starts nothing itself.
 */
package com.calmeto.fronussolar.vender.fragment;

import android.view.View;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.adapter.QuickAdapter;
import com.calmeto.fronussolar.bean.DevicePositionBean;
import com.calmeto.fronussolar.bean.MessageEvent;
import com.calmeto.fronussolar.net.Misc;
import com.calmeto.fronussolar.net.callback.DevicePositionJsonCallback;
import com.calmeto.fronussolar.net.entity.Rsp;
import com.calmeto.fronussolar.ui.fragment.HomeListFragment;
import com.calmeto.fronussolar.utils.constant.VertifyUtils;
import com.calmeto.fronussolar.vender.VenderMainActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Vendor's map tab (a map renderer is not part of this build): the positions of the vendor's
 * plants as a list; "add" starts adding a collector.
 */
public class VenderMapFragment extends HomeListFragment {

    /**
     * The single list backing the adapter; loadData replaces its contents rather than the list
     * itself, so the adapter keeps seeing the current rows.
     */
    private final List<DevicePositionBean> positions = new ArrayList<>();
    private QuickAdapter<DevicePositionBean> adapter;

    @Override
    protected void initList() {
        titleTv.setText(R.string.vender_tab_map);
        addTv.setVisibility(View.VISIBLE);
        adapter = new QuickAdapter<DevicePositionBean>(positions) {
            @Override
            public int getLayoutId(int viewType) {
                return R.layout.item_home_list;
            }

            @Override
            public void convert(VH holder, DevicePositionBean bean, int position) {
                holder.setText(R.id.item_home_name_tv, bean.name);
                holder.setText(R.id.item_home_desc_tv, bean.address);
                // Coordinates are joined as "lat, lon": lat 30.5 and lon 114.3 show as "30.5,
                // 114.3".
                holder.setText(R.id.item_home_time_tv, bean.lat + ", " + bean.lon);
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        String url = VertifyUtils.getVendorUrl(getMContext(), Misc.printf2Str("&action=webQueryPlantsPositionEs"));
        OkHttpUtils.get().url(url).tag(this).build().execute(new DevicePositionJsonCallback() {
            @Override
            public void onServerRspSuccess(List<DevicePositionBean> response, int id) {
                // Clearing before adding keeps repeated loads from stacking duplicate rows, and a
                // null response leaves an empty list that shows the empty state.
                positions.clear();
                if (response != null) {
                    positions.addAll(response);
                }
                adapter.notifyDataSetChanged();
                showEmpty(positions.isEmpty());
            }

            @Override
            public void onServerRspException(Rsp serverRsp, int id) {
                // On a server error the rows from an earlier load stay on screen, and the empty
                // state shows only if nothing was ever loaded.
                showEmpty(positions.isEmpty());
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                showEmpty(positions.isEmpty());
            }
        });
    }

    @Override
    public void onAddClick(View view) {
        // Adding a collector is left to whichever subscriber handles ADD_COLLECTOR_ACTION on the
        // default bus.
        EventBus.getDefault().post(new MessageEvent(VenderMainActivity.ADD_COLLECTOR_ACTION));
    }
}
