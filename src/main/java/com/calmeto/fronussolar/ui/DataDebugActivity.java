/*
 * Sends a raw debug command to one device behind a collector and shows the reply. initData reads
 * the collector pn, serial and device address from a "#"-joined intent extra, then fills the
 * address field either as free numeric input or from a deduplicated list of child addresses chosen
 * through a drop-down popup. The send button validates the pn, address and command, builds a
 * sendCmdToDevice GET request, and writes the returned data or a message chosen by error code into
 * the result box.
 */
package com.calmeto.fronussolar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.bean.DeviceCmdBean;
import com.calmeto.fronussolar.bean.Popbean;
import com.calmeto.fronussolar.custom.CustomToast;
import com.calmeto.fronussolar.custom.component.SpinnerPopwindow;
import com.calmeto.fronussolar.net.Misc;
import com.calmeto.fronussolar.net.callback.ServerJsonGenericsCallback;
import com.calmeto.fronussolar.net.entity.Rsp;
import com.calmeto.fronussolar.ui.base.BaseActivity;
import com.calmeto.fronussolar.utils.Utils;
import com.calmeto.fronussolar.utils.constant.VertifyUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class DataDebugActivity extends BaseActivity {

    @BindView(R.id.title_left_iv)
    ImageView titleLeftIv;
    @BindView(R.id.title_center_title_tv)
    TextView titleTv;
    @BindView(R.id.debug_data_et)
    EditText debugDataEt;
    @BindView(R.id.debug_clear_tv)
    TextView clearTv;
    @BindView(R.id.debug_result_et)
    EditText debugResultEt;
    @BindView(R.id.debug_send_tv)
    TextView sendTv;
    @BindView(R.id.debug_dev_addr)
    EditText devAddressEt;

    /**
     * Created only through initPopupWindow, which runs only when a child address list was
     * supplied; the address field's click handler that shows it exists only in that case too.
     */
    private SpinnerPopwindow spinnerPopwindow;

    /**
     * Stays null unless the message extra supplies at least a first segment; sendDebugOrder
     * refuses to send while it is empty.
     */
    private String devPn;
    /**
     * Defaults stay empty when the message carries only a pn, or no address after the sn, so
     * devAddr is never null when it is shown.
     */
    private String devSn = "";
    private int devCode = 0;
    private String devAddr = "";

    private boolean devType = false;

    @Override
    protected int initLayout() {
        return R.layout.activity_data_debug;
    }

    /**
     * Fields bound by the base class are assumed ready here, since the title, back arrow and
     * address field are used at once.
     */
    @Override
    protected void initData() {
        titleTv.setText(R.string.dev_data_debug);
        titleLeftIv.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        String[] datas = null;
        String childAddressList = null;
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                String message = bundle.getString("message");
                devType = bundle.getBoolean("deviceType");
                childAddressList = bundle.getString("device_child_dev_address_list");
                // A message of one character or less is ignored, so devPn stays null and sending
                // is blocked.
                if (message != null && message.length() > 1) {
                    try {
                        datas = message.split("#");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (null != datas) {
                // Example: "PN1#SN2#5" gives devPn "PN1", devSn "SN2", devAddr "5"; "PN1" alone
                // sets only devPn.
                if (datas.length == 1) {
                    devPn = datas[0];
                } else if (datas.length > 1) {
                    devPn = datas[0];
                    devSn = datas[1];
                    if (datas.length > 2) devAddr = datas[2];
                }
            }

            // A child address list takes precedence over the address from the message; without
            // one, the field takes digits only and an address of "-1" is shown as empty.
            if (!TextUtils.isEmpty(childAddressList)) {
                addressDeal(childAddressList);
            } else {
                devAddressEt.setInputType(InputType.TYPE_CLASS_NUMBER);
                devAddressEt.setText(devAddr.equals("-1") ? "" : devAddr);
            }
        }
    }

    /**
     * Backing data for the popup adapter; filled only by addressDeal and read by the item-click
     * handler by position.
     */
    List<Popbean> list = new ArrayList<>();

    /**
     * 数据处理(过滤， 如果有多个地址，显示下拉框）
     */
    private void addressDeal(String childAddressList) {
        String[] addressArray = null;
        if (childAddressList.length() > 1) {
            addressArray = dataRepeatDeal(childAddressList);
        } else {
            addressArray = new String[]{childAddressList};
        }
        if (addressArray != null) {
            for (String addr : addressArray) {
                list.add(new Popbean(addr));
            }
        }
        // The popup is built even for one address, so spinnerPopwindow is non-null whenever a list
        // was given.
        initPopupWindow();
        if (list.size() > 0) {
            devAddressEt.setText(list.get(0).getName());
        }
        // Example: "3#5#3" becomes ["3","5"], the field shows "3", and because two choices remain
        // the field stops taking focus and opens the popup on click.
        if (list.size() > 1) {
            devAddressEt.setFocusable(false);
            devAddressEt.setOnClickListener(view -> {
                spinnerPopwindow.dismiss();
                showPopupWindow();
            });
        }
    }

    /**
     * Keeps the first occurrence of each piece in its original order; empty pieces between two "#"
     * survive as an empty entry, while trailing empties are dropped by split. Returns null on
     * failure, which addressDeal treats as no addresses.
     */
    private String[] dataRepeatDeal(String childAddressList) {
        String[] sourceStrArray;
        try {
            sourceStrArray = childAddressList.split("#");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        List<String> tempList = new ArrayList<>();
        for (String temp : sourceStrArray) {
            if (!tempList.contains(temp)) {
                tempList.add(temp);
            }
        }

        return tempList.toArray(new String[tempList.size()]);
    }

    @OnClick({R.id.title_left_iv, R.id.debug_send_tv, R.id.debug_clear_tv})
    public void onClickListener(View view) {
        switch (view.getId()) {
            case R.id.title_left_iv: // 返回
                finish();
                break;
            case R.id.debug_send_tv:
                sendDebugOrder();
                break;
            case R.id.debug_clear_tv:
                debugDataEt.setText("");
                debugResultEt.setText("");
                break;
            default:
                break;
        }
    }


    /**
     * Checks run in order pn, address, command; the first empty one shows its toast and stops. The
     * address comes from the field, so a value typed or picked by the user overrides devAddr.
     */
    private void sendDebugOrder() {
        String tmpDeviceAddress = devAddressEt.getText().toString().trim();
        if (TextUtils.isEmpty(devPn)) {
            CustomToast.longToast(mContext, R.string.debug_collector_number_empty_tips);
            return;
        } else if (TextUtils.isEmpty(tmpDeviceAddress)) {
            CustomToast.longToast(mContext, R.string.debug_device_address_empty_tips);
            return;
        }

        String orderStr = debugDataEt.getText().toString();
        if (TextUtils.isEmpty(orderStr)) {
            CustomToast.longToast(mContext, R.string.debug_order_empty_tips);
            return;
        }
        try {
            // Encoding keeps characters such as "&", "#" or spaces in the command from breaking
            // the query string; if it fails the raw text is sent. The pn and address are inserted
            // without encoding.
            orderStr = URLEncoder.encode(orderStr, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String funcUrl = Misc.printf2Str("&action=sendCmdToDevice&pn=%s&devaddr=%s&cmd=%s", devPn, tmpDeviceAddress, orderStr);
        String url = VertifyUtils.getHttpUrl(mContext, funcUrl);
        // The request is tagged with this activity so it can be cancelled by tag; the callbacks
        // update views of this activity.
        OkHttpUtils.get().url(url).tag(this).build().execute(new ServerJsonGenericsCallback<DeviceCmdBean>() {
            @Override
            public void onServerRspSuccess(DeviceCmdBean response, int id) {
                // A successful reply with no body is shown as an invalid instruction rather than
                // left blank.
                if (null != response) {
                    debugResultEt.setText(response.dat);
                } else {
                    debugResultEt.setText(getStringRes(R.string.debug_invalid_instruction));
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                CustomToast.longToast(mContext, R.string.network_anomaly);
            }

            @Override
            public void onServerRspException(Rsp rsp, int id) {
                // Only the listed codes produce output; any other code leaves the result box
                // empty, as onBefore cleared it. Code 11 shows a toast instead of writing to the
                // box.
                switch (rsp.err) {
                    case 1:
                        debugResultEt.setText(getStringRes(R.string.failed));
                        break;
                    case 2:
                        debugResultEt.setText(getStringRes(R.string.debug_device_no_response));
                        break;
                    case 6:
                        debugResultEt.setText(getStringRes(R.string.debug_tips_param_error));
                        break;
                    case 11: // 无权限操作
                        CustomToast.longToast(mContext, R.string.account_no_permission);
                        break;
                    case 257:
                        debugResultEt.setText(getStringRes(R.string.debug_collector_not_found));
                        break;
                    case 262:
                        debugResultEt.setText(getStringRes(R.string.debug_tips_dev_offline));
                        break;
                }
            }

            @Override
            public void onBefore(Request request, int id) {
                // Clearing the result first means an earlier reply never stays visible beside a
                // new request; the dialog shown here is dismissed in onAfter.
                super.onBefore(request, id);
                debugResultEt.setText("");
                Utils.showDialog(baseDialog);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                Utils.dismissDialog(baseDialog);
            }
        });
    }

    /**
     * Poppuwindow
     */
    private void showPopupWindow() {
        // Anchors the list under the address field; called only from the field's click handler
        // after any open popup is dismissed.
        spinnerPopwindow.showAsDropDown(devAddressEt);
    }

    private void initPopupWindow() {
        if (spinnerPopwindow == null) {
            // Picking an item copies that entry's name into the address field, which
            // sendDebugOrder then reads.
            spinnerPopwindow = new SpinnerPopwindow(this, list, (adapterView, view, position, id) -> {
                try {
                    devAddressEt.setText(list.get(position).getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
        // Width and dismiss listener are set on every call, but the popup itself is created only
        // once.
        spinnerPopwindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        spinnerPopwindow.setOnDismissListener(() -> spinnerPopwindow.dismiss());
    }
}
