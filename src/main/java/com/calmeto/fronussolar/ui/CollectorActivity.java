/*
 * Shows one collector's details and lets the user edit, delete or restart it, using the pn passed
 * in the launching intent as the key of every request. initData reads the intent extras and
 * configures the date dialog, then fires three GET requests (collector info, device status,
 * address and prices) whose callbacks fill the bound views. Each of these requests shows
 * baseDialog in onBefore and dismisses it in onAfter. Edits go through EditAliasActivity keyed by
 * the static EDIT_MSG_INDEX, through a map screen, or straight to editCollectorEsParam for
 * currency and install date; afterwards the matching queries run again from onActivityResult or
 * from EventBus messages. EventBus registration in initData is paired with unregistration in
 * onDestroy.
 */
package com.calmeto.fronussolar.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.OnClick;

import com.codbking.widget.DatePickDialog;
import com.codbking.widget.bean.DateType;
import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.bean.CollectorBean;
import com.calmeto.fronussolar.bean.CollectorDeviceMapBean;
import com.calmeto.fronussolar.bean.CollectorListBean;
import com.calmeto.fronussolar.bean.DeviceAddressBean;
import com.calmeto.fronussolar.bean.DeviceBean;
import com.calmeto.fronussolar.bean.Kv;
import com.calmeto.fronussolar.bean.MessageEvent;
import com.calmeto.fronussolar.bean.PlantInfoBean;
import com.calmeto.fronussolar.bean.ResetBean;
import com.calmeto.fronussolar.custom.CustomToast;
import com.calmeto.fronussolar.custom.Pickers;
import com.calmeto.fronussolar.custom.component.CommonDialog;
import com.calmeto.fronussolar.custom.component.PickerScrollView;
import com.calmeto.fronussolar.net.Misc;
import com.calmeto.fronussolar.net.callback.ServerJsonGenericsCallback;
import com.calmeto.fronussolar.net.entity.Rsp;
import com.calmeto.fronussolar.ui.base.BaseActivity;
import com.calmeto.fronussolar.utils.DateUtils;
import com.calmeto.fronussolar.utils.L;
import com.calmeto.fronussolar.utils.SharedPreferencesUtils;
import com.calmeto.fronussolar.utils.Utils;
import com.calmeto.fronussolar.utils.constant.VertifyUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Holds the bound views plus the collector identity fields (devPn, devSn, devCode, devAddress)
 * that every request and the debug screen read.
 */
@SuppressWarnings("ALL")
public class CollectorActivity extends BaseActivity {


	@BindView(R.id.coll_pn_tv)
	TextView collPnTv; //收集器SN
	@BindView(R.id.coll_msg_money_unit_tv)
	TextView moneyUnit; //货币单位
	@BindView(R.id.coll_base_msg_installer_tv)
	TextView collInstallerTv; //安装者
	@BindView(R.id.coll_base_msg_country_tv)
	TextView collCountryTv; //国家

	@BindView(R.id.coll_base_param_pn_tv)
	TextView collBaseParamPnTv; //收集器SN
	@BindView(R.id.title_right_iv1)
	ImageView updateIv;
	@BindView(R.id.title_right_iv2)
	ImageView settingIv;
	@BindView(R.id.coll_base_msg_provice_tv)
	TextView collProvinceTv;
	@BindView(R.id.coll_base_msg_city_tv)
	TextView collCityTv;
	@BindView(R.id.coll_base_msg_town_tv)
	TextView collTownTv;
	@BindView(R.id.coll_base_msg_village_tv)
	TextView collVillageTv;
	@BindView(R.id.coll_base_msg_area_tv)
	TextView collAreaTv;
	@BindView(R.id.coll_base_msg_install_date_tv)
	TextView collInstallDateTv;
	@BindView(R.id.coll_base_msg_timezone_tv)
	TextView collTimezoneTv;
	@BindView(R.id.coll_base_msg_address_tv)
	TextView collAddressTv;

	@BindView(R.id.title_center_title_tv)
	TextView titleTv;
	@BindView(R.id.coll_base_param_name_tv)
	TextView collNameTv;
	@BindView(R.id.coll_dev_type_tv)
	TextView collDevTypeTv; //收集器类型
	@BindView(R.id.coll_base_param_type_tv)
	TextView collTypeTv;
	@BindView(R.id.debugging)
	Button debugging;
	@BindView(R.id.coll_base_param_dev_num_tv)
	TextView collDevNumTv; //收集器设备数量
	@BindView(R.id.coll_base_param_ver_tv)
	TextView collVerTv; //收集器版本
	@BindView(R.id.coll_base_param_status_tv)
	TextView collStatusTv;
	/**
	 * Filled from the collector info reply and later formatted by setTimeZone, which divides it by
	 * 3600, so it is treated as a seconds offset; the timezone edit row passes it raw.
	 */
	private double timezone;

