/*
 * Shows one device parameter as a line chart over a single day and lets the user pick the
 * parameter and the date. The device comes from the hosting ESMainActivity. onResume loads the
 * parameter list once, then queryDeviceDataByFilter requests that day's values for the selected
 * parameter and redraws the chart through notifyLineChart. The popup, the date dialog and the
 * previous/next controls all end in queryDeviceDataByFilter, which reads the date from
 * localTimeTv, so that text view holds the current date. lineChartXVals and lineChartYVals are
 * parallel lists shared by the request callbacks and the chart, and each request clears them
 * before new points arrive.
 */
package com.calmeto.fronussolar.ui.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.bean.ChartParamBean;
import com.calmeto.fronussolar.bean.DeviceBean;
import com.calmeto.fronussolar.bean.Kv;
import com.calmeto.fronussolar.bean.Popbean;
import com.calmeto.fronussolar.custom.CustomToast;
import com.calmeto.fronussolar.custom.chart.MLineChart;
import com.calmeto.fronussolar.custom.component.BottomPopWindow;
import com.calmeto.fronussolar.net.Misc;
import com.calmeto.fronussolar.net.callback.ChartFieldDetailCallback;
import com.calmeto.fronussolar.net.entity.Rsp;
import com.calmeto.fronussolar.ui.ESMainActivity;
import com.calmeto.fronussolar.ui.base.BaseFragment;
import com.calmeto.fronussolar.utils.AppUtils;
import com.calmeto.fronussolar.utils.ChartUtils;
import com.calmeto.fronussolar.utils.DateUtils;
import com.calmeto.fronussolar.utils.L;
import com.calmeto.fronussolar.utils.Utils;
import com.calmeto.fronussolar.utils.constant.VertifyUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Request;

public class ESFragmentChartParam extends BaseFragment {
    @BindView(R.id.title_left_iv)
    ImageView titleLeftIv;
    @BindView(R.id.title_center_title_tv)
    TextView titleTv;
    @BindView(R.id.dynamic_param_tv)
    TextView paramTitleTv;
    @BindView(R.id.chart_param_time_tv)
    TextView localTimeTv;
    @BindView(R.id.chart_param_linechart)
    MLineChart lineChart;
    @BindView(R.id.chart_unit_x)
    TextView chartUnitX;
    @BindView(R.id.chart_unit_y)
    TextView chartUnitY;
    @BindView(R.id.root_layout)
    ConstraintLayout rootLayout;

    /**
     * Index into paramList that survives reloads of the list; reads either check it against the
     * list size or catch the out-of-range exception.
     */
    private int paramIndex = 0;//当前选中的参数
    /**
     * Filled from the server by queryParamList; each entry's desc is sent as the query field, its
     * name is shown in paramTitleTv and its unit labels the y axis.
     */
    private List<Popbean> paramList = new ArrayList<>();


    private DeviceBean bean;
    private BottomPopWindow<Popbean> paramPopWindow;
    /**
     * Holds 0 or 1; setTextImage flips it on each call to choose the arrow icon, so it tracks
     * whether the popup is open.
     */
    private int popShowIndex = 0;


    /**
     * Y values and x labels are kept at the same length and drawn together; clearChart empties
     * them, and a response or appendNoData's zeros refill them.
     */
    private List<Float> lineChartYVals = new ArrayList<>();
    private List<String> lineChartXVals = new ArrayList<>();

    private static final String UNIT_POWER_KWH = "kWh";
    private static final String UNIT_POWER_KW = "kW";

    /**
     * Date picked in the dialog as yyyy-MM-dd; queryDeviceDataByFilter(8) reads this field, while
     * its other modes read localTimeTv.
     */
    private String localDate;
    private DatePickDialog timeDialog;

