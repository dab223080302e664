/*
 * Drives a scanned-code login confirmation: initData reads key, plant and the isvenser flag from
 * the launching extras, then sends a qrLogin request. The err code of that reply decides whether a
 * qrAccept request follows at once, after two seconds, or not at all. The login button sends
 * qrConfirm, and a zero err on that reply shows a success toast and closes the screen; the back
 * icon and the cancel text simply close it. Every request goes through isScan, which picks the
 * owner or vendor URL and shows the base dialog for the length of the call.
 */
package com.calmeto.fronussolar.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.custom.CustomToast;
import com.calmeto.fronussolar.net.Misc;
import com.calmeto.fronussolar.ui.base.BaseActivity;
import com.calmeto.fronussolar.utils.Utils;
import com.calmeto.fronussolar.utils.constant.VertifyUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class QRcodeLoginMainActivity extends BaseActivity {


    @BindView(R.id.title_left_iv)
    ImageView titleLeftIv;
    @BindView(R.id.title_center_title_tv)
    TextView titleTv;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;

    private Context context;
    /**
     * Makes isScan use the vendor URL builder instead of the owner one; it stays false when the
     * extras lack the flag, because getBoolean defaults to false.
     */
    private boolean isVendor = false;
    private String key;
    private String plant;
    /**
     * Built with the no-argument constructor while the activity is being constructed, so it posts
     * to the main thread's looper; runnable is the only thing ever posted to it.
     */
    private final Handler handler = new Handler();

    @Override
    protected void initData() {
        titleLeftIv.setVisibility(View.VISIBLE);
        titleTv.setText(R.string.quick_login_title);

        context = this;

        Intent intent = getIntent();

        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                key = bundle.getString("key");
                plant = bundle.getString("plant");
                isVendor = bundle.getBoolean("isvenser");
            }
        }
        // Starts the flow with the qrLogin step as soon as the views are set up.
        isScan(0);

    }


    /**
     * Runs the qrAccept step. It is posted by the 1033 branch of a qrLogin reply and removed in
     * onDestroy.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            isScan(1);
        }
    };

    private void isScan(int type) {
        //type 0  key plant  手机登录
        //type 1  key  是否启动APP
        //type 2  key 点击登陆

        String params = "";
        if (type == 0) {
            params = Misc.printf2Str("&action=qrLogin&key=%s&plant=%s", key, plant);
        } else if (type == 1) {
            params = Misc.printf2Str("&action=qrAccept&key=%s", key);
        } else if (type == 2) {
            params = Misc.printf2Str("&action=qrConfirm&key=%s", key);
        }
        // An unknown type leaves params empty, so the request would carry no action.
        String url = isVendor ? VertifyUtils.getVendorUrl(context, params) : VertifyUtils.getOwnerUrl(context, params);
        OkHttpUtils.get().url(url).tag(this)
                .build()

                .execute(new StringCallback() {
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
                    public void onError(Call call, Exception e, int id) {
                        CustomToast.longToast(context, R.string.network_anomaly);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // optInt returns 0 when err is missing, so a reply without it counts
                            // as success.
                            int err = object.optInt("err");
                            if (err == 0) {
                                // A successful qrLogin or qrAccept needs no reaction here; only a
                                // successful qrConfirm closes the screen.
                                if (type == 2) {
                                    CustomToast.longToast(context, R.string.success);
                                    finish();
                                }
                            } else {
                                // Only the qrLogin step branches on specific codes. For failed
                                // qrAccept and qrConfirm steps, the server's message from
                                // Utils.getErrMsg is shown.
                                if (type == 0) {
                                    if (err == 1033) {
                                        // Example: qrLogin answers err 1033, so 2000 ms later
                                        // runnable sends a single qrAccept request; the qrLogin
                                        // step itself is not repeated.
                                        handler.postDelayed(runnable, 2000);

                                    } else if (err == 1040) {
                                        isScan(1);
                                    } else {
                                        CustomToast.longToast(context, R.string.quick_login_failed);
                                    }
                                } else {
                                    CustomToast.longToast(context, Utils.getErrMsg(context, object));
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    @Override
    protected int initLayout() {
        return R.layout.quick_login_layout;
    }

    @Override
    protected void onDestroy() {
        // Drops a pending qrAccept post so it cannot send a request after the activity is gone.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @OnClick({R.id.title_left_iv, R.id.btn_login, R.id.tv_cancel})
    public void onClickListener(View view) {
        // The back icon and the cancel text share the else branch.
        if (view.getId() == R.id.btn_login) {
            isScan(2);
        } else {
            finish();
        }

    }
}
