/*
 * Lets the user bind a phone number or an email to the account. The intent's ebBindTypeParam picks
 * the mode, the entered text is checked, then sent as a usrBindEmail or usrBindMobile GET request.
 * Success shows a toast and closes the screen; failures show a toast and leave it open for another
 * try.
 */
package com.calmeto.fronussolar.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.custom.CustomToast;
import com.calmeto.fronussolar.net.Misc;
import com.calmeto.fronussolar.net.callback.ServerJsonGenericsCallback;
import com.calmeto.fronussolar.net.entity.Rsp;
import com.calmeto.fronussolar.ui.base.BaseActivity;
import com.calmeto.fronussolar.utils.Utils;
import com.calmeto.fronussolar.utils.constant.VertifyUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Binds a phone (ebBindTypeParam 0, or 2 when one is bound) or an email (1, or 3) to the account.
 */
public class AccountBindingActivity extends BaseActivity {

    @Override
    protected int initLayout() {
        return R.layout.activity_account_binding;
    }

    @Override
    protected void initData() {
        // Odd values mean email and even mean phone: 0 and 2 are phone, 1 and 3 email, and a
        // missing extra defaults to 1, email. Negative odd values give -1 here and so select
        // phone.
        boolean isEmail = getIntent().getIntExtra("ebBindTypeParam", 1) % 2 == 1;
        ((TextView) findViewById(R.id.title_center_title_tv)).setText(isEmail ? R.string.bind_email : R.string.bind_phone);
        View back = findViewById(R.id.title_left_iv);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(v -> finish());
        EditText accountEt = findViewById(R.id.binding_account_et);
        accountEt.setHint(isEmail ? R.string.reg_email : R.string.reg_phone);
        findViewById(R.id.binding_sure_tv).setOnClickListener(v -> {
            String account = accountEt.getText().toString().trim();
            // Phone numbers are only checked for being non-empty; emails also have to pass
            // Utils.checkEmailFormat.
            if (TextUtils.isEmpty(account)) {
                CustomToast.longToast(mContext, R.string.bind_empty_tips);
            } else if (isEmail && !Utils.checkEmailFormat(account)) {
                CustomToast.longToast(mContext, R.string.reg_email_format_tip);
            } else {
                bind(isEmail, account);
            }
        });
    }

    private void bind(boolean isEmail, String account) {
        // The account goes through Utils.getValueUrlEncode before it is formatted into the query
        // string.
        String params = isEmail ? Misc.printf2Str("&action=usrBindEmail&email=%s", Utils.getValueUrlEncode(account))
                : Misc.printf2Str("&action=usrBindMobile&mobile=%s", Utils.getValueUrlEncode(account));
        // VertifyUtils.getHttpUrl builds the full URL around these params, and the request carries
        // the activity as its tag.
        OkHttpUtils.get().url(VertifyUtils.getHttpUrl(mContext, params)).tag(this).build().execute(new ServerJsonGenericsCallback<String>() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // The progress dialog shows here and is dismissed in onAfter, which the library
                // calls after the response or the error.
                Utils.showDialog(baseDialog);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                Utils.dismissDialog(baseDialog);
            }

            @Override
            public void onServerRspSuccess(String response, int id) {
                CustomToast.longToast(mContext, R.string.bind_success);
                finish();
            }

            @Override
            public void onServerRspException(Rsp rsp, int id) {
                // A server-side rejection shows the message Utils.getErrMsg derives from rsp;
                // transport failures reach onError instead.
                CustomToast.longToast(mContext, Utils.getErrMsg(mContext, rsp));
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Network failures get one fixed message, whatever the exception.
                CustomToast.longToast(mContext, R.string.network_anomaly);
            }
        });
    }
}
