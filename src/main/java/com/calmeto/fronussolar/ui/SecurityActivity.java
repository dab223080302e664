/*
 * Runs the account security screen: a menu of security options, a change-password form that can
 * replace it, and links to the phone binding, email binding and account cancellation screens.
 * Clicks arrive in onClickListener, which uses layoutIndex to switch between the menu and the
 * form, and onBackPressed follows the same rule. Every resume sends two GET requests that refresh
 * the phone and email binding labels and the bind type codes later passed to
 * AccountBindingActivity. A password change is checked locally and sent by setNewPwd. On success
 * it either shows a toast or forces a re-login through a blocking dialog that sets exitFlag.
 */
package com.calmeto.fronussolar.ui;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.OnClick;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.bean.PhoneBindStatusRsp;
import com.calmeto.fronussolar.bean.UserBeanRsp;
import com.calmeto.fronussolar.custom.CustomToast;
import com.calmeto.fronussolar.net.Misc;
import com.calmeto.fronussolar.net.callback.ServerJsonGenericsCallback;
import com.calmeto.fronussolar.net.entity.Rsp;
import com.calmeto.fronussolar.ui.account.LogoutAccountApplyActivity;
import com.calmeto.fronussolar.ui.auth.LoginActivity;
import com.calmeto.fronussolar.ui.base.BaseActivity;
import com.calmeto.fronussolar.utils.SharedPreferencesUtils;
import com.calmeto.fronussolar.utils.Utils;
import com.calmeto.fronussolar.utils.constant.VertifyUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 安全中心
 */
public class SecurityActivity extends BaseActivity {


    @BindView(R.id.title_left_iv)
    ImageView titleLiftIv;
    @BindView(R.id.title_center_title_tv)
    TextView titleTv;

    @BindView(R.id.update_user_txt)
    EditText userTv;
    @BindView(R.id.update_pwd_old_txt)
    EditText pwdTv;
    @BindView(R.id.update_pwd_new_txt)
    EditText pwdNewTv;
    @BindView(R.id.update_pwd_new_repeat_txt)
    EditText pwdNewAgainTv;

    @BindView(R.id.sec_change_pwd_layout)
    ConstraintLayout changePwdLayout;
    @BindView(R.id.sec_group)
    Group secGroup;

    @BindView(R.id.bind_phone_rl)
    RelativeLayout bindPhoneRl;
    @BindView(R.id.bind_email_rl)
    RelativeLayout bindEmailRl;
    @BindView(R.id.bind_phont_status_tv)
    TextView bindPhontStatusTv;
    @BindView(R.id.bind_email_status_tv)
    TextView bindEmailStatusTv;

    /**
     * Set by exitApp; once exitFlag is true, onBackPressed ignores the back key, so the dialog's
     * OK button is the only way out.
     */
    private Dialog exitDialog = null;
    private boolean exitFlag = false;
    /**
     * -1 means the options menu is shown and 0 means the change-password form is shown; both the
     * title-bar arrow and the back key read it.
     */
    private int layoutIndex = -1;

    //接口供应商参数
    private int accountType = 2;

    /**
     * Forwarded as ebBindTypeParam: isPhoneBind sets the phone code to 2 when bound and 0
     * otherwise, and isEmailBind sets the email code to 3 when bound and 1 otherwise.
     */
    private int bindPhoneType = 0;
    private int bindEmailType = 1;
    @Override
    protected int initLayout() {
        return R.layout.activity_security;
    }


    /**
     * Fills the username field from the ems_user_name extra and puts the cursor at its end, or
     * leaves it empty at position 0 when the extra is absent; the account type keeps 2 when
     * venderUserInfo is missing.
     */
    @Override
    protected void initData() {
        titleLiftIv.setVisibility(View.VISIBLE);
        titleTv.setText(R.string.me_safety);
        String userName = getIntent().getStringExtra("ems_user_name");
        userTv.setText(null != userName ? userName : "");
        userTv.setSelection(null != userName ? userName.length() : 0);

        Intent intent = getIntent();
        if (null != intent) {
            accountType = intent.getIntExtra("venderUserInfo", 2);
        }

        // The phone row is hidden, so only the email binding row can be tapped, but the phone
        // label and code are still kept current.
        bindPhoneRl.setVisibility(View.GONE);
        bindEmailRl.setVisibility(View.VISIBLE);

        // Uses the status cached by the last successful userBindPhoneStatus call, so the label has
        // a value before onResume's request returns.
        boolean userBindStatus = SharedPreferencesUtils.getSplash(mContext, "userBindStatus");
        isPhoneBind(userBindStatus);
    }