	/**
	 * 发电功率
	 */
	@BindView(R.id.coll_base_msg_design_power_tv)
	TextView designPowerTv;
	/**
	 * 购电价格
	 */
	@BindView(R.id.coll_msg_elec_price_buy_tv)
	TextView elecBuyPriceTv;
	/**
	 * 售电价格
	 */
	@BindView(R.id.coll_msg_elec_sale_price_tv)
	TextView elecSalePriceTv;
	/**
	 * 用电价格
	 */
	@BindView(R.id.coll_msg_elec_price_tv)
	TextView elecPriceTv;

	/**
	 * GPRS 值
	 */
	@BindView(R.id.coll_gprs_param_tv)
	TextView collGprsTv;

	/**
	 * GPRS 标题，不是显示的数据
	 */
	@BindView(R.id.coll_msg3)
	TextView gprsTv;

	@BindView(R.id.param_gprs_layout)
	LinearLayout paramGprsLayout;

	/**
	 * Passed to startActivityForResult in startEditActivity and checked again in onActivityResult,
	 * so both places must use this same value.
	 */
	private static final int REQUEST_CODE_EDIT_MSG = 100; //请求标识

	/**
	 * Key of the int extra read from the edit screen's result; the value 1 reloads collector info,
	 * and any other value, including the default -1, reloads status and location.
	 */
	public static final String BACK_PARAM = "result";

	public static final String EDIT_PARAM_TITLE = "edit_param_title";
	public static final String EDIT_PARAM_VALUE = "edit_param_val";
	public static final String EDIT_PARAM_VALUE_UNIT = "edit_param_val_unit";
	public static final String EDIT_PARAM_KEY = "editParamKey";
	/**
	 * Static, so it is shared by every instance; each click sets it right before startEditActivity
	 * copies it into the bundle. Values used here: 0 power, 1 installer, 2 country, 3 province, 4
	 * city, 5 area, 6 town, 7 village, 8 address, 9 timezone, 10–12 prices, 13 alias.
	 */
	public static int EDIT_MSG_INDEX = 0;

	@BindView(R.id.title_left_iv)
	ImageView titleLeftIv;

	/**
	 * 收集器
	 */
	private String devPn = "";
	private String devSn = "";
	private String priceUnit = "";
	/**
	 * Both this and devCode become -1 when their extras are missing; they are only used in the
	 * debug message.
	 */
	private int devAddress = 0;
	private int devCode = 0;
	/**
	 * Decides whether the debug entry and its divider appear in the settings popup.
	 */
	private boolean isShowDebug = true;

	/**
	 * Shown as the device count when the status query returns a server error.
	 */
	private static final String DEFAULT_ONLINE_DEVICE = "0";
	@BindView(R.id.delete_collectorbtn)
	Button deleteCollectorBtn;
	@BindView(R.id.restart)
	Button restart;

	/**
	 * Kept in a field so the confirm callback can dismiss the same dialog; each delete or restart
	 * click replaces it.
	 */
	private CommonDialog commonDialog;

	@Override
	protected void initData() {
		// Runs first so moneyList is filled before the queryDeviceLocation callback maps the
		// server currency onto a list entry.
		initMoneyUnitListData();
		titleLeftIv.setVisibility(View.VISIBLE);
		updateIv.setVisibility(View.GONE);
		// Needed for onEventRefresh to receive messages; onDestroy unregisters.
		EventBus.getDefault().register(this);
		Intent intent = getIntent();
		if (intent != null) {
			devPn = intent.getStringExtra("device_pn");
			devAddress = intent.getIntExtra("device_devaddr", -1);
			devCode = intent.getIntExtra("device_devcode", -1);
			devSn = intent.getStringExtra("device_sn");
			isShowDebug = intent.getBooleanExtra("device_debug_switch", true);
			// Not read here, only forwarded unchanged to DataDebugActivity.
			childListStr = intent.getStringExtra("device_child_dev_address_list");
			collPnTv.setText(devPn);

			L.d(String.format("http collector msg,devPn:%s,sn:%s,devCode:%s,devAddr:%s", devPn, devSn, devCode, devAddress));
		}
		// Must be created before initTimeDialog, which configures this instance.
		timeDialog = new DatePickDialog(this);
		initTimeDialog();
		// The three requests run in parallel and may finish in any order. collTimezoneTv is
		// written by both getCollectorData and queryDeviceLocation, and the later reply wins.
		// queryDeviceLocation formats whatever timezone holds at that moment.
		getCollectorData();
		queryOnlineDevice();
		queryDeviceLocation();
	}

	DatePickDialog timeDialog;

