/*
 * Lets the user pick a time zone from R.array.timezone1 for the device in "device_pn", with the
 * local zone pre-checked when it matches an entry. Tapping a row only records it in select. The
 * "complete" text then returns the text inside that row's parentheses, with ":00" removed, as the
 * "result" string extra with RESULT_OK. Nothing is sent to the server on that path, and the back
 * icon finishes without a result.
 */
package com.calmeto.fronussolar.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.custom.CustomToast;
import com.calmeto.fronussolar.net.Misc;
import com.calmeto.fronussolar.net.callback.ServerJsonGenericsCallback;
import com.calmeto.fronussolar.net.entity.Rsp;
import com.calmeto.fronussolar.ui.base.BaseActivity;
import com.calmeto.fronussolar.utils.DateUtils;
import com.calmeto.fronussolar.utils.Utils;
import com.calmeto.fronussolar.utils.constant.VertifyUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class EditTimeZoneActivity extends BaseActivity {

    @BindView(R.id.title_left_iv)
    ImageView titleLeftIv;
    @BindView(R.id.title_center_title_tv)
    TextView titleTv;
    @BindView(R.id.title_right_tv)
    TextView titleRightTv;
    @BindView(R.id.timezone_listview)
    ListView timeZoneListView;
    ArrayAdapter<String> timeZoneAdapter;
    private List<String> timeZoneList;
    private String pn;
    /**
     * Chosen row. It starts at the pre-checked row, so tapping "complete" without choosing returns
     * the local zone, or the first one.
     */
    private int select;

    @Override
    protected int initLayout() {
        return R.layout.activity_edit_timezone_layout;
    }

    @Override
    protected void initData() {
        titleLeftIv.setVisibility(View.VISIBLE);
        titleRightTv.setText(R.string.complete);
        titleRightTv.setVisibility(View.VISIBLE);
        pn = getIntent().getStringExtra("device_pn");

        titleTv.setText(R.string.title_edit_time_zone);
        initTimeZoneData();
    }

    @OnClick({R.id.title_left_iv, R.id.title_right_tv})
    public void setOnClickListener(View view) {
        switch (view.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.title_right_tv:
                goBackWithData();
                break;
        }
    }

    /**
     * 初始化时区数据与Adapter
     */
    private void initTimeZoneData() {
        timeZoneList = Arrays.asList(mContext.getResources().getStringArray(R.array.timezone1));
        timeZoneAdapter = new ArrayAdapter<>(this, R.layout.single_select_item_layout, timeZoneList);
        timeZoneListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        timeZoneListView.setOnItemClickListener(timeZoneItemClickListener);
        timeZoneListView.setAdapter(timeZoneAdapter);
        int currentSelect = 0;
        String currentTimeZone = DateUtils.getCurrentTimeZone();
        try {
            // A current zone without ":30" gets ":00" appended, so its text after "T" can match
            // entries whose offsets include minutes; for example "+08" becomes "+08:00".
            currentTimeZone = currentTimeZone.substring(currentTimeZone.indexOf("T") + 1);
            if (!currentTimeZone.contains(":30")) {
                currentTimeZone += ":00";
            }
            for (int i = 0; i < timeZoneList.size(); i++) {
                String zone = timeZoneList.get(i);
                // Each entry is compared by its text from two characters after the first "T" up to
                // the first ")".
                zone = zone.substring(zone.indexOf("T") + 2, zone.indexOf(")"));
                if (currentTimeZone.equals(zone)) {
                    CustomToast.longToast(mContext, R.string.local_time_zone);
                    currentSelect = i;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        timeZoneAdapter.notifyDataSetChanged();
        timeZoneListView.setItemChecked(currentSelect, true);
        // Keeps select in step with the checked row.
        select = currentSelect;
    }

    /**
     * 时区选择监听
     */
    private AdapterView.OnItemClickListener timeZoneItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only records the row; nothing is returned until "complete" is tapped.
            select = position;
        }
    };

    /**
     * 点击完成时返回所选时区
     */
    private void goBackWithData() {
        // For an entry whose parentheses hold "GMT+08:00", the result is "GMT+08"; an offset
        // ending ":30" keeps its minutes. If an entry has no parentheses, or select is out of
        // range, the exception is caught and the result extra is null.
        String timeZone = null;
        try {
            String item = timeZoneList.get(select);
            timeZone = item.substring(item.indexOf("(") + 1, item.indexOf(")"));
            timeZone = timeZone.replace(":00", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent();
        intent.putExtra("result", timeZone);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Sends the zone, in seconds, with editCollectorTimeZone. On success it re-checks the row and
     * finishes with an empty result string.
     */
    private void editCollectorTimeZone(String timezone) {
        String commonParam = Misc.printf2Str("&action=editCollectorTimeZone&address.timezone=%s&pn=%s", timezone, pn);
        String url = VertifyUtils.getHttpUrl(mContext, commonParam);

        OkHttpUtils.get().url(url).build().execute(new ServerJsonGenericsCallback() {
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
            public void onServerRspSuccess(Object response, int id) {
                CustomToast.shortToast(mContext, R.string.edit_succ);
                timeZoneListView.setItemChecked(select,true);
                goBackActivity("");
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
     * Returns data as the "result" string extra with RESULT_OK and closes.
     */
    private void goBackActivity(String data) {
        Intent intent = new Intent();
        intent.putExtra("result", data);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Converts an entry's offset into seconds. The text from the space after "T " to the last ")"
     * is split at ":", and a "30" minute part adds 0.5 hours, so "+05:30" gives 5.5 × 3600 =
     * "19800". Empty input gives "", and any parse failure keeps the 28800 default.
     */
    private String getTimeZone(String timezone) {
        int seconds = 28800;
        if (TextUtils.isEmpty(timezone)) {
            return "";
        }
        try {
            String offset = timezone.substring(timezone.indexOf("T ") + 1, timezone.lastIndexOf(")")).trim();
            String hour = offset.substring(0, offset.indexOf(":"));
            String min = offset.substring(offset.indexOf(":") + 1);
            double intHour = Integer.parseInt(hour);
            String time = null;
            if (min.equals("30")) {
                time = String.valueOf(intHour + 0.5);
            }else{
                time = String.valueOf(intHour);
            }
            seconds = (int) (Double.parseDouble(time) * 3600);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.valueOf(seconds);
    }
}
