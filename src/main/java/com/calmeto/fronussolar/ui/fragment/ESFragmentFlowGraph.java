/*
 * Shows the live energy flow of one storage device, identified by the DeviceBean taken from the
 * host activity. Those identifiers go into several server queries, whose results set the phases of
 * four EnergyFlowViews, the PowerView labels, the device icons and a parameter list. initData
 * copies the identifiers, wires the list and the click targets, and then starts a RefreshHandler.
 * Its message-0 loop keeps copying the phase fields into the flow views, while a runnable
 * re-queries the flow every 60 seconds. The phase fields are shared state: initFlowStatus resets
 * them to 0, the flow callback sets them to -1 or 1, and the handler reads them. Lifecycle
 * callbacks stop the loop by nulling refreshHandler and restart it by building a new handler, and
 * a title popup lets the user rename or delete the device.
 */
package com.calmeto.fronussolar.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.adapter.CommonRecDivider;
import com.calmeto.fronussolar.adapter.QuickAdapter;
import com.calmeto.fronussolar.bean.DeviceBean;
import com.calmeto.fronussolar.bean.DeviceEnergyFlowBean;
import com.calmeto.fronussolar.bean.MessageEvent;
import com.calmeto.fronussolar.bean.ParamDataBean;
import com.calmeto.fronussolar.bean.ParameterBean;
import com.calmeto.fronussolar.custom.CustomToast;
import com.calmeto.fronussolar.custom.EnergyFlowView;
import com.calmeto.fronussolar.custom.FullyLinearLayoutManager;
import com.calmeto.fronussolar.custom.component.CommonDialog;
import com.calmeto.fronussolar.net.Misc;
import com.calmeto.fronussolar.net.callback.ServerJsonGenericsCallback;
import com.calmeto.fronussolar.net.callback.ServerRspCallback;
import com.calmeto.fronussolar.net.entity.Rsp;
import com.calmeto.fronussolar.ui.DeviceParamSettingActivity;
import com.calmeto.fronussolar.ui.ESDeviceDetailActivity;
import com.calmeto.fronussolar.ui.ESMainActivity;
import com.calmeto.fronussolar.ui.EditAliasActivity;
import com.calmeto.fronussolar.ui.PowerView;
import com.calmeto.fronussolar.ui.base.BaseFragment;
import com.calmeto.fronussolar.utils.L;
import com.calmeto.fronussolar.utils.Utils;
import com.calmeto.fronussolar.utils.constant.VertifyUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Refresh comes from two paths, the pull-to-refresh listener implemented here and the timed
 * runnable, and both clear the display before querying.
 */
public class ESFragmentFlowGraph extends BaseFragment implements OnRefreshListener {

    /**
     * devCode and devAddr, like devPn, devSn and devBrand, are copied from the DeviceBean in
     * initData and sent with every server query and detail intent; they keep their defaults if no
     * bean is available.
     */
    private int devCode;
    private int devAddr;

    @BindView(R.id.flow_belong_collector)
    TextView pnTv;

    /**
     * 60000 ms is both the interval between automatic energy-flow queries and the first delay
     * after startRefresh or a resume.
     */
    private static final long REFRESH_TIME = 60000;

    public static final String TAG = "Handler";
    /**
     * Bundle keys read by EditAliasActivity, filled only in startEditActivity.
     */
    private static final String EDIT_PARAM_VALUE = "edit_param_val";
    private static final String EDIT_PARAM_TITLE = "edit_param_title";
    private static final String EDIT_PARAM_VALUE_UNIT = "edit_param_val_unit";
    private static final String EDIT_PARAM_KEY = "editParamKey";

