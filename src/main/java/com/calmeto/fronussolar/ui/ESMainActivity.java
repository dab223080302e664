/*
 * Hosts the screen for one device whose identity comes from intent extras. Four radio buttons and
 * a ViewPager pick a tab, and setTabSelection adds that tab's fragment to R.id.main_framelayout
 * the first time it is chosen and afterwards only hides and shows it. The radio group and the
 * pager keep each other in step through onCheckedChanged and onPageScrollStateChanged, and both
 * paths end in setTabSelection, which also colours the selected button from the current skin
 * index. After setup, three HTTP queries decide which optional tab buttons appear. The tab index
 * survives recreation through the saved-state bundle, and skin changes arrive as EventBus
 * messages.
 */
package com.calmeto.fronussolar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.bean.ChartParamBean;
import com.calmeto.fronussolar.bean.DeviceBean;
import com.calmeto.fronussolar.bean.DeviceCtrlFieldListBean;
import com.calmeto.fronussolar.bean.MessageEvent;
import com.calmeto.fronussolar.net.Misc;
import com.calmeto.fronussolar.net.callback.ServerJsonGenericsCallback;
import com.calmeto.fronussolar.net.entity.Rsp;
import com.calmeto.fronussolar.ui.base.BaseActivity;
import com.calmeto.fronussolar.ui.fragment.ESFragmentChart;
import com.calmeto.fronussolar.ui.fragment.ESFragmentChartParam;
import com.calmeto.fronussolar.ui.fragment.ESFragmentData;
import com.calmeto.fronussolar.ui.fragment.ESFragmentFlowGraph;
import com.calmeto.fronussolar.ui.fragment.ESFragmentSetting;
import com.calmeto.fronussolar.ui.fragment.FragmentDevice;
import com.calmeto.fronussolar.ui.test.ESSettingActivity;
import com.calmeto.fronussolar.utils.L;
import com.calmeto.fronussolar.utils.SharedPreferencesUtils;
import com.calmeto.fronussolar.utils.SkinManage;
import com.calmeto.fronussolar.utils.SkinResUtils;
import com.calmeto.fronussolar.utils.Utils;
import com.calmeto.fronussolar.utils.constant.VertifyUtils;
import com.calmeto.fronussolar.utils.receiver.LanguageReceiver;
import com.calmeto.fronussolar.utils.receiver.SkinChangeReceiver;
import com.calmeto.fronussolar.vender.entity.DeviceKeyParamBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zhy.changeskin.SkinManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own radio group listener and pager listener, so a checked button and a
 * settling swipe both lead to the same tab-switching code.
 */
public class ESMainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener , ViewPager.OnPageChangeListener {

    //注册RadioButton等组件
    @BindView(R.id.es_main_radiogroup)
    RadioGroup mainRadiogroup;

    /**
     * In onCheckedChanged, rb3 maps to PAGE_FOUR and rb5 maps to PAGE_THREE, so the button numbers
     * do not match the page numbers.
     */
    @BindView(R.id.es_main_rb3)
    RadioButton mainRb3;
    @BindView(R.id.es_main_rb1)
    RadioButton mainRb1;
    /**
     * queryChartResponse shows or hides this button depending on which key parameters the server
     * reports.
     */
    @BindView(R.id.es_main_rb2)
    RadioButton mainRb2;
    @BindView(R.id.title_right_setting)
    ImageView right;
    /**
     * queryAnalySisResponse makes this button visible when the server returns chart fields, and
     * nothing in this class hides it again.
     */
    @BindView(R.id.es_main_rb5)
    RadioButton mainRb5;

    @BindView(R.id.title_center_title_tv)
    TextView titleTv;
    @BindView(R.id.vpager)
    ViewPager mainViewPager;

    /**
     * These are the pager positions and tab indexes used by onCheckedChanged,
     * onPageScrollStateChanged and setTabSelection. Tab index 4, the settings fragment, has no
     * constant and no radio button.
     */
    public final static int PAGE_ONE = 0;
    public final static int PAGE_TWO = 1;
    public final static int PAGE_THREE = 2;
    public final static int PAGE_FOUR = 3;

