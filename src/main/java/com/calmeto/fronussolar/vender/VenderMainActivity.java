/*
 * Runs the vendor home screen: initData takes back any tab fragments left by a recreate, applies
 * the stored skin, subscribes to EventBus and opens the device tab. After that, radio-button
 * changes go through onCheckedChanged to setTabSelection, which in one transaction hides every
 * known fragment through hideFragments and then adds or shows the chosen one. onEvent turns
 * EventBus messages into camera-scan launches or a skin refresh, and onActivityResult sends a
 * scanned code either to a map screen or to QR login. The fragment fields, index and skinIndex are
 * state that setTabSelection reads on each call, so a skin change recolors the current tab by
 * calling it again.
 */
package com.calmeto.fronussolar.vender;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.bean.MessageEvent;
import com.calmeto.fronussolar.custom.CustomToast;
import com.calmeto.fronussolar.custom.component.CommonDialog;
import com.calmeto.fronussolar.ui.GMapActivity;
import com.calmeto.fronussolar.ui.MapActivity;
import com.calmeto.fronussolar.ui.QRcodeLoginMainActivity;
import com.calmeto.fronussolar.ui.base.AppManager;
import com.calmeto.fronussolar.ui.base.BaseActivity;
import com.calmeto.fronussolar.utils.L;
import com.calmeto.fronussolar.utils.PermissionPageUtils;
import com.calmeto.fronussolar.utils.PermissionUtils;
import com.calmeto.fronussolar.utils.SharedPreferencesUtils;
import com.calmeto.fronussolar.utils.SkinManage;
import com.calmeto.fronussolar.utils.SkinResUtils;
import com.calmeto.fronussolar.utils.Utils;
import com.calmeto.fronussolar.utils.constant.VertifyUtils;
import com.calmeto.fronussolar.utils.receiver.LanguageReceiver;
import com.calmeto.fronussolar.utils.receiver.SkinChangeReceiver;
import com.calmeto.fronussolar.vender.fragment.VenderAccountFragment;
import com.calmeto.fronussolar.vender.fragment.VenderAlarmFragment;
import com.calmeto.fronussolar.vender.fragment.VenderDeviceFragment;
import com.calmeto.fronussolar.vender.fragment.VenderGmapFragment;
import com.calmeto.fronussolar.vender.fragment.VenderMapFragment;
import com.calmeto.fronussolar.vender.fragment.VenderMeFragment;
import com.calmeto.fronussolar.zxing.CaptureActivity;
import com.zhy.changeskin.SkinManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Vendor home screen with five bottom tabs. Each tab is one fragment in main_framelayout that is
 * created on first selection and afterwards only shown or hidden, so its state survives tab
 * switches. Also handles the add-collector and scan-to-log-in requests and skin changes arriving
 * over EventBus.
 */