    /**
     * ESFragmentChartParam_ViewBinding routes clicks from five views here; every branch but the
     * back arrow opens a popup or dialog or sends a data request.
     */
    @OnClick({R.id.title_left_iv, R.id.dynamic_param_tv, R.id.chart_param_time_tv,
            R.id.chart_param_last_iv, R.id.chart_param_next_iv})
    public void OnClickListener(View view) {
        switch (view.getId()) {
            case R.id.title_left_iv:
                Objects.requireNonNull(getActivity()).finish();
                break;
            case R.id.dynamic_param_tv:
                // A new popup is built on each tap over the current paramList, so it lists
                // whatever queryParamList has loaded so far.
                paramPopWindow = new BottomPopWindow<>(getMContext(), paramList, popItemClickListener, true);
                paramPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setTextImage();
                        AppUtils.backgroundAlpha(getActivity(), 1f);
                    }
                });
                paramPopWindow.setAnimationStyle(R.style.popFromBottomAnimStyle);
                paramPopWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, -10);
                // Flips the arrow to the open state; the dismiss listener flips it back, so show
                // and dismiss must stay paired.
                setTextImage();
                break;
            case R.id.chart_param_time_tv:
                timeDialog.show();
                break;
            case R.id.chart_param_last_iv: // 向后滑动日期
                // Passes 0 with the shown date to DateUtils.getFormatDate through
                // queryDeviceDataByFilter, which also writes the resulting date into localTimeTv.
                queryDeviceDataByFilter(0);
                break;
            case R.id.chart_param_next_iv: //向前滑动日期
                // Also stores the shown date in the field, then sends the request only when
                // DateUtils.compileDate gives a non-zero result for that date and 0.
                localDate = localTimeTv.getText().toString().trim();
                int delta = DateUtils.compileDate(localDate, 0);
                if (delta != 0) {
                    queryDeviceDataByFilter(1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs when a popup row is chosen: the row position becomes paramIndex, and data is queried
     * again for the date already shown (-1).
     */
    private AdapterView.OnItemClickListener popItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // Dismissing fires the dismiss listener, which flips the arrow back and restores
                // the window alpha.
                paramPopWindow.dismiss();
                paramIndex = position;
                if (paramIndex < paramList.size()) {
                    paramTitleTv.setText(paramList.get(paramIndex).getName());
                }
                queryDeviceDataByFilter(-1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sits outside the try, so the dimmed background is restored even if the steps above
            // throw.
            AppUtils.backgroundAlpha(getActivity(), 1f);
        }
    };

    /**
     * Alternates the title arrow on each call: with popShowIndex 0 it shows the up icon and sets
     * 1; with 1 it shows the down icon and sets 0.
     */
    private void setTextImage() {
        int resId;
        if (popShowIndex == 1) {
            resId = R.drawable.icon_down;
            popShowIndex = 0;
        } else {
            resId = R.drawable.icon_up;
            popShowIndex = 1;
        }
        Drawable arrow = getResources().getDrawable(resId);
        // / 这一步必须要做,否则不会显示.
        arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());

        // setCompoundDrawables draws with the drawable's own bounds, which is why they are set
        // just above; the arrow goes to the right of the text.
        paramTitleTv.setCompoundDrawables(null, null, arrow, null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be ESMainActivity; any other Activity makes this cast throw
        // ClassCastException.
        bean = ((ESMainActivity) context).getDeviceBean();
        L.e("chart", "设备参数分析页");
    }

    @Override
    protected void initData() {
        // isHidden is BaseFragment state; while hidden, all setup below is skipped.
        if (isHidden) {
            return;
        }
        if (bean == null) {
            // Fallback for when onAttach did not supply the device.
            bean = ((ESMainActivity) Objects.requireNonNull(getActivity())).getDeviceBean();
        }

        titleLeftIv.setVisibility(View.VISIBLE);

        //初始化横坐标
        List<String> hours = DateUtils.getDailyHour();
        // appendNoData below clears and refills these labels when no y value exists yet, as on a
        // first call.
        lineChartXVals.addAll(hours);

        titleTv.setText(R.string.es_tab_data_chart_param);
        // Today's date becomes the starting day and is shown in localTimeTv, which later queries
        // read.
        localDate = DateUtils.getFormatDate(new Date(), "yyyy-MM-dd");
        localTimeTv.setText(localDate);
        timeDialog = new DatePickDialog(getMContext());
        initTimeDialog();
        appendNoData();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The list loads only while it is empty, so it is not fetched again after a load that
        // returned entries; an empty or failed response leaves it empty, and the next resume
        // retries.
        if (paramList.size() <= 0) {
            // init chart param
            queryParamList();
        }
    }

    private void queryParamList() {
        // Stays 0 when bean is null, because the exception from getDevcode is caught and the
        // request still goes out.
        int devcode = 0;
        try {
            devcode = bean.getDevcode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String data = Misc.printf2Str("&action=queryDeviceChartField&devcode=%s", devcode);
        final String url = VertifyUtils.getHttpUrl(getMContext(), data);
        L.e(url);
        OkHttpUtils.get()
                .tag(this)
                .url(url)
                .build()
                .execute(new StringCallback() {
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
                        CustomToast.longToast(getMContext(), R.string.network_anomaly);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // This local bean is the parsed response; inside this callback it hides
                        // the device field of the same name.
                        ChartParamBean bean = null;
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                bean = new Gson().fromJson(response, ChartParamBean.class);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                        if (bean != null) {
                            if (bean.dat != null) {
                                // Each non-null entry becomes a Popbean: e1 is the display name,
                                // e0 the field sent with data requests and e3 the unit; entries
                                // are appended to the existing list.
                                List<ChartParamBean.ChartParam> tmpList = bean.dat;
                                int tmpSize = tmpList.size();
                                for (int i = 0; i < tmpSize; i++) {
                                    Popbean popbean = new Popbean();
                                    ChartParamBean.ChartParam chartParam;
                                    if (i < tmpList.size()) {
                                        chartParam = tmpList.get(i);
                                    } else {
                                        chartParam = null;
                                    }
                                    if (chartParam != null) {
                                        popbean.setName(chartParam.e1);
                                        popbean.setDesc(chartParam.e0);
                                        popbean.setUnit(chartParam.e3);
                                        paramList.add(popbean);
                                    }
                                }
                                if (paramList != null && paramIndex < paramList.size()) {
                                    try {
                                        paramTitleTv.setText(paramList.get(paramIndex).getName());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Now that a field is known, loads data for the selected parameter
                                // on the date already shown.
                                queryDeviceDataByFilter(-1);
                            }
                        }
                    }
                });
    }

    /**
     * @param addOrMinus -1 保持当前日期, 8 使用已选日期, 其它值交给 DateUtils.getFormatDate 计算
     */
    private void queryDeviceDataByFilter(int addOrMinus) {
        final String field;
        String localDate = null;
        if (paramList != null && paramIndex < paramList.size()) {
            field = paramList.get(paramIndex).getDesc();
        } else {
            field = null;
        }

        try {
            // The date is written back to localTimeTv before the field check below, so date
            // navigation still moves the shown date while no parameter list is loaded.
            localDate = localTimeTv.getText().toString().trim();
            if (addOrMinus != -1) {
                localDate = addOrMinus == 8 ? this.localDate : DateUtils.getFormatDate(localDate, addOrMinus);
            }
            localTimeTv.setText(localDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (field == null) { //参数列表未出来前, 不查询数据
            return;
        }
        String sdate;
        String edate;
        String data = "";
        try {
            // The request covers the whole day, from 00:00:00 to 23:59:59; URLEncoder turns the
            // space into + and each colon into %3A.
            sdate = URLEncoder.encode(localDate + " 00:00:00", "UTF-8");
            edate = URLEncoder.encode(localDate + " 23:59:59", "UTF-8");
            // precision is fixed at 5; pn, devcode, sn and devaddr are read from the device bean,
            // so a null bean throws here and leaves data empty.
            data = Misc.printf2Str("&action=queryDeviceChartFieldDetailData&pn=%s&devcode=%s&sn=%s&devaddr=%s&field=%s&precision=%s&sdate=%s&edate=%s",
                    bean.getPn(), bean.getDevcode(), bean.getSn(), bean.getDevaddr(), field, 5, sdate, edate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String url = VertifyUtils.getHttpUrl(getMContext(), data);
        L.e(url);
        OkHttpUtils.get()
                .tag(this)
                .url(url)
                .build()
                .execute(new ChartFieldDetailCallback() {
                    // Created for each request: it starts true and turns false once a negative
                    // value arrives, so the y axis is then not forced to start at zero.
                    private boolean isChartYFromZero = true;

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        Utils.showDialog(baseDialog);
                        // Empties both lists and redraws before the request, so old points never
                        // mix with new ones.
                        clearChart();
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        Utils.dismissDialog(baseDialog);
                        // Redraws with the parameter's unit once the request ends, using whatever
                        // the success or exception handler left in the lists.
                        notifyLineChart(getUnit(), isChartYFromZero);
                    }

                    @Override
                    public void onServerRspSuccess(List<Kv> data, int id) {
                        if (data != null) {
                            float minVal = 0;
                            int size = data.size();
                            Float yVal;
                            String xVal;
                            // Each point's key becomes an x label through
                            // ChartUtils.getXChartTime, and its value is rounded to 2 decimals by
                            // Utils.decimalDeal before parsing; both lists grow together.
                            for (int i = 0; i < size; i++) {
                                Kv kv = data.get(i);
                                if (kv != null) {
                                    xVal = ChartUtils.getXChartTime(kv.key);
                                    String yValStr = Utils.decimalDeal(kv.val, 2);
                                    yVal = Float.parseFloat(yValStr);

                                    lineChartXVals.add(xVal);
                                    lineChartYVals.add(yVal);

                                    // minVal starts at 0, so the first hit is negative and clears
                                    // the flag, after which this check short-circuits. Example:
                                    // for 2.0, -1.5, -4.0, 2.0 is not below 0, -1.5 sets the flag
                                    // false and minVal to -1.5, and -4.0 is skipped, so the log
                                    // shows -1.5.
                                    if (isChartYFromZero && Float.compare(yVal, minVal) == -1) {
                                        L.e(String.format("compile float , yVal:%s,minVal:%s", yVal, minVal));
                                        if (Float.compare(yVal, 0) == -1) {
                                            isChartYFromZero = false;
                                        }
                                        minVal = yVal;
                                    }
                                }
                            }
                            L.e(String.format("y轴是否从0开始：%s, minVal:%s", isChartYFromZero, minVal));
                        }
                    }

                    @Override
                    public void onServerRspException(Rsp rsp, int id) {
                        L.e(String.format("err:%s,code:%s", rsp.err, rsp.desc));
                        // onBefore has already emptied the lists, so this fills one zero value for
                        // each hour label.
                        appendNoData();
                    }

                    // A network failure adds no points and shows no message.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                });
    }

    /**
     * Returns the selected parameter's unit, or null when the list is empty or paramIndex is out
     * of range, because the exception is caught; notifyLineChart then falls back to kWh.
     */
    private String getUnit() {
        String unit = null;
        try {
            unit = paramList.get(paramIndex).getUnit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return unit;
    }

    /**
     * 判断单位是否为 w 或 kw
     */
    private boolean isPaddingChart(String unit) {
        boolean result = false;
        if (unit != null && unit.length() > 0) {
            unit = unit.toLowerCase();
            if (unit.equals("w") || // 功率
                    unit.equals("kw")) {
                result = true;
            }
        }
        return result;
    }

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
        // On confirm, the chosen date is stored in the field and shown, and
        // queryDeviceDataByFilter(8) then reads the field rather than the text.
        timeDialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                localDate = DateUtils.DateFormat("yyyy-MM-dd", date);
                localTimeTv.setText(localDate);
                queryDeviceDataByFilter(8);
            }
        });
    }

    /**
     * 清除图标, 并重置chart缓存数据
     */
    private void clearChart() {
        if (lineChartXVals != null) {
            lineChartXVals.clear();
        }
        if (lineChartYVals != null) {
            lineChartYVals.clear();
        }

        // A null unit draws the empty chart with the kWh label and the y axis from zero.
        notifyLineChart(null, true);
    }

    private void appendNoData() {
        // Runs only when no value is drawn yet. It sets the hour labels and adds one zero per
        // label so the x and y lists stay the same length.
        if (lineChartYVals.size() <= 0) {
            lineChartXVals.clear();
            List<String> hours = DateUtils.getDailyHour();
            lineChartXVals.addAll(hours);
            int size = lineChartXVals.size();
            for (int i = 0; i < size; i++) {
                lineChartYVals.add(0f);
            }
            // A null unit gives the kWh label, since notifyLineChart replaces an empty unit.
            notifyLineChart(null, true);
        }
    }


    /**
     * Shows both unit labels, sets the y label to unit or kWh when empty, then hands the current
     * lists to the chart; the area under the line is filled only for kWh or kW.
     */
    private void notifyLineChart(String unit, boolean isFromZero) {
        try {
            chartUnitY.setVisibility(View.VISIBLE);
            chartUnitX.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(unit)) {
                unit = UNIT_POWER_KWH;
            }
            chartUnitY.setText(unit);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (lineChart != null) {
            // The line colour is fixed and the title is empty; isFromZero decides whether the y
            // axis starts at zero.
            lineChart.initView(lineChartXVals, lineChartYVals, "", unit, "#3F9928", isFromZero);
            lineChart.setDrawFilled(isPowerUnit(unit));
        }
    }

    /**
     * Matches kWh or kW ignoring case: for example, KW gives true, while W or null gives false.
     */
    private boolean isPowerUnit(String unit) {
        boolean isPower = false;
        if (unit != null && unit.length() > 0) {
            unit = unit.toLowerCase();
            isPower = UNIT_POWER_KWH.toLowerCase().equals(unit) ||
                    UNIT_POWER_KW.toLowerCase().equals(unit);
        }
        return isPower;
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_es_chart_data;
    }
}