    /**
     * Intent extra key under which ESSettingActivity receives the DeviceBean.
     */
    public static final String EXTRA_DEVICE_BEAN = "EXTRA_DEVICE_BEAN";

    private SkinChangeReceiver skinReceiver;
    /**
     * Bundle key that holds the current tab index in saved instance state.
     */
    private String SHOW_FRAGMENT_TAG = "showFragmentTag";
    public FragmentManager fragmentManager;

    private MyFragmentPagerAdapter mAdapter;
    /**
     * Current tab index, 0 to 4. onCheckedChanged and setTabSelection write it, and
     * onSaveInstanceState stores it.
     */
    private int index = 0;
    /**
     * Index into SkinResUtils.textSkinRes. It must stay within that array or setTabSelection
     * throws. It starts at 0 and is changed by the preferences read in initData and by the
     * skin-change event.
     */
    private int skinIndex = 0;
    private ESFragmentChart fragmentChart;
    private ESFragmentFlowGraph fragmentFlowGraph;
    private ESFragmentData fragmentData;
    private ESFragmentChartParam fragmentChartParam;
    private ESFragmentSetting fragmentSetting; //参数设置

    /**
     * Device identity read from the intent. The int fields default to 0 when their extra is
     * missing.
     */
    private String devPn;
    private String devSn;
    private int devCode;
    private int devAddr;
    private String alias;
    /**
     * Filled in initData from the fields above. It is passed to ESSettingActivity and used to
     * build the query URLs.
     */
    DeviceBean deviceBean;


    //接收语言切换广播
    LanguageReceiver languageReceiver = null;

    @Override
    protected int initLayout() {
        return R.layout.activity_esmain;
    }

