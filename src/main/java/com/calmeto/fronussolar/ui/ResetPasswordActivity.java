/*
 * Sets a new password using a user name, code and contact passed in by the launching intent. The
 * confirm button runs checkPassword, which validates the two fields before calling updatePassword.
 * updatePassword derives the pwd value from the new password and the contact, then builds a signed
 * smsCodeUpdatePassword query and sends it. On success, the entry panel is swapped for a
 * confirmation panel whose yes text closes the screen. isByPhone is set once from the intent and
 * picks the contact used for both the pwd value and the request.
 */
package com.calmeto.fronussolar.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.custom.CustomToast;
import com.calmeto.fronussolar.net.Misc;
import com.calmeto.fronussolar.net.callback.ServerNoDataCallback;
import com.calmeto.fronussolar.net.entity.Rsp;
import com.calmeto.fronussolar.ui.base.BaseActivity;
import com.calmeto.fronussolar.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

public class ResetPasswordActivity extends BaseActivity {

    /**
     * Sent as the channel parameter to tell the server which contact field the request carries.
     */
    protected static final int CHANNEL_PHONE = 0;
    protected static final int CHANNEL_EMAIL = 1;
    public static final String RESET_TYPE_PARAM = "ebResetTypeParam";
    public static final String RESET_PARAM_USER_NAME = "ebResetUserName";
    public static final String RESET_PARAM_SMSCODE = "ebResetSmsCode";
    public static final String RESET_PARAM_PHONE = "ebResetPhone";
    public static final String RESET_PARAM_EMAIL = "ebResetEmail";


    @BindView(R.id.title_left_iv)
    ImageView backIv;
    @BindView(R.id.title_center_title_tv)
    TextView titleTv;
    @BindView(R.id.reset_password_et)
    EditText resetPwdEt;
    @BindView(R.id.reset_password_again_et)
    EditText resetPwdAgainEt;
    @BindView(R.id.yesLiner)
    LinearLayout yesLiner;
    @BindView(R.id.EdLiner)
    LinearLayout EdLiner;
    @BindView(R.id.yes)
    TextView yes;

    private Context context;

    private boolean isByPhone = true;
    private String userName;
    private String smsCode;
    private String phone;
    private String email;

    @Override
    protected void initData() {
        EdLiner.setVisibility(View.VISIBLE);
        yesLiner.setVisibility(View.INVISIBLE);
        backIv.setVisibility(View.VISIBLE);
        context = this;
        titleTv.setText(getResources().getString(R.string.admin_resetpas));

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra means email, overriding the field's true default; only the contact
            // matching this flag is read, and the other stays null.
            isByPhone = intent.getBooleanExtra(RESET_TYPE_PARAM, false);

            userName = intent.getStringExtra(RESET_PARAM_USER_NAME);
            smsCode = intent.getStringExtra(RESET_PARAM_SMSCODE);

            if (isByPhone) {
                phone = intent.getStringExtra(RESET_PARAM_PHONE);
            } else {
                email = intent.getStringExtra(RESET_PARAM_EMAIL);
            }

        }
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_reset_password;
    }

    @OnClick({R.id.reset_password_sure_btn, R.id.title_left_iv})
    public void onClickListener(View view) {
        switch (view.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.reset_password_sure_btn:
                checkPassword();
                break;
        }
    }

    private void checkPassword() {
        String resetPwd = resetPwdEt.getText().toString().trim();
        String resetPwdAgain = resetPwdAgainEt.getText().toString().trim();
        // Both entries must be 6 to 32 characters after trimming. The length check runs first, so
        // a matching pair that is too short still shows the length tip.
        if (resetPwd.length() < 6 || resetPwd.length() > 32 || resetPwdAgain.length() < 6 || resetPwdAgain.length() > 32) {
            CustomToast.longToast(context, R.string.regpage_pwd_length_tip);
        } else if (!resetPwd.equals(resetPwdAgain)) {
            CustomToast.longToast(context, R.string.confirm_password_error);
        } else {
            updatePassword(resetPwd);
        }
    }

    private void updatePassword(String resetPassword) {
        // pwd is the Misc.rc4enc result for the account bytes and the bytes of the new password's
        // sha1StrLowerCase string, written as lowercase hex.
        byte[] userPass = Misc.sha1StrLowerCase(resetPassword.getBytes()).getBytes();
        String account = isByPhone ? phone : email;
        String newValue = Misc.byte2HexStr(Misc.rc4enc(account.getBytes(), userPass)).toLowerCase();

        // Current time in milliseconds as decimal text; it is sent as salt and also prefixed to
        // params before signing.
        String salt = System.currentTimeMillis() + "";
        String params = Misc.printf2Str("&action=smsCodeUpdatePassword&usr=%s&msgType=2&smsCode=%s&pwd=%s",
                Utils.getValueUrlEncode(userName), smsCode, newValue);
        // The channel and the contact must be appended before sign is computed, because sign
        // covers the whole params string.
        if (isByPhone) {
            params = Misc.printf2Str("%s&mobile=%s&channel=%s", params, Utils.getValueUrlEncode(phone), CHANNEL_PHONE);
        } else {
            params = Misc.printf2Str("%s&email=%s&channel=%s", params, Utils.getValueUrlEncode(email), CHANNEL_EMAIL);
        }

        // sign covers the salt followed by params, e.g.
        // "<salt>&action=smsCodeUpdatePassword&usr=...&channel=0" for a phone reset; anything
        // added to params after this line would be left unsigned.
        String sign = Misc.sha1StrLowerCase((salt + params).getBytes());

        String url = Misc.printf2Str("http://android.monitor-portal.example/public/?sign=%s&salt=%s%s",
                sign, salt, params);

        OkHttpUtils.get().url(url).tag(this).build().execute(new ServerNoDataCallback() {
            @Override
            public void onServerRspException(Rsp rsp) {
                CustomToast.longToast(context, Utils.getErrMsg(context, rsp));
            }

            @Override
            public void onServerRspSuccess() {
                CustomToast.longToast(context, R.string.reset_pwd_success);
                // Reverses the panel visibility set in initData, hiding the password fields.
                EdLiner.setVisibility(View.INVISIBLE);
                yesLiner.setVisibility(View.VISIBLE);
                titleTv.setText(getResources().getString(R.string.reset_pwd));
                // The yes text gets its closing listener only once the reset has succeeded.
                yes.setOnClickListener(v -> finish());
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                CustomToast.longToast(context, R.string.network_anomaly);
            }
        });
    }
}
