package com.calmeto.fronussolar.huawei;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.ui.base.BaseActivity;

/**
 * Stand-in for the camera scanner (a device): the user types the code the camera would read, and
 * the screen hands it back to the caller under "scanResult".
 */
public class DefinedActivity extends BaseActivity {

    @Override
    protected int initLayout() {
        return R.layout.activity_scan_input;
    }

    @Override
    protected void initData() {
        ((TextView) findViewById(R.id.title_center_title_tv)).setText(R.string.scan_title);
        View back = findViewById(R.id.title_left_iv);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(v -> finish());
        EditText codeEt = findViewById(R.id.scan_code_et);
        findViewById(R.id.scan_sure_tv).setOnClickListener(v -> {
            String code = codeEt.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                return;
            }
            Intent data = new Intent();
            data.putExtra(resultKey(), code);
            setResult(RESULT_OK, data);
            finish();
        });
    }

    protected String resultKey() {
        return "scanResult";
    }
}