	private void initTimeDialog() {
		timeDialog.setYearLimt(100);
		if (Utils.checkLanguageZh()) {
			timeDialog.setTitle("选择时间");
		} else {
			timeDialog.setTitle("Select Date");
		}
		timeDialog.setType(DateType.TYPE_YMD);
		timeDialog.setMessageFormat("yyyy-MM-dd");
		timeDialog.setOnChangeLisener(null);
		// The picked date is formatted as yyyy-MM-dd and saved directly as type 1
		// (address.installDate), with no trip through the edit screen.
		timeDialog.setOnSureLisener(date -> editCollectorEsParam(1, DateUtils.DateFormat("yyyy-MM-dd", date)));
	}

	/**
	 * 查询采集器信息（含GPRS值）
	 */
	private void getCollectorData() {

		// The action and pn form the query part; VertifyUtils.getHttpUrl turns it into the full
		// request URL.
		String url = Misc.printf2Str("&action=webQueryCollectorInfo&pn=%s", devPn);
		url = VertifyUtils.getHttpUrl(mContext, url);

		OkHttpUtils.get().tag(this).url(url).build().execute(new ServerJsonGenericsCallback<CollectorListBean>() {
			@Override
			public void onBefore(Request request, int id) {
				super.onBefore(request, id);
				Utils.showDialog(baseDialog);
			}

			@Override
			public void onServerRspSuccess(CollectorListBean response, int id) {
				if (response != null) {
					List<CollectorBean> listBean = response.collector;
					if (listBean != null && listBean.size() > 0) {
						try {
							// Only the first collector in the reply is shown; an empty or null
							// list leaves every view unchanged.
							CollectorBean bean = listBean.get(0);

							collBaseParamPnTv.setText(devPn);
							String alias = bean.getAlias();
							// The title falls back to the pn, so collNameTv uses bean.getPn() only
							// when devPn itself is also empty or null.
							if (TextUtils.isEmpty(alias)) alias = devPn;
							titleTv.setText(alias); //标题
							collDevTypeTv.setText(bean.getDescx()); //收集器类型
							collTypeTv.setText(bean.getDescx());
							collNameTv.setText(TextUtils.isEmpty(alias) ? bean.getPn() : alias);
							collDevNumTv.setText(String.valueOf(bean.getLoad()));
							timezone = bean.getTimezone();
							collTimezoneTv.setText(Utils.setTimeZone(timezone));
							collGprsTv.setText(bean.getGprsadate());
							collVerTv.setText(bean.getFireware());
							// Server status is shifted by one to index the string array: status -1
							// shows entry 0 and status 0 shows entry 1. With a 3-entry array,
							// status 2 gives index 3, which fails the bound check and leaves the
							// old text.
							int statusIndex = bean.getStatus();
							String[] status = mContext.getResources().getStringArray(R.array.dev_collector_status);
							int len = status.length;
							if (statusIndex + 1 >= 0 && len > statusIndex + 1) {
								collStatusTv.setText(status[statusIndex + 1]);
							}

							// The GPRS title and row are hidden after every successful load, even
							// though collGprsTv was just filled.
							gprsTv.setVisibility(View.GONE);
							paramGprsLayout.setVisibility(View.GONE);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			public void onServerRspException(Rsp rsp, int id) {
				L.desc(rsp);
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				e.printStackTrace();
			}

			@Override
			public void onAfter(int id) {
				super.onAfter(id);
				Utils.dismissDialog(baseDialog);
			}
		});
	}

	/**
	 * Formats a seconds offset as GMT text. Example: 19800 gives 5.5, "GMT +5:30"; -12600 gives
	 * -3.5, "GMT -3:30", where the minus comes from the number itself; 3600 gives "1.0", "GMT +1".
	 */
	private String setTimeZone(double timezone) {
		String zone;
		// Tests the sign bit, so -0.0 also takes the "GMT " prefix without a plus.
		if (Double.doubleToLongBits(timezone) < 0) {
			zone = "GMT ";
		} else {
			zone = "GMT +";
		}
		double result = timezone / 3600;
		String gmt_time = String.valueOf(result);
		if (gmt_time.length() > 1) {
			// The digits after the point are parsed as an integer; any nonzero value marks a
			// fractional hour.
			int decimals = Integer.parseInt(gmt_time.substring(gmt_time.indexOf(".") + 1));
			String parseResult = gmt_time.substring(0, gmt_time.indexOf("."));
			// A fraction adds its minutes: 5.5 gives ":30" and 5.75 gives ":45". Whole hours are
			// shown alone.
			if (0 != decimals) {
				parseResult = zone + parseResult + ":" + Math.round(Math.abs(result) % 1 * 60);
			} else {
				parseResult = zone + parseResult;
			}
			return parseResult;
		}

		return zone + result;
	}

	//收集器地址
	private void queryDeviceLocation() {
		String url = Misc.printf2Str("&action=queryCollectorAddressEs&pn=%s", devPn);
		url = VertifyUtils.getHttpUrl(mContext, url);
		L.e(url);
		OkHttpUtils.get().url(url).tag(this).build().execute(new ServerJsonGenericsCallback<DeviceAddressBean>() {
			@Override
			public void onServerRspSuccess(DeviceAddressBean response, int id) {
				if (response != null) {
					try {
						collInstallerTv.setText(response.installer);
						collInstallDateTv.setText(response.installDate);
						collProvinceTv.setText(response.province);
						collCityTv.setText(response.city);
						collTownTv.setText(response.town);
						collVillageTv.setText(response.village);
						collAreaTv.setText(response.county);
						collCountryTv.setText(response.country);
						collAddressTv.setText(response.address);
						collTimezoneTv.setText(setTimeZone(timezone));
						// Numeric values are rendered through Utils.decimalDeal with 2 as its
						// second argument.
						designPowerTv.setText(Utils.decimalDeal(String.valueOf(response.nominalPower), 2));
						elecBuyPriceTv.setText(Utils.decimalDeal(String.valueOf(response.buyProfit), 2));
						elecSalePriceTv.setText(Utils.decimalDeal(String.valueOf(response.sellProfit), 2));
						elecPriceTv.setText(Utils.decimalDeal(String.valueOf(response.unitProfit), 2));
						// The raw server currency is stored before the display mapping, because
						// the price edit rows pass this value as the unit.
						priceUnit = response.currency; //转换之前先保存
						if (!TextUtils.isEmpty(priceUnit)) {
							// Entry 0 matches only the two yen/yuan symbols and shows its whole
							// text. Every later entry matches on the text between its first "("
							// and last ")", so a saved entry "Euro(EUR)" matches currency "EUR".
							// The return stops at the first match, and no match leaves moneyUnit
							// unchanged.
							for (int i = 0; i < moneyList.size(); i++) {
								String moneyStr = moneyList.get(i).getShowConetnt();
								if (i == 0) {
									if ("¥".equals(priceUnit) || "￥".equals(priceUnit)) {
										moneyUnit.setText(moneyStr);
									}
									continue;
								}
								moneyStr = moneyStr.substring(moneyStr.indexOf("(") + 1, moneyStr.lastIndexOf(")"));
								if (moneyStr.equals(priceUnit)) { //存在列表中的
									moneyUnit.setText(moneyList.get(i).getShowConetnt());
									return;
								}
							}
						} else {
							L.w("onServerRspSuccess:  the currency unit is null ,currency:" + priceUnit);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// Server errors and transport failures are ignored here; the fields keep their earlier
			// text, and only the dialog handling in onAfter runs.
			@Override
			public void onServerRspException(Rsp rsp, int id) {

			}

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
		});
	}

	/**
	 * Fills the address fields from plant info instead of collector info. A null response or
	 * address throws inside the try, and the exception is printed.
	 */
	private void queryPlantInfo(int plantId) {
		String url = Misc.printf2Str("&action=queryPlantInfo&plantid=%s", plantId);
		url = VertifyUtils.getHttpUrl(mContext, url);
		OkHttpUtils.get().url(url).tag(this).build().execute(new ServerJsonGenericsCallback<PlantInfoBean>() {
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
			public void onServerRspSuccess(PlantInfoBean response, int id) {
				try {
					PlantInfoBean.AddressBean addressBean = response.getAddress();
					collAddressTv.setText(addressBean.getAddress());
					collCityTv.setText(addressBean.getCity());
					collCountryTv.setText(addressBean.getCountry());
					collInstallDateTv.setText(response.getInstall());
					collAreaTv.setText(addressBean.getCounty());
					collProvinceTv.setText(addressBean.getProvince());
					collCityTv.setText(addressBean.getCity());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onServerRspException(Rsp rsp, int id) {
				L.desc(rsp);
			}

			@Override
			public void onError(Call call, Exception e, int id) {

			}
		});
	}

	/**
	 * Counts devices whose status is 1 and shows total minus that count; for example, 5 devices
	 * with 2 at status 1 show 3.
	 */
	private void queryOnlineDevice() {
		String url = Misc.printf2Str("&action=queryCollectorDevicesStatus&pn=%s", devPn);
		url = VertifyUtils.getHttpUrl(mContext, url);
		OkHttpUtils.get().tag(this).url(url).build().execute(new ServerJsonGenericsCallback<CollectorDeviceMapBean>() {
			@Override
			public void onServerRspSuccess(CollectorDeviceMapBean response, int id) {
				// The response and its device list are used without null checks, unlike the other
				// callbacks.
				List<DeviceBean> devList = response.getDev();
				int total = devList.size();
				int offset = 0;
				for (DeviceBean device : devList) {
					if (device.getStatus() == 1) {
						offset++;
					}
				}
				collDevOnlineNumTv.setText(String.valueOf(total - offset));
			}

			@Override
			public void onServerRspException(Rsp rsp, int id) {
				// On a server error the count is reset to "0" rather than left as before.
				collDevOnlineNumTv.setText(DEFAULT_ONLINE_DEVICE);
			}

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
		});
	}

	/**
	 * 在线设备数量
	 */
	@BindView(R.id.coll_base_param_dev_online_num_tv)
	TextView collDevOnlineNumTv;

	@BindView(R.id.local_layout)
	ConstraintLayout localLayout;

	/**
	 * One handler for every bound click id. Edit rows set EDIT_MSG_INDEX before calling
	 * startEditActivity, because that method reads the static value.
	 */
	@OnClick({R.id.title_left_iv, R.id.title_right_iv1, R.id.title_right_iv2,
			R.id.timezone_layout,
			R.id.msg_address_layout,
			R.id.msg_city_layout,
			R.id.msg_area_layout,
			R.id.msg_town_layout,
			R.id.msg_village_layout,
			R.id.installer_layout,
			R.id.msg_country_layout,
			R.id.msg_provice_layout,
			R.id.install_date_layout,
			R.id.coll_msg_money_unit_tv, /*币种*/
			R.id.elec_price_buy_layout,
			R.id.elec_sale_price_layout,
			R.id.elec_price_layout,
			R.id.design_power_layout,
			R.id.delete_collectorbtn,
			R.id.restart,
			R.id.debugging
	})
	public void onClickListener(View view) {
		switch (view.getId()) {
			case R.id.installer_layout:
				EDIT_MSG_INDEX = 1;
				startEditActivity(null, collInstallerTv.getText().toString(), null);
				break;
			case R.id.msg_country_layout:
				EDIT_MSG_INDEX = 2;
				startEditActivity(null, collCountryTv.getText().toString(), null);
				break;
			case R.id.msg_provice_layout:
				EDIT_MSG_INDEX = 3;
				startEditActivity(null, collProvinceTv.getText().toString(), null);
				break;
			case R.id.msg_city_layout:
				EDIT_MSG_INDEX = 4;
				startEditActivity(null, collCityTv.getText().toString(), null);
				break;
			case R.id.msg_area_layout:
				EDIT_MSG_INDEX = 5;
				startEditActivity(null, collAreaTv.getText().toString(), null);
				break;
			case R.id.msg_town_layout:
				EDIT_MSG_INDEX = 6;
				startEditActivity(null, collTownTv.getText().toString(), null);
				break;
			case R.id.msg_village_layout:
				EDIT_MSG_INDEX = 7;
				startEditActivity(null, collVillageTv.getText().toString(), null);
				break;
			case R.id.timezone_layout:
				EDIT_MSG_INDEX = 9;
				// Passes the raw numeric offset, not the formatted GMT text shown in the row.
				startEditActivity(null, String.valueOf(timezone), null);
				break;
			// Sets index 8 but opens a map screen with plain startActivity, so no result comes
			// back through onActivityResult. Utils.isShowAmap decides which map activity opens.
			case R.id.msg_address_layout:
				EDIT_MSG_INDEX = 8;
				Bundle bundle = new Bundle();
				bundle.putString("device_pn", devPn);
				bundle.putBoolean("editCollectorAddress", true);
				if (Utils.isShowAmap(mContext)) {
					Utils.startActivity(this, MapActivity.class, bundle);
				} else {
					Utils.startActivity(this, GMapActivity.class, bundle);
				}
				break;
			case R.id.coll_msg_money_unit_tv: //货币单位
				// Currency is chosen in a bottom picker popup and saved by editCollectorEsParam,
				// not through the edit screen.
				showViewPop();
				break;
			case R.id.design_power_layout: //发电功率
				EDIT_MSG_INDEX = 0;
				startEditActivity(null, designPowerTv.getText().toString(), null);
				break;
			case R.id.elec_price_layout: //用电价格
				EDIT_MSG_INDEX = 10;
				// The three price rows also pass priceUnit, which the edit screen receives under
				// EDIT_PARAM_VALUE_UNIT.
				startEditActivity(null, elecPriceTv.getText().toString(), priceUnit);
				break;
			case R.id.elec_price_buy_layout: //购电价格
				EDIT_MSG_INDEX = 11;
				startEditActivity(null, elecBuyPriceTv.getText().toString(), priceUnit);
				break;
			case R.id.elec_sale_price_layout: //售电价格
				EDIT_MSG_INDEX = 12;
				startEditActivity(null, elecSalePriceTv.getText().toString(), priceUnit);
				break;
			case R.id.install_date_layout: //安装时间
				timeDialog.show();
				break;
			case R.id.title_left_iv:
				finish();
				break;
			case R.id.title_right_iv1: //更新别名
				EDIT_MSG_INDEX = 13;
				startEditActivity(null, titleTv.getText().toString(), null);
				break;
			case R.id.title_right_iv2: //更多操作
				showPopupWindow(view);
				break;
			case R.id.delete_collectorbtn://收集器删除
				// The collector is deleted only when the dialog reports confirm=true, which also
				// dismisses it first.
				commonDialog = new CommonDialog(mContext, R.style.CommonDialog, getStringRes(R.string.collector_delete),
						new CommonDialog.OnCloseListener() {
							@Override
							public void onClick(Dialog dialog, boolean confirm) {
								if (confirm) {
									Utils.dismissDialog(commonDialog);
									deleteDevice();
								}
							}
						});
				commonDialog.show();
				break;
			case R.id.restart://重启采集器
				commonDialog = new CommonDialog(mContext, R.style.CommonDialog, getStringRes(R.string.collector_reset),
						new CommonDialog.OnCloseListener() {
							@Override
							public void onClick(Dialog dialog, boolean confirm) {
								if (confirm) {
									Utils.dismissDialog(commonDialog);
									resetDevice();
								}
							}
						});
				commonDialog.show();

				break;
			case R.id.debugging:
				// Packs pn, code, address and sn joined by '#'; with both int extras missing it
				// reads like "pn#-1#-1#sn".
				String message = devPn + "#" + devCode + "#" + devAddress + "#" + devSn;
				Bundle debugBundle = new Bundle();
				debugBundle.putString("message", message);
				debugBundle.putBoolean("deviceType", true);
				debugBundle.putString("device_child_dev_address_list", childListStr);
				Intent intent = new Intent(mContext, DataDebugActivity.class);
				intent.putExtras(debugBundle);
				startActivity(intent);
				break;
		}
	}

	private String childListStr = null;

	/**
	 * Title and unit are added only when non-null, while the value and the edit key are always
	 * present. The key comes from the static EDIT_MSG_INDEX, so callers set that first.
	 */
	private void startEditActivity(String title, String val, String unitVal) {
		Bundle bundle = new Bundle();
		bundle.putString("device_pn", devPn);
		if (null != title) {
			bundle.putString(EDIT_PARAM_TITLE, title); //编辑框标题
		}
		bundle.putString(EDIT_PARAM_VALUE, val); //编辑框值
		bundle.putInt(EDIT_PARAM_KEY, EDIT_MSG_INDEX); //编辑项
		if (null != unitVal) {
			bundle.putString(EDIT_PARAM_VALUE_UNIT, unitVal); //编辑框单位
		}
		Intent intent = new Intent(this, EditAliasActivity.class); //跳转编辑页
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_CODE_EDIT_MSG);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the request code and RESULT_OK are required; data is then read without a null
		// check.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_EDIT_MSG) {
			int indexResult = data.getIntExtra(BACK_PARAM, -1);
			if (indexResult == 1) {
				getCollectorData(); //更新收集器数据
			} else {
				queryOnlineDevice();
				//收集器地址
				queryDeviceLocation();
			}
			// Posted sticky, so a subscriber that registers later still receives the last such
			// event.
			EventBus.getDefault().postSticky(new MessageEvent("add_collector_succ"));
		}
	}

	/**
	 * 更多操作菜单
	 */
	private void showPopupWindow(View view) {
		// Builds the settings menu each time it opens and shows it as a focusable drop-down below
		// the clicked icon.
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.dev_setting_layout, null);
		// 创建PopupWindow对象
		PopupWindow popWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		//处理菜单项的点击事件
		TextView updateTv = contentView.findViewById(R.id.setting_update);
		TextView deleteTv = contentView.findViewById(R.id.setting_delete);
		TextView debugTv = contentView.findViewById(R.id.setting_debug);
		TextView resetTv = contentView.findViewById(R.id.setting_reset);

		Group groupVisible = contentView.findViewById(R.id.debug_switch_group);
		View dividerView = contentView.findViewById(R.id.view1);
		// When debug is off, the group is removed (GONE) but the divider is only INVISIBLE, so it
		// keeps its space.
		groupVisible.setVisibility(isShowDebug ? View.VISIBLE : View.GONE);
		dividerView.setVisibility(isShowDebug ? View.VISIBLE : View.INVISIBLE);

		updateTv.setOnClickListener(v -> {
			popWindow.dismiss();
			EDIT_MSG_INDEX = 13;
			// Same edit as the title_right_iv1 click, but it also passes "device_name" as the edit
			// title.
			startEditActivity("device_name", titleTv.getText().toString(), null);
		});

		debugTv.setOnClickListener(v -> {
			popWindow.dismiss();
			String message = devPn + "#" + devCode + "#" + devAddress + "#" + devSn;
			Bundle bundle = new Bundle();
			bundle.putString("message", message);
			bundle.putBoolean("deviceType", true);
			bundle.putString("device_child_dev_address_list", childListStr);
			Intent intent = new Intent(mContext, DataDebugActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		});

		deleteTv.setOnClickListener(v -> {
			popWindow.dismiss();
			{
				commonDialog = new CommonDialog(mContext, R.style.CommonDialog, getStringRes(R.string.collector_delete),
						new CommonDialog.OnCloseListener() {
							@Override
							public void onClick(Dialog dialog, boolean confirm) {
								if (confirm) {
									Utils.dismissDialog(commonDialog);
									deleteDevice();
								}
							}
						});
				commonDialog.show();
			}
		});

		// Unlike delete, the confirm dialog is shown before the popup is dismissed.
		resetTv.setOnClickListener(v -> {
			commonDialog = new CommonDialog(mContext, R.style.CommonDialog, getStringRes(R.string.collector_reset),
					new CommonDialog.OnCloseListener() {
						@Override
						public void onClick(Dialog dialog, boolean confirm) {
							if (confirm) {
								Utils.dismissDialog(commonDialog);
								resetDevice();
							}
						}
					});
			commonDialog.show();
			popWindow.dismiss();
		});
		popWindow.setTouchable(true);
		// Returning false lets every touch continue to the popup's normal handling.
		popWindow.setTouchInterceptor((v, event) -> {
			return false;
		});
		popWindow.showAsDropDown(view);

	}

	/**
	 * Opens the currency picker at the bottom of localLayout, 600 px tall and as wide as that
	 * layout, and dims the activity while it is open.
	 */
	private void showViewPop() {
		initMoneyUnitListData();
		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.money_unit_select_item, null);
		final PopupWindow popWindow = new PopupWindow(contentView, localLayout.getWidth(), 600, true);
		PickerScrollView pickerScrollView = contentView.findViewById(R.id.pickerScrollView);
		TextView btnSure = contentView.findViewById(R.id.sure);
		TextView btnCancel = contentView.findViewById(R.id.cancel);
		btnSure.setOnClickListener(v -> {
			popWindow.dismiss();
			try {
				// Sends the text between the first "(" and first ")" of the last picked entry. If
				// select is still empty, indexOf returns -1, substring throws, the catch prints it
				// and nothing is sent. select is a field, so it keeps its value across openings.
				editCollectorEsParam(0, select.substring(select.indexOf("(") + 1, select.indexOf(")")));
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		pickerScrollView.setOnSelectListener(pickers -> {
			select = pickers.getShowConetnt();
		});
		btnCancel.setOnClickListener(v -> popWindow.dismiss());
		pickerScrollView.setData(moneyList);
		for (int i = 0; i < moneyList.size(); i++) {
			// This compares the full display text with the shown currency, and only an exact
			// match preselects a row.
			if (moneyList.get(i).getShowConetnt().equals(moneyUnit.getText().toString())) {
				try {
					pickerScrollView.setSelected(i);
				} catch (Exception e) {
					pickerScrollView.setSelected(0);
					e.printStackTrace();
				}
				break;
			}
		}
		// 点击弹窗外部时关闭
		popWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popWindow.dismiss();
					return true;
				}
				return false;
			}
		});
		popWindow.setOutsideTouchable(true);
		popWindow.setTouchable(true);
		final CollectorActivity activity = this;
		// Undoes the dimming set after showAtLocation by restoring alpha to 1.0 and clearing
		// FLAG_DIM_BEHIND.
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				//取消弹出且恢复到原本
				WindowManager.LayoutParams windowRecover = activity.getWindow().getAttributes();
				windowRecover.alpha = 1.0f;
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				activity.getWindow().setAttributes(windowRecover);
			}
		});
		popWindow.showAtLocation(localLayout, Gravity.BOTTOM, 0, 0);
		/*将原界面设置为透明*/
		WindowManager.LayoutParams window = getWindow().getAttributes();
		window.alpha = 0.3f;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setAttributes(window);
		//给窗口添加弹出动画
		popWindow.setAnimationStyle(R.style.popAnimTranslateBottomToTop);
	}

	/**
	 * Filled once by initMoneyUnitListData; onDestroy clears it and sets it to null.
	 */
	private List<Pickers> moneyList = new ArrayList<>();
	private String select = "";

	/**
	 * Builds the list only when it is empty. The saved currency list is preferred, with each Kv
	 * shown as "key(val)", for example "Euro(EUR)"; otherwise the money_array resource is used.
	 * The second Pickers value is the index as a string.
	 */
	private void initMoneyUnitListData() {
		if (moneyList.size() <= 0) {
			List<Kv> savedCurrencies = SharedPreferencesUtils.getListData(mContext, "EbEssCurrencyList", Kv.class);
			if (null != savedCurrencies && savedCurrencies.size() > 0) {
				for (int i = 0; i < savedCurrencies.size(); i++) {
					Kv currency = savedCurrencies.get(i);
					String val = String.format("%s(%s)", currency.key, currency.val);
					moneyList.add(new Pickers(val, i + ""));
				}
			} else {
				List<String> array = Arrays.asList(mContext.getResources().getStringArray(R.array.money_array));
				for (int i = 0; i < array.size(); i++) {
					moneyList.add(new Pickers(array.get(i), i + ""));
				}
			}
		}
	}

	/**
	 * type = 0 货币类型
	 * type = 1 安装时间
	 * <p>
	 * profit.currency  货币类型
	 * address.installDate 安装时间
	 *
	 * @param type
	 * @param value
	 */
	private void editCollectorEsParam(int type, String value) {
		// Type 0 writes profit.currency and type 1 writes address.installDate; any other type
		// leaves param empty and appends "&=value".
		String url = Misc.printf2Str("&action=editCollectorEs&pn=%s", devPn);
		String param = "";
		if (type == 0) { //货币单位
			param = "profit.currency";
		} else if (type == 1) { //安装时间
			param = "address.installDate";
		}

		try {
			// UTF-8 is always available in Java, so encoding succeeds and symbols such as the yen
			// sign travel as percent escapes.
			value = URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		url = url + Misc.printf2Str("&%s=%s", param, value);
		url = VertifyUtils.getHttpUrl(mContext, url);
		OkHttpUtils.get().url(url).tag(this).build().execute(new ServerJsonGenericsCallback<String>() {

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
			public void onServerRspSuccess(String response, int id) {
				CustomToast.shortToast(mContext, R.string.edit_succ);
				// Only a successful edit reloads the location and price fields, which also redoes
				// the currency mapping.
				queryDeviceLocation(); //成功修改了信息才去刷新界面
			}

			@Override
			public void onServerRspException(Rsp rsp, int id) {
				CustomToast.longToast(mContext, Utils.getErrMsg(mContext, rsp));
			}

			@Override
			public void onError(Call call, Exception e, int id) {

			}
		});
	}

	/**
	 * 删除收集器
	 */
	private void deleteDevice() {
		// On success it posts a plain, non-sticky refresh event and closes this screen; on a
		// server error it shows the server's message.
		String url = Misc.printf2Str("&action=delCollectorFromPlant&pn=%s", devPn);
		url = VertifyUtils.getHttpUrl(mContext, url);
		OkHttpUtils.get().url(url).tag(this).build().execute(new ServerJsonGenericsCallback<String>() {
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
			public void onServerRspSuccess(String response, int id) {
				CustomToast.longToast(mContext, R.string.delete_succ);
				EventBus.getDefault().post(new MessageEvent("add_collector_succ"));

				finish();

			}

			@Override
			public void onServerRspException(Rsp rsp, int id) {
				CustomToast.longToast(mContext, Utils.getErrMsg(mContext, rsp));
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				e.printStackTrace();
			}
		});

	}

	/**
	 * 重置
	 */
	private void resetDevice() {
		// Unlike the query methods, this request shows no baseDialog.
		String url = Misc.printf2Str("&action=restartCollector&pn=%s", devPn);
		url = VertifyUtils.getHttpUrl(mContext, url);
		OkHttpUtils.get().url(url).tag(this).build().execute(new ServerJsonGenericsCallback<ResetBean>() {
			@Override
			public void onServerRspSuccess(ResetBean response, int id) {
				int ret = response.ret;
				// ret 1 means the command was sent and 2 means failure; any other value, including
				// 0, shows the success message.
				if (ret == 1) {//重置命令下发成功
					CustomToast.longToast(mContext, R.string.reset_order_send_success);
				} else if (ret == 2) {//重置失败
					CustomToast.longToast(mContext, R.string.reset_collector_failed);
				} else { //重置成功
					CustomToast.longToast(mContext, R.string.local_reset_success);

				}

			}

			@Override
			public void onServerRspException(Rsp rsp, int id) {
				// A toast appears only for a non-null rsp with a nonzero err.
				if (rsp != null && rsp.err != 0) {
					CustomToast.longToast(mContext, Utils.getErrMsg(mContext, rsp));
				}
			}

			@Override
			public void onError(Call call, Exception e, int id) {

			}


		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// moneyList is cleared and then set to null.
		if (null != moneyList) {
			moneyList.clear();
			moneyList = null;
		}
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Reloads collector info on "update_collector_alias", and status plus location on
	 * "editCollectorAddress"; other messages are ignored. A null message would throw at equals.
	 */
	@Subscribe
	public void onEventRefresh(MessageEvent event) {
		String msg = event.getMessage();

		if (msg.equals("update_collector_alias")) {
			getCollectorData();
		} else if (msg.equals("editCollectorAddress")) { //地址更新
			queryOnlineDevice();
			//收集器地址
			queryDeviceLocation();
		}
	}

	/**
	 * Supplies this screen's layout resource to BaseActivity.
	 */
	@Override
	protected int initLayout() {
		return R.layout.activity_collector;
	}
}
