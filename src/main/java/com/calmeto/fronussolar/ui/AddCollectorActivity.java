/*
 * An Android screen that gathers a data collector's PN, address, time zone, install date, rated
 * power and electricity prices, checks them and sends them to the server as one GET query. Fields
 * are filled by typing, by a scan screen or a map screen whose results return through
 * onActivityResult, and by drop-down pickers whose province, city and county lists come from a
 * bundled city.json. initData builds those lists before it builds the popups that show them.
 * Choosing a province rebuilds the city list and its popup, and choosing a city rebuilds the
 * county list. The shared type index tells the common dismiss listener which label's arrow to flip
 * back, and a success reply posts a sticky EventBus event and closes the screen.
 */
package com.calmeto.fronussolar.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.OnClick;

import com.codbking.widget.DatePickDialog;
import com.codbking.widget.bean.DateType;
import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.bean.AddressBean;
import com.calmeto.fronussolar.bean.CityBean;
import com.calmeto.fronussolar.bean.MapAddressBean;
import com.calmeto.fronussolar.bean.MessageEvent;
import com.calmeto.fronussolar.custom.CustomToast;
import com.calmeto.fronussolar.custom.Pickers;
import com.calmeto.fronussolar.custom.component.CommonDialog;
import com.calmeto.fronussolar.custom.component.PickerScrollView;
import com.calmeto.fronussolar.custom.component.SpinerPopWindow;
import com.calmeto.fronussolar.huawei.DefinedActivity;
import com.calmeto.fronussolar.net.Misc;
import com.calmeto.fronussolar.net.entity.Rsp;
import com.calmeto.fronussolar.ui.base.BaseActivity;
import com.calmeto.fronussolar.utils.DateUtils;
import com.calmeto.fronussolar.utils.DrawableUtil;
import com.calmeto.fronussolar.utils.L;
import com.calmeto.fronussolar.utils.LocationUtils;
import com.calmeto.fronussolar.utils.PermissionPageUtils;
import com.calmeto.fronussolar.utils.SharedPreferencesUtils;
import com.calmeto.fronussolar.utils.Utils;
import com.calmeto.fronussolar.utils.constant.VertifyUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述: 添加数采器
 */
public class AddCollectorActivity extends BaseActivity {

    @BindView(R.id.title_left_iv)
    ImageView titleLeftIv;

    @BindView(R.id.title_right_tv)
    TextView titleRightTv;

    @BindView(R.id.title_center_title_tv)
    TextView titleTv;

    /**
     * PN input; tapping its right-hand icon starts scanning, and each scan first clears it and
     * then puts in the scanned text.
     */
    @BindView(R.id.add_co_pn_et)
    EditText pnEt;

    /**
     * Optional; it is added to the query as address.country only when it is not blank.
     */
    @BindView(R.id.add_co_country_tv)
    EditText countryEt;

    @BindView(R.id.add_co_alias_tv)
    EditText aliasTv;

    /**
     * Required address, checked before URL encoding to be under 64 characters; its right-hand icon
     * opens a map picker that can also set lon and lat.
     */
    @BindView(R.id.add_co_addr_tv)
    EditText addrTv;

    @BindView(R.id.add_co_addr)
    TextView addressDescTv;

    @BindView(R.id.add_co_installer_tv)
    EditText installerTv;

    /**
     * Starts as today's date in yyyy-MM-dd and is replaced by the date dialog; it is sent
     * URL-encoded as address.installDate.
     */
    @BindView(R.id.add_co_install_date_tv)
    TextView installDateTv;

    /**
     * Text such as "GMT+8" or "GMT+5:30"; addCollector turns it into an offset in seconds.
     */
    @BindView(R.id.timezone_tv)
    TextView timezoneTv;

    @BindView(R.id.count_tv)
    TextView countyTv;

    @BindView(R.id.city_tv)
    TextView cityTv;

    @BindView(R.id.province_tv)
    TextView provinceTv;

    @BindView(R.id.add_co_town_tv)
    TextView townTv;

    @BindView(R.id.add_co_village_tv)
    TextView villageTv;

    @BindView(R.id.add_co_design_power)
    TextView powerDescTv;

    @BindView(R.id.add_co_design_power_tv)
    EditText designPowerEt;

    /**
     * Unit label for the rated power; dealNormalPower reads this text to convert the typed value
     * to kW.
     */
    @BindView(R.id.tv_power_unit_select)
    TextView powerSelect;

    @BindView(R.id.add_co_pn_tv)
    TextView pnDescTv;

    @BindView(R.id.add_co_elec_price_tv)
    EditText elecPriceEt;

    @BindView(R.id.add_co_elec_buy_price_tv)
    EditText elecPriceBuyEt;

    @BindView(R.id.add_co_elec_sell_price_tv)
    EditText elecPriceSellEt;

    /**
     * Currency label, set to the first money_array entry in initAddressData; moneyDataDeal takes
     * the part inside its parentheses for the query.
     */
    @BindView(R.id.tv_money_select)
    TextView moneySelect;


    @BindView(R.id.root_layout)
    ConstraintLayout localLayout;

    /**
     * Hidden when the UI language is not Chinese; its visibility also decides whether province,
     * city and county are required and sent.
     */
    @BindView(R.id.location_group)
    Group locationGroup;

    // 数采地址
    private static final int REQUEST_CODE_EDIT_COLLECTOR_ADDRESS = 101;

    // 时区
    private static final int REQUEST_CODE_EDIT_TIME_ZONE = 102;


