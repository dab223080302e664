package com.calmeto.fronussolar.zxing;

import com.calmeto.fronussolar.huawei.DefinedActivity;

/**
 * Stand-in for the vendor's camera scanner (a device): it hands back the typed code under "code".
 */
public class CaptureActivity extends DefinedActivity {

    @Override
    protected String resultKey() {
        return "code";
    }
}
