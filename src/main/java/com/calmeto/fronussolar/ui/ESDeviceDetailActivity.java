/*
 * Shows the values of one device component. The caller passes its name, type, pn, devcode, devaddr
 * and sn as intent extras. initData sets the title and the type icon, and builds a list backed by
 * paramList. It then requests queryDeviceDetailParsEs, and the callback refills paramList from the
 * response's parameter entries and notifies the adapter. A loading dialog stays up while the
 * request runs.
 */
package com.calmeto.fronussolar.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.adapter.CommonRecDivider;
import com.calmeto.fronussolar.adapter.QuickAdapter;
import com.calmeto.fronussolar.bean.ParamDataBean;
import com.calmeto.fronussolar.bean.ParameterBean;
import com.calmeto.fronussolar.net.Misc;
import com.calmeto.fronussolar.net.callback.ServerJsonGenericsCallback;
import com.calmeto.fronussolar.net.entity.Rsp;
import com.calmeto.fronussolar.ui.base.BaseActivity;
import com.calmeto.fronussolar.utils.L;
import com.calmeto.fronussolar.utils.Utils;
import com.calmeto.fronussolar.utils.constant.VertifyUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * One component of an energy-storage device (device_type 0 load, 1 grid, 2 battery, 3 PV, 4 storage) with its values.
 */
public class ESDeviceDetailActivity extends BaseActivity {

    /**
     * Indexed directly by device_type, so the order must stay load, grid, battery, PV, storage to
     * match codes 0 to 4.
     */
    private static final int[] TYPE_ICONS = {R.drawable.nicest_load, R.drawable.nicest_grid,
            R.drawable.nicest_btettery, R.drawable.nicest_pv, R.drawable.nicest_se};

    /**
     * Backing list of the adapter; it is cleared and refilled in place, never reassigned, so the
     * adapter keeps seeing the same object.
     */
    private final List<ParameterBean> paramList = new ArrayList<>();
    private QuickAdapter<ParameterBean> quickAdapter;

    @Override
    protected int initLayout() {
        return R.layout.activity_es_device_detail;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // A missing extra gives 0, which selects the load icon and sends type=0 in the request.
        int type = intent.getIntExtra("device_type", 0);
        ImageView backIv = findViewById(R.id.title_left_iv);
        backIv.setVisibility(View.VISIBLE);
        backIv.setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title_center_title_tv)).setText(intent.getStringExtra("device_name"));
        // The bounds check keeps a type such as 7 or -1 from indexing past TYPE_ICONS; the icon
        // then stays as the layout defines it.
        if (type >= 0 && type < TYPE_ICONS.length) {
            ((ImageView) findViewById(R.id.es_detail_icon)).setImageResource(TYPE_ICONS[type]);
        }
        RecyclerView recyclerView = findViewById(R.id.es_detail_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addItemDecoration(new CommonRecDivider(mContext, RecyclerView.VERTICAL));
        quickAdapter = new QuickAdapter<ParameterBean>(paramList) {
            @Override
            public void convert(VH holder, ParameterBean data, int position) {
                holder.setText(R.id.title_tv, data.name);
                // The value is formatted by Utils.decimalDeal with 2 as its argument, and the unit
                // is appended with no space between.
                holder.setText(R.id.key_tv, Utils.decimalDeal(data.val, 2) + data.unit);
            }

            @Override
            public int getLayoutId(int viewType) {
                return R.layout.flow_param_data_item;
            }
        };
        recyclerView.setAdapter(quickAdapter);

        // pn and sn are sent as strings, devcode and devaddr as ints that default to 0 when
        // absent, and type as read above; VertifyUtils.getHttpUrl builds the full URL from this
        // query.
        String params = Misc.printf2Str("&action=queryDeviceDetailParsEs&pn=%s&devcode=%s&devaddr=%s&sn=%s&type=%s",
                intent.getStringExtra("device_pn"), intent.getIntExtra("device_devcode", 0),
                intent.getIntExtra("device_devaddr", 0), intent.getStringExtra("device_sn"), type);
        String url = VertifyUtils.getHttpUrl(mContext, params);
        L.d(url);
        OkHttpUtils.get().url(url).tag(this).build().execute(new ServerJsonGenericsCallback<ParamDataBean>() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // The dialog shown here is dismissed in onAfter, which the callback runs after
                // both success and failure.
                Utils.showDialog(baseDialog);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                Utils.dismissDialog(baseDialog);
            }

            @Override
            public void onServerRspSuccess(ParamDataBean response, int id) {
                // Clearing first means a null response or a null parameter list leaves an empty
                // list rather than the previous rows.
                paramList.clear();
                if (response != null && response.parameter != null) paramList.addAll(response.parameter);
                quickAdapter.notifyDataSetChanged();
            }

            // Server-reported errors and transport failures leave the list unchanged; only the
            // dialog is dismissed, through onAfter.
            @Override
            public void onServerRspException(Rsp rsp, int id) {
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
    }
}
