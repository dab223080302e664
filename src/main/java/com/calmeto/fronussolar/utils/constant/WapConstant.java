/*
 * Holds the fixed server addresses used for requests: the main public API prefix, the VSS API, a
 * file-upload host and an app-update manifest. URL_TEST_PREFIX equals the main prefix, so
 * registration and regular calls go to the same server.
 */
package com.calmeto.fronussolar.utils.constant;

public final class WapConstant {

    private static final String HOST_MAIN = "http://android.gridportal.example";
    private static final String HOST_TEST_API = HOST_MAIN;
    private static final String HOST_API = HOST_MAIN;

    public static final String URL_SHINEMONITOR_PREFIX = "http://android.gridportal.example/public/";
    public static final String URL_TEST_PREFIX = URL_SHINEMONITOR_PREFIX;
    public static final String URL_VSS = "http://vss.vendorhub.example/vss/api";
    public static final String URL_VSS_TEST = "http://192.168.1.2:1949/vss/api";

    // 测试地址
    public static final String URL_TEST = "http://demo.vendorhub.example/test/";

    /**
     * The base URL for all three upload URL builders in VertifyUtils.
     */
    public static final String venderUrlFileUpload = "http://img.gridportal.example/file/";
    public static final String URL_APP_UPDATE_CHECK = "http://app.gridportal.example/bin/json/SmartClient_ess.json";
}
