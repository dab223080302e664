/*
 * Runs the sign-in screen. It fills the account fields from saved preferences, checks the input
 * and sends a login GET request. On success it stores the account and sends a second request,
 * whose outcome picks the next screen. A visitor path takes a code in a dialog, checks it with its
 * own request, parses the raw JSON by hand and opens the main screen as an owner-role demo
 * account. The password field's right-hand icon toggles visibility and keeps the choice under
 * "isPwdShow". Until the policy agreement flag is set, a policy dialog opens, and declining it
 * ends the process.
 */
package com.calmeto.fronussolar.ui.auth;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.bean.LoginBean;
import com.calmeto.fronussolar.bean.LoginDataBean;
import com.calmeto.fronussolar.custom.AgreementAndPolicyDialog;
import com.calmeto.fronussolar.custom.CustomToast;
import com.calmeto.fronussolar.net.Misc;
import com.calmeto.fronussolar.net.callback.ServerJsonGenericsCallback;
import com.calmeto.fronussolar.net.entity.Rsp;
import com.calmeto.fronussolar.ui.ForgetPasswordActivity;
import com.calmeto.fronussolar.ui.MainActivity;
import com.calmeto.fronussolar.ui.PolicyDetailActivity;
import com.calmeto.fronussolar.ui.account.ApplicationResultActivity;
import com.calmeto.fronussolar.ui.base.AppManager;
import com.calmeto.fronussolar.ui.base.BaseActivity;
import com.calmeto.fronussolar.utils.L;
import com.calmeto.fronussolar.utils.SharedPreferencesUtils;
import com.calmeto.fronussolar.utils.Utils;
import com.calmeto.fronussolar.utils.commonrequest.CommonHttpUtils;
import com.calmeto.fronussolar.utils.constant.VertifyUtils;
import com.calmeto.fronussolar.vender.VenderMainActivity;
import com.calmeto.wificonfig.Link.ui.LinkMainActivity;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

public class LoginActivity extends BaseActivity {
    @BindView(R.id.login_logo_iv)
    TextView loginLogoIv;
    @BindView(R.id.login_username_et)
    EditText loginUserNameEt;
    @BindView(R.id.login_password_et)
    EditText loginPasswordEt;
    @BindView(R.id.login_remember_cb)
    CheckBox loginRememberCb;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Hold either the remembered credentials restored in initData or the last trimmed input from
     * login(). The visitor path passes them to saveAccount as they stand.
     */
    private String userName = "";
    private String password = "";
    /**
     * Visitor help text, read once from a string resource in initData and shown in each visitor
     * dialog.
     */
    private String phone = "";

    /**
     * Replaced on every showVisitorDialog call. The cancel button dismisses whichever dialog is
     * current.
     */
    private Dialog visitorDialog = null;

