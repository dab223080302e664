/*
 * initList builds an adapter over the alarms list and loadData fills it from the
 * webQueryDeviceWarningEs request. AlarmCallback turns the reply body into that list before the
 * response handler runs, and the handler replaces the list contents in place and updates the empty
 * view.
 */
package com.calmeto.fronussolar.ui.fragment;

import android.content.Context;
import android.text.TextUtils;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.adapter.QuickAdapter;
import com.calmeto.fronussolar.bean.DeviceWarningBean;
import com.calmeto.fronussolar.net.Misc;
import com.calmeto.fronussolar.net.callback.AlarmJsonCallback;
import com.calmeto.fronussolar.net.entity.Rsp;
import com.calmeto.fronussolar.utils.constant.VertifyUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Owner's alarm tab: the plant's alarms, each with its device and time.
 */
public class FragmentAlarm extends HomeListFragment {

    /**
     * Shared with the adapter, so it is only cleared and refilled, never reassigned.
     */
    private final List<DeviceWarningBean> alarms = new ArrayList<>();
    private QuickAdapter<DeviceWarningBean> adapter;

    /**
     * Parses the "dat" array of the reply; a server error gives null.
     */
    abstract static class AlarmCallback extends AlarmJsonCallback {
        @Override
        public List<DeviceWarningBean> parseNetworkResponse(Response response, int id) throws Exception {
            // An OkHttp response body can be read only once, so this is the only read of it.
            Rsp<List<DeviceWarningBean>> rsp = new Gson().fromJson(response.body().string(),
                    new TypeToken<Rsp<List<DeviceWarningBean>>>() {
                    }.getType());
            // A missing reply or any err other than 0 both give null, which the response handler
            // treats as an empty list.
            return rsp == null || rsp.err != 0 ? null : rsp.dat;
        }
    }

    /**
     * Static and package-visible: the caller gives the context used to build the URL and the tag
     * the request is filed under.
     */
    static void query(Context context, Object tag, AlarmJsonCallback callback) {
        String url = VertifyUtils.getHttpUrl(context, Misc.printf2Str("&action=webQueryDeviceWarningEs"));
        OkHttpUtils.get().url(url).tag(tag).build().execute(callback);
    }

    @Override
    protected void initList() {
        titleTv.setText(R.string.main_tab_alarm);
        adapter = new QuickAdapter<DeviceWarningBean>(alarms) {
            @Override
            public int getLayoutId(int viewType) {
                return R.layout.item_home_list;
            }

            @Override
            public void convert(VH holder, DeviceWarningBean bean, int position) {
                // Shows the alias, or the serial number when the alias is null or empty.
                holder.setText(R.id.item_home_name_tv, TextUtils.isEmpty(bean.alias) ? bean.sn : bean.alias);
                holder.setText(R.id.item_home_desc_tv, bean.desc);
                holder.setText(R.id.item_home_time_tv, bean.gts);
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        query(getMContext(), this, new AlarmCallback() {
            @Override
            public void onResponse(List<DeviceWarningBean> response, int id) {
                // A null list, meaning a server error, clears the shown alarms.
                alarms.clear();
                if (response != null) {
                    alarms.addAll(response);
                }
                adapter.notifyDataSetChanged();
                showEmpty(alarms.isEmpty());
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure keeps the alarms already shown and only refreshes the empty
                // view.
                showEmpty(alarms.isEmpty());
            }
        });
    }
}
