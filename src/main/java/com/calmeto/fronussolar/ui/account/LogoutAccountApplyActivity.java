/*
 * Submits a deregistration request and reacts to what the server says still blocks it. Confirm
 * sends a GET with action userSubmitLogout, and the reply is parsed into
 * LogoutAccountApplyDataBean. Its device and usr flags choose between a notice that lists the
 * remaining blockers and a success dialog. Only when both are false can the flow go on, through
 * that dialog's affirm button, to AuthenticationActivity for the password.
 */
package com.calmeto.fronussolar.ui.account;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.bean.LogoutAccountApplyDataBean;
import com.calmeto.fronussolar.custom.CustomToast;
import com.calmeto.fronussolar.net.Misc;
import com.calmeto.fronussolar.net.callback.ServerJsonGenericsCallback;
import com.calmeto.fronussolar.net.entity.Rsp;
import com.calmeto.fronussolar.ui.base.BaseActivity;
import com.calmeto.fronussolar.ui.commonview.LogoutCommonDialog;
import com.calmeto.fronussolar.utils.ToastUtils;
import com.calmeto.fronussolar.utils.Utils;
import com.calmeto.fronussolar.utils.constant.VertifyUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 功能：注销申请界面
 */
public class LogoutAccountApplyActivity extends BaseActivity {


    @BindView(R.id.title_left_iv)
    ImageView titleLiftIv;
    @BindView(R.id.title_center_title_tv)
    TextView titleTv;
    /**
     * Holds the success dialog; a new one is built each time that case is reached.
     */
    private LogoutCommonDialog logoutCommonDialog;

    @Override
    protected int initLayout() {
        return R.layout.activity_logout_account_apply;
    }

    @Override
    protected void initData() {
        titleLiftIv.setVisibility(View.VISIBLE);
        titleTv.setText(R.string.logout_account_apply);
    }


    /**
     * The back icon closes the screen; the confirm view submits the request.
     */
    @OnClick({R.id.title_left_iv, R.id.tv_confirm_logout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.tv_confirm_logout:
                logoutApply();
                break;
            default:
                break;
        }
    }

    /**
     * 注销申请的接口
     */
    public void logoutApply() {
        String printStr = Misc.printf2Str("&action=userSubmitLogout");
        String url = VertifyUtils.getHttpUrl(mContext, printStr);

        // The type argument makes the reply parse into LogoutAccountApplyDataBean before
        // onServerRspSuccess runs.
        OkHttpUtils.get().url(url).tag(this).build().execute(new ServerJsonGenericsCallback<LogoutAccountApplyDataBean>() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // The shared progress dialog stays up until onAfter.
                Utils.showDialog(baseDialog);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                Utils.dismissDialog(baseDialog);
            }

            @Override
            public void onServerRspSuccess(LogoutAccountApplyDataBean data, int id) {
                // A null payload ends handling with no message shown.
                if (data == null) {
                    return;
                }
//                data that not delete plant, when delete user account. would mark true
                boolean plant = data.plant;
//                data that not delete device,when delete user account. would mark true
                boolean device = data.device;
//                data that not delete sub-account,when delete user account. would mark true
                boolean usr = data.usr;
                // All four strings are fetched up front, and each branch uses the ones it needs.
                String noDeleteCondition = getStringRes(R.string.deregistration_conditions);
                String appLogoutPleaseLogout = getStringRes(R.string.please_logout);
                String deviceText = getStringRes(R.string.account_still_exists_device);
                String subAccountText = getStringRes(R.string.subordinate_account);
                // The four branches cover every combination of device and usr. Items are numbered
                // in order, device first, so with only usr set the sub-account line becomes "1.";
                // with both set the notice lists "1." device and "2." sub-account.
                if (device && usr) {
                    // Unused item slots are passed as empty strings.
                    ToastUtils.MyToast(noDeleteCondition, "1." + deviceText, "2." + subAccountText, "", appLogoutPleaseLogout, 1, LogoutAccountApplyActivity.this);
                } else if (device && !usr) {
                    ToastUtils.MyToast(noDeleteCondition, "1." + deviceText, "", "", appLogoutPleaseLogout, 1, LogoutAccountApplyActivity.this);
                } else if (!device && usr) {
                    ToastUtils.MyToast(noDeleteCondition, "1." + subAccountText, "", "", appLogoutPleaseLogout, 1, LogoutAccountApplyActivity.this);
                } else if (!device && !usr) {
                    // Reached only when neither flag is set.
                    successDialog();
                }


            }

            @Override
            public void onServerRspException(Rsp rsp, int id) {
                // Server-reported errors show the text Utils.getErrMsg builds from the reply.
                CustomToast.longToast(mContext, Utils.getErrMsg(mContext, rsp));
            }


            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                // Network failures get a fixed message, and the stack trace is printed.
                CustomToast.longToast(mContext, R.string.network_anomaly);
            }
        });
    }

    /**
     * 注销申请的成功dialog
     */
    private void successDialog() {

        logoutCommonDialog = new LogoutCommonDialog(this, R.style.CommonDialog,
                getString(R.string.submission_cancellation_application),
                getString(R.string.submission_cancellation_application_hint),
                new LogoutCommonDialog.OnCancelListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        // Cancelling only closes the dialog, and the user stays on this screen.
                        dialog.dismiss();
                    }
                }, new LogoutCommonDialog.OnAffirmListener() {
            @Override
            public void onClick(Dialog dialog) {

                // Affirming opens AuthenticationActivity, where the password is asked for before
                // the request is confirmed.
                Utils.startActivity(mContext, AuthenticationActivity.class);
            }
        },1);
        logoutCommonDialog.show();


    }

    /**
     * 注销申请不成功的失败dialog
     */
    private void failureDialog() {

        ToastUtils.MyToast(getString(R.string.deregistration_conditions), getString(R.string.account_still_exists),
                getString(R.string.account_still_exists_device), getString(R.string.subordinate_account)
                , getString(R.string.please_logout), 1, this);

    }
}
