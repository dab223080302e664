/*
 * Collects a typed address, longitude and latitude, then returns them to the caller or sends one
 * GET request to edit or add a collector. The title's right text is the confirm button: it rejects
 * an empty address and parses the coordinates, an empty field counting as 0. A successful request
 * shows a toast, posts an EventBus message and closes the screen. Server or network errors only
 * show a toast and leave the screen open.
 */
package com.calmeto.fronussolar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.bean.AddressBean;
import com.calmeto.fronussolar.bean.MessageEvent;
import com.calmeto.fronussolar.custom.CustomToast;
import com.calmeto.fronussolar.net.Misc;
import com.calmeto.fronussolar.net.callback.ServerJsonGenericsCallback;
import com.calmeto.fronussolar.net.entity.Rsp;
import com.calmeto.fronussolar.ui.base.BaseActivity;
import com.calmeto.fronussolar.utils.SharedPreferencesUtils;
import com.calmeto.fronussolar.utils.Utils;
import com.calmeto.fronussolar.utils.constant.VertifyUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.TimeZone;

import okhttp3.Call;

/**
 * The collector's location screen (a map renderer is not part of this build): the address and its
 * coordinates are typed. With "ActionTypeMapEditAddress" it returns them to the caller; with
 * "editCollectorAddress" it saves them on the collector "device_pn"; with only "device_pn" it adds
 * that collector there.
 */
public class MapActivity extends BaseActivity {

    @BindView(R.id.title_left_iv)
    ImageView backIv;
    @BindView(R.id.title_center_title_tv)
    TextView titleTv;
    @BindView(R.id.title_right_tv)
    TextView sureTv;
    @BindView(R.id.map_address_et)
    EditText addressEt;
    @BindView(R.id.map_lon_et)
    EditText lonEt;
    @BindView(R.id.map_lat_et)
    EditText latEt;

    /**
     * Serial of the collector; empty or missing selects the return-to-caller branch.
     */
    private String devicePn;
    /**
     * Read only when devicePn is set; true picks edit over add.
     */
    private boolean isEditAddress;

    @Override
    protected int initLayout() {
        return R.layout.activity_map;
    }

    @Override
    protected void initData() {
        titleTv.setText(R.string.map_title);
        sureTv.setText(R.string.complete);
        devicePn = getIntent().getStringExtra("device_pn");
        isEditAddress = getIntent().getBooleanExtra("editCollectorAddress", false);
    }

    @OnClick({R.id.title_left_iv, R.id.title_right_tv})
    public void onClickListener(View view) {
        // Back icon closes without setting a result.
        if (view.getId() == R.id.title_left_iv) {
            finish();
            return;
        }
        String address = addressEt.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            CustomToast.longToast(mContext, R.string.msg_coll_address_hint);
            return;
        }
        double lon;
        double lat;
        // A value Double.parseDouble rejects, e.g. "12,5" with a comma, stops with the number hint
        // and sends nothing.
        try {
            lon = parseCoordinate(lonEt);
            lat = parseCoordinate(latEt);
        } catch (NumberFormatException e) {
            CustomToast.longToast(mContext, R.string.number_hint);
            return;
        }
        // The AddressBean is wrapped in a bundle under "ActionTypeMapEAParam" for the caller.
        if (TextUtils.isEmpty(devicePn)) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("map_address_bean", new AddressBean(address, lon, lat));
            setResult(RESULT_OK, new Intent().putExtra("ActionTypeMapEAParam", bundle));
            finish();
        } else if (isEditAddress) {
            editAddress(address, lon, lat);
        } else {
            addCollector(address, lon, lat);
        }
    }

    private double parseCoordinate(EditText et) {
        String text = et.getText().toString().trim();
        // A blank field yields 0, so empty coordinates are sent as 0.0 instead of being rejected.
        return TextUtils.isEmpty(text) ? 0 : Double.parseDouble(text);
    }

    private void editAddress(String address, double lon, double lat) {
        // Only the address is URL-encoded; lon and lat are inserted as numbers.
        String url = VertifyUtils.getHttpUrl(mContext, Misc.printf2Str("&action=editCollectorEs&pn=%s&address.address=%s&address.lon=%s&address.lat=%s",
                devicePn, Utils.getValueUrlEncode(address), lon, lat));
        OkHttpUtils.get().url(url).tag(this).build().execute(new ServerJsonGenericsCallback<String>() {
            @Override
            public void onServerRspSuccess(String response, int id) {
                CustomToast.longToast(mContext, R.string.edit_succ);
                // Tells listeners the address changed before this screen closes.
                EventBus.getDefault().post(new MessageEvent("editCollectorAddress"));
                finish();
            }

            @Override
            public void onServerRspException(Rsp rsp, int id) {
                CustomToast.longToast(mContext, Utils.getErrMsg(mContext, rsp));
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                CustomToast.longToast(mContext, R.string.network_anomaly);
            }
        });
    }

    private void addCollector(String address, double lon, double lat) {
        // Device offset from UTC in seconds at this instant, daylight saving included; e.g. UTC+8
        // gives 28800.
        int timeZone = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
        // The distributor action is used when the stored role is positive and the session is not a
        // vendor-owner login.
        boolean isVender = SharedPreferencesUtils.getsum(mContext, "ems_role") > 0 && !SharedPreferencesUtils.getSplash(mContext, "VENDER_LOGIN_OWNER");
        String url = VertifyUtils.getHttpUrl(mContext, Misc.printf2Str("&action=%s&pn=%s&address.address=%s&address.lon=%s&address.lat=%s&timezone=%s",
                isVender ? "distAddCollectorEs" : "addCollectorEs", devicePn, Utils.getValueUrlEncode(address), lon, lat, timeZone));
        OkHttpUtils.get().url(url).tag(this).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                // The body is parsed here: err 0 counts as success, any other code shows the
                // server's error message.
                Rsp rsp = new Gson().fromJson(response, Rsp.class);
                if (rsp.err == 0) {
                    CustomToast.longToast(mContext, R.string.add_succ);
                    // Posted sticky so a subscriber that registers after this screen closes still
                    // receives it.
                    EventBus.getDefault().postSticky(new MessageEvent("add_collector_succ"));
                    finish();
                } else {
                    CustomToast.longToast(mContext, Utils.getErrMsg(mContext, rsp));
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                CustomToast.longToast(mContext, R.string.network_anomaly);
            }
        });
    }
}