    /**
     * Built lazily on the first showViewPop from moneyStr, each Pickers holding the display text
     * and its index as a string.
     */
    List<Pickers> moneyList = null;//货币列表

    private RxPermissions rxPermissions;

    DatePickDialog timeDialog;

    /**
     * Parsed from city.json; indexes here match provinceData and the province popup positions.
     */
    private List<CityBean.Data> provinceList;
    /**
     * Cities of the last chosen province, shared by the province listener, searchCountyData and
     * appendAddressData, which clear and refill it in place.
     */
    List<CityBean.Data.City> cityLists = new ArrayList<>();
    private SpinerPopWindow provincePopWindow;
    private SpinerPopWindow cityPopWindow;
    private SpinerPopWindow countyPopWindow;
    /**
     * Display names shown by the three popups; cityData and countyData are cleared and refilled in
     * place when a higher level changes.
     */
    private List<String> provinceData, cityData, countyData;
    private List<String> powerUnitList = new ArrayList<>();
    private SpinerPopWindow<String> powerUnitPopWindow;

    private List<String> moneyStr = new ArrayList<>();

    /**
     * Stay 0.0 until the map screen returns an address, and are sent as they are either way.
     */
    private double lon, lat;

    // 扫码请求码
    private static final int REQUEST_CODE_SCAN = 100;
    /**
     * Order matches the values of type: 0 power unit, 1 province, 2 city, 3 county.
     */
    private TextView[] popList = null;
    /**
     * Set in onClickListener before a popup is shown so popDismissListener can find the label
     * again.
     */
    private int type = 0;//按下哪个标签
    /**
     * One toggle shared by all labels: 0 means the next setTextImage shows the up arrow, 1 means
     * it shows the down arrow.
     */
    private int popShowIndex = 0;
    private Dialog permissionDialog = null;

    /**
     * Set in initData from Utils.isZh; only used there to hide locationGroup.
     */
    private boolean isEn = false;//是否是英文

    @Override
    protected int initLayout() {
        // Layout resource that holds every @BindView id used here.
        return R.layout.activity_add_collector;
    }

    @Override
    protected void initData() {
        // Kept as a field because scanPn and initLocation request permissions through it.
        rxPermissions = new RxPermissions(this);
        titleRightTv.setText(R.string.complete);
        titleRightTv.setVisibility(View.VISIBLE);
        titleLeftIv.setVisibility(View.VISIBLE);
        titleTv.setText(R.string.add_collector_title);
        // Defaults the install date to today so a user who never opens the date dialog still sends
        // a value.
        installDateTv.setText(DateUtils.DateFormat("yyyy-MM-dd", new Date()));

        // Starts from the device's current time zone; the time zone screen can replace it.
        timezoneTv.setText(DateUtils.getCurrentTimeZone());

        timeDialog = new DatePickDialog(this);

        //是否是英文
        isEn = !Utils.isZh(mContext);

        // 初始化地址
        initAddressData();
        // 初始化其他属性列表
        initAppendData();
        // 时间弹窗
        initTimeDialog();

        // Adds the icon-tap handlers for the PN scan and the map address picker.
        initRightClickListener();

        // locationGroup is shown only for Chinese, and addCollector checks this visibility to
        // decide whether the region fields are validated.
        locationGroup.setVisibility(isEn ? View.GONE : View.VISIBLE);
        // initAddressData must run before these lines, since it creates the lists handed to the
        // popups; the city and county popups are built again later when their lists change.
        provincePopWindow = new SpinerPopWindow<>(this, provinceData, provnicePopItemClickListener);
        cityPopWindow = new SpinerPopWindow<>(this, cityData, cityPopItemClickListener);
        countyPopWindow = new SpinerPopWindow<>(this, countyData, countyPopItemClickListener);

        // 功率单位
        powerUnitPopWindow = new SpinerPopWindow<String>(mContext, powerUnitList, (parent, view, position, id) -> {
            // The label text set here is what dealNormalPower compares against powerUnitList when
            // the form is sent.
            powerSelect.setText(powerUnitList.get(position));
            // 关闭窗口
            powerUnitPopWindow.dismiss();
        });

        // All four popups share one dismiss listener, which uses type to restore the arrow of the
        // label that opened them.
        powerUnitPopWindow.setOnDismissListener(popDismissListener);
        provincePopWindow.setOnDismissListener(popDismissListener);
        cityPopWindow.setOnDismissListener(popDismissListener);
        countyPopWindow.setOnDismissListener(popDismissListener);
    }

