/*
 * Shows one device's charts: a line chart of selected power parameters over a single day, or a bar
 * chart of energy parameters per day of a month, per month of a year or per year overall. On the
 * first resume it asks the server which parameter keys the device supports, turns them into row
 * lists from resource arrays, and then switchQueryAction loads the chart for the current tab.
 * btnIndex (0 day, 1 month, 2 year, 3 total) decides which row list, adapter, chart, axis units
 * and server action are used. dayIndexList and otherIndexList hold the selected rows, and each
 * server answer adds one series to dailyMoreList or otherMoreList before the chart is redrawn.
 * Answers arrive asynchronously, so date and tab changes clear the series first, and the daily
 * line callbacks drop answers for a date that is no longer shown.
 */
package com.calmeto.fronussolar.ui.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.codbking.widget.DatePickDialog;
import com.codbking.widget.bean.DateType;
import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.adapter.OtherSingleAdapter;
import com.calmeto.fronussolar.adapter.RecyclerViewClickListener;
import com.calmeto.fronussolar.adapter.SingleAdapter;
import com.calmeto.fronussolar.bean.DailyPowerBean;
import com.calmeto.fronussolar.bean.DeviceBean;
import com.calmeto.fronussolar.bean.DeviceSPKeyParamBean;
import com.calmeto.fronussolar.bean.Kv;
import com.calmeto.fronussolar.bean.Option;
import com.calmeto.fronussolar.custom.CustomToast;
import com.calmeto.fronussolar.custom.chart.MoreBarChart;
import com.calmeto.fronussolar.custom.chart.MoreLineBean;
import com.calmeto.fronussolar.custom.chart.MoreLineChart;
import com.calmeto.fronussolar.custom.chart.MyValueFormatter;
import com.calmeto.fronussolar.custom.chart.XYMarkerView;
import com.calmeto.fronussolar.net.Misc;
import com.calmeto.fronussolar.net.callback.ServerJsonGenericsCallback;
import com.calmeto.fronussolar.net.entity.Rsp;
import com.calmeto.fronussolar.ui.ESMainActivity;
import com.calmeto.fronussolar.ui.base.BaseFragment;
import com.calmeto.fronussolar.utils.ChartUtils;
import com.calmeto.fronussolar.utils.DateUtils;
import com.calmeto.fronussolar.utils.L;
import com.calmeto.fronussolar.utils.Utils;
import com.calmeto.fronussolar.utils.constant.VertifyUtils;
import com.calmeto.fronussolar.vender.entity.DeviceKeyParamBean;
import com.calmeto.fronussolar.vender.entity.OtherDevParam;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Request;

public class ESFragmentChart extends BaseFragment {

    @BindView(R.id.title_center_title_tv)
    TextView titleTv;
    @BindView(R.id.title_right_tv)
    TextView rightTv;
    @BindView(R.id.title_left_iv)
    ImageView backIv;

    /**
     * These are the four tab buttons. switchButtonBg colours the one that matches btnIndex, and
     * queryDevPerParamList hides them when the device reports none of the matching keys.
     */
    @BindView(R.id.date_day_tv)
    Button btnDay;
    @BindView(R.id.date_month_tv)
    Button btnMonth;
    @BindView(R.id.date_year_tv)
    Button btnYear;
    @BindView(R.id.date_total_tv)
    Button btnTotal;

    /**
     * Shows localDate. Tapping it opens a date picker built for the current tab.
     */
    @BindView(R.id.chart_local_time_tv)
    TextView localTimeTv;

    @BindView(R.id.power_group)
    Group powerGroup;
    /**
     * Hidden on the total tab, which has no date to step through.
     */
    @BindView(R.id.timeSwitchGroup)
    Group timeGroup;
    @BindView(R.id.chart_power_txt_tv)
    TextView powerCurrentTxtTv;
    @BindView(R.id.chart_power_tv)
    TextView powerCurrentTv;
    @BindView(R.id.chart_dev_list)
    RecyclerView recyclerView;
    @BindView(R.id.chart_date_layout)
    ConstraintLayout dateBar;

    /**
     * bottomLineChart serves the day tab and barChart the other three tabs. notifyLineChart and
     * notifyBarChart each make their own chart visible and hide the other one.
     */
    @BindView(R.id.es_data_linechart)
    MoreLineChart bottomLineChart;
    @BindView(R.id.es_data_barchart)
    MoreBarChart barChart;

    @BindView(R.id.chart_unit_y)
    TextView yChartUnit;
    @BindView(R.id.chart_unit_x)
    TextView xChartUnit;

    /**
     * One MoreLineBean per selected parameter. Each carries the row position it came from, so
     * deselecting a row can find and remove its series.
     */
    private List<MoreLineBean> dailyMoreList = new ArrayList<>();
    private List<MoreLineBean> otherMoreList = new ArrayList<>();

    /**
     * dayAdapter is built over dayParams and otherAdapter over otherParams. The code only changes
     * those lists in place and then calls notifyDataSetChanged.
     */
    private SingleAdapter dayAdapter;
    private OtherSingleAdapter otherAdapter;
    /**
     * Colours for the energy rows, indexed by a row's position in the dev_per_param_today resource
     * array.
     */
    private List<String> otherColorList;

    /**
     * Set when the year or total tab is chosen. The next bar or line request's onBefore clears the
     * series, and its onAfter resets the flag.
     */
    private boolean isBarClear = false;
    private Calendar bottomCalendar = null;
    private DatePickDialog timeDialog;
    private DeviceBean bean;
    /**
     * The date being charted, kept as text in the current tab's pattern, for example "2024-05-01",
     * "2024-05" or "2024". It is sent with each query, and the daily callbacks compare it with the
     * date they captured.
     */
    private String localDate = "";
    /**
     * Device identity copied from the DeviceBean in initData. Every query URL carries these
     * values.
     */
    private int devAddr = 0;
    private int devcode = 0;
    private String devSn = "";
    private String devPn = "";
    /**
     * Line rows for the day tab: supported power keys in resource order, then SoC and limiter rows
     * for the SoC devcodes.
     */
    private List<OtherDevParam> dayParams = new ArrayList<>();
    /**
     * Rows currently shown by otherAdapter. switchQueryAction refills this list from monthParams
     * or yearAndTotalParams.
     */
    private List<OtherDevParam> otherParams = new ArrayList<>();
    /**
     * Every supported energy row. getPerOtherParam sorts these into monthParams (_TODAY keys) and
     * yearAndTotalParams (_TOTAL keys).
     */
    private List<OtherDevParam> originalParams = new ArrayList<>();
    private List<OtherDevParam> monthParams = new ArrayList<>();
    private List<OtherDevParam> yearAndTotalParams = new ArrayList<>();
    /**
     * Selected row indices are kept as strings, so remove(String.valueOf(i)) removes by value and
     * does not hit List.remove(int), which removes by index.
     */
    private List<String> dayIndexList = new ArrayList<>();
    /**
     * Month, year and total share this one selection list, so the same indices are re-marked in
     * whichever row list the tab loads.
     */
    private List<String> otherIndexList = new ArrayList<>();

