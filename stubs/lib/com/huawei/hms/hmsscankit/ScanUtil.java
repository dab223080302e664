// Stand-in for HMS Scan Kit's ScanUtil (com.huawei.hms.hmsscankit): a device's camera scanner, not rebuilt;
// startScan opens nothing and reports that no scanner is available.
package com.huawei.hms.hmsscankit;

import android.app.Activity;

import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

public class ScanUtil {
    public static final int ERROR_NO_SCANNER = -1;

    public static int startScan(Activity activity, int requestCode, HmsScanAnalyzerOptions options) {
        return ERROR_NO_SCANNER;
    }
}