    /**
     * From the menu the title-bar arrow finishes the activity; from the form (layoutIndex 0) it
     * restores the menu and the security title instead.
     */
    @OnClick({R.id.sec_change_pwd_rl,
            R.id.title_left_iv, R.id.update_sure, R.id.bind_phone_rl, R.id.bind_email_rl,R.id.bind_logout_account_rl})
    public void onClickListener(View view) {
        switch (view.getId()) {
            case R.id.title_left_iv://返回
                if (layoutIndex == -1) {
                    finish();
                } else if (layoutIndex == 0) {
                    showFunChoose();
                    titleTv.setText(R.string.me_safety);
                }
                break;
            case R.id.sec_change_pwd_rl://修改密码
                // Marks the form as open so the back arrow and the back key return to the menu
                // instead of closing the screen.
                layoutIndex = 0;
                changePwdLayout.setVisibility(View.VISIBLE);
                secGroup.setVisibility(View.GONE);
                titleTv.setText(R.string.update_pwd_title);
                break;
            case R.id.update_sure://确定修改
                updateSure();
                break;
            case R.id.bind_email_rl://绑定邮箱
                startToAccountBindingActivity(bindEmailType);
                break;
            case R.id.bind_phone_rl:
                startToAccountBindingActivity(bindPhoneType);
                break;
            case R.id.bind_logout_account_rl://注销账号
                startActivity(new Intent(this, LogoutAccountApplyActivity.class));
                break;
            default:
                break;

        }
    }

    /**
     * Sends the chosen type code together with the account type read in initData, so the code
     * reflects the latest isPhoneBind or isEmailBind result.
     */
    public void startToAccountBindingActivity (int bindType){
        Intent intent = new Intent(this, AccountBindingActivity.class);
        intent.putExtra("ebBindTypeParam",bindType);
        intent.putExtra("venderUserInfo", accountType);
        startActivity(intent);
    }
    /**
     * 更新密码
     */
    public void updateSure() {
        // Checks run in order and stop at the first failure with a toast: username present and 2
        // to 32 characters after trimming, old and new password present, a false result from
        // Utils.checkPwdLength for both new entries, repeat present, then both entries equal; for
        // example a 1-character username stops before any password is looked at.
        String user = userTv.getText().toString().trim();
        String pwdOld = pwdTv.getText().toString().trim();
        String pwdNew = pwdNewTv.getText().toString().trim();
        String pwdNewAgain = pwdNewAgainTv.getText().toString().trim();

        if (TextUtils.isEmpty(user)) {
            CustomToast.longToast(mContext, R.string.update_user_empty);
            return;
        } else if (user.length() < 2 || user.length() > 32) {
            CustomToast.longToast(mContext, R.string.update_user_length_tips);
            return;
        } else if (TextUtils.isEmpty(pwdOld)) {
            CustomToast.longToast(mContext, R.string.update_pwd_hint);
            return;
        } else if (TextUtils.isEmpty(pwdNew)) {
            CustomToast.longToast(mContext, R.string.update_pwd_new_hint);
            return;
        } else if (Utils.checkPwdLength(pwdNew) || Utils.checkPwdLength(pwdNewAgain)) {
            CustomToast.longToast(mContext, R.string.update_pwd_new_length_hint);
            return;
        } else if (TextUtils.isEmpty(pwdNewAgain)) {
            CustomToast.longToast(mContext, R.string.update_pwd_again_empty);
            return;
        } else if (!pwdNew.equals(pwdNewAgain)) {
            CustomToast.longToast(mContext, R.string.update_pwd_not_equal);
            return;
        }
        setNewPwd(pwdOld, pwdNew);
    }

    /**
     * Returns to the options menu and resets layoutIndex to -1.
     */
    private void showFunChoose() {
        layoutIndex = -1;
        changePwdLayout.setVisibility(View.GONE);
        secGroup.setVisibility(View.VISIBLE);

    }

