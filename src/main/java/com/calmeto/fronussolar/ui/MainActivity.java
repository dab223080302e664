/*
 * Main screen that shows one of four tab fragments in one container, chosen by a radio group. A
 * button's id maps to a tab index, and setTabSelection hides every existing fragment in one
 * transaction, then adds the chosen one on first use or shows it again, and colours its button
 * from the skin text colour table at skinIndex. skinIndex comes from stored preferences at start
 * and from "ESS_SKIN_INDEX_CHANGE" events later. EventBus events also open the QR scanner for
 * quick login or for adding a collector, and onActivityResult sends the scanned code to the login
 * confirmation or to a map screen.
 */
package com.calmeto.fronussolar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.bean.MessageEvent;
import com.calmeto.fronussolar.custom.CustomToast;
import com.calmeto.fronussolar.huawei.CaptureActivity1;
import com.calmeto.fronussolar.ui.base.AppManager;
import com.calmeto.fronussolar.ui.base.BaseActivity;
import com.calmeto.fronussolar.ui.fragment.FragmentAlarm;
import com.calmeto.fronussolar.ui.fragment.FragmentCollector;
import com.calmeto.fronussolar.ui.fragment.FragmentDevice;
import com.calmeto.fronussolar.ui.fragment.FragmentMe;
import com.calmeto.fronussolar.utils.L;
import com.calmeto.fronussolar.utils.LoginPushUtils;
import com.calmeto.fronussolar.utils.SharedPreferencesUtils;
import com.calmeto.fronussolar.utils.SkinManage;
import com.calmeto.fronussolar.utils.SkinResUtils;
import com.calmeto.fronussolar.utils.Utils;
import com.calmeto.fronussolar.utils.constant.VertifyUtils;
import com.calmeto.fronussolar.utils.receiver.LanguageReceiver;
import com.calmeto.fronussolar.utils.receiver.SkinChangeReceiver;
import com.calmeto.fronussolar.vender.VenderMainActivity;
import com.zhy.changeskin.SkinManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    @BindView(R.id.main_radiogroup)
    public RadioGroup radioGroup;
    @BindView(R.id.main_rb3)
    RadioButton mainRb3;
    @BindView(R.id.main_rb1)
    RadioButton mainRb1;
    @BindView(R.id.main_rb2)
    RadioButton mainRb2;
    @BindView(R.id.main_rb4)
    RadioButton mainRb4;
    @BindView(R.id.main_framelayout)
    public FrameLayout frameLayout;
    /**
     * Each tab switch begins a new transaction here and commits it in the same call.
     */
    private FragmentTransaction transaction;
    /**
     * Row of SkinResUtils.textSkinRes used for the selected tab's colour; stays 0 unless a stored
     * or posted value parses.
     */
    private int skinIndex = 0;
    /**
     * Current tab, 0 to 3 for rb1 to rb4; passed to setTabSelection again on a skin change so the
     * selected label is recoloured.
     */
    public int index = 0;
    public FragmentManager fragmentManager;

    /**
     * Each fragment is created lazily by setTabSelection; null means it was never added to the
     * container.
     */
    private FragmentDevice fragmentDevice;
    private FragmentAlarm fragmentAlarm;
    private FragmentCollector fragmentCollector;
    private FragmentMe fragmentMe;


    @Override
    protected int initLayout() {
        return R.layout.activity_main;
    }


    @Override
    protected void initData() {
        // Must be set before setTabSelection, which begins its transactions on it.
        fragmentManager = getSupportFragmentManager();
        SkinManager.getInstance().register(this);
        // Vendor-owner logins read their skin from a separate preference key.
        boolean isVenderLogin = SharedPreferencesUtils.getSplash(mContext, "VENDER_LOGIN_OWNER");
        String skinIndexKey = isVenderLogin ? "venderSkinData" : "skinData";
        String skinStr = SharedPreferencesUtils.get(mContext, skinIndexKey);
        // An unparsable stored value is logged and skinIndex stays 0.
        try {
            if (!TextUtils.isEmpty(skinStr)) {
                skinIndex = Integer.parseInt(skinStr);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        radioGroup.check(0);
        radioGroup.setOnCheckedChangeListener(this);
        ((RadioButton) findViewById(R.id.main_rb1)).setChecked(true);

        new SkinManage(this, 0);

        // Shows the device fragment as tab 0; if a checked change already selected it, this call
        // only shows the existing fragment again.
        setTabSelection(0);
        if (!isVenderLogin) {
            // Push status is requested only for non-vendor logins.
            LoginPushUtils.requestPushStatus(this);
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other id leaves index unchanged, so the current tab is selected again.
        switch (checkedId) {
            case R.id.main_rb1:
                index = 0;
                break;
            case R.id.main_rb2:
                index = 1;
                break;
            case R.id.main_rb3:
                index = 2;
                break;
            case R.id.main_rb4:
                index = 3;
                break;
            default:
                break;
        }
        setTabSelection(index);
        setBarStyle();
    }


    /**
     * Request codes for the two scanner launches; onActivityResult tells their results apart by
     * them.
     */
    private static final int REQUEST_QUICK_LOGIN = 1003;
    private static final int REQUEST_ADD_COECTOR = 1004;
    /**
     * Extra passed to GMapActivity when it is opened to add a collector.
     */
    public static final String ADD_COLLECTOR_FLAG = "ADD_COLLECTOR_NO_MAP";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled scans are ignored.
        if (resultCode != RESULT_OK) return;
        if (requestCode == REQUEST_QUICK_LOGIN) {
            if (null != data) {
                String code = data.getStringExtra("code");
                L.e("扫描返回code》》》" + code);
                // A code without "key" gives invalid substring bounds. That exception is logged
                // and the scan failure is shown.
                try {
                    // key is the text after the last '='; plant runs from after "plat=" up to the
                    // character before "key". E.g. "…?plat=abc&key=<32 chars>" gives plant "abc"
                    // and the 32-character key.
                    String key = code.substring(code.lastIndexOf("=") + 1);
                    String plant = code.substring(code.indexOf("plat=") + 5, code.indexOf("key") - 1);
                    // Only a key of exactly 32 characters opens the login confirmation; any other
                    // length shows the scan failure.
                    if (!TextUtils.isEmpty(key) && key.length() == 32) {
                        Bundle bundle = new Bundle();
                        bundle.putString("plant", plant);
                        bundle.putString("key", key);
                        bundle.putString("dat", SharedPreferencesUtils.getData(mContext, "dat"));
                        Utils.startActivity(this, QRcodeLoginMainActivity.class, bundle);
                    } else {
                        CustomToast.longToast(mContext, R.string.login_scan_failed);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CustomToast.longToast(mContext, R.string.login_scan_failed);
                }
            }

        } else if (requestCode == REQUEST_ADD_COECTOR) {
            if (null != data) {
                // The scanned code is sent, trimmed, as the collector's device_pn.
                String sn = data.getStringExtra("code").trim();
                Bundle bundle = new Bundle();
                bundle.putString("device_pn", sn);
                // Utils.isShowAmap picks the map screen; only the GMapActivity path gets
                // ADD_COLLECTOR_FLAG.
                if (Utils.isShowAmap(mContext)) {
                    Utils.startActivity(this, MapActivity.class, bundle);
                } else {
                    bundle.putBoolean(ADD_COLLECTOR_FLAG, true);
                    Utils.startActivity(this, GMapActivity.class, bundle);
                }

            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Guarded because onResume runs on every return to the screen and EventBus throws when the
        // same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in onResume and initData.
        EventBus.getDefault().unregister(this);
        SkinManager.getInstance().unregister(this);
        if (null != languageReceiver) {
            unregisterReceiver(languageReceiver);
        }
        if (null != skinReceiver) {
            unregisterReceiver(skinReceiver);
        }
    }

    /**
     * 设置默认显示的Tab
     */
    private void setDefaultTab() {
        // Adds each fragment not yet created to the container, then hides all of them in the same
        // transaction.
        transaction = fragmentManager.beginTransaction();
        if (fragmentAlarm == null) {
            fragmentAlarm = new FragmentAlarm();
            transaction.add(R.id.main_framelayout, fragmentAlarm, FragmentAlarm.class.getName());
        }
        if (fragmentCollector == null) {
            fragmentCollector = new FragmentCollector();
            transaction.add(R.id.main_framelayout, fragmentCollector, FragmentCollector.class.getName());
        }
        if (fragmentDevice == null) {
            fragmentDevice = new FragmentDevice();
            transaction.add(R.id.main_framelayout, fragmentDevice, FragmentDevice.class.getName());
        }

        if (fragmentMe == null) {
            fragmentMe = new FragmentMe();
            transaction.add(R.id.main_framelayout, fragmentMe, FragmentMe.class.getName());
        }
        hideFragments(transaction);
        if (fragmentDevice == null) {
            fragmentDevice = new FragmentDevice();
            transaction.add(R.id.main_framelayout, fragmentDevice, FragmentDevice.class.getName());
        }

        transaction.commitAllowingStateLoss();

    }

    /**
     * 设置Tab切换页面
     */
    private void setTabSelection(int index) {
        // 重置按钮
        this.index = index;
        // The hides and the single show or add are committed together, so one tab is visible after
        // the commit.
        transaction = fragmentManager.beginTransaction();
        // 先隐藏所有Fragment
        hideFragments(transaction);

        RadioButton radioButton = null;
        switch (index) {
            case 0:
                radioButton = mainRb1;
                if (null == fragmentDevice) {
                    fragmentDevice = new FragmentDevice();
                    transaction.add(R.id.main_framelayout, fragmentDevice, FragmentDevice.class.getName());
                    // Skin is reapplied across the whole window when a fragment is first added.
                    SkinManager.getInstance().injectSkin(getWindow().getDecorView());
                } else {
                    transaction.show(fragmentDevice);
                }
                break;
            case 1:
                radioButton = mainRb2;
                if (fragmentCollector == null) {
                    fragmentCollector = new FragmentCollector();
                    transaction.add(R.id.main_framelayout, fragmentCollector, FragmentCollector.class.getName());
                    SkinManager.getInstance().injectSkin(getWindow().getDecorView());
                } else {
                    transaction.show(fragmentCollector);
                }
                break;
            case 2:
                radioButton = mainRb3;
                if (fragmentAlarm == null) {
                    fragmentAlarm = new FragmentAlarm();
                    transaction.add(R.id.main_framelayout, fragmentAlarm, FragmentAlarm.class.getName());
                    SkinManager.getInstance().injectSkin(getWindow().getDecorView());
                } else {
                    transaction.show(fragmentAlarm);
                }
                break;
            case 3:
                radioButton = mainRb4;
                if (fragmentMe == null) {
                    fragmentMe = new FragmentMe();
                    transaction.add(R.id.main_framelayout, fragmentMe, FragmentMe.class.getName());
                    SkinManager.getInstance().injectSkin(getWindow().getDecorView());
                } else {
                    transaction.show(fragmentMe);
                }
                break;

        }
        if (null != radioButton) {
            // The selected label takes the skin colour; hideFragments has already reset the others
            // to text_color. E.g. skinIndex 2 uses textSkinRes[2].
            radioButton.setTextColor(mContext.getResources().getColor(SkinResUtils.textSkinRes[skinIndex]));
        }
        // commitAllowingStateLoss lets a switch go through even after the activity's state is
        // saved; such a change can be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }


    /**
     * 隐藏Fragment
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Resets every tab label to the default colour; setTabSelection then recolours the
        // selected one.
        int color = mContext.getResources().getColor(R.color.text_color);
        mainRb1.setTextColor(color);
        mainRb2.setTextColor(color);
        mainRb3.setTextColor(color);
        mainRb4.setTextColor(color);

        // Only fragments already created are hidden; a null one was never added.
        if (fragmentMe != null) {
            L.e("隐藏模块我的");
            transaction.hide(fragmentMe);
        }

        if (null != fragmentDevice) {
            transaction.hide(fragmentDevice);
        }
        if (fragmentCollector != null) {
            transaction.hide(fragmentCollector);
        }
        if (fragmentAlarm != null) {
            transaction.hide(fragmentAlarm);
        }
    }

    LanguageReceiver languageReceiver = null;
    private SkinChangeReceiver skinReceiver;

    @Override
    public void onBackPressed() {
        long secondTimeClick = System.currentTimeMillis();
        // A press more than 2000 ms after the last counted one only records its time and shows the
        // hint; one within 2000 ms exits. E.g. presses at 10 000 and 11 500 ms exit, while 10 000
        // and 12 500 ms just restart the window.
        if (secondTimeClick - firstTimeClick > 2000) {
            firstTimeClick = secondTimeClick;
            CustomToast.longToast(mContext, R.string.app_login_out_tips);
        } else {
            boolean isVenderLogin = SharedPreferencesUtils.getSplash(mContext, "VENDER_LOGIN_OWNER");
            // A vendor-owner session clears its flag, logs out on the vendor side and returns to
            // the vendor main screen instead of closing the app.
            if (isVenderLogin) {
                SharedPreferencesUtils.removeData(mContext, "VENDER_LOGIN_OWNER");
                //服务商登出
                VertifyUtils.logoutWithVenderIn(mContext);
                Utils.startActivity(mContext, VenderMainActivity.class);
                finish();
            } else {
                finish();
                // A normal exit finishes this and every activity AppManager tracks.
                AppManager.getInstance().removeAllActivity();
            }

        }
    }

    private long firstTimeClick = 0;

    /**
     * 跳转扫码界面进行登录
     */
    public void quickLogin() {
        // "login" and "quick_login" mark the scan as a login and "class" carries this activity's
        // name; the result comes back under REQUEST_QUICK_LOGIN.
        Intent mCaptureIntent = new Intent(mContext, CaptureActivity1.class);
        Bundle bundle = new Bundle();
        bundle.putString("class", getClass().getName());
        bundle.putBoolean("login", true);
        bundle.putBoolean("quick_login", true);
        mCaptureIntent.putExtras(bundle);
        startActivityForResult(mCaptureIntent, REQUEST_QUICK_LOGIN);
    }

    /**
     * 打开二维码扫描
     */
    private void openCaptureActivity() {
        // Scan without login flags; its result comes back under REQUEST_ADD_COECTOR.
        Bundle bundle = new Bundle();
        bundle.putString("class", getClass().getName());
        Intent mCaptureIntent = new Intent(this, CaptureActivity1.class);
        mCaptureIntent.putExtras(bundle);
        startActivityForResult(mCaptureIntent, REQUEST_ADD_COECTOR);
    }

    /**
     * 接收事件
     */
    @Subscribe
    public void onEvent(MessageEvent event) {
        // Only these three messages are handled; any other is ignored.
        String message = event.getMessage();
        if (event.getMessage().equals("quick_login")) {
            quickLogin();
        } else if ("add_colletor".equals(message)) {
            // Removed from EventBus's sticky events so subscribers registering later do not
            // receive it again.
            EventBus.getDefault().removeStickyEvent(event);
            openCaptureActivity();
        } else if ("ESS_SKIN_INDEX_CHANGE".equals(message)) {
            try {
                String skinIndexStr = event.getData();
                // A non-numeric value is logged and the skin stays; a valid one recolours the
                // current tab and the bar.
                skinIndex = Integer.parseInt(skinIndexStr);
                L.d("换肤   index  ：" + skinIndex);
                setTabSelection(index);
                setBarStyle();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }


}
