/*
 * Shows either the privacy policy or the user agreement, chosen by the boolean extra. The title is
 * set at once, and the body is downloaded as a plain string from the URL that
 * VertifyUtils.getPolicyUrl returns for that choice.
 */
package com.calmeto.fronussolar.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.ui.base.BaseActivity;
import com.calmeto.fronussolar.utils.constant.VertifyUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * Shows the privacy policy (extra eb_policy_extra true) or the user agreement (false).
 */
public class PolicyDetailActivity extends BaseActivity {

    @Override
    protected int initLayout() {
        return R.layout.activity_policy_detail;
    }

    @Override
    protected void initData() {
        // A missing extra gives false, so the screen shows the user agreement.
        boolean isPolicy = getIntent().getBooleanExtra("eb_policy_extra", false);
        ((TextView) findViewById(R.id.title_center_title_tv)).setText(isPolicy ? R.string.privacy_policy : R.string.user_agreement);
        View back = findViewById(R.id.title_left_iv);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(v -> finish());
        TextView contentTv = findViewById(R.id.policy_detail_tv);
        OkHttpUtils.get().url(VertifyUtils.getPolicyUrl(mContext, isPolicy)).tag(this).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure only the stack trace is printed, and the text view keeps its layout
                // text.
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response, int id) {
                // A null or empty body is ignored, so the existing text is not blanked.
                if (!TextUtils.isEmpty(response)) {
                    contentTv.setText(response);
                }
            }
        });
    }
}