    /**
     * Wires the right-hand compound drawables of the PN and address fields as buttons through
     * DrawableUtil; left taps do nothing.
     */
    private void initRightClickListener() {
        // 扫码
        new DrawableUtil(pnEt, new DrawableUtil.OnDrawableListener() {
            @Override
            public void onLeft(View view, Drawable drawable) {
            }

            @Override
            public void onRight(View view, Drawable drawable) {
                scanPn();
            }
        });

        // 地址
        new DrawableUtil(addrTv, new DrawableUtil.OnDrawableListener() {
            @Override
            public void onLeft(View view, Drawable drawable) {
            }

            @Override
            public void onRight(View view, Drawable drawable) {
                // Picks one of two map screens depending on Utils.isShowAmap; both answer under
                // REQUEST_CODE_EDIT_COLLECTOR_ADDRESS.
                Class mapClass = Utils.isShowAmap(mContext) ? MapActivity.class : GMapActivity.class;

                Intent intent = new Intent(mContext, mapClass);
                Bundle bundle = new Bundle();
                bundle.putString("class", this.getClass().getName());
                // Flag for the map screen; its reply is read from the ActionTypeMapEAParam bundle
                // in onActivityResult.
                bundle.putInt("ActionTypeMapEditAddress", 1);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_CODE_EDIT_COLLECTOR_ADDRESS);
            }
        });
    }

    /**
     * 扫码获取 PN,缺少相机权限时先申请
     */
    private void scanPn() {
        // Without camera permission an explanation dialog comes first; only on confirm is the
        // permission requested, and only when it is granted is the scanner started.
        if (PermissionPageUtils.lacksPermission(mContext, Manifest.permission.CAMERA)) {
            String msg = getStringRes(R.string.permission_camera_add_coll);
            new CommonDialog(mContext, R.style.CommonDialog, msg, (dialog, confirm) -> {
                Utils.dismissDialog(dialog);
                if (confirm) {
                    rxPermissions.request(Manifest.permission.CAMERA).subscribe(granted -> {
                        if (granted) {
                            // 清空 PN 输入框
                            pnEt.setText("");
                            // Starts the scan screen with login false; its reply arrives in
                            // onActivityResult as the scanResult extra.
                            Intent intent = new Intent(mContext, DefinedActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("class", mContext.getClass().getName());
                            bundle.putBoolean("login", false);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, REQUEST_CODE_SCAN);
                        } else {
                            // Permission refused: a second dialog offers the system settings page,
                            // and declining it shows a toast.
                            String msg1 = mContext.getResources().getString(R.string.permission_scan_pn);
                            permissionDialog = new CommonDialog(mContext, R.style.CommonDialog, msg1, (dialog1, confirm1) -> {
                                if (confirm1) {
                                    new PermissionPageUtils(mContext).jumpPermissionPage();
                                    Utils.dismissDialog(permissionDialog);
                                } else {
                                    CustomToast.longToast(mContext, R.string.permission_camera_no_open);
                                }
                            });
                            permissionDialog.show();
                        }

                    });
                }
            }).show();
        } else {
            // Permission already held: same launch as above, with no dialogs.
            pnEt.setText("");
            Intent intent = new Intent(mContext, DefinedActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("class", mContext.getClass().getName());
            bundle.putBoolean("login", false);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_CODE_SCAN);
        }
    }

    //使用默认界面的扫描方式
    private void startDefaultScanMode() {
        // Limits the HMS default scan screen to QR codes and DataMatrix and starts it under
        // REQUEST_CODE_SCAN, the same code scanPn uses.
        HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator()
                .setHmsScanTypes(HmsScan.QRCODE_SCAN_TYPE, HmsScan.DATAMATRIX_SCAN_TYPE)
                .create();
        ScanUtil.startScan(this, REQUEST_CODE_SCAN, options);
    }

    @OnClick({R.id.title_left_iv, R.id.title_right_tv, R.id.add_co_install_date_tv, R.id.province_tv, R.id.city_tv, R.id.count_tv, R.id.timezone_tv,
            R.id.tv_money_select, R.id.tv_power_unit_select})
    public void onClickListener(View view) {
        // Routes the bound clicks. Each picker case sets type first, sizes the popup to its
        // label's width, shows it below the label and flips that label's arrow up.
        switch (view.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.title_right_tv:
                addCollector();
                break;
            case R.id.tv_money_select:
                showViewPop();
                break;
            case R.id.add_co_install_date_tv:// 选择安装日期
                // timeDialog was set up by initTimeDialog, so confirming it writes the chosen date
                // into installDateTv.
                timeDialog.show();
                break;
            case R.id.timezone_tv:// 时区
                // The chosen zone comes back as the result extra and replaces timezoneTv's text.
                startActivityForResult(new Intent(mContext, EditTimeZoneActivity.class), REQUEST_CODE_EDIT_TIME_ZONE);
                break;
            case R.id.province_tv:
                type = 1;
                //显示省的PopWindow;
                provincePopWindow.setWidth(provinceTv.getWidth());
                provincePopWindow.showAsDropDown(provinceTv);
                setTextImage(provinceTv);
                break;
            case R.id.city_tv:
                type = 2;
                //显示市的PopWindow
                cityPopWindow.setWidth(cityTv.getWidth());
                cityPopWindow.showAsDropDown(cityTv);
                setTextImage(cityTv);
                break;
            case R.id.count_tv:
                type = 3;
                //显示县的PopWindow
                countyPopWindow.setWidth(countyTv.getWidth());
                countyPopWindow.showAsDropDown(countyTv);
                setTextImage(countyTv);
                break;
            case R.id.tv_power_unit_select:
                // 功率单位
                type = 0;
                powerUnitPopWindow.setWidth(powerSelect.getWidth());
                powerUnitPopWindow.showAsDropDown(powerSelect);
                setTextImage(powerSelect);
                break;
        }
    }

    /**
     * Checks run in order, and the first failure shows a toast and returns before any request: PN
     * empty or wrongly formed, address empty or 64+ characters, then rated power, unit price, buy
     * price and sell price each empty or non-numeric, and last the region fields when they are
     * shown. Only when all pass is the query built and sent.
     */
    private void addCollector() {
        // 数采器 pn
        String coPn = getTextValue(pnEt);
        if (TextUtils.isEmpty(coPn)) {
            CustomToast.longToast(mContext, R.string.add_collector_pn);
            return;
        }

        //pn校验
        if(!Utils.checkPnFormat(coPn)){
            CustomToast.longToast(mContext, R.string.pn_format_error);
            return;
        }
        String coAlias = getTextValue(aliasTv);//别名
        String coAddress = getTextValue(addrTv);//地址
        String coInstaller = getTextValue(installerTv);
        String coInstallDate = getTextValue(installDateTv);
        String coTimeZone = getTextValue(timezoneTv);
        String coProvince = getTextValue(provinceTv);
        String coCity = getTextValue(cityTv);
        String coCounty = getTextValue(countyTv);
        String coTown = getTextValue(townTv);
        String coVillage = getTextValue(villageTv);
        String designPower = getTextValue(designPowerEt);
        String elecPriceBuy = getTextValue(elecPriceBuyEt);
        String elecPriceSell = getTextValue(elecPriceSellEt);
        String elecPrice = getTextValue(elecPriceEt);
        String country = getTextValue(countryEt);

        if (TextUtils.isEmpty(coAddress)) {
            CustomToast.longToast(mContext, R.string.msg_coll_address_hint);
            return;
        }

        // The length is counted on the raw trimmed text, before URL encoding makes it longer.
        if (coAddress.length() >= 64) {
            CustomToast.longToast(mContext, R.string.add_coll_address_limit64);
            return;
        }

        // Encoded here because both are put straight into the query string below.
        coAlias = Utils.getValueUrlEncode(coAlias);
        coAddress = Utils.getValueUrlEncode(coAddress);

        // 经纬度
        String lonStr = String.valueOf(lon);
        String latStr = String.valueOf(lat);

        if (!TextUtils.isEmpty(lonStr) && TextUtils.isEmpty(latStr)) {
            CustomToast.longToast(mContext, R.string.add_coll_la_empty);
            return;
        }

        if (TextUtils.isEmpty(lonStr) && !TextUtils.isEmpty(latStr)) {
            CustomToast.longToast(mContext, R.string.add_coll_lo_empty);
            return;
        }

        // "GMT+5:30" becomes "GMT+5.5", then "+5.5" after the T, which parses to 5.5. Text without
        // T keeps the whole string, and anything that will not parse falls back to 8.
        double localGMTTime;
        try {
            String zoneStr = coTimeZone;
            zoneStr = zoneStr.replace(":30", ".5");
            zoneStr = zoneStr.substring(zoneStr.indexOf("T") + 1);
            localGMTTime = Double.parseDouble(zoneStr);
        } catch (Exception e) {
            e.printStackTrace();
            // 默认值 8时区
            localGMTTime = 8;
        }


        // Offset in seconds: 5.5 * 3600 = 19800, and -3 gives -10800.
        int timeZone = (int) (localGMTTime * 3600);
        coInstallDate = Utils.getValueUrlEncode(coInstallDate);

        String elecProfitTip = getStringRes(R.string.elec_profit_hint);
        String designPowerTip = getStringRes(R.string.design_power_hint);
        String elecBuyPriceTip = getStringRes(R.string.elec_buy_price);
        String elecSellPriceTip = getStringRes(R.string.elec_sell_price);

        String numberTip = getStringRes(R.string.number_hint);
        // 设计功率,逆变器每天总发电量,售卖价格
        if (TextUtils.isEmpty(designPower)) {
            // Rated power is checked first, then unit price, buy price and sell price, each for
            // emptiness before its numeric check.
            CustomToast.longToast(mContext, designPowerTip);
            return;
        }

        // 检测是否是数字
        if (!Utils.isNumeric(designPower)) {
            CustomToast.longToast(mContext, numberTip);
            return;
        }

        if (TextUtils.isEmpty(elecPrice)) {
            CustomToast.longToast(mContext, elecProfitTip);
            return;
        }
        // 检测是否是数字
        if (!Utils.isNumeric(elecPrice)) {
            CustomToast.longToast(mContext, numberTip);
            return;
        }

        if (TextUtils.isEmpty(elecPriceBuy)) {
            CustomToast.longToast(mContext, elecBuyPriceTip);
            return;
        }
        // 检测是否是数字
        if (!Utils.isNumeric(elecPriceBuy)) {
            CustomToast.longToast(mContext, numberTip);
            return;
        }

        if (TextUtils.isEmpty(elecPriceSell)) {
            CustomToast.longToast(mContext, elecSellPriceTip);
            return;
        }
        // 检测是否是数字
        if (!Utils.isNumeric(elecPriceSell)) {
            CustomToast.longToast(mContext, numberTip);
            return;
        }

        // 处理 逆变器每天总发电量
        designPower = dealNormalPower(designPower);

        // A user with a non-zero ems_role who did not log in as owner is sent the
        // distAddCollectorEs action, and all other users addCollectorEs.
        boolean owner = SharedPreferencesUtils.getSplash(mContext, "VENDER_LOGIN_OWNER");
        boolean isVender = SharedPreferencesUtils.getsum(mContext, "ems_role") != 0;
        // The order of the %s slots must match the arguments below: action, pn, address, lon, lat,
        // timezone, installDate.
        String urlPlaceHolder = "&action=%s&pn=%s&address.address=%s&address.lon=%s&address.lat=%s&timezone=%s&address.installDate=%s";

        String addStrPre = Misc.printf2Str(urlPlaceHolder, (isVender && !owner) ? "distAddCollectorEs" : "addCollectorEs"
                , coPn, coAddress, lon, lat, timeZone, coInstallDate);

        // The rated power here is already in kW and encoded by dealNormalPower, and the currency
        // is the encoded symbol taken from the label.
        String addStrAppend = Misc.printf2Str("&profit.unitProfit=%s&profit.buyProfit=%s&profit.sellProfit=%s&profit.currency=%s&profit.nominalPower=%s",
                elecPrice, elecPriceBuy, elecPriceSell, moneyDataDeal(getTextValue(moneySelect)), designPower);

        String queryStr = addStrPre + addStrAppend;

        // Alias, country and installer are optional and added only when not blank; country and
        // installer are encoded here, the alias earlier.
        if (!TextUtils.isEmpty(coAlias)) {
            queryStr += Misc.printf2Str("&alias=%s", coAlias);
        }

        if (!TextUtils.isEmpty(country)) {
            queryStr += Misc.printf2Str("&address.country=%s", Utils.getValueUrlEncode(country));
        }

        if (!TextUtils.isEmpty(coInstaller)) {
            queryStr += Misc.printf2Str("&address.installer=%s", Utils.getValueUrlEncode(coInstaller));
        }

        // Province, city and county are required only while the group is shown; town and village
        // stay optional even then.
        if (locationGroup.getVisibility() == View.VISIBLE) {// 中文下才检测
            if (TextUtils.isEmpty(coProvince)) {
                CustomToast.longToast(mContext, R.string.add_coll_provice_empty);
                return;
            }

            if (TextUtils.isEmpty(coCity)) {
                CustomToast.longToast(mContext, R.string.add_coll_city_empty);
                return;
            }

            if (TextUtils.isEmpty(coCounty)) {
                CustomToast.longToast(mContext, R.string.add_coll_county_empty);
                return;
            }

            queryStr += Misc.printf2Str("&address.province=%s&address.city=%s&address.county=%s",
                    Utils.getValueUrlEncode(coProvince), Utils.getValueUrlEncode(coCity), Utils.getValueUrlEncode(coCounty));

            if (!TextUtils.isEmpty(coTown)) {
                queryStr += Misc.printf2Str("&address.town=%s", Utils.getValueUrlEncode(coTown));
            }

            if (!TextUtils.isEmpty(coVillage)) {
                queryStr += Misc.printf2Str("&address.village=%s", Utils.getValueUrlEncode(coVillage));
            }
        }

        // The finished query goes to VertifyUtils.getHttpUrl, whose return value is the URL
        // requested.
        String url = VertifyUtils.getHttpUrl(mContext, queryStr);
        // Tagged with this activity; the shared addCollectorCallback handles the progress dialog
        // and the reply.
        OkHttpUtils.get().url(url).tag(this).build().execute(addCollectorCallback);
    }

    /**
     * 功能描述:获取字符串
     *
     * @return java.lang.String
     */
    private String getTextValue(TextView v) {
        // Returns "" for a null view, and trims the text so input of only spaces counts as empty.
        return v == null ? "" : v.getText().toString().trim();
    }

    /**
     * Parses city.json into provinceList and builds the province names, and creates the empty city
     * and county lists that the popups are later built on. It also loads the currency names and
     * selects the first.
     */
    private void initAddressData() {
        Gson gson = new Gson();
        String jsonStr = Utils.getJson(mContext, "city.json");

        CityBean city = gson.fromJson(jsonStr, CityBean.class);

        // Index order must match the values onClickListener gives type.
        popList = new TextView[]{powerSelect, provinceTv, cityTv, countyTv};

        provinceList = city.getData();
        provinceData = new ArrayList<>();
        cityData = new ArrayList<>();
        countyData = new ArrayList<>();

        for (int i = 0; i < provinceList.size(); i++) {
            provinceData.add(provinceList.get(i).getName());
        }
        // Arrays.asList gives a fixed-size list, which is fine since moneyStr is only read.
        moneyStr = Arrays.asList(mContext.getResources().getStringArray(R.array.money_array));

        moneySelect.setText(moneyStr.get(0));
        // Keeps the picker's selection in step with the label so showViewPop opens on the current
        // currency.
        select = moneyStr.get(0);
    }


    // 当前选中的货币
    private String select = "";

    private void initLocation() {
        // On Android M or later, with a target of M or later, both location permissions are
        // requested at runtime; on older setups location starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            //判断定位权限
            rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(granted -> {
                // RxPermissions reports granted only when every requested permission was granted.
                if (granted) {
                    startLocation();
                } else {
                    permissionDialog = new CommonDialog(mContext, R.style.CommonDialog,
                            getStringRes(R.string.permission_location_no_open_request), (dialog, confirm) -> {
                        // Confirm dismisses the dialog and opens the app's permission page; cancel
                        // only shows a toast.
                        if (confirm) {
                            Utils.dismissDialog(permissionDialog);
                            new PermissionPageUtils(mContext).jumpPermissionPage();
                        } else {
                            CustomToast.longToast(mContext, R.string.permission_location_no_open);
                        }
                    });
                    permissionDialog.show();
                }
            });
        } else {
            startLocation();
        }
    }

    private void startLocation() {
        LocationUtils.getLngAndLat(mContext);
    }

    private void initAppendData() {
        // Index order matters: dealNormalPower treats entry 0 as W, 2 as MW and 3 as GW, and
        // leaves entry 1, kW, as typed.
        String[] powerUnis = new String[]{"W", "kW", "MW", "GW"};
        powerUnitList.addAll(Arrays.asList(powerUnis));
    }

    /**
     * 根据地址查询接口返回的第一条结果填充地址输入框
     */
    private void queryLocationAddress(String url) {
        // Network errors, empty bodies and JSON that will not parse are ignored, and the field is
        // left as it was.
        L.d(url);
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                MapAddressBean mapAddressBean = null;
                try {
                    mapAddressBean = new Gson().fromJson(response, MapAddressBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (mapAddressBean == null) {
                    return;
                }
                List<MapAddressBean.ResultsBean> list = mapAddressBean.results;
                // With a results list present, the first formatted_address fills the field; an
                // empty list makes get(0) throw, so address stays "" and the field is cleared.
                if (list != null) {
                    String address = "";
                    try {
                        MapAddressBean.ResultsBean resultsBean = list.get(0);
                        address = resultsBean.formatted_address;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    addrTv.setText(address);
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replies without RESULT_OK, such as a cancelled scan, change nothing.
        if (resultCode == Activity.RESULT_OK) {
            // 扫码回调
            if (requestCode == REQUEST_CODE_SCAN) {
                String result = data.getStringExtra("scanResult");
                if (!TextUtils.isEmpty(result)) {
                    // Trimmed so stray spaces around the scanned code do not fail the PN checks.
                    result = result.trim();
                }
                if (pnEt != null) {
                    pnEt.setText(result);
                    // Moves the cursor to the end of the scanned text.
                    pnEt.setSelection(pnEt.getText().length());
                }
            } else if (requestCode == REQUEST_CODE_EDIT_COLLECTOR_ADDRESS) {// 数采地址回调
                Bundle bundle = data.getBundleExtra("ActionTypeMapEAParam");
                // The address bean sits in a nested bundle, and a missing bundle or bean leaves
                // the fields unchanged.
                AddressBean bean = bundle == null ? null : (AddressBean) bundle.getParcelable("map_address_bean");
                if (bean != null) {
                    String address = bean.getAddress();

                    L.e("collector","数采器地址");
                    if (!TextUtils.isEmpty(address)) {
                        addrTv.setText(address);
                        addrTv.setSelection(address.length());
                    }

                    // lon and lat are replaced even when the returned address text is empty.
                    lon = bean.getLongitude();
                    lat = bean.getLatitude();

                    L.d("地址：经度：" + lon + ",lat:" + lat);
                }
            } else if (requestCode == REQUEST_CODE_EDIT_TIME_ZONE) {// 时区选择
                String timeZone = data.getStringExtra("result");

                // A missing result clears the field, and addCollector then falls back to an offset
                // of 8.
                timezoneTv.setText(timeZone == null ? "" : timeZone);
            }
        }
    }

    /**
     * 弹出货币选择窗口
     */
    private void showViewPop() {
        // The list is built once and reused, so later opens keep the same Pickers objects.
        if (moneyList == null) {
            moneyList = new ArrayList<>();
            for (int index = 0; index < moneyStr.size(); index++) {
                Pickers pick = new Pickers(moneyStr.get(index), index + "");
                moneyList.add(pick);
            }
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.money_unit_select_item, null);
        // 创建popupWindow对象
        PopupWindow mpopupWindow = new PopupWindow(view, localLayout.getWidth(), 600, true);
        // The popup is as wide as the root layout, 600 px tall and focusable; it is built again on
        // every open.
        PickerScrollView pickerView = view.findViewById(R.id.pickerScrollView);
        TextView sureTv = view.findViewById(R.id.sure);
        TextView cancelTv = view.findViewById(R.id.cancel);
        // Confirm copies select to the label. select changes as the picker scrolls, even when the
        // popup is then cancelled, while addCollector reads the label, not select.
        sureTv.setOnClickListener(v -> {
            mpopupWindow.dismiss();
            try {
                moneySelect.setText(select);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        pickerView.setOnSelectListener(pickers -> select = pickers.getShowConetnt());
        cancelTv.setOnClickListener(v -> mpopupWindow.dismiss());
        pickerView.setData(moneyList);
        // Opens on the entry whose text equals select, or on the first entry when select is empty.
        if (TextUtils.isEmpty(select)) {
            pickerView.setSelected(0);
        } else {
            try {
                for (int index = 0; index < moneyList.size(); index++) {
                    if (moneyList.get(index).getShowConetnt().equals(select)) {
                        pickerView.setSelected(index);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                pickerView.setSelected(0);
            }
        }
        // A touch outside the popup closes it and is consumed.
        mpopupWindow.setTouchInterceptor((View v, MotionEvent event) -> {
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                mpopupWindow.dismiss();
                return true;
            }
            return false;
        });
        // 响应触摸事件，如点击和滚动等
        mpopupWindow.setOutsideTouchable(true);
        mpopupWindow.setTouchable(true);
        AddCollectorActivity activity = AddCollectorActivity.this;
        // Dismissal, by any path, restores full opacity and removes the dim flag set below.
        mpopupWindow.setOnDismissListener(() -> {
            // 当popupWindow消失的时候，恢复其‘’原来的透明度
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            attributes.alpha = 1.0f;
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            activity.getWindow().setAttributes(attributes);
        });
        mpopupWindow.showAtLocation(localLayout, Gravity.BOTTOM, 0, 0);
        // 设置背景颜色变暗
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Dims the activity window to 30% opacity while the popup is open.
        attributes.alpha = 0.3f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(attributes);
        // 设置消失和出现的动画
        mpopupWindow.setAnimationStyle(R.style.popAnimTranslateBottomToTop);
    }

    /**
     * 功能描述:货币处理
     *
     * @return java.lang.String
     */
    private String moneyDataDeal(String selectMon) {
        // Takes the text between the first "(" and the first ")": "Euro (€)" gives "€". With no
        // ")", substring throws and the full-width "￥" is used.
        String defaultCurrency = "￥";
        try {
            selectMon = selectMon.substring(selectMon.indexOf("(") + 1, selectMon.indexOf(")"));
        } catch (Exception e) {
            e.printStackTrace();
            selectMon = defaultCurrency;
        }
        // A half-width yen sign is turned into the full-width default so both forms send the same
        // value.
        if (selectMon.equals("¥")) {
            selectMon = defaultCurrency;
        }
        return Utils.getValueUrlEncode(selectMon);
    }

    /**
     * 功能描述:正常化功率
     *
     * @return java.lang.String
     */
    private String dealNormalPower(String designPower) {
        // Converts the typed power to kW. For example, 1500 W gives "1.500", 1.5 MW gives "1500"
        // and 3 GW gives "3000000". kW, or any other label text, passes through unchanged and is
        // then URL-encoded.
        String unit = powerSelect.getText().toString().trim();
        // For W, MW and GW the value is parsed as a decimal, so "1.5" converts too. Text that is
        // not a number throws, and the catch then returns the string as typed, without encoding.
        try {
            if (unit.equals(powerUnitList.get(0))) {// 单位选择的是w
                BigDecimal powerVal = new BigDecimal(designPower).movePointLeft(3);
                designPower = powerVal.toPlainString();
            } else if (unit.equals(powerUnitList.get(2))) {// 单位选择的M
                BigDecimal powerVal = new BigDecimal(designPower).movePointRight(3);
                designPower = powerVal.toPlainString();
            } else if (unit.equals(powerUnitList.get(3))) {// 单位选择G
                BigDecimal powerVal = new BigDecimal(designPower).movePointRight(6);
                designPower = powerVal.toPlainString();
            }
            designPower = Utils.getValueUrlEncode(designPower);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return designPower;
    }

    /**
     * On a province pick, rebuilds cityLists and cityData from that province, creates a new city
     * popup over the new list and shows the first city. It then fills the counties of that first
     * city.
     */
    private AdapterView.OnItemClickListener provnicePopItemClickListener = (adapterView, view, position, id) -> {

        try {
            //关闭窗口
            provincePopWindow.dismiss();
            //设置省
            if (position < provinceData.size())
                provinceTv.setText(provinceData.get(position));
            //获取省对应的市;
            cityData.clear();
            cityLists.clear();

            // Cities come from provinceList at the same position the popup reported, so the two
            // lists must stay in the same order.
            cityLists.addAll(provinceList.get(position).getCity());

            for (int i = 0; i < cityLists.size(); i++) {
                CityBean.Data.City cityCityBean = cityLists.get(i);
                cityData.add(cityCityBean.getName());
            }
            cityPopWindow = new SpinerPopWindow<>(mContext, cityData, AddCollectorActivity.this.cityPopItemClickListener);
            cityPopWindow.setOnDismissListener(AddCollectorActivity.this.popDismissListener);
            // If the province has no cities, get(0) throws, the catch logs it and the city label
            // keeps its old text.
            cityTv.setText(cityData.get(0));

        } catch (Exception e) {
            e.printStackTrace();
        }
        //获取市对应的县
        searchCountyData(-1);

    };

    /**
     * Refills countyData for the city at cityIdx, with -1 meaning the first city, and shows the
     * first county. It does nothing when there are no cities.
     */
    private void searchCountyData(int cityIdx) {

        try {
            if (cityData.size() <= 0)
                return;

            countyData.clear();
            for (int i = 0; i < cityLists.size(); i++) {
                CityBean.Data.City cityCityBean = cityLists.get(i);

                // An index past the end of cityData matches no city, so countyData stays empty
                // after being cleared.
                if (cityIdx >= cityData.size()) {
                    continue;
                }

                String cItem = cityData.get(cityIdx == -1 ? 0 : cityIdx);
                // Matching is by name, so every city in cityLists with that name adds its
                // counties.
                if (cItem.equals(cityCityBean.getName())) {
                    countyData.addAll(cityCityBean.getCounty());
                }
            }

            if (countyData.size() > 0)
                countyTv.setText(countyData.get(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On a city pick, fills the counties of the chosen position and builds a new county popup over
     * them; with no counties the label shows "-".
     */
    private AdapterView.OnItemClickListener cityPopItemClickListener = (adapterView, view, position, id) -> {
        //关闭窗口
        cityPopWindow.dismiss();

        try {
            //设置市
            cityTv.setText(cityData.get(position));
            //获取市对应的县
            searchCountyData(position);
            countyPopWindow = new SpinerPopWindow<>(mContext, countyData, AddCollectorActivity.this.countyPopItemClickListener);
            countyPopWindow.setOnDismissListener(AddCollectorActivity.this.popDismissListener);
            L.e("size>>>>" + countyData.size());
            if (countyData.size() > 0)
                countyTv.setText(countyData.get(0));
            else
                countyTv.setText("-");
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    /**
     * The position is checked against the list first, since countyData can change after the popup
     * was built.
     */
    private AdapterView.OnItemClickListener countyPopItemClickListener = (adapterView, view, position, id) -> {
        //关闭窗口
        countyPopWindow.dismiss();

        try {
            if (position < countyData.size()) {
                countyTv.setText(countyData.get(position));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    //PopWindow关闭时恢复对应标签的箭头图标
    private PopupWindow.OnDismissListener popDismissListener = () -> {
        // Calls setTextImage on the label that opened the popup, which flips the shared toggle
        // back to the down arrow.
        try {
            setTextImage(popList[type]);
        } catch (Exception e) {
            e.printStackTrace();
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the RxPermissions reference when the activity is destroyed.
        if (rxPermissions != null) {
            rxPermissions = null;
        }
    }

    /**
     * Shared by every add request. onBefore and onAfter bracket the call with baseDialog. A network
     * error shows a message; an unparsable response leaves the screen open with no message.
     */
    private StringCallback addCollectorCallback = new StringCallback() {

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
        public void onError(Call call, Exception e, int id) {
            CustomToast.longToast(mContext, R.string.network_anomaly);
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                Rsp rsp = new Gson().fromJson(response, Rsp.class);
                if (rsp != null) {
                    // err 0 means success. The event is sticky, so subscribers that register after
                    // this screen finishes still receive it.
                    if (rsp.err == 0) {
                        CustomToast.longToast(mContext, R.string.add_succ);
                        EventBus.getDefault().postSticky(new MessageEvent("add_collector_succ"));
                        finish();
                    } else {
                        // Any other err shows the text that Utils.getErrMsg gives for the reply; a
                        // null rsp shows nothing.
                        CustomToast.longToast(mContext, Utils.getErrMsg(mContext, rsp));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Flips the shared popShowIndex and puts the matching arrow at the label's right: the first
     * call shows up, the next down. One open and one dismiss therefore return it to down.
     */
    private void setTextImage(TextView mTextView) {
        if (mTextView == null) {
            return;
        }
        int res = R.drawable.icon_down;
        if (popShowIndex == 1) {
            res = R.drawable.icon_down;
            popShowIndex = 0;
        } else {
            res = R.drawable.icon_up;
            popShowIndex = 1;
        }
        Drawable drawable = getResources().getDrawable(res);
        // setCompoundDrawables draws nothing unless bounds are set, so they are taken from the
        // drawable's minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTextView.setCompoundDrawables(null, null, drawable, null);//只放右边
    }

    /**
     * 初始化 时间选择 对话框
     */
    private void initTimeDialog() {
        //设置年份区间
        timeDialog.setYearLimt(100);
        //设置标题
        if (Utils.checkLanguageZh()) {
            // The title is chosen by language at setup, and the dialog offers a range of 100 years
            // in year-month-day form.
            timeDialog.setTitle("选择时间");
        } else {
            timeDialog.setTitle("Select Date");
        }
        //设置类型
        timeDialog.setType(DateType.TYPE_YMD);
        //设置消息体的显示格式，日期格式
        timeDialog.setMessageFormat("yyyy-MM-dd");
        //设置选择回调
        timeDialog.setOnChangeLisener(null);
        //设置点击确定按钮回调
        timeDialog.setOnSureLisener(date -> {
            // Writes the confirmed date in the same yyyy-MM-dd format that initData used for the
            // default.
            String dateStr = DateUtils.DateFormat("yyyy-MM-dd", date);
            installDateTv.setText(dateStr);
        });
    }

    /**
     * 返回结构一般为string[4]的数组;四个值分别表示 省、市、县、街道
     */
    private static String[] getAddress(String address) {
        // Splits at the first 省, the first 市 and the first 县 (or 区 if there is no 县). For example
        // "A省B市C区D路" gives A, B, C and "区D路"; the last part keeps its marker.
        String[] valArr = new String[4];
        try {
            int pIndex = address.indexOf("省");
            int cIndex = address.indexOf("市");
            int coIndex = address.indexOf("县");
            if (coIndex == -1) {
                coIndex = address.indexOf("区");
            }

            // A missing marker gives -1 and makes substring throw; entries filled before that
            // stay, and the rest remain null.
            valArr[0] = address.substring(0, pIndex);
            valArr[1] = address.substring(pIndex + 1, cIndex);
            valArr[2] = address.substring(cIndex + 1, coIndex);
            valArr[3] = address.substring(coIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return valArr;
    }

    /**
     * Puts province, city and county from valArr into the labels, then refills cityLists, cityData
     * and countyData by exact name match against provinceList. The popups already built are then
     * updated.
     */
    private void appendAddressData(String[] valArr) throws Exception {
        String provinceStr = valArr[0];

        if (cityData != null) {
            cityData.clear();
        }

        if (countyData != null) {
            countyData.clear();
        }

        if (cityLists != null) {
            cityLists.clear();
        }

        try {
            // The labels are set even when the names are not found in city.json, in which case the
            // city and county lists stay empty.
            provinceTv.setText(provinceStr);
            cityTv.setText(valArr[1]);
            countyTv.setText(valArr[2]);

            for (int i = 0; i < provinceList.size(); i++) {
                CityBean.Data data = provinceList.get(i);
                if (provinceStr.equals(data.getName())) {
                    cityLists.addAll(data.getCity());
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        for (int i = 0; i < cityLists.size(); i++) {
            CityBean.Data.City cityCityBean = cityLists.get(i);
            cityData.add(cityCityBean.getName());
        }

        if (cityPopWindow != null) {
            cityPopWindow.update();
        }

        for (int i = 0; i < cityLists.size(); i++) {
            CityBean.Data.City cityCityBean = cityLists.get(i);
            // Only the first city with the matching name adds its counties.
            if (valArr[1].equals(cityCityBean.getName())) {
                countyData.addAll(cityCityBean.getCounty());
                break;
            }
        }

        if (countyPopWindow != null) {
            countyPopWindow.update();
        }
    }
}