    /**
     * Acts only on an ACTION_UP that lands on the password field's right-hand drawable. It always
     * returns false, so the EditText still gets the touch for focus and cursor placement.
     */
    public View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            Drawable drawable = null;
            if (loginPasswordEt != null) {
                drawable = loginPasswordEt.getCompoundDrawables()[2];
            }
            //如果右边没有图片，不再处理
            if (drawable == null)
                return false;
            //如果不是抬起事件，不再处理
            if (motionEvent.getAction() != MotionEvent.ACTION_UP)
                return false;
            // The icon is taken to fill the rightmost intrinsic width inside the right padding.
            // For example, with width 600, padding 20 and icon 48, any x above 532 counts as a tap
            // on the icon.
            if (motionEvent.getX() > loginPasswordEt.getWidth()
                    - loginPasswordEt.getPaddingRight()
                    - drawable.getIntrinsicWidth()) {
                // Boolean.parseBoolean yields false for anything except "true" (case ignored), so
                // any other stored value counts as hidden and the tap shows the password.
                if (Boolean.parseBoolean(SharedPreferencesUtils.getData(mContext, "isPwdShow"))) {
                    SharedPreferencesUtils.setData(mContext, "isPwdShow", "false");
                    // The icon and the transformation method change in the same call, so the icon
                    // matches what the field displays.
                    setTextImg(R.drawable.link_pwd_invisible, PasswordTransformationMethod.getInstance());
                } else {
                    SharedPreferencesUtils.setData(mContext, "isPwdShow", "true");
                    setTextImg(R.drawable.link_pwd_visible, HideReturnsTransformationMethod.getInstance());
                }
            }
            return false;
        }
    };

    @Override
    protected int initLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void initData() {
        // Stored credentials are restored only when the remember flag is exactly "1". Otherwise
        // the fields keep their "" initial values.
        String rememberAccuont = SharedPreferencesUtils.get(mContext, "ems_remember_account");
        if ("1".equals(rememberAccuont)) {
            userName = SharedPreferencesUtils.get(mContext, "ems_user_name");
            password = SharedPreferencesUtils.get(mContext, "ems_password");
        }
        phone = getStringRes(R.string.visitor_phone_txt);


        // The isEmpty check maps a null from preferences to "", so setText never receives null.
        if (loginUserNameEt != null) {
            loginUserNameEt.setText(TextUtils.isEmpty(userName) ? "" : userName);
        }

        if (loginPasswordEt != null) {
            loginPasswordEt.setText(TextUtils.isEmpty(password) ? "" : password);
            loginPasswordEt.setOnTouchListener(onTouchListener);
        }

        // The policy dialog reappears on each launch until its positive button stores true under
        // POLICY_AGREE_FLAG.
        boolean policyHasShow = SharedPreferencesUtils.getSplash(mContext, "POLICY_AGREE_FLAG");
        if (!policyHasShow) {
            showPrivacyPolicyTips();
        }

    }

    /**
     * Validates the fields, logs in and, on success, saves the account and chains into
     * logoutVerifiction.
     */
    public void login() {
        // Clears the visitor marker that checkVisitorCode sets. This happens before validation, so
        // even an attempt rejected for empty input clears it.
        SharedPreferencesUtils.removeData(mContext, "ems_account_visitor");
        // Input is trimmed, so whitespace-only text counts as empty. TextUtils.isEmpty also covers
        // the null case used when a view is unbound.
        userName = loginUserNameEt != null ? loginUserNameEt.getText().toString().trim() : null;
        password = loginPasswordEt != null ? loginPasswordEt.getText().toString().trim() : null;
        if (TextUtils.isEmpty(userName)) {
            CustomToast.longToast(mContext, R.string.login_hint_user_name);
            return;
        }

        if (TextUtils.isEmpty(password)) {
            CustomToast.longToast(mContext, R.string.login_hint_password);
            return;
        }
        // Both credentials are handed to VertifyUtils to build the request URL. The busy dialog is
        // shown in onBefore and dismissed in onAfter, around either outcome.
        String url = VertifyUtils.getSourceLoginUrl(mContext, userName, password);
        OkHttpUtils.get()
                .url(url)
                .tag(this)
                .build()
                .execute(new ServerJsonGenericsCallback<LoginDataBean>() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        Utils.showDialog(baseDialog);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        CustomToast.longToast(mContext, R.string.network_anomaly);
                    }

                    @Override
                    public void onServerRspSuccess(LoginDataBean result, int id) {
                        // A null payload ends quietly: no toast and no navigation, only the dialog
                        // dismissal in onAfter.
                        if (result == null) {
                            return;
                        }
                        String token = result.token;
                        String role = String.valueOf(result.role);
                        String authCode = String.valueOf(result.secret);
                        // Fired and not awaited; its result does not gate the rest of this method.
                        CommonHttpUtils.queryCurrencyList(mContext, 0);
                        SharedPreferencesUtils.setData(mContext, "user_name", userName);
                        // The remember flag comes from the checkbox at response time, not at send
                        // time. The password passed is the trimmed one.
                        VertifyUtils.saveAccount(mContext, loginRememberCb != null && loginRememberCb.isChecked(), userName, password, token, authCode, role);
                        // Runs only after a successful login and after the account has been saved.
                        logoutVerifiction();
                    }

                    @Override
                    public void onServerRspException(Rsp rsp, int id) {
                        CustomToast.longToast(mContext, Utils.getErrMsg(mContext, rsp));
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        Utils.dismissDialog(baseDialog);
                    }
                });
    }

    /**
     * Sends a follow-up request with the action parameter. Server success opens
     * ApplicationResultActivity and leaves this screen in place. A server-side error opens the
     * role's main screen and finishes this one. A network failure only shows a toast.
     */
    public void logoutVerifiction() {
        String param = Misc.printf2Str("&action=logoutVerifiction");
        String url = VertifyUtils.getHttpUrl(mContext, param);
        OkHttpUtils.get()
                .url(url)
                .tag(this)
                .build()
                .execute(new ServerJsonGenericsCallback<String>() {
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
                    public void onServerRspSuccess(String result, int id) {
                        Utils.startActivity(mContext, ApplicationResultActivity.class);
                    }

                    @Override
                    public void onServerRspException(Rsp rsp, int id) {
                        // The role number is read back from preferences under "ems_role". A vendor
                        // role opens VenderMainActivity, and any other role opens MainActivity.
                        Utils.startActivity(mContext, VertifyUtils.isVenderAccount(SharedPreferencesUtils.getsum(mContext, "ems_role")) ? VenderMainActivity.class : MainActivity.class);
                        finish();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        CustomToast.longToast(mContext, R.string.network_anomaly);
                    }
                });
    }

    /**
     * Builds a fresh dialog each time. An empty code only shows a toast and keeps the dialog open.
     * A non-empty trimmed code goes to checkVisitorCode.
     */
    private void showVisitorDialog() {
        visitorDialog = new Dialog(mContext, R.style.MessageDialog);
        View view = View.inflate(mContext, R.layout.visitor_input_dialog, null);
        EditText visitor_code_et = view.findViewById(R.id.visitor_code_et);
        TextView submit = view.findViewById(R.id.submit);
        TextView cancel = view.findViewById(R.id.cancel);
        TextView phoneTxt = view.findViewById(R.id.visitor_phone_txt);
        phoneTxt.setText(phone);
        visitorDialog.setContentView(view);
        submit.setOnClickListener(v -> {
            String code = visitor_code_et.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                CustomToast.longToast(mContext, R.string.visitor_code_enpty_tips);
            } else {
                checkVisitorCode(code);
            }
        });

        cancel.setOnClickListener(v -> visitorDialog.dismiss());
        Utils.showDialog(visitorDialog);
    }

    /**
     * Uses a plain StringCallback, so the envelope is parsed here. The outer LoginBean supplies
     * err and dat, and dat is serialised with toString and parsed again into LoginDataBean.
     */
    private void checkVisitorCode(String visitorCode) {
        String url = VertifyUtils.getVisitorUrl(visitorCode);
        L.e(url);
        OkHttpUtils.get()
                .url(url)
                .tag(this)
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
                        CustomToast.longToast(mContext, R.string.network_anomaly);
                    }

                    @Override
                    public void onResponse(String json, int id) {
                        // An empty body, or JSON that fails to parse, ends with nothing shown
                        // apart from the dialog dismissal in onAfter.
                        if (!TextUtils.isEmpty(json)) {
                            LoginBean loginBean = null;
                            try {
                                loginBean = new Gson().fromJson(json, LoginBean.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (loginBean != null) {
                                if (loginBean.err == 0) {
                                    try {
                                        // Any exception from the inner parse or the integer
                                        // conversion below is caught and printed, and the user
                                        // sees nothing.
                                        LoginDataBean loginDataBean = new Gson().fromJson(loginBean.dat.toString(), LoginDataBean.class);
                                        if (loginDataBean != null) {
                                            String token = loginDataBean.token;
                                            String role = String.valueOf(loginDataBean.role);
                                            String authCode = String.valueOf(loginDataBean.secret);
                                            // Marks the session as a demo and as a visitor (value
                                            // 1) and saves the account without remembering it.
                                            SharedPreferencesUtils.setData(mContext, "isDemoPlant", "true");
                                            SharedPreferencesUtils.setsum(mContext, "ems_account_visitor", 1);
                                            VertifyUtils.saveAccount(mContext, false, userName, password, token, authCode, role);
                                            // Written after saveAccount, so any role that call
                                            // stored under "ems_role" is replaced by the owner
                                            // role before MainActivity opens.
                                            SharedPreferencesUtils.setsum(mContext, "ems_role", Integer.parseInt(VertifyUtils.ROLE_USER_OWNER));
                                            Utils.startActivity(mContext, MainActivity.class);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // Codes 1, 7 and 9 share one message and 11 has its own. Any
                                    // other non-zero code produces no toast.
                                    switch (loginBean.err) {
                                        case 1:
                                            CustomToast.longToast(mContext, R.string.visitor_no_use);
                                            break;
                                        case 7:
                                            CustomToast.longToast(mContext, R.string.visitor_no_use);
                                            break;
                                        case 9:
                                            CustomToast.longToast(mContext, R.string.visitor_no_use);
                                            break;
                                        case 11:
                                            CustomToast.longToast(mContext, R.string.visitor_code_invalid);
                                            break;
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Single entry point for the five buttons. The login button runs login(), the demo button
     * opens the visitor dialog, and the others open their screens without finishing this one.
     */
    @OnClick({R.id.login_login_tv, R.id.login_local_monitor_tv, R.id.login_register_tv, R.id.login_forget_pwd_tv, R.id.login_demo_tv})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.login_login_tv:
                login();

                break;
            case R.id.login_local_monitor_tv:
                Utils.startActivity(mContext, LinkMainActivity.class);
                break;
            case R.id.login_register_tv:
                Utils.startActivity(mContext, RegisterActivity.class);
                break;
            case R.id.login_forget_pwd_tv:
                Utils.startActivity(mContext, ForgetPasswordActivity.class);
                break;
            case R.id.login_demo_tv:
                showVisitorDialog();
                break;

            default:
                break;
        }
    }

    /**
     * setCompoundDrawables draws nothing unless each drawable's bounds are set first, so both are
     * sized to their minimum dimensions here. The left icon is always the lock image, and only the
     * right icon varies.
     */
    private void setTextImg(int drawableId, TransformationMethod method) {
        Drawable right = getResources().getDrawable(drawableId);
        Drawable left = getResources().getDrawable(R.drawable.login_pwd);
        right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
        left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
        if (loginPasswordEt != null) {
            loginPasswordEt.setCompoundDrawables(left, null, right, null);
            loginPasswordEt.setTransformationMethod(method);
        }
    }

    /**
     * Negative removes the agreement flag and terminates the process. Positive stores the flag, so
     * initData will not show the dialog again.
     */
    private void showPrivacyPolicyTips() {
        Dialog dialog = new AgreementAndPolicyDialog(this, new AgreementAndPolicyDialog.PolicyOnClickListener() {
            @Override
            public void negativeClickListener() {
                SharedPreferencesUtils.removeData(mContext, "POLICY_AGREE_FLAG");
                System.exit(0);
            }

            @Override
            public void positiveClickListener() {
                SharedPreferencesUtils.setSplash(mContext, "POLICY_AGREE_FLAG", true);
            }

            @Override
            public void agreementClickListener() {
                showPolicyDetailActivity(false);
            }

            @Override
            public void policyClickListener() {
                showPolicyDetailActivity(true);
            }
        });
        Utils.showDialog(dialog);
    }

    /**
     * Passes true for the policy text and false for the agreement text under "eb_policy_extra".
     */
    private void showPolicyDetailActivity(boolean isPolicy) {
        Intent intent = new Intent(this, PolicyDetailActivity.class);
        intent.putExtra("eb_policy_extra", isPolicy);
        this.startActivity(intent);
    }

    private void queryQRCode() {
    }

    /**
     * When the launching intent has FLAG_ACTIVITY_BROUGHT_TO_FRONT set, this instance finishes at
     * once after super.onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
    }

    /**
     * Instead of the default back navigation, clears every activity tracked by AppManager and
     * terminates the process.
     */
    @Override
    public void onBackPressed() {
        AppManager.getInstance().removeAllActivity();
        System.exit(0);
    }

    /**
     * Makes the status bar transparent, and titleBar keeps the toolbar from sitting under it.
     */
    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .titleBar(toolbar, false)
                .transparentBar()
                .init();
    }

}
