// Stand-in for HMS Scan Kit's HmsScan (com.huawei.hms.ml.scan): the code-type constants the app names.
package com.huawei.hms.ml.scan;

public class HmsScan {
    public static final int QRCODE_SCAN_TYPE = 1;
    public static final int DATAMATRIX_SCAN_TYPE = 1 << 4;
}
