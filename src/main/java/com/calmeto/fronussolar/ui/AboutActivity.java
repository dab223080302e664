/*
 * Shows the About screen: initData sets the title, shows the back arrow and prints the app version
 * name, and one click handler routes taps on the back, share, policy and version views. Back
 * closes the screen, share passes the app download link to the share helper, and policy opens
 * PolicyDetailActivity with a boolean extra set to true.
 */
package com.calmeto.fronussolar.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.ui.base.BaseActivity;
import com.calmeto.fronussolar.ui.test.DeveloperSettingActivity;
import com.calmeto.fronussolar.utils.AppUtils;
import com.calmeto.fronussolar.utils.ShareUtils;

public class AboutActivity extends BaseActivity {

    @BindView(R.id.title_center_title_tv)
    TextView titleTv;
    @BindView(R.id.about_ver_txt_tv)
    TextView versionTv;
    @BindView(R.id.about_share_tv)
    TextView shareTv;
    @BindView(R.id.title_left_iv)
    ImageView backIv;
    private int versionClickCount = 0;
    private static final int CLICK_COUNT = 8;

    @Override
    protected void initData() {
        titleTv.setText(R.string.me_about);
        backIv.setVisibility(View.VISIBLE);

        versionTv.setText(AppUtils.getVersionName(mContext));
    }

    @OnClick({R.id.title_left_iv, R.id.about_share_tv, R.id.policy_tv, R.id.about_ver_txt_tv})
    public void setOnClickListener(View view) {
        switch (view.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.policy_tv:
                Intent intent = new Intent(this, PolicyDetailActivity.class);
                intent.putExtra("eb_policy_extra", true);
                startActivity(intent);
                break;
            case R.id.about_share_tv:
                ShareUtils.startShare(mContext, ShareUtils.getAppDownloadUrl());
                break;
            case R.id.about_ver_txt_tv:
                // The counter grows on every version tap and is tested for equality, so the
                // developer screen opens on exactly the eighth tap: taps 1 to 7 and tap 9 onward
                // do nothing until a new activity instance starts again at 0.
                if (++versionClickCount == CLICK_COUNT) {
                    startActivity(new Intent(this, DeveloperSettingActivity.class));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_about;
    }
}