public class VenderMainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    @BindView(R.id.main_framelayout)
    public FrameLayout frameLayout;
    /**
     * Set in initData before the first setTabSelection call, which needs it to begin a
     * transaction.
     */
    public FragmentManager fragmentManager;
    @BindView(R.id.main_radiogroup)
    public RadioGroup radioGroup;
    /**
     * Message text that onEvent answers by opening the scanner at once, without the camera
     * permission request used for "add_colletor_vender".
     */
    public static final String ADD_COLLECTOR_ACTION = "mapAddCollector";
    /**
     * Request codes that tell onActivityResult which kind of scan produced the result.
     */
    private static final int REQUEST_QUICK_LOGIN = 1003;
    private static final int REQUEST_ADD_COLLECTOR = 1004;
    /**
     * Tab 0 uses gmapFragment when isShowGmap is false and mapFragment when it is true.
     */
    VenderGmapFragment gmapFragment;
    VenderMapFragment mapFragment;
    VenderAccountFragment accountFragment;
    VenderDeviceFragment deviceFragment;
    VenderAlarmFragment alarmFragment;
    VenderMeFragment meFragment;

    @BindView(R.id.main_rb1)
    RadioButton mainRb1;
    @BindView(R.id.main_rb2)
    RadioButton mainRb2;
    @BindView(R.id.main_rb3)
    RadioButton mainRb3;
    @BindView(R.id.main_rb4)
    RadioButton mainRb4;
    @BindView(R.id.main_rb5)
    RadioButton mainRb5;

    /**
     * Replaced by each setTabSelection call and committed at its end.
     */
    private FragmentTransaction transaction;
    /**
     * Current tab, 0 to 4; the default 2 is the tab behind mainRb3.
     */
    public int index = 2;
    /**
     * Read once from Utils.isShowAmap in initData, so a change to that setting reaches tab 0 only
     * when the activity is created again.
     */
    private boolean isShowGmap = false;
    private SkinChangeReceiver skinReceiver;
    LanguageReceiver languageReceiver = null;
    /**
     * Index into both SkinResUtils.skinStrRes and SkinResUtils.textSkinRes; it stays 0 unless the
     * stored preference or a skin event sets another value.
     */
    private int skinIndex = 0;
    /**
     * Time of the last back press that showed the exit tip; starting at 0 makes the first press
     * always show it.
     */
    private long firstTimeClick = 0;

    @Override
    protected int initLayout() {
        return R.layout.activity_vender_main;
    }

    @Override
    protected void initData() {
        isShowGmap = Utils.isShowAmap(mContext);
        //获取Fragment
        fragmentManager = getSupportFragmentManager();
        // After a recreate the restored tabs are taken back by their tags, so they are hidden and
        // shown rather than added again. Both map fragments carry the VenderMapFragment tag.
        Fragment map = fragmentManager.findFragmentByTag(VenderMapFragment.class.getName());
        // A restored map fragment goes to gmapFragment only when it is a VenderGmapFragment;
        // otherwise it goes to mapFragment, which stays null when nothing was restored.
        if (map instanceof VenderGmapFragment) gmapFragment = (VenderGmapFragment) map;
        else mapFragment = (VenderMapFragment) map;
        accountFragment = (VenderAccountFragment) fragmentManager.findFragmentByTag(VenderAccountFragment.class.getName());
        deviceFragment = (VenderDeviceFragment) fragmentManager.findFragmentByTag(VenderDeviceFragment.class.getName());
        alarmFragment = (VenderAlarmFragment) fragmentManager.findFragmentByTag(VenderAlarmFragment.class.getName());
        meFragment = (VenderMeFragment) fragmentManager.findFragmentByTag(VenderMeFragment.class.getName());
        radioGroup.check(index);
        radioGroup.setOnCheckedChangeListener(this);
        SkinManager.getInstance().register(this);
        String data = SharedPreferencesUtils.get(mContext, "venderSkinData");
        // Stored text "1" gives skinIndex 1 and skinStrRes[1]; empty text keeps index 0. A
        // non-numeric value or an index beyond skinStrRes is caught and printed, and the skin is
        // then not changed here.
        try {
            if (!TextUtils.isEmpty(data)) {
                skinIndex = Integer.parseInt(data);
            }
            SkinManager.getInstance().changeSkin(SkinResUtils.skinStrRes[skinIndex]);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // EventBus throws when the same subscriber registers twice, hence the check. Registering
        // also delivers any pending sticky MessageEvent to onEvent straight away.
        if (!EventBus.getDefault().isRegistered(this)) {
            //加入EventBus订阅者
            EventBus.getDefault().register(this);
        }

        //默认选中第三个
        RadioButton button = findViewById(R.id.main_rb3);
        // The listener is already attached, so if this changes the group's selection,
        // onCheckedChanged runs; the setTabSelection call below applies tab 2 in either case.
        button.setChecked(true);
        new SkinManage(VenderMainActivity.this, 2);


        setTabSelection(index);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // An id outside the five buttons leaves index unchanged, so the current tab is applied
        // again.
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
            case R.id.main_rb5:
                index = 4;
                break;
        }


        setTabSelection(index);
        setBarStyle();
    }

    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param index 每个tab页对应的下标。0表示地图，1表示账户，2表示设备，3表示告警，4表示我的。
     */
    private void setTabSelection(int index) {
        // Stays null only for an index outside 0 to 4; then every fragment ends hidden and no
        // button gets the skin color.
        RadioButton button = null;
        this.index = index;
        // 开启一个Fragment事务
        transaction = fragmentManager.beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragments(transaction);
        switch (index) {
            case 0:
                if (!isShowGmap) {
                    // 如果gmapFragment为空，则创建一个并添加到界面上
                    if (gmapFragment == null) {
                        gmapFragment = new VenderGmapFragment();
                        // injectSkin is called only when a fragment is first added, not on later
                        // shows.
                        transaction.add(R.id.main_framelayout, gmapFragment, VenderMapFragment.class.getName());
                        SkinManager.getInstance().injectSkin(getWindow().getDecorView());
                    }
                } else {
                    // 如果mapFragment为空，则创建一个并添加到界面上
                    if (mapFragment == null) {
                        mapFragment = new VenderMapFragment();
                        transaction.add(R.id.main_framelayout, mapFragment, VenderMapFragment.class.getName());
                        SkinManager.getInstance().injectSkin(getWindow().getDecorView());
                    }
                }
                // For the map tab, show runs on the first add as well as later; the other tabs
                // call show only when their fragment already exists, since a new one is visible
                // once added.
                if (!isShowGmap) {
                    transaction.show(gmapFragment);
                } else {
                    transaction.show(mapFragment);
                }
                button = mainRb1;
                break;
            case 1:
                // 如果accountFragment为空，则创建一个并添加到界面上
                if (accountFragment == null) {
                    accountFragment = new VenderAccountFragment();
                    transaction.add(R.id.main_framelayout, accountFragment, VenderAccountFragment.class.getName());
                    SkinManager.getInstance().injectSkin(getWindow().getDecorView());
                } else {
                    transaction.show(accountFragment);
                }
                button = mainRb2;
                break;
            case 2:
                // 如果deviceFragment为空，则创建一个并添加到界面上
                if (deviceFragment == null) {
                    deviceFragment = new VenderDeviceFragment();
                    transaction.add(R.id.main_framelayout, deviceFragment, VenderDeviceFragment.class.getName());
                    SkinManager.getInstance().injectSkin(getWindow().getDecorView());
                } else {
                    transaction.show(deviceFragment);
                }
                button = mainRb3;

                break;
            case 3:
                // 如果alarmFragment为空，则创建一个并添加到界面上
                if (alarmFragment == null) {
                    alarmFragment = new VenderAlarmFragment();
                    transaction.add(R.id.main_framelayout, alarmFragment, VenderAlarmFragment.class.getName());
                    SkinManager.getInstance().injectSkin(getWindow().getDecorView());
                } else {
                    transaction.show(alarmFragment);
                }
                button = mainRb4;

                break;
            case 4:
                // 如果meFragment为空，则创建一个并添加到界面上
                if (meFragment == null) {
                    meFragment = new VenderMeFragment();
                    transaction.add(R.id.main_framelayout, meFragment, VenderMeFragment.class.getName());
                    SkinManager.getInstance().injectSkin(getWindow().getDecorView());
                } else {
                    transaction.show(meFragment);
                }
                button = mainRb5;

                break;
        }
        if (button != null) {
            // The selected button gets the skin's text color; the others keep the plain text_color
            // that hideFragments has just set.
            button.setTextColor(mContext.getResources().getColor(SkinResUtils.textSkinRes[skinIndex]));
        }
        // commitAllowingStateLoss does not throw when the activity state is already saved, but
        // this change may then be missing from the saved state.
        transaction.commitAllowingStateLoss();
    }


    /**
     * 将所有的Fragment都置为隐藏状态。
     */
    private void hideFragments(FragmentTransaction transaction) {
        // All five buttons are reset to the plain color so that only the one setTabSelection picks
        // is colored afterwards.
        int color = mContext.getResources().getColor(R.color.text_color);
        mainRb1.setTextColor(color);
        mainRb2.setTextColor(color);
        mainRb3.setTextColor(color);
        mainRb4.setTextColor(color);
        mainRb5.setTextColor(color);
        // Fragments for tabs never opened are still null and are skipped; both map variants are
        // hidden, whichever one exists.
        if (gmapFragment != null) {
            transaction.hide(gmapFragment);
        }
        if (meFragment != null) {
            transaction.hide(meFragment);
        }
        if (deviceFragment != null) {
            transaction.hide(deviceFragment);
        }
        if (accountFragment != null) {
            transaction.hide(accountFragment);
        }
        if (mapFragment != null) {
            transaction.hide(mapFragment);
        }
        if (alarmFragment != null) {
            transaction.hide(alarmFragment);
        }
    }


    private void openCaptureActivity() {
        // When Utils.isFastClick() reports true, nothing is launched.
        if (Utils.isFastClick()) {
            return;
        }
        Bundle bundle = new Bundle();
        // The "class" extra carries this activity's class name to CaptureActivity; the quick-login
        // path sends the same key as a plain intent extra.
        bundle.putString("class", getClass().getName());
        L.e("》》》》添加采集器》》》》扫描完成，跳转");
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_ADD_COLLECTOR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled scan, cause no action.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_ADD_COLLECTOR) {
                if (data != null) {
                    String code = data.getStringExtra("code");
                    Bundle bundle = new Bundle();
                    // The trimmed code goes on as device_pn; the map screen is picked by calling
                    // Utils.isShowAmap again rather than by isShowGmap.
                    bundle.putString("device_pn", code.trim());
                    if (Utils.isShowAmap(mContext)) {
                        Utils.startActivity(this, MapActivity.class, bundle);
                    } else {
                        Utils.startActivity(this, GMapActivity.class, bundle);
                    }
                }
            } else if (requestCode == REQUEST_QUICK_LOGIN && data != null) {
                String code = data.getStringExtra("code");
                try {
                    // For code "x?plat=abc&key=K", key is everything after the last "=", so "K",
                    // and plant runs from after "plat=" to just before the "&" preceding "key", so
                    // "abc".
                    String key = code.substring(code.lastIndexOf("=") + 1);
                    String plant = code.substring(code.indexOf("plat=") + 5, code.indexOf("key") - 1);
                    // Only a 32-character key opens QR login; a code lacking "key" or "plat="
                    // makes substring throw, and that is printed with no further action.
                    if (key.length() == 32) {
                        Bundle bundle = new Bundle();
                        bundle.putString("plant", plant);
                        bundle.putString("key", key);
                        bundle.putBoolean("isvenser", true);
                        Utils.startActivity(this, QRcodeLoginMainActivity.class, bundle);
                    } else {
                        CustomToast.longToast(mContext, R.string.login_scan_failed);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Sticky delivery hands this method events posted before registration; removing the event at
     * once stops it from being delivered again to a later subscriber.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {               //event事件接收
        String msg = messageEvent.getMessage();
        EventBus.getDefault().removeStickyEvent(messageEvent);
        if ("add_colletor_vender".equals(msg)) {
            L.d("map fragment  response 222 >>>>>>     测试");
            // Below API 23 camera permission is granted at install time, so the scanner opens
            // without a runtime request.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                openCaptureActivity();
            } else {
                PermissionUtils.requestPermission(mContext, new PermissionUtils.IPermissionListener() {
                    @Override
                    public void permissionGranted() {
                        openCaptureActivity();
                    }

                    @Override
                    public void permissionDenied() {
                        // The dialog is dismissed first; confirming opens the app's permission
                        // page, declining only shows a toast.
                        new CommonDialog(mContext, R.style.CommonDialog, mContext.getString(R.string.permission_camera_scan_login_msg), (dialog, confirm) -> {
                            Utils.dismissDialog(dialog);
                            if (confirm) {
                                new PermissionPageUtils(mContext).jumpPermissionPage();
                            } else {
                                CustomToast.longToast(mContext, R.string.permission_camera_no_open);
                            }
                        }).show();
                    }
                }, Manifest.permission.CAMERA);
            }

        } else if (ADD_COLLECTOR_ACTION.equals(msg)) {
            L.d("map fragment  response  >>>>>>     测试,msg:" + msg);
            openCaptureActivity();
        } else if ("quick_login".equals(msg)) {
            // Unlike openCaptureActivity, this launch has no fast-click check, and its result
            // comes back under REQUEST_QUICK_LOGIN.
            Intent intent = new Intent(this, CaptureActivity.class);
            intent.putExtra("class", getClass().getName());
            intent.putExtra("quick_login", true);
            startActivityForResult(intent, REQUEST_QUICK_LOGIN);
        } else if ("ESS_SKIN_INDEX_CHANGE".equals(msg)) {
            try {
                // The data is the skin index; this.index below is the current tab. Non-numeric
                // data is ignored and the skin stays.
                skinIndex = Integer.parseInt(messageEvent.getData());
                L.d("换肤   index  ：" + skinIndex);
                // Calling setTabSelection again with the current tab recolors its button with the
                // new skin's text color.
                setTabSelection(this.index);
                setBarStyle();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onBackPressed() {
        // With a first press at time t, a second press at t+1500 ms leaves, while one at t+2500 ms
        // only shows the tip again and restarts the window.
        long secondTimeClick = System.currentTimeMillis();
        if (secondTimeClick - firstTimeClick > 2000) {
            firstTimeClick = secondTimeClick;
            CustomToast.longToast(mContext, R.string.app_login_out_tips);
        } else {
            // With the VENDER_LOGIN_VENDER flag set, the flag and venderLoginChild are removed and
            // VertifyUtils.venderLogoutOwner runs before a new VenderMainActivity is started;
            // without the flag, every activity is closed.
            if (SharedPreferencesUtils.getSplash(mContext, "VENDER_LOGIN_VENDER")) {
                SharedPreferencesUtils.removeData(mContext, "VENDER_LOGIN_VENDER");
                AppManager.getInstance().removeAllActivity();
                finish();
                SharedPreferencesUtils.removeData(mContext, "venderLoginChild");
                VertifyUtils.venderLogoutOwner(mContext, true);
                Utils.startActivity(mContext, VenderMainActivity.class);
            } else {
                AppManager.getInstance().removeAllActivity();
                finish();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData.
        EventBus.getDefault().unregister(this);

        SkinManager.getInstance().unregister(this);
        // Each receiver is unregistered only when it was set.
        if (languageReceiver != null) unregisterReceiver(languageReceiver);
        if (skinReceiver != null) {
            unregisterReceiver(skinReceiver);
        }
        clearFragment();
    }

    /**
     * Drops this activity's references to the tab fragments once it is destroyed.
     */
    private void clearFragment() {
        if (mapFragment != null) {
            mapFragment = null;
        }
        if (gmapFragment != null) {
            gmapFragment = null;
        }
        if (accountFragment != null) {
            accountFragment = null;
        }
        if (deviceFragment != null) {
            deviceFragment = null;
        }
        if (alarmFragment != null) {
            alarmFragment = null;
        }
    }
}
