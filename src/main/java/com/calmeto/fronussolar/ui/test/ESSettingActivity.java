/*
 * Shows the control fields of one device and lets the user change them. The device arrives as a
 * serialized DeviceBean extra, and its identifiers go into both the field query and each set
 * request. Tapping a row opens a text dialog filled with the current value, and confirming sends
 * the new value to the server. A successful set queries the whole list again so it shows the
 * server's values, and both requests show the base loading dialog until they finish.
 */
package com.calmeto.fronussolar.ui.test;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.adapter.CommonRecDivider;
import com.calmeto.fronussolar.adapter.QuickAdapter;
import com.calmeto.fronussolar.bean.DeviceBean;
import com.calmeto.fronussolar.bean.DeviceCtrlFieldListBean;
import com.calmeto.fronussolar.custom.CustomToast;
import com.calmeto.fronussolar.net.Misc;
import com.calmeto.fronussolar.net.callback.ServerJsonGenericsCallback;
import com.calmeto.fronussolar.net.entity.Rsp;
import com.calmeto.fronussolar.ui.ESMainActivity;
import com.calmeto.fronussolar.ui.base.BaseActivity;
import com.calmeto.fronussolar.utils.L;
import com.calmeto.fronussolar.utils.Utils;
import com.calmeto.fronussolar.utils.constant.VertifyUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Device settings: the device's control fields with their values; a tapped field is set through the server.
 */
public class ESSettingActivity extends BaseActivity {

    /**
     * Backing list handed to the adapter. It is cleared and refilled in place, so the adapter
     * always holds the same instance.
     */
    private final List<DeviceCtrlFieldListBean.FieldBean> fieldList = new ArrayList<>();
    private QuickAdapter<DeviceCtrlFieldListBean.FieldBean> quickAdapter;
    /**
     * Device to configure. deviceParams reads it, so it must be set from the intent before any
     * query runs.
     */
    private DeviceBean deviceBean;

    @Override
    protected int initLayout() {
        return R.layout.activity_es_setting;
    }

    @Override
    protected void initData() {
        // The caller must supply this extra, because deviceParams dereferences the bean on the
        // first query.
        deviceBean = (DeviceBean) getIntent().getSerializableExtra(ESMainActivity.EXTRA_DEVICE_BEAN);
        ImageView backIv = findViewById(R.id.title_left_iv);
        backIv.setVisibility(View.VISIBLE);
        backIv.setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title_center_title_tv)).setText(R.string.es_setting_title);
        RecyclerView recyclerView = findViewById(R.id.es_setting_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addItemDecoration(new CommonRecDivider(mContext, RecyclerView.VERTICAL));
        quickAdapter = new QuickAdapter<DeviceCtrlFieldListBean.FieldBean>(fieldList) {
            @Override
            public void convert(VH holder, DeviceCtrlFieldListBean.FieldBean data, int position) {
                holder.setText(R.id.title_tv, data.name);
                // Shows the value followed by the unit, or the value alone when the unit is null;
                // for example, val 50 and unit % show as 50%.
                holder.setText(R.id.key_tv, data.val + (data.unit == null ? "" : data.unit));
                // The listener is set again on every bind, so a recycled row always edits the
                // field it currently shows.
                holder.itemView.setOnClickListener(v -> showEditDialog(data));
            }

            @Override
            public int getLayoutId(int viewType) {
                return R.layout.flow_param_data_item;
            }
        };
        recyclerView.setAdapter(quickAdapter);
        queryCtrlFields();
    }

    /**
     * Builds the four device identifiers pn, devcode, devaddr and sn as query parameters, which
     * both requests share.
     */
    private String deviceParams() {
        return Misc.printf2Str("&pn=%s&devcode=%s&devaddr=%s&sn=%s", deviceBean.getPn(),
                deviceBean.getDevcode(), deviceBean.getDevaddr(), deviceBean.getSn());
    }

    /**
     * Fetches the field list for this device and replaces the displayed list on success. A null
     * body or a missing field array leaves the list empty, while server and network errors change
     * nothing.
     */
    private void queryCtrlFields() {
        String url = VertifyUtils.getHttpUrl(mContext, "&action=webQueryDeviceCtrlField" + deviceParams());
        L.d(url);
        OkHttpUtils.get().url(url).tag(this).build().execute(new ServerJsonGenericsCallback<DeviceCtrlFieldListBean>() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                Utils.showDialog(baseDialog);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                Utils.dismissDialog(baseDialog);
            }

            @Override
            public void onServerRspSuccess(DeviceCtrlFieldListBean response, int id) {
                // Cleared before the add, so the query that follows a set does not duplicate rows.
                fieldList.clear();
                if (response != null && response.field != null) fieldList.addAll(response.field);
                quickAdapter.notifyDataSetChanged();
            }

            @Override
            public void onServerRspException(Rsp rsp, int id) {
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
    }

    private void showEditDialog(DeviceCtrlFieldListBean.FieldBean field) {
        final EditText text = new EditText(mContext);
        text.setText(field.val);
        // Cancel only closes the dialog. The positive button sends the trimmed text, even when it
        // is unchanged or empty.
        new AlertDialog.Builder(mContext)
                .setTitle(field.name)
                .setView(text)
                .setPositiveButton(R.string.sure, (dialog, which) -> setCtrlField(field, text.getText().toString().trim()))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void setCtrlField(DeviceCtrlFieldListBean.FieldBean field, String value) {
        String val = value;
        // Encodes the value for the query string, so a space becomes + and & becomes %26. If the
        // encoding exception is thrown, the raw value is sent instead.
        try {
            val = URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The set action carries the device parameters, the field id and the encoded value.
        String url = VertifyUtils.getHttpUrl(mContext, Misc.printf2Str("&action=webSetDeviceCtrlField%s&id=%s&val=%s",
                deviceParams(), field.id, val));
        L.d(url);
        OkHttpUtils.get().url(url).tag(this).build().execute(new ServerJsonGenericsCallback<Object>() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                Utils.showDialog(baseDialog);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                Utils.dismissDialog(baseDialog);
            }

            @Override
            public void onServerRspSuccess(Object response, int id) {
                // On success the list is queried again, so it shows the value the server now
                // holds.
                CustomToast.shortToast(mContext, R.string.es_setting_succ);
                queryCtrlFields();
            }

            @Override
            public void onServerRspException(Rsp rsp, int id) {
                // A server error and a network error give the same failure toast, and the list is
                // left as it was.
                CustomToast.shortToast(mContext, R.string.es_setting_failed);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                CustomToast.shortToast(mContext, R.string.es_setting_failed);
            }
        });
    }
}