    @BindView(R.id.title_left_iv)
    ImageView titleLeftIv;
    @BindView(R.id.title_center_title_tv)
    TextView titleTv;
    @BindView(R.id.title_right_iv)
    ImageView titleRightIv;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.pv_flow)
    PowerView flowPv;
    @BindView(R.id.left_top_flow_view)
    EnergyFlowView pvFlowView;
    @BindView(R.id.left_bottom_flow_view)
    EnergyFlowView batteryFlowView;
    @BindView(R.id.right_top_flow_view)
    EnergyFlowView gridFlowView;
    @BindView(R.id.right_bottom_flow_view)
    EnergyFlowView loadFlowView;
    @BindView(R.id.flow_solar_tv)
    TextView flowSolarTv;
    @BindView(R.id.flow_battary_tv)
    TextView flowBatteryTv;
    @BindView(R.id.flow_grid_tv)
    TextView flowGridTv;
    @BindView(R.id.flow_load_tv)
    TextView flowLoadTv;
    @BindView(R.id.flow_battary_power_tv)
    TextView flowBatteryPowerTv;
    @BindView(R.id.flow_dev_solar_tv)
    TextView flowDevSolarTv;
    @BindView(R.id.flow_dev_battary_tv)
    TextView flowDevBatteryTv;
    @BindView(R.id.flow_dev_grad_tv)
    TextView flowDevGradTv;
    @BindView(R.id.flow_dev_load_tv)
    TextView flowDevLoadTv;
    @BindView(R.id.flow_dev_wind_tv)
    TextView flowDevWindTv;
    @BindView(R.id.flow_dev_oil_tv)
    TextView flowDevOilTv;

    @BindView(R.id.flow_es_tv)
    ImageView flowEsTv;

    @BindView(R.id.flow_grid_group)
    Group flowGridGroup;

    /**
     * Set first in onAttach from ESMainActivity; initData reads it again from the activity only if
     * it is still null.
     */
    private DeviceBean bean;
    private String devPn;
    private String devSn;
    private CommonDialog commonDialog;
    /**
     * Stays -1 until a bean supplies a brand; only the value 2 changes the layout, by hiding the
     * grid group.
     */
    private int devBrand = -1;
    /**
     * Handed to quickAdapter by reference, so queryParamData mutates this same list and then calls
     * notifyDataSetChanged instead of building a new adapter.
     */
    private List<ParameterBean> paramDataList = new ArrayList<>();
    @BindView(R.id.flow_recyclerview)
    RecyclerView recyclerView;
    private QuickAdapter quickAdapter;

    /**
     * Flow direction per view: 0 after initFlowStatus, and -1 or 1 once the flow callback maps a
     * status; the handler loop pushes these values into the views on every pass.
     */
    private int pvFlowPhase = 0;
    private int batteryFlowPhase = 0;
    private int gridFlowPhase = 0;
    private int loadFlowPhase = 0;

    /**
     * Null while stopped. stopAnimate nulls it, and that also ends the message-0 loop, because
     * handleMessage re-sends only while this field is set.
     */
    private RefreshHandler refreshHandler;

    /**
     * Each run clears the display, queries the energy flow and reposts itself 60 s later, so the
     * automatic refresh continues until stopAnimate removes it. Parameter data is not re-queried
     * on this timer.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            initFlowStatus();
            refreshData();
            refreshHandler.postDelayed(this, REFRESH_TIME);
        }
    };

    @Override
    protected int initLayout() {
        return R.layout.es_fragmet_flow_graph;
    }

    /**
     * Returns at once while hidden. Order matters here: the identifiers must be copied from the
     * bean before startRefresh and the three queries, which build their URLs from those fields.
     */
    @Override
    protected void initData() {
        if (isHidden) return;
        // Fallback for when onAttach left bean null; requireNonNull throws if the fragment has no
        // activity at this point.
        if (bean == null) bean = ((ESMainActivity) Objects.requireNonNull(getActivity())).getDeviceBean();
        // Guarded because EventBus throws when the same subscriber registers twice, and initData
        // can run again on the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        titleLeftIv.setVisibility(View.VISIBLE);
        flowDevWindTv.setVisibility(View.INVISIBLE);
        flowDevOilTv.setVisibility(View.INVISIBLE);

        titleRightIv.setVisibility(View.VISIBLE);
        titleRightIv.setImageResource(R.drawable.setting);
        titleRightIv.setBackgroundResource(R.drawable.text_press_button);
        if (bean != null) {
            titleTv.setText(bean.getDevalias());
            devPn = bean.getPn();
            devSn = bean.getSn();
            devAddr = bean.getDevaddr();
            devCode = bean.getDevcode();
            devBrand = bean.getBrand();
            pnTv.setText(bean.getPn());
        }
        if (devBrand == 2) {
            flowGridGroup.setVisibility(View.INVISIBLE);
        }
        // FullyLinearLayoutManager lays out the rows for a RecyclerView that sits inside the
        // refresh layout together with the flow graph.
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(getMContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.addItemDecoration(new CommonRecDivider(getMContext(), RecyclerView.VERTICAL));
        recyclerView.setLayoutManager(layoutManager);
        // Each row shows the parameter name, then its value passed through decimalDeal with 2
        // places, followed directly by its unit.
        quickAdapter = new QuickAdapter<ParameterBean>(paramDataList) {
            @Override
            public void convert(VH holder, ParameterBean data, int position) {
                holder.setText(R.id.title_tv, data.name);
                holder.setText(R.id.key_tv, Utils.decimalDeal(data.val, 2) + data.unit);
            }

            @Override
            public int getLayoutId(int viewType) {
                return R.layout.flow_param_data_item;
            }
        };
        recyclerView.setAdapter(quickAdapter);
        // Each area of the PowerView opens ESDeviceDetailActivity with the same identifiers plus a
        // device_type code. The codes match deviceOnClickListener: 3 solar, 1 grid, 4 energy
        // storage, 0 load and 2 battery.
        flowPv.setOnPowerModelClickListener(new PowerView.OnPowerModelClickListener() {
            @Override
            public void onLeftTopModelClick() {
                String deviceName = getStringRes(R.string.es_flow_solar);
                Intent intent = new Intent(getMContext(), ESDeviceDetailActivity.class);
                intent.putExtra("device_pn", devPn);
                intent.putExtra("device_sn", devSn);
                intent.putExtra("device_devcode", devCode);
                intent.putExtra("device_devaddr", devAddr);
                intent.putExtra("device_type", 3);
                intent.putExtra("device_name", deviceName);
                getMContext().startActivity(intent);
            }

            @Override
            public void onLeftBottomModelClick() {
                String deviceName = getStringRes(R.string.es_flow_grid);
                Intent intent = new Intent(getMContext(), ESDeviceDetailActivity.class);
                intent.putExtra("device_pn", devPn);
                intent.putExtra("device_sn", devSn);
                intent.putExtra("device_devcode", devCode);
                intent.putExtra("device_devaddr", devAddr);
                intent.putExtra("device_type", 1);
                intent.putExtra("device_name", deviceName);
                getMContext().startActivity(intent);

            }

            @Override
            public void onCenterModelClick() {
                String deviceName = getStringRes(R.string.es_flow_energy_strage);
                Intent intent = new Intent(getMContext(), ESDeviceDetailActivity.class);
                intent.putExtra("device_pn", devPn);
                intent.putExtra("device_sn", devSn);
                intent.putExtra("device_devcode", devCode);
                intent.putExtra("device_devaddr", devAddr);
                intent.putExtra("device_type", 4);
                intent.putExtra("device_name", deviceName);
                getMContext().startActivity(intent);
            }

            @Override
            public void onRightTopModelClick() {
                String deviceName = getStringRes(R.string.es_flow_load);
                Intent intent = new Intent(getMContext(), ESDeviceDetailActivity.class);
                intent.putExtra("device_pn", devPn);
                intent.putExtra("device_sn", devSn);
                intent.putExtra("device_devcode", devCode);
                intent.putExtra("device_devaddr", devAddr);
                intent.putExtra("device_type", 0);
                intent.putExtra("device_name", deviceName);
                getMContext().startActivity(intent);
            }

            @Override
            public void onRightBottomModelClick() {
                String deviceName = getStringRes(R.string.es_flow_battery);
                Intent intent = new Intent(getMContext(), ESDeviceDetailActivity.class);
                intent.putExtra("device_pn", devPn);
                intent.putExtra("device_sn", devSn);
                intent.putExtra("device_devcode", devCode);
                intent.putExtra("device_devaddr", devAddr);
                intent.putExtra("device_type", 2);
                intent.putExtra("device_name", deviceName);
                getMContext().startActivity(intent);
            }
        });
        // The field-list query chains the parameter-data query itself, so queryParamData is not
        // called directly here.
        startRefresh();
        queryDeviceEnergyFlow();
        queryParamList();
        refreshLayout.setEnableLoadMore(false); //禁止加载更多
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * Builds a fresh handler on each call. It schedules the first timed run 60 s out and posts
     * message 0 at once, so the flow views receive phases while the first query is still in
     * flight.
     */
    private void startRefresh() {
        refreshHandler = new RefreshHandler(getActivity());
        refreshHandler.postDelayed(refreshRunnable, REFRESH_TIME);
        refreshHandler.sendEmptyMessage(0);
    }

    /**
     * Pull-to-refresh clears the display and re-queries the flow and the parameter data, but not
     * the field list. finishRefresh(2000) ends the spinner after 2000 ms whether or not the
     * requests have answered.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        initFlowStatus();
        queryDeviceEnergyFlow();
        queryParamData();
        refreshLayout.finishRefresh(2000);
    }

    /**
     * Called only from refreshRunnable; only the energy flow is re-queried on the timer.
     */
    private void refreshData() {
        L.e(TAG, "refreshData: --------------------------- queryDeviceEnergyFlow ");
        queryDeviceEnergyFlow();

    }

    /**
     * Created without a Looper argument, so it uses the looper of the creating thread, which is
     * the main thread for the lifecycle callbacks that call startRefresh.
     */
    private class RefreshHandler extends Handler {

        private WeakReference<Activity> weakReference;

        RefreshHandler(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            // Message 0 re-sends itself right after applying the phases, so the views get the
            // current phase on every pass of the looper until refreshHandler is nulled. The null
            // check on each view covers views that are not bound.
            if (msg.what == 0) {
                if (pvFlowView != null) pvFlowView.setPhase(pvFlowPhase);
                if (batteryFlowView != null) batteryFlowView.setPhase(batteryFlowPhase);
                if (gridFlowView != null) gridFlowView.setPhase(gridFlowPhase);
                if (loadFlowView != null) loadFlowView.setPhase(loadFlowPhase);
                if (refreshHandler != null) refreshHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Clears the display before each query. It resets the icons for types 1 to 4, blanks the power
     * texts and sets every phase to 0, so a failed or partial response leaves the views idle
     * rather than showing stale directions.
     */
    private void initFlowStatus() {
        for (int i = 1; i <= 4; i++) {
            setDeviceBg(i, false);
        }
        flowLoadTv.setText("");
        flowGridTv.setText("");
        flowBatteryPowerTv.setText("");
        flowBatteryTv.setText("");
        flowSolarTv.setText("");
        pvFlowPhase = 0;
        batteryFlowPhase = 0;
        gridFlowPhase = 0;
        loadFlowPhase = 0;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casts the host to ESMainActivity; any other host throws ClassCastException here.
        bean = ((ESMainActivity) context).getDeviceBean();
    }

    /**
     * Takes element 0 of each of six status lists in the response and sets the device icons, flow
     * phases and PowerView texts from them. onError leaves the state that initFlowStatus left,
     * while onServerRspException shows zero values.
     */
    private void queryDeviceEnergyFlow() {
        String params = Misc.printf2Str("&action=webQueryDeviceEnergyFlowEs&pn=%s&sn=%s&devaddr=%s&devcode=%s",
                devPn, devSn, devAddr, devCode);
        String httpUrl = VertifyUtils.getHttpUrl(getMContext(), params);
        L.e(httpUrl);
        OkHttpUtils.get().url(httpUrl).tag(this).build().execute(new ServerJsonGenericsCallback<DeviceEnergyFlowBean>() {
            @Override
            public void onServerRspSuccess(DeviceEnergyFlowBean response, int id) {
                if (response == null) {
                    return;
                }


                List<DeviceEnergyFlowBean.BtStatusBean> bt_status = response.getBt_status();
                List<DeviceEnergyFlowBean.BcStatusBean> bc_status = response.getBc_status();
                List<DeviceEnergyFlowBean.GdStatusBean> gd_status = response.getGd_status();
                List<DeviceEnergyFlowBean.PvStatusBean> pv_status = response.getPv_status();
                List<DeviceEnergyFlowBean.OlStatusBean> ol_status = response.getOl_status();
                List<DeviceEnergyFlowBean.WeStatusBean> we_status = response.getWe_status();

                DeviceEnergyFlowBean.BtStatusBean btStatusBean = null;
                DeviceEnergyFlowBean.BtStatusBean btPowerBean = null;
                DeviceEnergyFlowBean.BcStatusBean bcStatusBean = null;
                DeviceEnergyFlowBean.GdStatusBean gdStatusBean = null;
                DeviceEnergyFlowBean.PvStatusBean pvStatusBean = null;
                DeviceEnergyFlowBean.OlStatusBean olStatusBean = null;
                DeviceEnergyFlowBean.WeStatusBean weStatusBean = null;

                // The lists are read in the order bt, bc, gd, pv, ol, we, and a null or empty list
                // throws and leaves its bean and every later one null. For example, an empty
                // gd_status keeps btStatusBean and bcStatusBean but leaves gd and pv null. The
                // battery power text is skipped in that case, because it is read after all six.
                try {
                    btStatusBean = bt_status.get(0);
                    bcStatusBean = bc_status.get(0);
                    gdStatusBean = gd_status.get(0);
                    pvStatusBean = pv_status.get(0);
                    olStatusBean = ol_status.get(0);
                    weStatusBean = we_status.get(0);
                    // The second battery entry carries the battery power
                    if (bt_status.size() >= 2) {
                        btPowerBean = bt_status.get(1);
                    }
                    if (btPowerBean != null) {
                        String unit = btPowerBean.getUnit();
                        // The power text is written only when a unit is present, so an entry with
                        // an empty unit leaves the field blank, as initFlowStatus set it.
                        if (!TextUtils.isEmpty(unit)) {
                            flowBatteryPowerTv.setText(Utils.decimalDeal(btPowerBean.getVal(), 2) + unit);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The icon updates null-check their bean, but the phase mapping and value
                // formatting dereference bt, bc, gd and pv directly. If any of them is null, the
                // catch skips the phases and setEnergyData and leaves the reset state.
                try {
                    // Solar is mapped in one direction only: status 1 gives phase -1, and any
                    // other status leaves 0.
                    if (pvStatusBean != null && pvStatusBean.getStatus() == 1) {
                        pvFlowPhase = -1;
                    }

                    // The storage icon is always set. For types 0 to 4, setDeviceBg picks its
                    // drawable without reading isBg, so these calls apply the same icon whatever
                    // the status.
                    setDeviceBg(0, true);
                    setDeviceBg(1, pvStatusBean != null && pvStatusBean.getStatus() != 0);
                    setDeviceBg(2, gdStatusBean != null && gdStatusBean.getStatus() != 0);
                    if (btStatusBean != null) {
                        // setBatteryBg parses val as a float when the status is non-zero; a
                        // non-numeric val throws, and the catch below then skips every later step
                        // in this block.
                        setBatteryBg(btStatusBean.getStatus() != 0, btStatusBean.getVal());
                    }
                    setDeviceBg(4, bcStatusBean != null && bcStatusBean.getStatus() != 0);
                    // Map the reported status to the flow animation phase
                    if (btStatusBean.getStatus() == 1) {
                        batteryFlowPhase = -1;
                    } else if (btStatusBean.getStatus() == -1) {
                        batteryFlowPhase = 1;
                    }
                    // Load maps only -1, to phase 1; a load status of 1 leaves the load phase at
                    // 0.
                    if (bcStatusBean.getStatus() == -1) {
                        loadFlowPhase = 1;
                    }
                    // Grid works like the battery above: status 1 gives -1, -1 gives 1, and other
                    // values keep 0.
                    if (gdStatusBean.getStatus() == 1) {
                        gridFlowPhase = -1;
                    } else if (gdStatusBean.getStatus() == -1) {
                        gridFlowPhase = 1;
                    }

                    String flowGrid = Utils.decimalDeal(gdStatusBean.getVal(), 2);
                    String flowPv = Utils.decimalDeal(pvStatusBean.getVal(), 2);
                    String flowLoad = Utils.decimalDeal(bcStatusBean.getVal(), 2);
                    String flowBattery = Utils.decimalDeal(btStatusBean.getVal(), 2);
                    // Level for the battery progress: a formatted value such as 87.46 rounds to
                    // 87, and anything isNumeric rejects gives 0.
                    long flowBatteryLong = Utils.isNumeric(flowBattery) ? Math.round(Double.parseDouble(flowBattery)) : 0;
                    // Units are appended directly, so a null unit becomes the text "null", which
                    // setEnergyData detects to blank that label.
                    setEnergyData(
                            flowGrid + gdStatusBean.getUnit(), flowPv + pvStatusBean.getUnit(),
                            flowLoad + bcStatusBean.getUnit(), flowBattery + btStatusBean.getUnit(),
                            flowBatteryLong
                    );

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServerRspException(Rsp rsp, int id) {
                // On a server-side error, the labels show zeros and the battery progress is 0,
                // instead of staying blank.
                setEnergyData("0kW", "0kW", "0kW", "0%", 0);
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * Requests the chart field list for devCode but discards the body. Its effect is to trigger
     * queryParamData from onAfter, which the library calls once the request ends, after either
     * success or error.
     */
    private void queryParamList() {
        String params = Misc.printf2Str("&action=queryDeviceChartsFieldsEs&devcode=%s", devCode);
        String httpUrl = VertifyUtils.getHttpUrl(getMContext(), params);
        OkHttpUtils.get().url(httpUrl).tag(this).build().execute(new StringCallback() {

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                queryParamData();
            }

            @Override
            public void onResponse(String response, int id) {

            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * Replaces the list rows with the response's parameter list. The list is cleared before the
     * null checks, so a null response or an empty list empties the rows; on a server error or a
     * network failure the previous rows stay.
     */
    private void queryParamData() {
        String params = Misc.printf2Str("&action=queryDeviceParsEs&pn=%s&devcode=%s&devaddr=%s&sn=%s", devPn,
                devCode, devAddr, devSn);
        String httpUrl = VertifyUtils.getHttpUrl(getMContext(), params);
        L.e("重要参数设置:" + httpUrl);
        OkHttpUtils.get().url(httpUrl).tag(this).build().execute(new ServerJsonGenericsCallback<ParamDataBean>() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
            }

            @Override
            public void onServerRspSuccess(ParamDataBean response, int id) {
                paramDataList.clear();
                if (response != null) {
                    List<ParameterBean> parameter = response.parameter;
                    if (parameter != null && parameter.size() > 0) {
                        paramDataList.addAll(response.parameter);
                    }
                }
                quickAdapter.notifyDataSetChanged();
            }

            @Override
            public void onServerRspException(Rsp rsp, int id) {
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
    }

    /**
     * Picks the battery icon from the rounded level when isBg is true. switchBatteryIconByStatus
     * gives nicest_grid for every level, so both branches end with the same icon. A missing
     * resource is caught and leaves the icon as it was.
     */
    private void setBatteryBg(boolean isBg, String batteryStr) {
        Log.e(TAG, "setBatteryBg: 电量 -> " + batteryStr);
        int resId = R.drawable.nicest_grid;
        if (isBg) {
            float batteryStatusFloat = Float.parseFloat(batteryStr);
            int batteryStatus = Math.round(batteryStatusFloat);
            resId = switchBatteryIconByStatus(batteryStatus);
        }
        Drawable drawable;
        try {
            drawable = getMContext().getResources().getDrawable(resId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            if (null != flowDevBatteryTv) flowDevBatteryTv.setCompoundDrawables(null, drawable, null, null);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a type code to a drawable and a target view: 0 is the storage image, 1 solar, 2 grid
     * text, 3 battery text and 4 load text. Types 5 and 6 reuse the grid and load texts with the
     * wind drawables, and they are the only cases that read isBg. Any other type sets the id to
     * -1, so getDrawable throws NotFoundException, the catch absorbs it and nothing changes.
     */
    private void setDeviceBg(final int type, boolean isBg) {

        Drawable drawable;
        int draRes = R.drawable.dev_wind_light;
        TextView textView = null;
        ImageView imageView = null;
        switch (type) {
            case 0:
                draRes = R.drawable.nicest_se;
                imageView = flowEsTv;
                break;
            case 1:
                draRes = R.drawable.nicest_pv;
                textView = flowDevSolarTv;
                break;
            case 2:
                draRes = R.drawable.nicest_load;
                textView = flowDevGradTv;
                break;
            case 3:
                draRes = R.drawable.nicest_grid;
                textView = flowDevBatteryTv;
                break;
            case 4:
                draRes = R.drawable.nicest_btettery;
                textView = flowDevLoadTv;
                break;
            case 5:
                textView = flowDevGradTv;
                if (!isBg) draRes = R.drawable.dev_wind_gray;
                break;
            case 6:
                textView = flowDevLoadTv;
                if (!isBg) draRes = R.drawable.dev_wind_gray;
                break;
            default:
                draRes = -1;
                break;
        }
        try {
            drawable = getMContext().getResources().getDrawable(draRes);
            // setCompoundDrawables draws each drawable at its existing bounds, so without this
            // setBounds the icon would have zero size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            if (null != textView) textView.setCompoundDrawables(null, drawable, null, null);
            if (null != imageView) imageView.setImageDrawable(drawable);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Matched as a substring, because concatenating a null unit or value into a string produces
     * the text "null".
     */
    private static final String NULL = "null";

    /**
     * Writes four labels and their animation flags on the PowerView. A string containing "null"
     * blanks its label and turns its animation off; for example, "12.50" plus a null unit gives
     * "12.50null", which clears the grid label. Label and flag indexes differ: grid uses text1
     * with flag 3, pv uses text0 with flag 0, load uses text2 with flag 1, and battery uses text3
     * with flag 2.
     */
    private void setEnergyData(String grid, String pv, String load, String battery, long batteryStatus) {
        try {
            if (grid.contains(NULL)) {
                flowPv.text1 = "";
                flowPv.isNeedAnimate3 = false;
            } else {
                flowPv.text1 = (grid);
                flowPv.isNeedAnimate3 = true;
            }
            if (pv.contains(NULL)) {
                flowPv.text0 = "";
                flowPv.isNeedAnimate0 = false;
            } else {
                flowPv.text0 = (pv);
                flowPv.isNeedAnimate0 = true;
            }
            if (load.contains(NULL)) {
                flowPv.text2 = "";
                flowPv.isNeedAnimate1 = false;
            } else {
                flowPv.text2 = (load);
                flowPv.isNeedAnimate1 = true;
            }
            if (battery.contains(NULL)) {
                flowPv.text3 = "";
                flowPv.isNeedAnimate2 = false;
                flowPv.isProgressDivideDraw3 = false;
            } else {
                flowPv.text3 = (battery);
                // Only the battery carries a progress value and the progress-divide flag, and the
                // blank branch turns that flag off.
                flowPv.setProgress3(batteryStatus);
                flowPv.isNeedAnimate2 = true;
                flowPv.isProgressDivideDraw3 = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back finishes the host activity, the data-setting view opens DeviceParamSettingActivity with
     * only devCode, and the title settings icon opens the rename and delete popup.
     */
    @OnClick({R.id.title_left_iv, 2131296876, R.id.title_right_iv})
    public void onClickListener(View view) {
        switch (view.getId()) {
            case R.id.title_left_iv:
                Objects.requireNonNull(getActivity()).finish();
                break;
            case R.id.flow_data_setting_tv1:
                startActivity(new Intent(getMContext(), DeviceParamSettingActivity.class).putExtra("device_devcode", devCode));
                break;
            case R.id.title_right_iv:
                showPopupWindow(view);
                break;
        }
    }

    /**
     * The icons below the flow graph open the same detail screen as the PowerView areas, with the
     * same device_type codes. An id that matches no case keeps type 0 and an empty name.
     */
    @OnClick({R.id.flow_dev_solar_tv, R.id.flow_dev_battary_tv, R.id.flow_dev_grad_tv,
            R.id.flow_dev_load_tv, R.id.flow_es_tv})
    public void deviceOnClickListener(View view) {
        String deviceName = "";
        int deviceType = 0;
        switch (view.getId()) {
            case R.id.flow_dev_solar_tv:
                deviceName = getStringRes(R.string.es_flow_solar);
                deviceType = 3;
                break;
            case R.id.flow_dev_battary_tv:
                deviceName = getStringRes(R.string.es_flow_battery);
                deviceType = 2;
                break;
            case R.id.flow_dev_grad_tv:
                deviceName = getStringRes(R.string.es_flow_grid);
                deviceType = 1;
                break;
            case R.id.flow_dev_load_tv:
                deviceName = getStringRes(R.string.es_flow_load);
                deviceType = 0;
                break;
            case R.id.flow_es_tv:
                deviceName = getStringRes(R.string.es_flow_energy_strage);
                deviceType = 4;
                break;
        }
        Intent intent = new Intent(getMContext(), ESDeviceDetailActivity.class);
        intent.putExtra("device_pn", devPn);
        intent.putExtra("device_sn", devSn);
        intent.putExtra("device_devcode", devCode);
        intent.putExtra("device_devaddr", devAddr);
        intent.putExtra("device_type", deviceType);
        intent.putExtra("device_name", deviceName);
        getMContext().startActivity(intent);
    }

    /**
     * The popup is created focusable, so it takes focus while shown, and each action dismisses it
     * before opening its own dialog.
     */
    private void showPopupWindow(View view) {
        View contentView = LayoutInflater.from(getMContext()).inflate(R.layout.dev_setting_layout2, null);
        //处理popWindow 显示内容
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        TextView updateTv = contentView.findViewById(R.id.setting_update);
        TextView deleteTv = contentView.findViewById(R.id.setting_delete);
        updateTv.setOnClickListener(v -> {
            popupWindow.dismiss();
            // The EditText is prefilled with the current title, with the cursor at the end, so the
            // user edits the existing alias; the confirmed text is trimmed before it is sent.
            final EditText text = new EditText(getMContext());
            String deviceName = titleTv.getText().toString();
            text.setText(deviceName);
            text.setSelection(deviceName.length());
            new AlertDialog.Builder(getMContext())
                    .setTitle(R.string.edit_device_alias)
                    .setView(text)
                    .setPositiveButton(R.string.sure, (dialog, which) ->
                            editDeviceName(text.getText().toString().trim()))
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        });
        deleteTv.setOnClickListener(v -> {
            popupWindow.dismiss();
            // Kept in a field so the confirm callback can dismiss this same dialog before the
            // delete request starts.
            commonDialog = new CommonDialog(getMContext(), R.style.CommonDialog, getStringRes(R.string.delete_device_tips),
                    (dialog, confirm) -> {
                        if (confirm) {
                            Utils.dismissDialog(commonDialog);
                            deleteDevice();
                        }
                    });
            commonDialog.show();
        });
        popupWindow.setTouchable(true);
        // The interceptor always returns false, so it never consumes a touch, and touches reach
        // the popup's normal handling.
        popupWindow.setTouchInterceptor((v, event) -> false);
        popupWindow.showAsDropDown(view);
    }

    /**
     * Bundles the pn, the value and key 13, adds the title and unit only when they are non-null,
     * and opens EditAliasActivity.
     */
    private void startEditActivity(String title, String value, String unit) {
        Bundle bundle = new Bundle();
        bundle.putString("device_pn", devPn);
        if (title != null) {
            bundle.putString(EDIT_PARAM_TITLE, title);
        }
        bundle.putString(EDIT_PARAM_VALUE, value);
        bundle.putInt(EDIT_PARAM_KEY, 13);
        if (unit != null) {
            bundle.putString(EDIT_PARAM_VALUE_UNIT, unit);
        }
        Utils.startActivity(getActivity(), EditAliasActivity.class, bundle);
    }

    /**
     * Removes the device from its plant on the server, with baseDialog shown from onBefore to
     * onAfter. On success, it finishes the host activity and then posts "add_collector_succ" on
     * EventBus; a null response does nothing.
     */
    private void deleteDevice() {
        String params = Misc.printf2Str("&action=delDeviceFromPlant&pn=%s&devcode=%s&sn=%s&devaddr=%s",
                devPn, devCode, devSn, devAddr);
        String httpUrl = VertifyUtils.getHttpUrl(getMContext(), params);
        OkHttpUtils.get().url(httpUrl).build().execute(new ServerRspCallback() {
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
            public void onServerRspSuccess(Rsp response, int id) {
                if (response != null) {
                    CustomToast.shortToast(getMContext(), R.string.delete_succ);
                    Objects.requireNonNull(getActivity()).finish();
                    EventBus.getDefault().post(new MessageEvent("add_collector_succ"));
                }
            }

        });
    }

    /**
     * The alias is URL-encoded because it goes into the query string. UTF-8 is always supported in
     * Java, so the catch only keeps the raw name. The title shows the unencoded name, and only
     * after the server reports success.
     */
    private void editDeviceName(final String name) {
        String alias = name;
        try {
            alias = URLEncoder.encode(alias, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String params = Misc.printf2Str("&action=editDeviceInfo&pn=%s&devcode=%s&devaddr=%s&sn=%s&alias=%s", devPn, devCode
                , devAddr, devSn, alias);
        String httpUrl = VertifyUtils.getHttpUrl(getMContext(), params);
        OkHttpUtils.get().url(httpUrl).tag(this).build().execute(new ServerRspCallback() {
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
            public void onServerRspSuccess(Rsp response, int id) {
                if (response != null) {
                    CustomToast.shortToast(getMContext(), R.string.edit_succ);
                    if (titleTv != null) titleTv.setText(name);
                }
            }

        });
    }

    /**
     * onPause and onStop both stop the animation; the second call finds the handler already null
     * and only stops the views again.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopAnimate();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopAnimate();
    }

    /**
     * Removes the pending runnable and nulls the handler, which also ends the message-0 loop, then
     * stops each flow view. The null checks let it run when the views are unbound or the handler
     * is already gone.
     */
    private void stopAnimate() {
        if (refreshRunnable != null && refreshHandler != null) {
            refreshHandler.removeCallbacks(refreshRunnable);
            refreshHandler = null;
            Log.e(TAG, "stopAnimate: -> removeCallbacks");
        }
        if (pvFlowView != null) pvFlowView.stop();
        if (loadFlowView != null) loadFlowView.stop();
        if (batteryFlowView != null) batteryFlowView.stop();
        if (gridFlowView != null) gridFlowView.stop();
    }

    /**
     * Builds a new handler when stopped; otherwise it reposts the runnable on the existing handler
     * with the 60 s delay.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume: ");
        if (refreshHandler == null) {
            startRefresh();
        } else {
            refreshHandler.postDelayed(refreshRunnable, REFRESH_TIME);
        }

    }

    /**
     * Unregisters from EventBus so the destroyed fragment gets no more events, then stops the
     * timer, the loop and the views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy: ");
        EventBus.getDefault().unregister(this);
        stopAnimate();
        refreshHandler = null;
    }

    /**
     * Hiding stops the timer and the loop; showing restarts them the same way as onResume. Nothing
     * is queried at the moment of showing, so the next flow query waits for the 60 s runnable.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e(TAG, "onHiddenChanged: hidden:" + hidden);
        if (hidden) {
            stopAnimate();
            refreshHandler = null;
        } else {
            if (refreshHandler == null) {
                startRefresh();
            } else {
                refreshHandler.postDelayed(refreshRunnable, REFRESH_TIME);
            }
        }
    }

    /**
     * Only the message "refersh_device_param_list", spelled exactly that way, reloads the
     * parameter data; every other event is ignored. An event with a null message throws here.
     */
    @Subscribe
    public void onEventRefresh(MessageEvent event) {
        if (event.getMessage().equals("refersh_device_param_list")) {
            queryParamData();
        }
    }

    /**
     * Returns nicest_grid for every level.
     */
    private int switchBatteryIconByStatus(int batteryStatus) {
        return R.drawable.nicest_grid;
    }
}
