package com.calmeto.fronussolar.huawei;

/**
 * Stand-in for the camera scanner (a device): like DefinedActivity, it hands back the typed code,
 * under "code".
 */
public class CaptureActivity1 extends DefinedActivity {

    @Override
    protected String resultKey() {
        return "code";
    }
}
