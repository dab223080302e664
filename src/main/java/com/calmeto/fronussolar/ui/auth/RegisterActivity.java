/*
 * Collects account details on a registration screen, checks them locally, and sends them as a
 * single GET request whose URL is built by VertifyUtils.registerAccount. The datalogger serial
 * field can be filled by tapping its right-hand drawable: scanPn checks the camera permission,
 * asks for it through a dialog and RxPermissions when it is missing, and then launches
 * DefinedActivity for a result. onActivityResult copies the trimmed "scanResult" extra back into
 * that field. Tapping the policy text fetches the policy over HTTP, caches it in policyText and
 * shows it in one reused PolicyDialog. Both network paths use baseDialog as a progress indicator,
 * shown before each request and dismissed after it.
 */
package com.calmeto.fronussolar.ui.auth;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.bean.LoginBean;
import com.calmeto.fronussolar.custom.CustomToast;
import com.calmeto.fronussolar.custom.PolicyDialog;
import com.calmeto.fronussolar.custom.component.CommonDialog;
import com.calmeto.fronussolar.huawei.DefinedActivity;
import com.calmeto.fronussolar.net.callback.ServerJsonGenericsCallback;
import com.calmeto.fronussolar.net.entity.Rsp;
import com.calmeto.fronussolar.ui.base.BaseActivity;
import com.calmeto.fronussolar.utils.DrawableUtil;
import com.calmeto.fronussolar.utils.L;
import com.calmeto.fronussolar.utils.PermissionPageUtils;
import com.calmeto.fronussolar.utils.Utils;
import com.calmeto.fronussolar.utils.constant.VertifyUtils;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

public class RegisterActivity extends BaseActivity {

    @BindView(R.id.reg_username_et)
    public EditText userNameEt;
    @BindView(R.id.reg_pwd_et)
    public EditText pwdEt;
    @BindView(R.id.reg_email_et)
    public EditText emailEt;
    @BindView(R.id.reg_pwd_confirm_et)
    public EditText pwdConfirmEt;
    @BindView(R.id.reg_phone_et)
    public EditText phoneEt;
    @BindView(R.id.reg_pn_et)
    public EditText pnEt;
    @BindView(R.id.reg_registe_btn)
    public TextView registerBtn;
    @BindView(R.id.title_center_title_tv)
    public TextView titleTv;
    @BindView(R.id.title_left_iv)
    public ImageView backIv;
    @BindView(R.id.policy_cb)
    CheckBox policyCb;
    @BindView(R.id.policy_tv)
    TextView policyTv;

    private String policyText;
    private PolicyDialog policyDialog;
    /**
     * Counts failed policy requests and is never reset. A first failure at 0 retries and becomes
     * 1, and so on until the failure seen at 3 shows a toast, so one tap makes up to four
     * requests. After that, a later tap makes one request and shows the toast on failure.
     */
    private int policyReqCount;

    @Override
    protected int initLayout() {
        return R.layout.activity_register;
    }

    /**
     * Created in initData and used only by scanPn to request CAMERA at runtime.
     */
    RxPermissions rxPermissions;

    @Override
    protected void initData() {
        rxPermissions = new RxPermissions(this);
        titleTv.setText(R.string.register);
        backIv.setVisibility(View.VISIBLE);
        // Password input types switch an EditText to a monospace font, so resetting to DEFAULT
        // keeps these two fields in the same font as the others.
        pwdEt.setTypeface(Typeface.DEFAULT);
        pwdConfirmEt.setTypeface(Typeface.DEFAULT);
        // Only the right-drawable callback does anything: tapping that icon inside the serial
        // field starts scanPn.
        new DrawableUtil(pnEt, new DrawableUtil.OnDrawableListener() {
            @Override
            public void onLeft(View v, Drawable left) {
            }

            @Override
            public void onRight(View v, Drawable right) {
                scanPn();
            }
        });
    }


