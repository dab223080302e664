/*
 * Scans for nearby Wi-Fi networks and hands them back to the calling activity as a result.
 * onCreate starts the scan and then gets runtime permissions and location services enabled. From
 * there, control goes either straight to loadWifiList or through a GPS settings dialog and
 * onActivityResult. Every branch, including denial, ends in returnWifiList, which packs the shared
 * wifiList into WifiListBean objects and finishes. The caller therefore always receives RESULT_OK
 * and must treat an empty list as failure.
 */
package com.calmeto.wificonfig.Link.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.calmeto.wificonfig.Link.bean.WifiListBean;
import com.calmeto.wificonfig.Link.util.GpsSettingsDialog;
import com.calmeto.wificonfig.Link.util.LocationUtils;
import com.calmeto.wificonfig.Link.utils.LogUtil;
import com.calmeto.wificonfig.Link.utils.ToastUtil;
import com.calmeto.wificonfig.Link.utils.WifiScanHelper;
import com.calmeto.wificonfig.R;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WifiScanActivity extends AppCompatActivity {
    private Context activityContext;
    private GpsSettingsDialog gpsDialog = null;
    private WifiScanHelper wifiScanner;
    private RxPermissions rxPermissions;
    private List<HashMap<String,String>> wifiList;

    public WifiScanActivity(){
        super();
        // Created here so loadWifiList can clear and refill it without a null check.
        wifiList = new ArrayList();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Log.e("WifiScanActivity", "onCreate:  starting query wifi list data");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.link_activity_wifi_scan_layout);
        wifiScanner = new WifiScanHelper(this, "ALL");
        wifiScanner.startScan();
        // Must be set before requestWifiList, since the dialog and toasts it may lead to use this
        // context.
        activityContext = this;
        rxPermissions = new RxPermissions(this);
        requestWifiList();

        findViewById(R.id.wifi_scan_layout).setOnClickListener(WifiScanActivity::logClick);
    }

    private static void logClick(View view){
        LogUtil.log("获取WiFi列表页面点击监听");
    }

    private void requestWifiList() {
        //->系统版本是否大于6.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//>=23
            try {
                requestPermissions();
            }catch (Exception e){
                e.printStackTrace();
                returnWifiList();
            }
        } else {//6.0 以下的机器
            loadWifiList();
        }
    }

    private void returnWifiList() {
        //->返回wifi列表值
        Intent intent = new Intent();
        // Each map becomes one bean, keeping only its "SSID" and "LEVEL" entries as name and
        // level.
        ArrayList<WifiListBean> connectBeans = new ArrayList<>();
            if (wifiList != null && wifiList.size() > 0){
                for (int i = 0; i < wifiList.size(); i++) {
                    WifiListBean bean = new WifiListBean();
                    bean.wifiName = wifiList.get(i).get("SSID");
                    bean.wifiLevel = wifiList.get(i).get("LEVEL");
                    connectBeans.add(bean);
                }
            }
            Log.e("WifiScanActivity", "finishSelf: get wifi list success, the list size is:"+connectBeans.size());
            intent.putParcelableArrayListExtra("WIFI_LIST", connectBeans);
            // RESULT_OK is sent even for an empty list, so callers tell success from failure only
            // by the list size.
            setResult(RESULT_OK, intent);
            finish();
    }

    @SuppressLint("CheckResult")
    private void requestPermissions() throws Exception {
        // requestEachCombined emits one Permission for all three. It is granted only if every
        // permission was granted.
        rxPermissions.requestEachCombined(
                "android.permission.ACCESS_WIFI_STATE",
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION"
        ).subscribe(this::onPermissionResult);
    }

    private void onPermissionResult(Permission permission) throws Exception {
        LogUtil.logWithTag("WifiScanActivity", "request location permission and Wi-Fi state permission ,result back："+permission.granted);
        if (permission.granted) {
            //->确保读取位置权限是打开的
            if (LocationUtils.isLocationEnabled(this)) {
                loadWifiList();
            } else {
                // The dialog is built once and reused, so repeated results do not stack new
                // dialogs.
                if (gpsDialog == null) {
                    gpsDialog = new GpsSettingsDialog(
                            activityContext,
                            R.style.CommonDialog,
                            getString(R.string.link_permission_gprs_not_open),
                            ((dialog, isOpen) -> {
                                // Choosing to open settings starts them with request code 10,
                                // which onActivityResult checks to resume. Declining returns at
                                // once.
                                if (isOpen) {
                                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivityForResult(intent, 10);
                                } else {
                                    returnWifiList();
                                }
                                gpsDialog.dismiss();
                            })
                    );
                }
                // Guards against calling show on a dialog already on screen.
                if (!gpsDialog.isShowing()) {
                    gpsDialog.show();
                }
            }
        } else {
            //点击了拒绝，没有点击不再询问
            if (permission.shouldShowRequestPermissionRationale) {
                ToastUtil.showToast(
                        activityContext,
                        R.string.link_permission_location
                );
                returnWifiList();
            } else {
                ToastUtil.showToast(
                        activityContext,
                        R.string.link_permission_location_no_open
                );
                returnWifiList();
            }
        }
    }

    /**
     * 加载数据
     */
    private void loadWifiList() {
        List<HashMap<String,String>> wifis = wifiScanner.getWifiList();
        if (wifis != null && wifis.size() > 0) {
            // A non-empty scan replaces the old contents. An empty one leaves wifiList as it was
            // and is only logged.
            if (wifiList.size() > 0) {
                wifiList.clear();
            }
            wifiList.addAll(wifis);
        } else {
            Log.e("WifiScanActivity", "getWifiList: 获取WiFi列表失败（未获取到）");
        }
        returnWifiList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from location settings, the location check is repeated, because the user may
        // have left it off.
        if (10 == requestCode) {
            //->确保读取位置权限是打开的
            if (LocationUtils.isLocationEnabled(this)) {
                loadWifiList();
            } else {
                returnWifiList();
                ToastUtil.showToast(
                        activityContext,
                        R.string.link_permission_location_no_open
                );
            }
        }
    }
}