    @Override
    protected void initData() {

        // Registers with the skin manager here, and onDestroy unregisters.
        SkinManager.getInstance().register(this);
        fragmentManager = getSupportFragmentManager();
        // After a recreate the manager already holds the tab fragments added before. They are
        // taken up again, so setTabSelection hides and shows them instead of adding new ones.
        fragmentFlowGraph = (ESFragmentFlowGraph) fragmentManager.findFragmentByTag(FragmentDevice.class.getName());
        fragmentChart = (ESFragmentChart) fragmentManager.findFragmentByTag(ESFragmentChart.class.getName());
        fragmentChartParam = (ESFragmentChartParam) fragmentManager.findFragmentByTag(ESFragmentChartParam.class.getName());
        fragmentData = (ESFragmentData) fragmentManager.findFragmentByTag(ESFragmentData.class.getName());
        fragmentSetting = (ESFragmentSetting) fragmentManager.findFragmentByTag(ESFragmentSetting.class.getName());

        // If there is no intent, the device fields keep their defaults and the title is left
        // unset.
        Intent intent = getIntent();
        deviceBean = new DeviceBean();
        boolean mapToEsMainFlag = false;
        if (intent != null) {
            devSn = intent.getStringExtra("device_sn");
            devPn = intent.getStringExtra("device_pn");
            devCode = intent.getIntExtra("device_devcode", 0);
            devAddr = intent.getIntExtra("device_devaddr", 0);
            alias = intent.getStringExtra("device_name");
            titleTv.setText(devPn);
            mapToEsMainFlag = intent.getBooleanExtra("mapToEsMainFlag",false);
        }

        // Vendor-owner logins, and launches that carry mapToEsMainFlag, read the skin from the
        // venderSkinData preference. All others read it from skinData.
        boolean venderFlag = SharedPreferencesUtils.getSplash(mContext,"VENDER_LOGIN_OWNER");
        String skinData;
        if(venderFlag || (mapToEsMainFlag)){
            skinData = SharedPreferencesUtils.get(mContext, "venderSkinData");
        }else{
            skinData = SharedPreferencesUtils.get(mContext, "skinData");
        }
        // Empty or non-numeric text leaves skinIndex at 0. For example, "2" gives 2.
        try {
            if (!TextUtils.isEmpty(skinData)) {
                skinIndex = Integer.parseInt(skinData);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // deviceBean must be filled before updateRadioButtonVisibility runs, because the queries
        // read devcode, pn, sn and devaddr from it.
        deviceBean.setPn(devPn);
        deviceBean.setSn(devSn);
        deviceBean.setDevaddr(devAddr);
        deviceBean.setDevcode(devCode);
        deviceBean.setDevalias(alias);

        // The listener is attached before mainRb1 is checked, so checking it can already run
        // onCheckedChanged. The setCurrentItem(0) and setTabSelection(index) calls that follow
        // still put both the pager and the fragments on the first tab either way.
        mainRadiogroup.setOnCheckedChangeListener(this);
        mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        mainRb1.setChecked(true);
        mainViewPager.setAdapter(mAdapter);
        mainViewPager.setCurrentItem(0);
        mainViewPager.addOnPageChangeListener(this);
        new SkinManage(this, 1);
        // index is still 0 here, so the flow graph tab is added, or re-shown after a recreate.
        setTabSelection(index);

        // Starts the three queries whose responses switch optional tab buttons on or off.
        updateRadioButtonVisibility();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Turns the checked button into a pager position and tab index. For example, mainRb5 gives
        // 2 and mainRb3 gives 3. An id not listed leaves index unchanged, so the current tab is
        // just refreshed.
        switch (checkedId) {
            case R.id.es_main_rb1:
                index = PAGE_ONE;
                mainViewPager.setCurrentItem(PAGE_ONE);
                break;
            case R.id.es_main_rb2:
                index = PAGE_TWO;
                mainViewPager.setCurrentItem(PAGE_TWO);
                break;
            case R.id.es_main_rb3:
                index = PAGE_FOUR;
                mainViewPager.setCurrentItem(PAGE_FOUR);
                break;
            case R.id.es_main_rb5:
                index = PAGE_THREE;
                mainViewPager.setCurrentItem(PAGE_THREE);
                break;
        }
        setBarStyle();
        setTabSelection(index);
    }

    /**
     * ESMainActivity_ViewBinding forwards clicks on these three views to this method.
     */
    @OnClick({R.id.flow_dev_pn, R.id.title_left_iv, R.id.title_right_setting})
    public void onClickListener(View view) {
        // Only the device PN view sets this flag. The collector screen is then opened after the
        // switch.
        boolean devPnIntent = false;
        switch (view.getId()) {
            case R.id.flow_dev_pn:
                devPnIntent = true;
                break;

            // The back arrow closes this screen.
            case R.id.title_left_iv:
                finish();
                break;
            // The gear icon opens ESSettingActivity and passes the whole DeviceBean under
            // EXTRA_DEVICE_BEAN.
            case R.id.title_right_setting:
                Intent intent = new Intent();
                intent.setClass(this, ESSettingActivity.class);
                intent.putExtra(ESMainActivity.EXTRA_DEVICE_BEAN,getDeviceBean());
                startActivity(intent);
                break;
            default:
                break;
        }


        // Passes pn, sn, devcode and devaddr to CollectorActivity. The alias is not passed.
        if (devPnIntent) {
            Intent intent = new Intent();
            intent.putExtra("device_pn", devPn);
            intent.putExtra("device_sn", devSn);
            intent.putExtra("device_devcode", devCode);
            intent.putExtra("device_devaddr", devAddr);
            intent.setClass(ESMainActivity.this, CollectorActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Runs one fragment transaction in three steps: hide every known tab fragment, then add the
     * chosen one if it does not exist yet or show it if it does, then colour its radio button.
     * Each fragment is added under a class-name tag that initData looks up after a recreate; the
     * flow graph uses FragmentDevice's name, matching that lookup. Example: index 1 with
     * fragmentChart null adds a new ESFragmentChart and highlights mainRb2, and a later call with
     * 1 shows that same instance.
     */
    private void setTabSelection(int index) {
        this.index = index;

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // All button colours are reset here before the selected button is recoloured below.
        hideFragments(transaction);
        RadioButton rb = null;

        switch (index) {
            case 0:

                if(fragmentFlowGraph ==null) {
                    transaction.add(R.id.main_framelayout, fragmentFlowGraph = new ESFragmentFlowGraph(), FragmentDevice.class.getName());
                    // The skin is applied again to the window's view tree whenever a tab fragment
                    // is added for the first time.
                    SkinManager.getInstance().injectSkin(getWindow().getDecorView());
                }else {
                    transaction.show(fragmentFlowGraph);
                }

                rb = mainRb1;
                break;
            case 1:

                if(fragmentChart == null){
                    transaction.add(R.id.main_framelayout, fragmentChart = new ESFragmentChart(), ESFragmentChart.class.getName());
                    SkinManager.getInstance().injectSkin(getWindow().getDecorView());
                }else {
                    transaction.show(fragmentChart);
                }


                rb = mainRb2;
                break;
            case 2:

                if(fragmentChartParam == null){
                    transaction.add(R.id.main_framelayout, fragmentChartParam = new ESFragmentChartParam(), ESFragmentChartParam.class.getName());
                    SkinManager.getInstance().injectSkin(getWindow().getDecorView());
                }else {
                    transaction.show(fragmentChartParam);
                }

                rb = mainRb5;
                break;

            case 3:

                if(fragmentData == null) {
                    transaction.add(R.id.main_framelayout, fragmentData = new ESFragmentData(), ESFragmentData.class.getName());
                    SkinManager.getInstance().injectSkin(getWindow().getDecorView());
                }else {
                    transaction.show(fragmentData);
                }



                rb = mainRb3;
                break;

            // Index 4 shows the settings fragment. No radio button maps to it, so no button is
            // highlighted.
            case 4:

                if(fragmentSetting == null) {
                    transaction.add(R.id.main_framelayout, fragmentSetting = new ESFragmentSetting(), ESFragmentSetting.class.getName());
                    SkinManager.getInstance().injectSkin(getWindow().getDecorView());
                }else {
                    transaction.show(fragmentSetting);
                }
                break;
            default:
                break;
        }
        // rb is null for index 4 and for any index outside 0 to 4. The highlight colour is the
        // skin's text colour at skinIndex.
        if (rb != null) {
            rb.setTextColor(mContext.getResources().getColor(SkinResUtils.textSkinRes[skinIndex]));
        }

        // commitAllowingStateLoss does not throw if the activity state has already been saved, for
        // example when an event arrives while the screen is stopped. In that case the change may
        // not survive a recreate.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Hides each tab fragment that exists, so that only the one shown afterwards is visible. A
     * null fragment has never been added, so it is skipped.
     */
    private void hideFragments(FragmentTransaction transaction) {
        int color = mContext.getResources().getColor(R.color.text_color);
        mainRb5.setTextColor(color);
        mainRb1.setTextColor(color);
        mainRb2.setTextColor(color);
        mainRb3.setTextColor(color);

        if (fragmentSetting != null) {
            transaction.hide(fragmentSetting);
        }

        if (fragmentFlowGraph != null) {
            transaction.hide(fragmentFlowGraph);
        }
        if (fragmentChartParam != null) {
            transaction.hide(fragmentChartParam);
        }
        if (fragmentChart != null) {
            transaction.hide(fragmentChart);
        }
        if (fragmentData != null) {
            transaction.hide(fragmentData);
        }
    }

    /**
     * Returns the same instance that initData built, not a copy.
     */
    public DeviceBean getDeviceBean(){
        return deviceBean;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current tab so onRestoreInstanceState can select it again.
        outState.putInt(SHOW_FRAGMENT_TAG, index);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            if (null != savedInstanceState) {
                // getInt returns 0 when the key is missing, so such a bundle shows the first tab.
                // A stored -1 is mapped to PAGE_TWO.
                int currentIndex = savedInstanceState.getInt(SHOW_FRAGMENT_TAG);
                currentIndex = ((currentIndex == -1) ? PAGE_TWO : currentIndex);
                // The fragments the manager restored were already found by tag in initData, so
                // this call shows them instead of adding duplicates.
                setTabSelection(currentIndex);
                setBarStyle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // When a swipe starts settling, the button for the target page is checked, and that runs
        // onCheckedChanged and the fragment switch. The mapping mirrors onCheckedChanged: position
        // 2 checks mainRb5 and position 3 checks mainRb3.
        if (state == ViewPager.SCROLL_STATE_SETTLING) {
            switch (mainViewPager.getCurrentItem()) {
                case PAGE_ONE:
                    mainRb1.setChecked(true);
                    break;
                case PAGE_TWO:
                    mainRb2.setChecked(true);
                    break;
                case PAGE_THREE:
                    mainRb5.setChecked(true);
                    break;
                case PAGE_FOUR:
                    mainRb3.setChecked(true);
                    break;
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Back always finishes this activity.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Everything tied to this activity is unregistered after the superclass teardown.
        EventBus.getDefault().unregister(this);
        SkinManager.getInstance().unregister(this);

        clearFragment();


        // Each receiver is unregistered only when it is set, because unregistering a receiver that
        // was never registered throws IllegalArgumentException.
        if (null != languageReceiver) {
            unregisterReceiver(languageReceiver);
        }

        if (null != skinReceiver) {
            unregisterReceiver(skinReceiver);
        }

    }

    /**
     * After this runs, a call to setTabSelection would create new fragments instead of showing the
     * old ones.
     */
    private void clearFragment() {
        fragmentFlowGraph = null;
        fragmentChart = null;
        fragmentData = null;
        fragmentChartParam = null;

        fragmentSetting = null;
    }

    /**
     * 接收EventBus事件处理的方法
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {

        // Only this message is handled, and its data must be a skin index written as text. For
        // example, "1" sets skinIndex to 1 and recolours the selected button. Non-numeric data is
        // printed and ignored.
        if ("ESS_SKIN_INDEX_CHANGE".equals(event.getMessage())) {
            try {
                skinIndex = Integer.parseInt(event.getData());
                L.d("换肤   index  ：" + skinIndex);
                // 用新皮肤刷新当前页签
                setTabSelection(index);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据接口返回的数据显示相应的RadioButton组件
     */
    private void updateRadioButtonVisibility() {


        // The requests run asynchronously. Their responses only change button visibility, in
        // whatever order they arrive.
        queryChartResponse();

        queryAnalySisResponse();

        querySettingResponse();

    }

    /**
     * 查询图表接口
     *
     */
    private void queryChartResponse() {
        // Asks the server which key parameters exist for this device code.
        String params = Misc.printf2Str("&action=querySPKeyParameters&devcode=%s",devCode);
        String url = VertifyUtils.getHttpUrl(mContext, params);
        L.d(url);

        OkHttpUtils
                .get()
                .url(url)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {

                        // An empty body, unparsable JSON or a non-zero err leaves mainRb2 as it
                        // was. Network errors are ignored too.
                        if (!TextUtils.isEmpty(response)) {
                            DeviceKeyParamBean deviceKeyParamBean = null;

                            try {
                                deviceKeyParamBean = new Gson().fromJson(response, DeviceKeyParamBean.class);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }

                            int code = -1;
                            if (null != deviceKeyParamBean) {
                                code = deviceKeyParamBean.err;

                                if (0 == code) {
                                    DeviceKeyParamBean.DatBean dat = deviceKeyParamBean.dat;
                                    if (dat != null) {
                                        // A non-empty key list shows mainRb2 only if it contains
                                        // at least one of the power or energy keys below, and an
                                        // empty list hides it. Example: ["ENERGY_TODAY"] shows it,
                                        // ["TEMP"] leaves it as it was, and [] hides it.
                                        if (dat.keys.size()>0){
                                            for(int i=0;i<dat.keys.size();i++){
                                                L.e("devlog","图表接口数据详情为： " +dat.keys.get(i));
                                            }

                                            if(dat.keys.contains("PV_OUTPUT_POWER")||dat.keys.contains("BATTERY_ACTIVE_POWER")||dat.keys.contains("LOAD_ACTIVE_POWER")||
                                                    dat.keys.contains("GRID_ACTIVE_POWER")||dat.keys.contains("ENERGY_TODAY")||dat.keys.contains("ENERGY_TOTAL")||
                                                    dat.keys.contains("ENERGY_TODAY_FROM_GRID")||dat.keys.contains("ENERGY_TOTAL_FROM_GRID")||
                                                    dat.keys.contains("ENERGY_TODAY_TO_GRID")||dat.keys.contains("ENERGY_TOTAL_TO_GRID")||
                                                    dat.keys.contains("BATTERY_ENERGY_TODAY_CHARGE")||dat.keys.contains("BATTERY_ENERGY_TOTAL_CHARGE")||
                                                    dat.keys.contains("BATTERY_ENERGY_TODAY_DISCHARGE")||dat.keys.contains("BATTERY_ENERGY_TOTAL_DISCHARGE")
                                                    ||dat.keys.contains("LOAD_ENERGY_TODAY")||dat.keys.contains("LOAD_ENERGY_TOTAL")){

                                                mainRb2.setVisibility(View.VISIBLE);
                                            }
                                        }else {
                                            mainRb2.setVisibility(View.GONE);
                                        }

                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                    }
                });
    }

    /**
     * 查询图表字段接口
     *
     */
    private void queryAnalySisResponse() {
        // Reads devcode from deviceBean, which initData filled from devCode. The catch only
        // prints, so devcode stays 0 on failure.
        int devcode = 0;
        try {
            devcode = deviceBean.getDevcode();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String params = Misc.printf2Str("&action=queryDeviceChartField&devcode=%s", devcode);
        String url = VertifyUtils.getHttpUrl(mContext, params);
        L.e( url);

        // Shows the shared baseDialog before the request and dismisses it in onAfter, whether the
        // request succeeded or failed.
        StringCallback callback = new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);

                Utils.showDialog(baseDialog);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);

                Utils.dismissDialog(baseDialog);
            }

            @Override
            public void onResponse(String response, int id) {

                ChartParamBean chartParamBean = null;

                if (!TextUtils.isEmpty(response)) {
                    try {
                        chartParamBean = new Gson().fromJson(response, ChartParamBean.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }

                // mainRb5 becomes visible only when the chart field list is non-empty. This path
                // never hides it.
                if (null != chartParamBean) {
                    if (chartParamBean.dat != null && chartParamBean.dat.size() > 0) {

                        mainRb5.setVisibility(View.VISIBLE);

                    }
                }
            }
        };

        OkHttpUtils
                .get()
                .tag(this)
                .url(url)
                .build()
                .execute(callback);
    }

    /**
     * 查询参数设置接口
     * <p>
     * pn
     * sn
     * devcode
     * devaddr
     */
    private void querySettingResponse() {
        // deviceBean is set in initData before this runs.
        if (null == deviceBean) return;

        // Sends the same device identity that came in the intent extras: pn, devcode, devaddr and
        // sn.
        String params = Misc.printf2Str("&action=webQueryDeviceCtrlField&pn=%s&devcode=%s&devaddr=%s&sn=%s",
                deviceBean.getPn(), deviceBean.getDevcode(),
                deviceBean.getDevaddr(), deviceBean.getSn());
        String url = VertifyUtils.getHttpUrl(mContext, params);
        L.d(url);

        OkHttpUtils
                .get()
                .url(url)
                .tag(this)
                .build()
                .execute(new DeviceCtrlFieldCallback());
    }

    /**
     * Receives the parsed control field list through ServerJsonGenericsCallback and keeps the
     * shared progress dialog open while the request runs.
     */
    private class DeviceCtrlFieldCallback extends ServerJsonGenericsCallback<DeviceCtrlFieldListBean> {

        @Override
        public void onBefore(Request request, int id) {

            Utils.showDialog(baseDialog);

        }

        @Override
        public void onServerRspSuccess(DeviceCtrlFieldListBean response, int id) {

            if (null != response) {
                try {
                    response.field.size();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onServerRspException(Rsp rsp, int id) {

        }

        @Override
        public void onError(Call call, Exception e, int id) {

            L.e("ONERROR............");
        }


        /**
         * Dismisses the dialog that onBefore opened.
         */
        @Override
        public void onAfter(int id) {
            super.onAfter(id);
            Utils.dismissDialog(baseDialog);
        }

    }

}
