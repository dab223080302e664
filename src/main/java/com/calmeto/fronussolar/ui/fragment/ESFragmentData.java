/*
 * onAttach takes the device from the host ESMainActivity, and initData sets up the list, seek bar
 * and date picker and runs the first query for today's date. queryDeviceData fetches one day of
 * rows for that device and date into rows; when the request ends, the seek bar is resized to the
 * row count and moved to the last row. Moving the seek bar, by drag or by the arrow images, calls
 * showRow, which copies the chosen row's parameters into paramList for the adapter.
 */
package com.calmeto.fronussolar.ui.fragment;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.adapter.CommonRecDivider;
import com.calmeto.fronussolar.adapter.QuickAdapter;
import com.calmeto.fronussolar.bean.DeviceBean;
import com.calmeto.fronussolar.bean.DeviceDataBean;
import com.calmeto.fronussolar.bean.ParameterBean;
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
import com.codbking.widget.DatePickDialog;
import com.codbking.widget.bean.DateType;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Data tab: the device's recorded values of the chosen day at the time point chosen with the seek bar.
 */
public class ESFragmentData extends BaseFragment {

    @BindView(R.id.title_left_iv)
    ImageView titleLeftIv;
    @BindView(R.id.title_center_title_tv)
    TextView titleTv;
    @BindView(R.id.es_date_left_tv)
    ImageView dateLeftTv;
    @BindView(R.id.es_date_text_tv)
    TextView dateTv;
    @BindView(R.id.es_date_right_tv)
    ImageView dateRightTv;
    @BindView(R.id.seek_text_tv)
    TextView progressTv;
    @BindView(R.id.es_data_left_iv)
    ImageView dataLeftIv;
    @BindView(R.id.es_data_seekbar)
    SeekBar dataSeekBar;
    @BindView(R.id.es_data_right_iv)
    ImageView dataRightIv;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Set in onAttach, which precedes onCreateView, and read by every query for its pn, devcode,
     * devaddr and sn.
     */
    private DeviceBean bean;
    /**
     * Shown date as yyyy-MM-dd; every query sends it as the date parameter.
     */
    private String localDate;
    private DatePickDialog timeDialog;
    /**
     * Rows of the last queried day; the seek bar position is an index into this list.
     */
    private List<DeviceDataBean.RowBean> rows = new ArrayList<>();
    /**
     * The shown row's parameters; the adapter holds this same list, so it is refilled in place
     * rather than replaced.
     */
    private List<ParameterBean> paramList = new ArrayList<>();
    private QuickAdapter<ParameterBean> quickAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an ESMainActivity, otherwise the cast throws ClassCastException.
        bean = ((ESMainActivity) context).getDeviceBean();
    }

    @Override
    protected int initLayout() {
        return R.layout.es_fragment_data;
    }

    @Override
    protected void initData() {
        // A fragment created hidden skips all setup below, including the first query.
        if (isHidden) return;
        titleLeftIv.setVisibility(View.VISIBLE);
        titleTv.setText(R.string.es_data_title);
        localDate = DateUtils.DateFormat("yyyy-MM-dd", new Date());
        dateTv.setText(localDate);
        recyclerView.setLayoutManager(new LinearLayoutManager(getMContext()));
        recyclerView.addItemDecoration(new CommonRecDivider(getMContext(), RecyclerView.VERTICAL));
        quickAdapter = new QuickAdapter<ParameterBean>(paramList) {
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
        dataSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for user drags and for the setProgress calls below and in onAfter, so
                // every change of position updates the list.
                showRow(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        timeDialog = new DatePickDialog(getMContext());
        timeDialog.setYearLimt(100);
        timeDialog.setTitle(Utils.checkLanguageZh() ? "选择时间" : "Select Date");
        timeDialog.setType(DateType.TYPE_YMD);
        timeDialog.setMessageFormat("yyyy-MM-dd");
        timeDialog.setOnChangeLisener(null);
        // A confirmed pick replaces the shown date and queries it at once.
        timeDialog.setOnSureLisener(date -> {
            localDate = DateUtils.DateFormat("yyyy-MM-dd", date);
            dateTv.setText(localDate);
            queryDeviceData();
        });
        queryDeviceData();
    }

    @OnClick({R.id.title_left_iv, R.id.es_date_left_tv, R.id.es_date_right_tv, R.id.es_data_left_iv, R.id.es_data_right_iv})
    public void onClickListener(View view) {
        switch (view.getId()) {
            case R.id.title_left_iv:
                Objects.requireNonNull(getActivity()).finish();
                break;
            case R.id.es_date_left_tv:
                // Steps the date with DateUtils.getFormatDate and queries the new day.
                localDate = DateUtils.getFormatDate(localDate, 0);
                dateTv.setText(localDate);
                queryDeviceData();
                break;
            case R.id.es_date_right_tv:
                // When DateUtils.compileDate returns 0 for the shown date, the tap does nothing
                // and no query is sent.
                if (DateUtils.compileDate(localDate, 0) == 0) return;
                localDate = DateUtils.getFormatDate(localDate, 1);
                dateTv.setText(localDate);
                queryDeviceData();
                break;
            case R.id.es_data_left_iv:
                // SeekBar clamps progress to 0..max and calls the listener only on a real change,
                // so stepping past either end does nothing.
                dataSeekBar.setProgress(dataSeekBar.getProgress() - 1);
                break;
            case R.id.es_data_right_iv:
                dataSeekBar.setProgress(dataSeekBar.getProgress() + 1);
                break;
        }
    }

    @OnClick(R.id.es_date_text_tv)
    public void dateClickListener(View view) {
        timeDialog.show();
    }

    private void showRow(int index) {
        paramList.clear();
        // An index at or past the end, which includes any index when rows is empty, shows the
        // empty text with an empty list.
        if (index < rows.size()) {
            DeviceDataBean.RowBean row = rows.get(index);
            progressTv.setText(ChartUtils.getXChartTime(row.ts));
            // A row without parameters leaves the list empty but still shows its time.
            if (row.parameter != null) paramList.addAll(row.parameter);
        } else {
            progressTv.setText(R.string.es_data_empty);
        }
        quickAdapter.notifyDataSetChanged();
    }

    private void queryDeviceData() {
        String params = Misc.printf2Str("&action=queryDeviceDataOneDayEs&pn=%s&devcode=%s&devaddr=%s&sn=%s&date=%s",
                bean.getPn(), bean.getDevcode(), bean.getDevaddr(), bean.getSn(), localDate);
        String url = VertifyUtils.getHttpUrl(getMContext(), params);
        L.d(url);
        // Tagged with this fragment, so OkHttpUtils can cancel the request by that tag.
        OkHttpUtils.get().url(url).tag(this).build().execute(new ServerJsonGenericsCallback<DeviceDataBean>() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                Utils.showDialog(baseDialog);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                Utils.dismissDialog(baseDialog);
                // Example: 5 rows give max 4 and progress 4, showing the last row; 0 rows give max
                // 0, and the requested progress -1 is clamped to 0, so showRow(0) shows the empty
                // text.
                dataSeekBar.setMax(Math.max(rows.size() - 1, 0));
                dataSeekBar.setProgress(rows.size() - 1);
                // Called directly because setProgress does not notify the listener when the
                // position is unchanged, for example when the old and new days have the same
                // number of rows.
                showRow(dataSeekBar.getProgress());
            }

            @Override
            public void onServerRspSuccess(DeviceDataBean response, int id) {
                // rows is cleared on success, server error and network error alike, so a failed
                // query never leaves the previous day's rows behind.
                rows.clear();
                if (response != null && response.row != null) rows.addAll(response.row);
            }

            @Override
            public void onServerRspException(Rsp rsp, int id) {
                rows.clear();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                rows.clear();
            }
        });
    }
}