    /**
     * 0 day, 1 month, 2 year, 3 total. Touch routing, chart choice, units and server actions all
     * branch on it.
     */
    private int btnIndex = 0;

    private static final String UNIT_POWER_KWH = "kWh";
    private static final String UNIT_POWER_KW = "kW";
    private static final String UNIT_CUSTOM_PARAM_BATTERY = "%";
    /**
     * X-axis unit letters for each tab: hours for day, days for month, months for year and years
     * for total.
     */
    private static final String UNIT_DATE_TOTAL = "Y";
    private static final String UNIT_DATE_YEAR = "M";
    private static final String UNIT_DATE_MONTH = "D";
    private static final String UNIT_DATE_DAY = "H";

    /**
     * When devcode equals either constant, isAddSoc is set, which adds the SoC and limiter rows
     * and routes day taps through switchDynamicSocParam.
     */
    private static final int DEVICE_CODE_PROTOCOL_INCLUDE_SOC = 2343;
    private static final int DEVICE_CODE_PROTOCOL_INCLUDE_SOC_2 = 2360;
    private boolean isAddSoc = false;
    /**
     * Date pattern for the current tab. It is null on the total tab, where the date text is left
     * blank.
     */
    private String dateTypeTemp = "yyyy-MM-dd";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an ESMainActivity, or this cast throws ClassCastException.
        bean = ((ESMainActivity) context).getDeviceBean();
        L.e("liu", "设备图表页");
    }

    @Override
    protected int initLayout() {
        return R.layout.es_fragmet_chart;
    }

    /**
     * Returns at once while hidden. Otherwise it resets the axis units and the shown date to today
     * and reads the device identity. It then rebuilds the adapters, which empties every parameter
     * list, and the date dialog.
     */
    @Override
    protected void initData() {
        if (isHidden) {
            return;
        }
        if (bean == null) {
            bean = ((ESMainActivity) Objects.requireNonNull(getActivity())).getDeviceBean();
        }
        if (bottomCalendar == null) {
            bottomCalendar = Calendar.getInstance();
        }
        //power
        setYAxisUnit(UNIT_POWER_KW);//kW
        setXAxisUnit(UNIT_DATE_DAY);
        titleTv.setText(R.string.es_chart_title);
        backIv.setVisibility(View.VISIBLE);
        localDate = DateUtils.DateFormat("yyyy-MM-dd", new Date());
        localTimeTv.setText(localDate);
        if (bean != null) {
            devPn = bean.getPn();
            devSn = bean.getSn();
            devAddr = bean.getDevaddr();
            devcode = bean.getDevcode();
            // Only the two protocol devcodes turn this on. Any other devcode, or a missing bean,
            // leaves it false.
            isAddSoc = ((devcode == DEVICE_CODE_PROTOCOL_INCLUDE_SOC ||
                    devcode == DEVICE_CODE_PROTOCOL_INCLUDE_SOC_2 ));
            L.d("电池SOC    :" + isAddSoc + ",devcode:" + devcode);
        }
        initAdapter();
        initTimeDialog();
    }

    /**
     * Loads the parameter list only while dayParams is empty, so coming back after a load that
     * produced day rows does not fetch again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (dayParams.size() <= 0) {
            queryDevPerParamList();
        }
    }

    /**
     * Empties the series and parameter lists and builds both adapters over them. It also attaches
     * a single touch listener that serves whichever adapter is set.
     */
    private void initAdapter() {
        dailyMoreList.clear();
        otherMoreList.clear();
        dayParams.clear();
        otherParams.clear();
        originalParams.clear();
        monthParams.clear();
        yearAndTotalParams.clear();
        otherColorList = Arrays.asList(getMContext().getResources().getStringArray(R.array.other_chart_color));
        List<String> dayColorList = Arrays.asList(getMContext().getResources().getStringArray(R.array.chart_color));
        dayAdapter = new SingleAdapter(getMContext(), dayParams, dayColorList);
        otherAdapter = new OtherSingleAdapter(getMContext(), otherParams);
        // Four grid columns when Utils.isZh returns true, otherwise two.
        int spansCount = Utils.isZh(getMContext()) ? 4 : 2;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getMContext(), spansCount);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(dayAdapter);
        // The RecyclerView swaps between the two adapters, so each tap is routed by btnIndex.
        // Exceptions are caught so that a stale position does not crash the screen.
        recyclerView.addOnItemTouchListener(new RecyclerViewClickListener(getMContext(), recyclerView, new RecyclerViewClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    if (btnIndex == 0) {
                        dayRecyclerViewClickListener(position);
                    } else {
                        otherRecyclerViewClickListener(position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    /**
     * Back closes the host activity. The previous and next arrows step localDate by one unit of
     * the current tab and are ignored on the total tab.
     */
    @OnClick({R.id.title_left_iv, R.id.chart_time_last_iv, R.id.chart_time_next_iv,
            R.id.chart_local_time_tv, R.id.title_right_tv
    })
    public void onClickListener(View view) {
        switch (view.getId()) {
            case R.id.title_left_iv:
                Objects.requireNonNull(getActivity()).finish();
                break;
            case R.id.chart_time_last_iv:
                if (btnIndex != 3)
                    startQuery(0);
                break;
            case R.id.chart_time_next_iv:
                if (btnIndex == 3) {
                    return;
                }
                // Stepping forward stops when DateUtils.compileDate returns 0 for localDate at
                // this tab's unit.
                if (DateUtils.compileDate(localDate, btnIndex) == 0) {
                    return;
                }
                startQuery(1);
                break;
            case R.id.chart_local_time_tv:
                // The dialog is rebuilt before showing so that its picker type and format match
                // the current tab.
                initTimeDialog();
                timeDialog.show();
                break;
        }
    }

    /**
     * type is 0 from the previous arrow and 1 from the next arrow. DateUtils.getFormatDate turns
     * it and btnIndex into the new localDate.
     */
    private void startQuery(int type) {
        localDate = DateUtils.getFormatDate(localDate, type, btnIndex);
        // The text is set before the null check, so a null result blanks the date and no query
        // runs.
        localTimeTv.setText(localDate);
        L.e("chart test next time:" + localDate);
        if (localDate == null) {
            return;
        }
        try {
            queryDataWithDateSwitch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-queries every selected series for localDate after the charts are cleared. On the day tab
     * each selected row sends its own request. SoC and limiter rows go through queryBatterySocData
     * and power rows through queryDailyPower. The first exception stops the rest.
     */
    private void queryDataWithDateSwitch() throws Exception {
        if (btnIndex == 0) {  //当前时间
            clearChart(0);
            int size = dayIndexList.size();
            for (int i = 0; i < size; i++) {
                try {
                    int index = Integer.parseInt(dayIndexList.get(i));
                    L.d("切换查询 日图表  index：" + index);
                    OtherDevParam param = dayParams.get(index);
                    if (param != null) {
                        // isSoc also sets the callback's clear flag, so a SoC series wipes the
                        // chart before its own data arrives.
                        if (param.isSoc || param.isParamLimter) {
                            queryBatterySocData(index, param.isSoc);
                        } else {
                            queryDailyPower(index);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

            }
        } else {//月、年、总
            clearChart(1);
            // With nothing selected, a zero-valued placeholder series is drawn. Position -1 tells
            // createBarChartData to skip the colour lookup.
            if (otherIndexList == null || otherIndexList.size() <= 0) {
                otherMoreList.clear();
                otherMoreList.add(createBarChartData(-1, appendBarChartData(btnIndex)));
                notifyBarChart();
                return;
            }
            // One bar request per selected row. Each answer adds one series to otherMoreList.
            for (int i = 0; i < otherIndexList.size(); i++) {
                int index = Integer.parseInt(otherIndexList.get(i));
                L.d("切换查询 月、年、总  index：" + index);
                queryOtherChartData(index);
            }
        }
    }


    /**
     * Sets the tab index, the date pattern and the x-axis unit for the pressed button. It then
     * clears any marker and reloads everything through switchQueryAction.
     */
    @OnClick({R.id.date_day_tv, R.id.date_month_tv,
            R.id.date_year_tv, R.id.date_total_tv
    })
    public void btnOnClickListener(View view) {
        switch (view.getId()) {
            case R.id.date_day_tv:
                btnIndex = 0;
                dateTypeTemp = "yyyy-MM-dd";
                setXAxisUnit(UNIT_DATE_DAY);
                break;
            case R.id.date_month_tv:
                btnIndex = 1;
                dateTypeTemp = "yyyy-MM";
                setXAxisUnit(UNIT_DATE_MONTH);
                break;
            case R.id.date_year_tv:
                btnIndex = 2;
                dateTypeTemp = "yyyy";
                setXAxisUnit(UNIT_DATE_YEAR);
                break;
            case R.id.date_total_tv:
                btnIndex = 3;
                dateTypeTemp = null;
                setXAxisUnit(UNIT_DATE_TOTAL);
                break;
        }
        // Total has no date, so the date stepping controls are hidden there.
        timeGroup.setVisibility(btnIndex == 3 ? View.GONE : View.VISIBLE);
        try {
            clearMarker();
            switchQueryAction();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the chart for the new tab already has a marker set, both charts are cleared, so a
     * marker from the previous data is not left on screen.
     */
    private void clearMarker() {
        boolean isMarker = false;
        if (btnIndex == 0) {
            if (bottomLineChart.getMarker() != null)
                isMarker = true;
        } else {
            if (barChart.getMarker() != null)
                isMarker = true;
        }
        if (isMarker) {
            if (bottomLineChart != null)
                bottomLineChart.clear();
            if (barChart != null)
                barChart.clear();
        }
    }

    /**
     * Brings the screen in line with btnIndex in a fixed order. It sets the adapter and button
     * colours and resets the date to today in the tab's pattern. Then it re-marks the selected
     * rows visible and queries. The reset date must come before the query, because every request
     * reads localDate.
     */
    private void switchQueryAction() throws Exception {
        if (btnIndex != 0) {//点击月、年、或总后重新显示选中的参数
            // The other adapter is told whether the month tab is showing, before it is attached.
            otherAdapter.isToday(btnIndex == 1);
        }
        if (recyclerView != null)
            recyclerView.setAdapter(btnIndex == 0 ? dayAdapter : otherAdapter);

        switchButtonBg();
        if (dateTypeTemp != null) {
            localDate = DateUtils.DateFormat(dateTypeTemp, new Date());
            localTimeTv.setText(localDate);
        } else {
            localTimeTv.setText("");
        }

        if (btnIndex == 0) {
            setYAxisUnit(UNIT_POWER_KW);
            try {
                int size = dayIndexList.size();
                for (int i = 0; i < size; i++) {
                    int index = Integer.parseInt(dayIndexList.get(i));
                    // A stored index past the end of dayParams throws here. The catch stops the
                    // re-marking of any later indices.
                    dayParams.get(index).visable = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            setYAxisUnit(UNIT_POWER_KWH);
            // Month uses the _TODAY rows and year and total use the _TOTAL rows. Setting
            // isBarClear makes the next request clear old bars first.
            otherParams.clear();
            if (btnIndex == 1) {
                otherParams.addAll(monthParams);
            } else if (btnIndex > 1) {
                isBarClear = true;
                otherParams.addAll(yearAndTotalParams);
            }
            try {
                int size = otherIndexList.size();
                for (int i = 0; i < size; i++) {
                    int index = Integer.parseInt(otherIndexList.get(i));
                    // Because otherIndexList is shared, an index chosen on the month tab is
                    // applied to the year and total rows too. An index past the end throws, and
                    // the catch stops the loop.
                    otherParams.get(index).visable = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            otherAdapter.notifyDataSetChanged();
        }
        queryDataWithDateSwitch();
    }


    private void dayRecyclerViewClickListener(int position) throws Exception {
        if (isAddSoc) {
            switchDynamicSocParam(position);
        } else {
            switchDynamicParam(position);
        }
    }

    /**
     * Selecting a row marks it visible, records its index and requests only that series.
     * Deselecting refuses to remove the last selection. Otherwise it drops the series whose
     * position matches and redraws the chart.
     */
    private void switchDynamicParam(int position) throws Exception {
        boolean visable = dayParams.get(position).visable;
        if (!visable) {
            int size = dayParams.size();
            for (int i = 0; i < size; i++) {
                if (i == position) {
                    dayParams.get(i).visable = true;
                    dayIndexList.add(String.valueOf(position));
                    queryDailyPower(position);
                    break;
                }
            }
        } else {
            if (dayIndexList.size() <= 1) {//至少保持有一组数据
                CustomToast.shortToast(getMContext(), R.string.chart_param_select_least_param);
                return;
            }
            dayParams.get(position).visable = false;
            int size = dailyMoreList.size();
            for (int i = 0; i < size; i++) {
                if (position == dailyMoreList.get(i).position) {
                    // The index string is removed only when a series with that position is found
                    // in dailyMoreList.
                    dayIndexList.remove(String.valueOf(position));
                    dailyMoreList.remove(i);
                    break;
                }
            }
            notifyLineChart();
        }
        dayAdapter.notifyDataSetChanged();
    }

    /**
     * Selection rules for SoC devices. SoC cannot be deselected by tapping it. It is cleared only
     * when another row is selected, through removeSocData. Selecting SoC hides every other row and
     * empties the series and selection, so SoC is drawn alone.
     */
    private void switchDynamicSocParam(int position) throws Exception {
        OtherDevParam param;
        int index;
        boolean isCustomParam;
        try {
            param = dayParams.get(position);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // From here on the code uses param.position, the entry's index in dayParams, rather than
        // the tapped adapter position.
        index = param.position;
        isCustomParam = param.isSoc || param.isParamLimter;
        if (param.visable) {//已选中

            // The last selected row cannot be deselected, and neither can the SoC row.
            if (dayIndexList.size() <= 1 || param.isSoc) {//至少保持有一组数据
                CustomToast.shortToast(getMContext(), R.string.chart_param_select_least_param);
                return;
            }
            param.visable = false;
            L.d("CHART TEST   取消选择，index:" + index + ",  name:" + dayParams.get(index).desc);
            try {
                dayIndexList.remove(String.valueOf(index));
                removeDailyData(index);
            } catch (Exception e) {
                e.printStackTrace();
            }
            removeSocData(index);

            notifyLineChart();
            dayAdapter.notifyDataSetChanged();
            outPutIndex(position);
        } else {//未选中
            if (isCustomParam) {
                boolean isBattarySoc = param.isSoc;
                // removeSocData runs before this row is marked visible, so when the tapped row is
                // SoC itself it is not yet found as visible and is not removed.
                removeSocData(index);
                param.visable = true;
                // SoC is shown alone. Every non-SoC row is hidden, and the series and selection
                // lists are emptied before SoC is added.
                if (isBattarySoc) {//清空其它数据
                    int size = dayParams.size();
                    for (int i = 0; i < size; i++) {
                        if (!dayParams.get(i).isSoc) {
                            L.d("CHART TEST   选择，index:" + index + ",  name:" + dayParams.get(index).desc);
                            dayParams.get(i).visable = false;
                        }
                    }
                    dailyMoreList.clear();
                    dayIndexList.clear();
                }
                dayIndexList.add(String.valueOf(index));
                queryBatterySocData(index, isBattarySoc);
            } else {
                // Picking any other row first removes a shown SoC series, so SoC never shares the
                // chart.
                removeSocData(index);
                L.d("CHART TEST   选择，index:" + index + ",  name:" + dayParams.get(index).desc);
                param.visable = true;
                dayIndexList.add(String.valueOf(index));
                queryDailyPower(index);
            }
            dayAdapter.notifyDataSetChanged();
            outPutIndex(position);
        }
    }

    /**
     * Only writes the current selection to the log, for example "0,2,".
     */
    private void outPutIndex(int position) {
        StringBuilder stringBuilder = new StringBuilder();
        for (String item : dayIndexList) {
            stringBuilder.append(item);
            stringBuilder.append(",");
        }
        L.d("CHART TEST   当前选择，index:" + position + ", 已选择：" + stringBuilder.toString());
    }

    /**
     * Finds the first visible SoC row, hides it and removes its series. It also removes every
     * dayIndexList entry that equals its position. The inner loop runs backwards so that a removal
     * does not shift entries it has not checked yet. indexCount is read once, which holds because
     * the method stops after the first SoC row. ignorePos is not read.
     */
    private void removeSocData(int ignorePos) {
        int size = dayParams.size();
        int indexCount = dayIndexList.size();
        for (int i = 0; i < size; i++) {
            try {
                OtherDevParam param = dayParams.get(i);
                if (param.isSoc && param.visable) {
                    param.visable = false;
                    removeDailyData(param.position);
                    for (int j = indexCount - 1; j >= 0; j--) {
                        if (param.position == Integer.parseInt(dayIndexList.get(j))) {
                            dayIndexList.remove(j);
                        }
                    }
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
    }

    /**
     * Removes only the first series with this position and then stops, so the loop never reads
     * past the shortened list.
     */
    private void removeDailyData(int removePos) {
        int size = dailyMoreList.size();
        for (int i = 0; i < size; i++) {
            if (removePos == dailyMoreList.get(i).position) {
                dailyMoreList.remove(i);
                break;
            }
        }
    }

    /**
     * The bar tabs use the same rules as switchDynamicParam, without the SoC case. Selecting a row
     * requests its series and sets the y-axis to kWh. Deselecting keeps at least one row and
     * redraws the bars without the removed series.
     */
    private void otherRecyclerViewClickListener(int position) throws Exception {
        boolean visable = otherParams.get(position).visable;
        if (!visable) {
            int size = otherParams.size();
            for (int i = 0; i < size; i++) {
                if (i == position) {
                    otherIndexList.add(String.valueOf(position));
                    otherParams.get(i).visable = true;
                    break;
                }
            }
            yChartUnit.setText(UNIT_POWER_KWH);
            queryOtherChartData(position);
        } else {
            if (otherIndexList.size() > 1) {
                otherParams.get(position).visable = false;
                int size = otherMoreList.size();
                for (int i = 0; i < size; i++) {
                    if (position == otherMoreList.get(i).position) {
                        otherIndexList.remove(String.valueOf(position));
                        otherMoreList.remove(i);
                        break;
                    }
                }
                notifyBarChart();
            } else {//至少保持有一组数据
                CustomToast.shortToast(getMContext(), R.string.chart_param_select_least_param);
            }
        }
        otherAdapter.notifyDataSetChanged();
    }

    /**
     * Resets all four buttons to the normal colour, then highlights the one for btnIndex. The
     * reset is skipped when getStringColor returns -1.
     */
    private void switchButtonBg() {
        Button buttonChecked = btnDay;
        int colorNormal = getStringColor(R.color.black);
        if (colorNormal != -1) {
            btnDay.setTextColor(colorNormal);
            btnMonth.setTextColor(colorNormal);
            btnYear.setTextColor(colorNormal);
            btnTotal.setTextColor(colorNormal);

        }
        switch (btnIndex) {
            case 1:
                buttonChecked = btnMonth;
                break;
            case 2:
                buttonChecked = btnYear;
                break;
            case 3:
                buttonChecked = btnTotal;
                break;
        }
        if (buttonChecked != null) {
            try {
                buttonChecked.setTextColor(getStringColor(R.color.color_green_light));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /*
     * 获取设备参数列表  -  查询设备支持的当日图表动态参数
     * @see #getPerOtherParam(List)  提取动态参数列表
     */
    private void queryDevPerParamList() {
        String action = "&action=querySPKeyParameters&devcode=%s";
        String url = VertifyUtils.getHttpUrl(getMContext(), Misc.printf2Str(action, devcode));
        L.d(url);
        OkHttpUtils
                .get()
                .url(url)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        appendNoData();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (!TextUtils.isEmpty(response)) {
                            Gson gson = new Gson();
                            DeviceKeyParamBean bean = null;
                            try {
                                bean = gson.fromJson(response, DeviceKeyParamBean.class);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                            if (bean != null && bean.err == ERR_NONT) {
                                DeviceKeyParamBean.DatBean datBean = bean.dat;
                                if (datBean != null) {
                                    // The day tab is hidden when none of the four power keys is
                                    // supported.
                                    if (!datBean.keys.contains("PV_OUTPUT_POWER")
                                            && !datBean.keys.contains("BATTERY_ACTIVE_POWER")
                                            && !datBean.keys.contains("LOAD_ACTIVE_POWER")
                                            && !datBean.keys.contains("GRID_ACTIVE_POWER")) {
                                        btnDay.setVisibility(View.INVISIBLE);
                                    }
                                    // When none of the twelve energy keys is supported, all four
                                    // tabs and the date bar are hidden. Otherwise all four tabs
                                    // are shown, which also shows the day button again if the
                                    // check above hid it.
                                    if (!datBean.keys.contains("ENERGY_TODAY")
                                            && !datBean.keys.contains("ENERGY_TOTAL")
                                            && !datBean.keys.contains("ENERGY_TODAY_FROM_GRID")
                                            && !datBean.keys.contains("ENERGY_TOTAL_FROM_GRID")
                                            && !datBean.keys.contains("ENERGY_TODAY_TO_GRID")
                                            && !datBean.keys.contains("ENERGY_TOTAL_TO_GRID")
                                            && !datBean.keys.contains("BATTERY_ENERGY_TODAY_CHARGE")
                                            && !datBean.keys.contains("BATTERY_ENERGY_TOTAL_CHARGE")
                                            && !datBean.keys.contains("BATTERY_ENERGY_TODAY_DISCHARGE")
                                            && !datBean.keys.contains("BATTERY_ENERGY_TOTAL_DISCHARGE")
                                            && !datBean.keys.contains("LOAD_ENERGY_TODAY")
                                            && !datBean.keys.contains("LOAD_ENERGY_TOTAL")) {
                                        btnDay.setVisibility(View.INVISIBLE);
                                        btnMonth.setVisibility(View.INVISIBLE);
                                        btnYear.setVisibility(View.INVISIBLE);
                                        btnTotal.setVisibility(View.INVISIBLE);
                                        dateBar.setVisibility(View.GONE);
                                    } else {
                                        btnMonth.setVisibility(View.VISIBLE);
                                        btnYear.setVisibility(View.VISIBLE);
                                        btnTotal.setVisibility(View.VISIBLE);
                                        btnDay.setVisibility(View.VISIBLE);
                                    }
                                    getPerOtherParam(datBean.keys);
                                }
                            }
                        } else {
                            appendNoData();
                        }
                    }

                    // OkHttpUtils calls onAfter after success and after error, so the first chart
                    // load runs in both cases. After a failed load it runs with empty parameter
                    // lists.
                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        try {
                            switchQueryAction();  //默认显示选中的日图表、月表动态参数，年/总 查询图表
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Replaces all line series with a single flat series of zeros, one point per label from
     * DateUtils.getDailyHours.
     */
    private void appendNoData() {
        if (dailyMoreList != null) {
            dailyMoreList.clear();
        }
        MoreLineBean bean = new MoreLineBean();
        List<String> hours = DateUtils.getDailyHours();
        List<Kv> kv = new ArrayList<>();
        int size = hours.size();
        for (int i = 0; i < size; i++) {
            Kv item = new Kv();
            item.key = hours.get(i);
            item.val = String.valueOf(0);
            kv.add(item);
        }
        bean.kv = kv;
        dailyMoreList.add(bean);
        notifyLineChart();
    }

    /*
     * 获取指定设备当日功率
     */
    private void queryDailyPower(int index) {
        String loadOption = "";
        if (yChartUnit != null)
            yChartUnit.setText(UNIT_POWER_KW);
        String dateEncode = "";
        try {
            dateEncode = URLEncoder.encode(localDate, "UTF-8");
            if (dayParams != null && index < dayParams.size())
                loadOption = dayParams.get(index).optional;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String action = "&action=querySPDeviceKeyParameterOneDay&pn=%s&devcode=%s&devaddr=%s&sn=%s&parameter=%s&date=%s";
        String url = VertifyUtils.getHttpUrl(getMContext(),
                Misc.printf2Str(action, devPn, devcode, devAddr, devSn, loadOption, dateEncode));
        L.d(url);
        // Captured when the request is built and compared in onResponse with the date shown at
        // that moment.
        final String date = localDate;
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        appendNoData();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // A late answer for a date the user has already left is dropped.
                        if (!Objects.equals(date, localDate)) return;

                        if (!TextUtils.isEmpty(response)) {
                            Gson gson = new Gson();
                            DailyPowerBean bean = null;
                            try {
                                bean = gson.fromJson(response, DailyPowerBean.class);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                            if (bean != null) {
                                // A non-zero error code clears every line series, not just this
                                // one, before the redraw.
                                if (bean.err == ERR_NONT) {
                                    DailyPowerBean.DatBean datBean = bean.dat;
                                    MoreLineBean moreBean = new MoreLineBean();
                                    if (datBean != null) {
                                        List<DailyPowerBean.DatBean.DetailBean> detail = datBean.detail;
                                        List<Kv> kv = new ArrayList<>();
                                        if (detail != null) {
                                            int detailCount = detail.size();
                                            for (int i = 0; i < detailCount; i++) {
                                                DailyPowerBean.DatBean.DetailBean outBean = detail.get(i);
                                                Kv item = new Kv();
                                                item.key = ChartUtils.getXChartTime(outBean.ts);
                                                // Each point is keyed by ChartUtils.getXChartTime of
                                                // its timestamp, and its value is cut to two
                                                // decimals by Utils.decimalDeal.
                                                item.val = Utils.decimalDeal(outBean.val, 2);
                                                kv.add(item);
                                            }
                                        }
                                        String lineColor = null;
                                        try {
                                            lineColor = dayParams.get(index).lineColor;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        moreBean.kv = kv;
                                        moreBean.color = lineColor;
                                        moreBean.position = index;
                                    }
                                    // When dat is null, an empty series with default fields is
                                    // still added.
                                    dailyMoreList.add(moreBean);
                                } else {
                                    dailyMoreList.clear();
                                }
                                notifyLineChart();
                            }
                        } else {
                            appendNoData();
                        }
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        Utils.showDialog(baseDialog);
                        // Only the first request after a year or total switch clears the line
                        // series, because onAfter resets the flag.
                        if (isBarClear) {
                            dailyMoreList.clear();
                            notifyLineChart();
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        Utils.dismissDialog(baseDialog);
                        isBarClear = false;
                        notifyLineChart();
                    }
                });
    }

    /**
     * Callback for SoC and limiter requests. isClearData is the isSoc flag passed by
     * queryBatterySocData. When it is true, the line series are wiped before the request and area
     * filling is turned off once it ends.
     */
    private class BatterySocDataCallback extends StringCallback {

        private int position;
        private boolean isClearData;
        /**
         * Set from localDate when the callback is created, that is when the request is made.
         */
        private final String date = localDate;

        BatterySocDataCallback(int position, boolean isClearData) {
            this.position = position;
            this.isClearData = isClearData;
        }

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
            Utils.showDialog(baseDialog);
            if (isClearData) {
                dailyMoreList.clear();
                notifyLineChart();
            }
        }

        @Override
        public void onAfter(int id) {
            super.onAfter(id);
            // The chart is redrawn here rather than in onResponse, so an answer that onResponse
            // dropped still triggers a redraw.
            notifyLineChart();
            if (isClearData)
                if (bottomLineChart != null)
                    bottomLineChart.setDrawFilled(false);
            Utils.dismissDialog(baseDialog);
        }

        @Override
        public void onError(Call call, Exception e, int id) {

        }

        @Override
        public void onResponse(String response, int id) {
            // A late answer for a date the user has already left is dropped.
            if (!Objects.equals(date, localDate)) return;
            DailyPowerBean bean = null;
            if (!TextUtils.isEmpty(response)) {
                Gson gson = new Gson();
                try {
                    bean = gson.fromJson(response, DailyPowerBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
            if (bean != null) {
                if (bean.err == ERR_NONT) {
                    DailyPowerBean.DatBean datBean = bean.dat;
                    if (datBean != null) {
                        MoreLineBean moreBean = new MoreLineBean();
                        // These answers carry their points in parameter, not detail.
                        List<DailyPowerBean.DatBean.DetailBean> parameter = datBean.parameter;
                        List<Kv> kv = new ArrayList<>();
                        if (parameter != null) {
                            int parameterCount = parameter.size();
                            for (int i = 0; i < parameterCount; i++) {
                                DailyPowerBean.DatBean.DetailBean outBean = parameter.get(i);
                                Kv item = new Kv();
                                item.key = ChartUtils.getXChartTime(outBean.ts);
                                // The value is parsed as a float and turned back into text, which
                                // drops trailing zeros, so "12.50" becomes "12.5".
                                item.val = String.valueOf(Float.parseFloat(Utils.decimalDeal(outBean.val, 2)));
                                kv.add(item);
                            }
                        }
                        String lineColor = null;
                        try {
                            lineColor = dayParams.get(position).lineColor;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        moreBean.kv = kv;
                        moreBean.color = lineColor;
                        moreBean.position = position;
                        dailyMoreList.add(moreBean);
                    }
                }
            }
        }
    }

    /*
     * 获取指定设备月、年、总 电量数据  Bar Chart
     */
    private void queryOtherChartData(int index) {

        String actionName = "";
        if (btnIndex == 1) {//月
            actionName = "querySPDeviceKeyParameterMonthPerDay";
        } else if (btnIndex == 2) {//年
            actionName = "querySPDeviceKeyParameterYearPerMonth";
        } else if (btnIndex == 3) {//总
            actionName = "querySPDeviceKeyParameterTotalPerYear";
        }
        String action = Misc.printf2Str("&action=%s", actionName);
        if (btnIndex != 3) {//总并没有时间点选项
            action += Misc.printf2Str("&date=%s", localDate);
        }
        String loadOption = "";
        if (otherParams != null && index < otherParams.size())
            loadOption = otherParams.get(index).optional;
        action += Misc.printf2Str("&parameter=%s&pn=%s&sn=%s&devcode=%s&devaddr=%s",
                loadOption, devPn, devSn, devcode, devAddr);
        final String url = VertifyUtils.getHttpUrl(getMContext(), action);
        L.d(url);
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new ServerJsonGenericsCallback<DeviceSPKeyParamBean>() {
                    @Override
                    public void onServerRspSuccess(DeviceSPKeyParamBean response, int id) {
                        // Builds one bar per returned option and adds the series under this row's
                        // index. For total, the keys are then sorted and padded by appendYearData.
                        if (response != null) {
                            List<Option> option = response.option;
                            String format = "yyyy-MM-dd";
                            String formatSub = "dd";
                            // Month keys are reformatted from yyyy-MM-dd to dd and year keys from
                            // yyyy-MM to MM by DateUtils.getFormatDate. Total keys stay as the
                            // server sends them.
                            if (btnIndex == 2) {//年
                                format = "yyyy-MM";
                                formatSub = "MM";
                            }
                            List<Kv> kvs = new ArrayList<>();
                            int size = option.size();
                            for (int i = 0; i < size; i++) {
                                Option item = option.get(i);
                                Kv kv = new Kv();
                                if (btnIndex == 3) {//总
                                    kv.key = item.gts;
                                } else {
                                    kv.key = DateUtils.getFormatDate(item.gts, format, formatSub);
                                }

                                kv.val = Utils.decimalDeal(item.val, 2);
                                kvs.add(kv);
                            }
                            if (btnIndex == 3) {
                                appendYearData(kvs);
                            }
                            otherMoreList.add(createBarChartData(index, kvs));
                            notifyBarChart();
                        } else {
                            // A null response, like a server exception, replaces all bar series
                            // with one zero placeholder for this row.
                            otherMoreList.clear();
                            otherMoreList.add(createBarChartData(index, appendBarChartData(btnIndex)));
                            notifyBarChart();
                        }
                    }

                    @Override
                    public void onServerRspException(Rsp rsp, int id) {
                        otherMoreList.clear();
                        otherMoreList.add(createBarChartData(index, appendBarChartData(btnIndex)));
                        notifyBarChart();
                        L.desc(rsp);
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        Utils.showDialog(baseDialog);
                        if (isBarClear) {
                            otherMoreList.clear();
                            notifyBarChart();
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        Utils.dismissDialog(baseDialog);
                        isBarClear = false;
                    }

                    // Transport errors are only logged and leave the bars as they are.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                    }
                });
    }


    /*
     * 获取指定设备自定义参数（电池SOC等）当日数据  Line Chart
     */
    private void queryBatterySocData(int index, boolean isSoc) {

        String action = "&action=queryDeviceKeyParameterOneDay&pn=%s&sn=%s&devcode=%s&devaddr=%s&parameter=%s&date=%s";
        String loadOption = "";
        if (yChartUnit != null)
            yChartUnit.setText(isSoc ? UNIT_CUSTOM_PARAM_BATTERY : UNIT_POWER_KW);
        String dateEncode = "";
        try {
            dateEncode = URLEncoder.encode(localDate, "UTF-8");
            if (dayParams != null && dayParams.size() > 1)
                loadOption = dayParams.get(index).optional;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        action = Misc.printf2Str(action, devPn, devSn, devcode, devAddr, loadOption, dateEncode);
        final String url = VertifyUtils.getHttpUrl(getMContext(), action);
        L.d(url);
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new BatterySocDataCallback(index, isSoc));
    }

    /**
     * Wraps kv data as a chart series tagged with its row position. The colour comes from
     * otherParams unless the position is -1.
     */
    private MoreLineBean createBarChartData(int position, List<Kv> data) {
        MoreLineBean barBean = new MoreLineBean();
        try {
            if (position != -1)
                barBean.color = otherParams.get(position).lineColor;
        } catch (Exception e) {
            e.printStackTrace();
        }
        barBean.position = position;
        barBean.kv = data;
        return barBean;
    }

    /**
     * Zero-valued placeholder bars, labelled from DateUtils day, month or year lists. Any btnIndex
     * other than 1, 2 or 3, such as the day tab, gives an empty list.
     */
    private static List<Kv> appendBarChartData(int btnIndex) {
        List<Kv> data = new ArrayList<>();
        List<String> date = null;
        switch (btnIndex) {
            case 1:
                date = DateUtils.getDayList();
                break;
            case 2:
                date = DateUtils.getMonthList();
                break;
            case 3:
                date = DateUtils.getYearList();
                break;
        }
        if (date != null) {
            int size = date.size();
            for (int i = 0; i < size; i++) {
                data.add(new Kv(date.get(i), String.valueOf(0.0f)));
            }
        }
        return data;
    }

    private static void appendYearData(List<Kv> data) {
        if (data != null) {
            // Sorts the year keys in ascending numeric order. The comparator returns -1 for keys
            // that are not integers.
            Collections.sort(data, (o1, o2) -> {
                int num1, num2;
                try {
                    num1 = Integer.parseInt(o1.key);
                    num2 = Integer.parseInt(o2.key);
                    return num1 > num2 ? 1 : -1;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                return -1;
            });
            List<Kv> padding = new ArrayList<>();
            // Pads the total chart to at least six bars by adding zero-valued years before the
            // earliest one. With two entries whose first key is N, startAdd is 4, so N-4, N-3, N-2
            // and N-1 are added in that order at the front. With no entry at all the six years up
            // to the current one are added.
            int startAdd = 6 - data.size();
            if (startAdd > 0) {
                while (startAdd > 0) {
                    Kv kv = new Kv();
                    kv.key = String.valueOf((data.isEmpty() ? Calendar.getInstance().get(Calendar.YEAR) + 1
                            : Integer.parseInt(data.get(0).key)) - startAdd);
                    kv.val = String.valueOf(0.f);
                    padding.add(kv);
                    startAdd--;
                }
                data.addAll(0, padding);
            }
        }
    }

    /**
     * Turns the server key list into rows. Keys containing "_POWER" become day rows, in the order
     * of dev_per_param_daily. The other keys become energy rows, in the order of
     * dev_per_param_today, and are then split by _TODAY and _TOTAL. It sets default selections,
     * and on SoC devices appends the two custom rows. Any exception stops the build at that point.
     */
    private void getPerOtherParam(List<String> keys) {
        Context context = getMContext();
        if (context == null) return;
        List<String> todayList = Arrays.asList(context.getResources().getStringArray(R.array.dev_per_param_today));
        List<String> todayListDesc = Arrays.asList(context.getResources().getStringArray(R.array.dev_per_param_today_desc));
        List<String> dailyList = Arrays.asList(context.getResources().getStringArray(R.array.dev_per_param_daily));
        List<String> dailyListDesc = Arrays.asList(context.getResources().getStringArray(R.array.dev_per_param_daily_desc));
        List<String> colorList = Arrays.asList(context.getResources().getStringArray(R.array.daily_chart_color));

        List<String> rawParam = new ArrayList<>();
        List<String> rawParamPower = new ArrayList<>();
        try {
            int size = keys.size();
            for (int i = 0; i < size; i++) {
                String key = keys.get(i);
                if (!key.contains("_POWER")) {
                    rawParam.add(key);
                } else {
                    rawParamPower.add(key);
                }
            }
            if (originalParams != null) originalParams.clear();
            int dailyCount = dailyList.size();
            int powerKeyCount = rawParamPower.size();
            for (int i = 0; i < dailyCount; i++) {
                int colorIndex = i;
                // The colourId index differs from the resource index after the fifth entry: i = 5
                // gives 3 and i = 6 gives 4. lineColor still uses i, so daily_chart_color must be
                // at least as long as dev_per_param_daily.
                if (i > 4) {
                    colorIndex = i - 3;
                }
                for (int j = 0; j < powerKeyCount; j++) {
                    if (dailyList.get(i).equals(rawParamPower.get(j))) {
                        OtherDevParam param = new OtherDevParam();
                        param.desc = dailyListDesc.get(i);
                        param.optional = rawParamPower.get(j);
                        param.colorId = colorIndex;
                        param.lineColor = colorList.get(i);
                        // position is the index in dayParams, which the taps and chart series use.
                        param.position = dayParams.size();
                        dayParams.add(param);
                    }
                }
            }

            int todayCount = todayList.size();
            int energyKeyCount = rawParam.size();
            // The outer loop follows the resource order, so the row order never depends on the
            // order the server sends. A key the server repeats is added once per repeat.
            for (int i = 0; i < todayCount; i++) {
                String opt = todayList.get(i);
                for (int j = 0; j < energyKeyCount; j++) {
                    if (opt.equals(rawParam.get(j))) {
                        OtherDevParam param = new OtherDevParam();
                        param.optional = opt;
                        param.desc = todayListDesc.get(i);
                        param.colorId = i;
                        // otherColorList is indexed by the resource position. If it is shorter
                        // than dev_per_param_today, this throws and the catch skips the remaining
                        // setup.
                        param.lineColor = otherColorList.get(i);
                        originalParams.add(param);
                    }
                }
            }
            if (monthParams != null) monthParams.clear();
            if (yearAndTotalParams != null) yearAndTotalParams.clear();
            if (originalParams != null) {
                int originalCount = originalParams.size();
                for (int i = 0; i < originalCount; i++) {
                    OtherDevParam param = originalParams.get(i);
                    // _TODAY is checked first, so a key containing both goes to month. A key
                    // containing neither is dropped.
                    if (param.optional.contains("_TODAY")) {
                        if (monthParams != null) monthParams.add(param);
                    } else if (param.optional.contains("_TOTAL")) {
                        if (yearAndTotalParams != null) yearAndTotalParams.add(param);
                    }
                }
            }
            // The first month row is always marked visible, so the month tab opens with one
            // series.
            if (monthParams != null && monthParams.size() > 0) {
                monthParams.get(0).visable = true;
            }
            // Default selections are set only when nothing is selected yet, so earlier choices
            // survive a reload. Index 0 is shared by the month and year/total lists.
            if (otherIndexList != null && otherIndexList.size() == 0) {
                if (yearAndTotalParams != null && yearAndTotalParams.size() > 0) {
                    otherIndexList.add(String.valueOf(0));
                    yearAndTotalParams.get(0).visable = true;
                    otherAdapter.notifyDataSetChanged();
                } else if (monthParams != null && monthParams.size() > 0) {
                    // The month row marked visible above needs its index too.
                    otherIndexList.add(String.valueOf(0));
                }
            }
            if (dayIndexList != null && dayIndexList.size() == 0) {
                if (dayParams != null && dayParams.size() > 0) {
                    dayIndexList.add(String.valueOf(0));
                    dayParams.get(0).visable = true;
                    dayAdapter.notifyDataSetChanged();
                }
            }
            // Added after the power rows, so SoC and limiter take the last two positions in
            // dayParams.
            if (isAddSoc) {
                appendCustomParam(colorList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds two extra line parameters for devices of the SoC protocol codes. SoC takes the
     * second-to-last colour and the limiter takes the last one. Each position is its index in
     * dayParams, at the end of the list.
     */
    private void appendCustomParam(List<String> colorList) {
        OtherDevParam param = new OtherDevParam();
        param.desc = getStringRes(R.string.chart_param_soc);
        param.optional = "bt_battery_capacity";
        param.isSoc = true;
        // With fewer than two colours, the lookup throws and the catch leaves that row out of
        // dayParams.
        try {
            int index = colorList.size() - 2;
            param.colorId = index;
            param.lineColor = colorList.get(index);
            param.position = dayParams.size();
            dayParams.add(param);
        } catch (Exception e) {
            e.printStackTrace();
        }

        OtherDevParam limiterParam = new OtherDevParam();
        limiterParam.desc = getStringRes(R.string.chart_param_nbdy_limter);
        limiterParam.optional = "gd_grid_total_power";
        limiterParam.isParamLimter = true;
        try {
            int index = colorList.size() - 1;
            limiterParam.colorId = index;
            limiterParam.lineColor = colorList.get(index);
            limiterParam.position = dayParams.size();
            dayParams.add(limiterParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 0 empties and redraws the line series, and type 1 does the same for the bars. Any other
     * value does nothing.
     */
    private void clearChart(int type) {
        if (type == 0) {
            if (dailyMoreList != null)
                dailyMoreList.clear();
            notifyLineChart();
        } else if (type == 1) {
            if (otherMoreList != null)
                otherMoreList.clear();
            notifyBarChart();
        }
    }

    /**
     * Shows the bar chart, hides the line chart and attaches a new marker view on every call. The
     * bar data is redrawn only when a month, year or total tab is active.
     */
    private void notifyBarChart() {
        try {
            barChart.setVisibility(View.VISIBLE);
            bottomLineChart.setVisibility(View.GONE);
            XYMarkerView markerView = new XYMarkerView(getMContext(), new MyValueFormatter());
            markerView.setChartView(barChart);
            barChart.setMarker(markerView);
            if (btnIndex != 0) {
                barChart.initView(otherMoreList, "", UNIT_POWER_KWH);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every call makes the line chart the visible one, whichever tab is active, and redraws all of
     * dailyMoreList with kW as its unit.
     */
    private void notifyLineChart() {
        try {
            barChart.setVisibility(View.GONE);
            bottomLineChart.setVisibility(View.VISIBLE);
            bottomLineChart.initView(dailyMoreList, "", UNIT_POWER_KW);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * A null unit hides the label. Any other value shows it.
     */
    private void setYAxisUnit(String unit) {
        if (yChartUnit != null) {
            if (unit == null) {
                yChartUnit.setText("");
                yChartUnit.setVisibility(View.GONE);
            } else {
                yChartUnit.setVisibility(View.VISIBLE);
                yChartUnit.setText(unit);
            }
        }

    }

    private void setXAxisUnit(String unit) {
        if (xChartUnit != null) {
            if (unit == null) {
                xChartUnit.setText("");
                xChartUnit.setVisibility(View.GONE);
            } else {
                xChartUnit.setVisibility(View.VISIBLE);
                xChartUnit.setText(unit);
            }
        }
    }


    /**
     * Builds a new date picker for the current tab and a handler that reloads the charts for the
     * picked date.
     */
    private void initTimeDialog() {
        timeDialog = new DatePickDialog(getMContext());
        //设置上下年分限制
        timeDialog.setYearLimt(100);
        //设置标题
        if (Utils.checkLanguageZh()) {
            timeDialog.setTitle("选择时间");
        } else {
            timeDialog.setTitle("Select Date");
        }
        //设置类型
        String dateFormat;
        switch (btnIndex) {
            // default is placed with case 0, so the total tab (3) also gets a year-month-day
            // picker.
            default:
            case 0://天
                timeDialog.setType(DateType.TYPE_YMD);
                dateFormat = "yyyy-MM-dd";
                break;
            case 1://月
                timeDialog.setType(DateType.TYPE_YM);
                dateFormat = "yyyy-MM";
                break;
            case 2://年
                timeDialog.setType(DateType.TYPE_Y);
                dateFormat = "yyyy";
                break;
        }
        L.e("CHART", "initTimeDialog: btnIndex:" + btnIndex);
        //设置消息体的显示格式，日期格式
        timeDialog.setMessageFormat(dateFormat);
        //不监听选中时间变换
        timeDialog.setOnChangeLisener(null);
        //设置点击确定按钮回调
        final String finalDateFormat = dateFormat;
        // The picked date is formatted with the pattern captured when the dialog was built. The
        // current series are then re-queried for that date.
        timeDialog.setOnSureLisener(date -> {
            localDate = DateUtils.DateFormat(finalDateFormat, date);
            localTimeTv.setText(localDate);
            try {
                queryDataWithDateSwitch();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void noDailyPowerAppend() {
        MoreLineBean moreLineBean = new MoreLineBean();
        List<String> hours = DateUtils.getDailyHours();
        List<Kv> kv = new ArrayList<>();
        int size = hours.size();
        for (int i = 0; i < size; i++) {
            Kv item = new Kv();
            item.key = hours.get(i);
            item.val = String.valueOf(0.01);
            kv.add(item);
        }
        String color = null;
        try {
            color = dayParams.get(0).lineColor;
        } catch (Exception e) {
            e.printStackTrace();
        }
        moreLineBean.kv = kv;
        moreLineBean.color = color;
        moreLineBean.position = 0;
        dailyMoreList.add(moreLineBean);
    }

}
