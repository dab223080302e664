/*
 * Collects a user name, a phone number or email address, and a verification code, then passes them
 * to ResetPasswordActivity as extras and closes itself. A checkbox decides what the account field
 * means. It switches the field's hint while the user types, and at submit it picks the extra key
 * the account is stored under. No request is sent from this screen.
 */
package com.calmeto.fronussolar.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.custom.CustomToast;
import com.calmeto.fronussolar.ui.base.BaseActivity;

/**
 * Forgotten password: takes the user name, the phone or email and the code received there, and
 * opens ResetPasswordActivity with them.
 */
public class ForgetPasswordActivity extends BaseActivity {

    @Override
    protected int initLayout() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void initData() {
        ((TextView) findViewById(R.id.title_center_title_tv)).setText(R.string.admin_resetpas);
        View back = findViewById(R.id.title_left_iv);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(v -> finish());
        EditText userEt = findViewById(R.id.forget_user_et);
        EditText accountEt = findViewById(R.id.forget_account_et);
        EditText codeEt = findViewById(R.id.forget_code_et);
        CheckBox byPhoneCb = findViewById(R.id.forget_by_phone_cb);
        // Only the hint changes; text already typed stays and is read according to the checkbox
        // state at submit.
        byPhoneCb.setOnCheckedChangeListener((b, checked) -> accountEt.setHint(checked ? R.string.reg_phone : R.string.reg_email));
        findViewById(R.id.forget_next_tv).setOnClickListener(v -> {
            String user = userEt.getText().toString().trim();
            String account = accountEt.getText().toString().trim();
            String code = codeEt.getText().toString().trim();
            // All three values must be non-empty after trim(), so input made only of spaces is
            // rejected with the same toast.
            if (TextUtils.isEmpty(user) || TextUtils.isEmpty(account) || TextUtils.isEmpty(code)) {
                CustomToast.longToast(mContext, R.string.forget_pwd_empty_tips);
                return;
            }
            boolean byPhone = byPhoneCb.isChecked();
            Intent intent = new Intent(mContext, ResetPasswordActivity.class);
            // RESET_TYPE_PARAM is true for phone and false for email, and only the matching one of
            // RESET_PARAM_PHONE or RESET_PARAM_EMAIL is put below.
            intent.putExtra(ResetPasswordActivity.RESET_TYPE_PARAM, byPhone);
            intent.putExtra(ResetPasswordActivity.RESET_PARAM_USER_NAME, user);
            intent.putExtra(ResetPasswordActivity.RESET_PARAM_SMSCODE, code);
            intent.putExtra(byPhone ? ResetPasswordActivity.RESET_PARAM_PHONE : ResetPasswordActivity.RESET_PARAM_EMAIL, account);
            startActivity(intent);
            // Finishing here means that going back from the reset screen does not return to this
            // form.
            finish();
        });
    }
}