    /**
     * 设置新密码
     */
    private void setNewPwd(String oldPwd, String newPwd) {
        // Both passwords go through Misc.sha1StrLowerCase. Misc.rc4enc combines the two results,
        // and the output is hex-encoded, lower-cased and sent as newpwd of the updatePassword
        // action, so the request string holds neither raw password.
        String pwdOld = Misc.sha1StrLowerCase(oldPwd.getBytes());
        String pwdNew = Misc.sha1StrLowerCase(newPwd.getBytes());

        String pwdStr = Misc.byte2HexStr(Misc.rc4enc(pwdOld.getBytes(), pwdNew.getBytes()));
        String request = Misc.printf2Str("&action=updatePassword" +
                "&newpwd=%s", pwdStr.toLowerCase());

        String url = VertifyUtils.getHttpUrl(mContext, request);

        OkHttpUtils.get().url(url).tag(this).build().execute(new ServerJsonGenericsCallback<String>() {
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
            public void onServerRspSuccess(String response, int id) {
                // A vender child login only gets a success toast and stays signed in; any other
                // account goes through exitApp and must sign in again.
                if (VertifyUtils.isVenderLoginChild(mContext)) {
                    CustomToast.longToast(mContext, R.string.update_pwd_success);
                } else {
                    exitApp();
                }
            }

            @Override
            public void onServerRspException(Rsp rsp, int id) {
                // Error code 0x11 gets the specific old-password message; every other code uses
                // the text from Utils.getErrMsg.
                if (rsp.err == 0x11) {
                    CustomToast.longToast(mContext, R.string.update_pwd_old_pwd_error);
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

    /**
     * 退出应用
     */
    private void exitApp() {
        // Sets exitFlag first so the back key stays disabled while the non-cancelable dialog is
        // up; the stored ems_password is removed before the dialog appears.
        exitFlag = true;
        exitDialog = new Dialog(mContext, R.style.MessageDialog);
        View inflate = View.inflate(mContext, R.layout.dialog_confirm, null);
        TextView tips = inflate.findViewById(R.id.tv1);
        TextView msg = inflate.findViewById(R.id.tv2);
        Button sureBtn = inflate.findViewById(R.id.okbtn);
        msg.setText(R.string.relogin);
        tips.setText(R.string.tips);
        exitDialog.setContentView(inflate);
        exitDialog.setCancelable(false);

        //清除密码
        SharedPreferencesUtils.removeData(mContext, "ems_password");
        // OK shows the success toast, clears login data, opens LoginActivity and finishes this
        // screen.
        sureBtn.setOnClickListener(v -> {
            CustomToast.longToast(mContext, R.string.update_pwd_success);
            VertifyUtils.loginOutDataClear(mContext);
            exitDialog.dismiss();
            Utils.startActivity(this, LoginActivity.class);
            finish();
        });
        // Any exception from show() is only printed, and by then the stored password has already
        // been removed.
        try {
            exitDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        if (!exitFlag) {
            if (layoutIndex == -1) {
                super.onBackPressed();
            } else {
                showFunChoose();
            }
        }
    }

    /**
     * Both binding queries rerun on every resume, so returning from AccountBindingActivity
     * refreshes the labels and type codes.
     */
    @Override
    protected void onResume() {
        super.onResume();

        userBindPhoneStatus();
        queryUserInfo();

    }

    public void userBindPhoneStatus() {
        // isDemoPlant is stored as a string, and an empty or missing value counts as false; a demo
        // session skips the query and keeps the cached label.
        String isDemoPlant = SharedPreferencesUtils.get(mContext, "isDemoPlant");
        boolean isDemo = !TextUtils.isEmpty(isDemoPlant) ? Boolean.parseBoolean(isDemoPlant) : false;
        if (isDemo) {
            return;
        }

        String params = Misc.printf2Str("&action=queryUsrBindMobileStatus");
        String httpUrl = VertifyUtils.getHttpUrl(mContext, params);
        OkHttpUtils.get().url(httpUrl).tag(this).build().execute(new ServerJsonGenericsCallback<PhoneBindStatusRsp>() {

            @Override
            public void onServerRspSuccess(PhoneBindStatusRsp phoneStatusRsp, int id) {
                // Only a non-null success updates the cache; a null body, a server error or a
                // network error shows the label as unbound without touching the cache.
                if (phoneStatusRsp != null) {
                    boolean status = phoneStatusRsp.isStatus();
                    isPhoneBind(status);
                    SharedPreferencesUtils.setSplash(mContext, "userBindStatus", status);
                } else {
                    isPhoneBind(false);
                }

            }

            @Override
            public void onServerRspException(Rsp rsp, int id) {
                isPhoneBind(false);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                isPhoneBind(false);
            }
        });

    }

    private void isPhoneBind(boolean bindPhoneStatus) {
        bindPhoneType = bindPhoneStatus ? 2 : 0;
        bindPhontStatusTv.setText(bindPhoneStatus ? R.string.bind_status_success : R.string.no_bind);
    }

    private void queryUserInfo() {
        // Shows the loading dialog before the request is built; onAfter dismisses it when the call
        // ends.
        Utils.showDialog(baseDialog);
        String httpUrl = VertifyUtils.getHttpUrl(mContext, "&action=queryAccountInfo");
        OkHttpUtils.get().url(httpUrl).tag(this).build().execute(new ServerJsonGenericsCallback<UserBeanRsp>() {

            @Override
            public void onServerRspSuccess(UserBeanRsp userBeanRsp, int id) {
                // A null body leaves the email label and code unchanged, whereas server and
                // network errors reset them to unbound.
                if (null != userBeanRsp) {
                    boolean emIsBind = userBeanRsp.isEmailAccr();
                    isEmailBind(emIsBind);
                }
            }

            @Override
            public void onServerRspException(Rsp rsp, int id) {
                isEmailBind(false);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                isEmailBind(false);
            }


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
        });
    }

    private void isEmailBind(boolean bindEmailStatus) {
        bindEmailType = bindEmailStatus ? 3 : 1;
        bindEmailStatusTv.setText(bindEmailStatus ? R.string.bind_status_success : R.string.no_bind);
    }
}
