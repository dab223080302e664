/*
 * Shows the outcome screen after a deregistration request and offers two ways out: withdraw the
 * request or log out. Withdrawing asks for confirmation, then sends a GET with action
 * userCancelLogout; on success AppManager finishes the other activities and MainActivity opens.
 * Logging out, once confirmed, finishes this screen, resets the skin, clears login data through
 * VertifyUtils, asks AppManager to remove its activities and opens LoginActivity. The back icon is
 * hidden and the back key is swallowed, so these two buttons are the way to leave.
 */
package com.calmeto.fronussolar.ui.account;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.custom.CustomToast;
import com.calmeto.fronussolar.custom.component.CommonDialog;
import com.calmeto.fronussolar.net.Misc;
import com.calmeto.fronussolar.net.callback.ServerJsonGenericsCallback;
import com.calmeto.fronussolar.net.entity.Rsp;
import com.calmeto.fronussolar.ui.MainActivity;
import com.calmeto.fronussolar.ui.auth.LoginActivity;
import com.calmeto.fronussolar.ui.base.AppManager;
import com.calmeto.fronussolar.ui.base.BaseActivity;
import com.calmeto.fronussolar.ui.commonview.LogoutCommonDialog;
import com.calmeto.fronussolar.utils.SkinResUtils;
import com.calmeto.fronussolar.utils.Utils;
import com.calmeto.fronussolar.utils.constant.VertifyUtils;
import com.zhy.changeskin.SkinManager;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.Request;

public class ApplicationResultActivity extends BaseActivity {


    @BindView(R.id.title_left_iv)
    ImageView titleLiftIv;
    @BindView(R.id.title_center_title_tv)
    TextView titleTv;

    /**
     * Withdrawal confirmation dialog; a new instance is built on each tap of the withdraw view.
     */
    private LogoutCommonDialog logoutCommonDialog;
    /**
     * Logout confirmation dialog; it is rebuilt on each tap of the log-out view, like the one
     * above.
     */
    private CommonDialog commonDialog;
    @Override
    protected int initLayout() {
        return R.layout.activity_application_result;
    }

    @Override
    protected void initData() {
        // The back icon is hidden because leaving this screen is meant to go through the two
        // buttons below.
        titleLiftIv.setVisibility(View.GONE);
        titleTv.setText(R.string.application_result);
    }

    /**
     * Not calling super means the system back key has no effect here.
     */
    @Override
    public void onBackPressed() {
    }


    /**
     * Both views reach this method through debounced listeners set in the binding class, so a fast
     * double tap fires once.
     */
    @OnClick({R.id.tv_withdrawal_application,R.id.tv_login_out})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_withdrawal_application:
                cancelLogoutApply();
                break;
            case R.id.tv_login_out:
                quitLogin();
                break;
            default:
                break;
        }
    }

    /**
     * 撤销注销自己部分用的
     */
    public void logoutApply() {
        // Only the action is in the query string; VertifyUtils.getHttpUrl turns it into the
        // request URL.
        String printStr = Misc.printf2Str("&action=userCancelLogout");
        String url = VertifyUtils.getHttpUrl(mContext, printStr);

        // The request is tagged with this activity so it can be cancelled by tag.
        OkHttpUtils.get().url(url).tag(this).build().execute(new ServerJsonGenericsCallback<String>() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // BaseActivity's shared progress dialog covers the request from onBefore until
                // onAfter dismisses it.
                Utils.showDialog(baseDialog);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                Utils.dismissDialog(baseDialog);
            }

            @Override
            public void onServerRspSuccess(String data, int id) {
                CustomToast.shortToast(mContext, R.string.revoking_logout_succeeded);
                Log.d("xuzz", "onServerRspSuccess");
                // The other activities are finished before MainActivity starts, and this one
                // finishes last.
                AppManager.getInstance().finishOthersActivity(getClass());
                Utils.startActivity(mContext, MainActivity.class);
                finish();
            }

            @Override
            public void onServerRspException(Rsp rsp, int id) {
                // Errors the server reports in its reply land here; transport failures go to
                // onError below.
                CustomToast.longToast(mContext, Utils.getErrMsg(mContext, rsp));
            }


            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                CustomToast.longToast(mContext, R.string.network_anomaly);
            }
        });
    }


    /**
     * 撤销资料注销的dialog
     */
    private void cancelLogoutApply(){
        logoutCommonDialog = new LogoutCommonDialog(this, R.style.CommonDialog,
                getStringRes(R.string.withdrawal_application_cancellation),
                getStringRes(R.string.withdrawal_application_cancellation_hint),
                new LogoutCommonDialog.OnCancelListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                }, new LogoutCommonDialog.OnAffirmListener() {
            @Override
            public void onClick(Dialog dialog) {
                // The request starts before the dialog closes, and the progress dialog then takes
                // over the screen.
                logoutApply();
                dialog.dismiss();
            }
        },2);
        logoutCommonDialog.show();
    }

    public void finishActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


    private void quitLogin() {

        commonDialog = new CommonDialog(this, R.style.CommonDialog,
                getStringRes(R.string.login_out),
                (dialog, confirm) -> {
                    // Only a confirmed choice logs out; cancelling just closes the dialog.
                    if (confirm) {

                        finish();
                        // The skin returns to the first entry of SkinResUtils.skinStrRes before
                        // the login data is cleared.
                        SkinManager.getInstance().changeSkin(SkinResUtils.skinStrRes[0]);
                        VertifyUtils.loginOutDataClear(mContext);
                        AppManager.getInstance().removeAllActivity();
                        Utils.startActivity(mContext, LoginActivity.class);

                    }
                });
        commonDialog.show();

    }
    public void login(){

    }

}