    /**
     * Both branches end in the same launch: clear the serial field, then start DefinedActivity
     * under REQUEST_CODE_SCAN with the caller's class name and login=false as extras.
     */
    private void scanPn() {
        // When the permission is missing, a first dialog explains why it is needed, and only a
        // confirm there triggers the system request. A denial at that point opens a second dialog
        // that offers the app's permission settings page.
        if (PermissionPageUtils.lacksPermission(mContext, Manifest.permission.CAMERA)) {
            new CommonDialog(mContext, R.style.CommonDialog, getStringRes(R.string.permission_camera_add_coll),
                    (dialog, confirm) -> {
                        Utils.dismissDialog(dialog);
                        if (confirm) {
                            rxPermissions
                                    .request(Manifest.permission.CAMERA)
                                    .subscribe(granted -> {
                                        if (granted) {
                                            // The field is cleared before scanning, so a cancelled
                                            // scan leaves it empty rather than keeping the old
                                            // value.
                                            pnEt.setText("");
                                            Intent intent = new Intent(mContext, DefinedActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("class", mContext.getClass().getName());
                                            bundle.putBoolean("login", false);
                                            intent.putExtras(bundle);
                                            startActivityForResult(intent, REQUEST_CODE_SCAN);
                                            return;
                                        }

                                        // Kept in a field so the nested confirm lambda can dismiss
                                        // it. On decline, only a toast is shown and this dialog
                                        // stays up.
                                        permissionDialog = new CommonDialog(mContext, R.style.CommonDialog,
                                                mContext.getResources().getString(R.string.permission_scan_pn),
                                                (dialog1, confirm1) -> {
                                                    if (confirm1) {
                                                        new PermissionPageUtils(mContext).jumpPermissionPage();
                                                        Utils.dismissDialog(permissionDialog);
                                                    } else {
                                                        CustomToast.longToast(mContext, R.string.permission_camera_no_open);
                                                    }
                                                });
                                        permissionDialog.show();
                                    });
                        }
                    }).show();
        } else {
            pnEt.setText("");
            Intent intent = new Intent(mContext, DefinedActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("class", mContext.getClass().getName());
            bundle.putBoolean("login", false);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_CODE_SCAN);
        }
    }


    /***********************扫一扫****************************************/


    Dialog permissionDialog = null;
    /**
     * Shared by both launches in scanPn and by startDefaultScanMode, and matched in
     * onActivityResult.
     */
    private static int REQUEST_CODE_SCAN = 100;

    /**
     * Starts the HMS scan kit directly, restricted to QR and Data Matrix codes, with results
     * arriving under REQUEST_CODE_SCAN.
     */
    private void startDefaultScanMode() {
        HmsScanAnalyzerOptions option = new HmsScanAnalyzerOptions.Creator()
                .setHmsScanTypes(HmsScan.QRCODE_SCAN_TYPE, HmsScan.DATAMATRIX_SCAN_TYPE)
                .create();
        ScanUtil.startScan(this, REQUEST_CODE_SCAN, option);
    }

    /**
     * Fields are read only when their optional views are bound, then checked in a fixed order, and
     * the first failure shows its own toast and stops. The order is: username 2–32 chars, password
     * equals confirmation, password 6–32, email present and well-formed, phone 6–32, serial
     * present and well-formed, policy box ticked. For example, username "a" reports the name tip
     * even if every other field is also wrong.
     */
    @OnClick(R.id.reg_registe_btn)
    public void register(View view) {
        String userName = null, password = null, email = null, confirmPwd = null, phone = null, pn = null;
        if (userNameEt != null)
            userName = userNameEt.getText().toString().trim();
        if (emailEt != null)
            email = emailEt.getText().toString().trim();
        if (pwdEt != null)
            password = pwdEt.getText().toString().trim();
        if (pwdConfirmEt != null)
            confirmPwd = pwdConfirmEt.getText().toString().trim();
        if (phoneEt != null)
            phone = phoneEt.getText().toString().trim();
        if (pnEt != null)
            pn = pnEt.getText().toString().trim();
        // Lengths are measured after trim, so "  ab  " counts as 2 and passes.
        if (TextUtils.isEmpty(userName) || userName.length() < 2 || userName.length() > 32) {
            CustomToast.longToast(this, getString(R.string.reg_name_tip));
            return;
        }
        // Equality is checked before length, so "abc" against "abd" reports the mismatch tip
        // rather than the length tip.
        if (!password.equals(confirmPwd)) {
            CustomToast.longToast(this, getString(R.string.reg_pwd_inconstent_tip));
            return;
        }
        if (TextUtils.isEmpty(password) || password.length() < 6 || password.length() > 32) {
            CustomToast.longToast(this, getString(R.string.reg_pwd_length_tip));
            return;
        }

        if (TextUtils.isEmpty(email)) {
            CustomToast.longToast(this, getString(R.string.reg_email_length_tip));
            return;
        }

        if (!Utils.checkEmailFormat(email)) {
            CustomToast.longToast(this, getString(R.string.reg_email_format_tip));
            return;
        }

        if (TextUtils.isEmpty(phone) || phone.length() < 6 || phone.length() > 32) {
            CustomToast.longToast(this, getString(R.string.reg_phone_length_tip));
            return;
        }

        if (TextUtils.isEmpty(pn)) {
            CustomToast.longToast(this, getString(R.string.reg_datalogger_pn_tip));
            return;
        }

        if (!Utils.checkPnFormat(pn)) {
            CustomToast.longToast(this, R.string.regpage_collector_pn_tip);
            return;
        }

        if (!policyCb.isChecked()) {
            CustomToast.longToast(this, R.string.register_policy_agree_tips);
            return;
        }
        // Every credential, including the password, travels inside the URL of a GET request.
        String url = VertifyUtils.registerAccount(userName, password, phone, email, pn);
        // Tagging with this activity lets OkHttpUtils cancel the request by tag.
        OkHttpUtils.get()
                .url(url)
                .tag(this)
                .build()
                .execute(new ServerJsonGenericsCallback<LoginBean>() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        Utils.showDialog(baseDialog);
                        if (registerBtn!=null) {
                            registerBtn.setEnabled(false);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        CustomToast.longToast(mContext, R.string.network_anomaly);
                    }

                    @Override
                    public void onServerRspSuccess(LoginBean res, int id) {
                        CustomToast.longToast(mContext, R.string.reg_success);
                        finish();
                    }

                    @Override
                    public void onServerRspException(Rsp rsp, int id) {
                        CustomToast.longToast(mContext, Utils.getErrMsg(mContext, rsp));
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        if (registerBtn!=null) {
                            registerBtn.setEnabled(true);
                        }
                        Utils.dismissDialog(baseDialog);
                    }
                });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan fails this check, so the field stays empty after the clearing done in
        // scanPn.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SCAN) {
            String content = data.getStringExtra("scanResult");
            // Only non-empty text is trimmed. A missing extra passes null to setText, which shows
            // an empty field.
            if (!TextUtils.isEmpty(content)) {
                content = content.trim();
            }
            if (pnEt != null) {
                pnEt.setText(content);
                // Moves the caret to the end of the filled-in text.
                pnEt.setSelection(pnEt.getText().length());
            }
        }
    }

    @OnClick(R.id.title_left_iv)
    public void backClick(View v) {
        finish();
    }

    @OnClick(R.id.policy_tv)
    public void onClick(View v) {
        if (!TextUtils.isEmpty(policyText)) {
            showPrivacyPolicyTips();
        } else {
            queryPolicyText();
        }
    }

    private void queryPolicyText() {
        String url = VertifyUtils.getPolicyUrl(mContext, true);
        L.d(url);
        // Progress is shown again for every attempt, including retries started from onError.
        Utils.showDialog(baseDialog);
        OkHttpUtils.get().url(url).tag(this).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The retry is issued before the counter is incremented, so the check sees 0, 1, 2
                // and 3 across four consecutive failures.
                if (policyReqCount < 3) {
                    queryPolicyText();
                    policyReqCount++;
                } else {
                    CustomToast.longToast(mContext, R.string.network_anomaly);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                // An empty body neither caches anything nor shows a dialog, so the next tap
                // fetches again.
                if (!TextUtils.isEmpty(response)) {
                    policyText = response;
                    showPrivacyPolicyTips();
                }
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                Utils.dismissDialog(baseDialog);
            }
        });

    }


    /**
     * The dialog is created lazily from the first cached text and then reused. policyText is only
     * assigned while it is empty, so that text never changes afterwards.
     */
    private void showPrivacyPolicyTips() {
        if (TextUtils.isEmpty(policyText)) {
            return;
        }
        if (policyDialog == null) {
            // If construction throws, policyDialog stays null, and the next call tries again.
            try {
                policyDialog = new PolicyDialog(RegisterActivity.this, policyText, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Skips a dialog that is already open, and avoids showing a window on an activity that is
        // finishing.
        if (policyDialog != null && !policyDialog.isShowing() && !isFinishing()) {
            policyDialog.show();
        }
    }
}
