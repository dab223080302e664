/*
 * Lets the user edit one field of the device named by the "device_pn" extra. The integer
 * "editParamKey" extra picks the field and indexes parallel arrays of titles, hints and request
 * keys. initData sets up the title bar, then initDataPadding shows either a text editor or, for
 * index 9, a single-choice time-zone list. Saving sends a GET request built by VertifyUtils: index
 * 13 renames through editCollector, indexes 0 to 12 go through editCollectorEs, and tapping a zone
 * row sends editCollectorTimeZone at once. On server success the activity finishes with RESULT_OK
 * and a "result" extra of 1 for alias or time zone, or 2 for other parameters.
 */
package com.calmeto.fronussolar.ui;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.OnClick;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.custom.CustomToast;
import com.calmeto.fronussolar.net.Misc;
import com.calmeto.fronussolar.net.callback.ServerJsonGenericsCallback;
import com.calmeto.fronussolar.net.entity.Rsp;
import com.calmeto.fronussolar.ui.base.BaseActivity;
import com.calmeto.fronussolar.utils.DateUtils;
import com.calmeto.fronussolar.utils.KeyBoardUtils;
import com.calmeto.fronussolar.utils.Utils;
import com.calmeto.fronussolar.utils.constant.VertifyUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class EditAliasActivity extends BaseActivity {

    @BindView(R.id.title_left_iv)
    ImageView titleLeftIv;
    @BindView(R.id.title_center_title_tv)
    TextView titleTv;
    @BindView(R.id.edit_param_et)
    EditText paramVal;
    @BindView(R.id.title_right_tv)
    TextView sureTv;
    @BindView(R.id.timezone_listview)
    ListView timeZoneListView;
    @BindView(R.id.edit_group)
    Group editGroup;
    @BindView(R.id.edit_param_title_tv)
    TextView paramTitle;
    ArrayAdapter<String> timeZoneAdapter;
    private List<String> timeZoneList;
    private String pn;
    /**
     * Chosen by the caller through "editParamKey". It selects the title, hint, input type and
     * request key; 9 means time zone and 13 means alias.
     */
    private int actionIndex = 0;//操作的行位置
    /**
     * Row last tapped in the time-zone list. It is re-checked when the server accepts the change.
     */
    private int select;

    @Override
    protected int initLayout() {
        return R.layout.activity_edit_alias;
    }

    @Override
    protected void initData() {
        titleLeftIv.setVisibility(View.VISIBLE);
        sureTv.setVisibility(View.VISIBLE);
        sureTv.setText(R.string.save);

        // Exceptions from setup are only logged, so the activity stays open with whatever views
        // were set before the failure.
        try {
            initDataPadding();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sets up the editor for actionIndex. It picks the page title and field label, and takes the
     * hint from R.array.edit_alias_hint_text, which needs an entry for every index used. Power and
     * the three price fields get a signed decimal keyboard.
     */
    private void initDataPadding() throws Exception {
        Intent intent = getIntent();
        // Titles are indexed by actionIndex. The -1 entries at 8 and 9 have no label resource
        // here, and index 9 is given its title below.
        int[] paramTitleRes = new int[]{
                R.string.msg_power, R.string.msg_installer,
                R.string.msg_country, R.string.msg_province, R.string.msg_city,
                R.string.msg_county, R.string.msg_town, R.string.msg_village, -1, -1, R.string.elec_profit,
                R.string.price_buy_elec, R.string.price_sell_elec, R.string.edit_alias_title
        };
        String[] stringArray = getResources().getStringArray(R.array.edit_alias_hint_text);
        if (intent != null) {
            pn = intent.getStringExtra("device_pn");
            intent.getStringExtra("edit_param_title");
            String editParamVal = intent.getStringExtra("edit_param_val");
            String unit = intent.getStringExtra("edit_param_val_unit");
            actionIndex = intent.getIntExtra("editParamKey", -1);
            //设置隐藏默认不可见
            timeZoneListView.setVisibility(View.GONE);
            editGroup.setVisibility(View.GONE);
            paramVal.setText(editParamVal);
            // A missing extra leaves actionIndex at -1, so this lookup throws and initData catches
            // it.
            int paramRes = paramTitleRes[actionIndex];
            String titleRes = null;
            if (actionIndex == 0) {
                paramRes = R.string.msg_power;
                titleRes = getStringRes(R.string.msg_power);
                paramVal.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
            } else if (actionIndex == 9) {
                sureTv.setVisibility(View.GONE);
                paramRes = R.string.title_edit_time_zone;
                timeZoneListView.setVisibility(View.VISIBLE);
                initTimeZoneData();
            } else if (actionIndex == 10 || actionIndex == 11 || actionIndex == 12) {
                titleRes = getStringRes(paramRes);
                if (unit != null) {
                    titleRes += "(" + (unit.equals("￥") ? "¥" : unit) + ")";
                }
                paramVal.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
            } else {
                titleRes = getStringRes(paramTitleRes[actionIndex]);
            }
            paramVal.setHint(stringArray[actionIndex]);
            // Moves the cursor after the existing value so typing appends to it.
            if (!TextUtils.isEmpty(editParamVal)) {
                paramVal.setText(editParamVal);
                paramVal.setSelection(editParamVal.length());
            }
            editGroup.setVisibility(actionIndex == 9 ? View.GONE : View.VISIBLE);
            if (paramRes != -1) {
                // For power, the page title is the label cut at its first "(", so "Power(kW)"
                // becomes "Power". A label without "(" makes substring(0, -1) throw; the exception
                // is caught and the title stays unset.
                if (actionIndex == 0 && titleRes != null) {
                    try{
                        titleTv.setText(titleRes.substring(0,titleRes.indexOf("(")));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else {
                    titleTv.setText(paramRes);
                }
                // The field label gets a trailing colon. For index 9 titleRes stays null, so the
                // resource id is used directly, although the edit group holding it is hidden.
                if (titleRes != null) {
                    paramTitle.setText(titleRes + ":");
                } else {
                    paramTitle.setText(paramRes);
                }
            }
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
        // Stays on the first row when no entry matches or parsing throws.
        int currentSelect = 0;
        String currentTimeZone = DateUtils.getCurrentTimeZone();
        try {
            // Keeps the text after the first "T" of the current zone. It compares that with each
            // entry's text from two characters after its first "T" up to its first ")". On a
            // match, a toast reports the local zone and that row is pre-checked.
            currentTimeZone = currentTimeZone.substring(currentTimeZone.indexOf("T") + 1);
            for (int i = 0; i < timeZoneList.size(); i++) {
                String zone = timeZoneList.get(i);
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
        timeZoneListView.setItemChecked(currentSelect, true);
    }

    /**
     * 时区选择监听
     */
    private AdapterView.OnItemClickListener timeZoneItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // In single-choice mode the list has already checked the tapped row, so this reads the
            // tapped entry. The entry is converted to seconds and sent right away.
            String selectTimeZone = timeZoneList.get(timeZoneListView.getCheckedItemPosition());
            select = position;
            editCollectorTimeZone(
                    getTimeZone(selectTimeZone)
            );
        }
    };


    /**
     * 点击事件监听
     */
    @OnClick({R.id.title_left_iv, R.id.title_right_tv})
    public void onClickListener(View view) {
        switch (view.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.title_right_tv:
                // The alias (13) must not be empty, and prices (10 to 12) must pass
                // Utils.isNumeric. Every other index is sent without checks.
                String name = paramVal.getText().toString();
                if (actionIndex == 13) {
                    if (TextUtils.isEmpty(name)) {
                        CustomToast.longToast(mContext, R.string.edit_alias_hint_tips);
                        return;
                    }
                    editCollectorAlias(name);
                } else {
                    if (actionIndex == 10 || actionIndex == 11 || actionIndex == 12) {
                        if (!Utils.isNumeric(name)) {
                            CustomToast.longToast(mContext, getStringRes(R.string.number_hint));
                            return;
                        }
                    }
                    // editCollectorEsParam reads the field again itself and trims it, instead of
                    // using name.
                    editCollectorEsParam();
                }
                break;
        }
    }

    private void editCollectorTimeZone(String timezone) {
        // The time zone is the seconds string from getTimeZone, e.g. "19800" for +05:30. It is
        // inserted without URL encoding.
        String commonParam = Misc.printf2Str("&action=editCollectorTimeZone&address.timezone=%s&pn=%s", timezone, pn);
        String url = VertifyUtils.getHttpUrl(mContext, commonParam);

        // onBefore opens the progress dialog and onAfter closes it. onError shows nothing to the
        // user.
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
                // Result 1 tells the caller the time zone changed.
                goBackActivity(1);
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
     * Returns data as the "result" int extra with RESULT_OK and closes. Each caller runs only on
     * server success; the back icon finishes with no result set here.
     */
    private void goBackActivity(int data) {
        Intent intent = new Intent();
        intent.putExtra("result", data);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 修改可设置的参数
     */
    private void editCollectorEsParam() {
        // Request keys indexed by actionIndex, parallel to paramTitleRes for 0 to 12. There is no
        // entry for 13, because aliases go through editCollectorAlias.
        String[] key = new String[]{
                "profit.nominalPower",
                "address.installer",
                "address.country",
                "address.province",
                "address.city",
                "address.county",
                "address.town",
                "address.village",
                "address.address",
                "address.timezone",
                "profit.unitProfit",
                "profit.buyProfit",
                "profit.sellProfit"
        };
        String data = Misc.printf2Str("&action=editCollectorEs&pn=%s", pn);
        String editKey = null;
        // Keeps the index inside the array; indexes of 13 or more, and empty keys, send nothing.
        if (actionIndex < 13) {
            editKey = key[actionIndex];
        }
        if (TextUtils.isEmpty(editKey)) {
            return;
        }
        // The value is trimmed and URL-encoded as UTF-8, so spaces or "&" cannot split the query.
        // UTF-8 is always supported, so the catch is not expected to run.
        String param = paramVal.getText().toString().trim();
        try {
            param = URLEncoder.encode(param, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // For example, pn "P1" and power "5" give
        // "&action=editCollectorEs&pn=P1&profit.nominalPower=5".
        data += Misc.printf2Str("&%s=%s", editKey, param);
        String url = VertifyUtils.getHttpUrl(mContext, data);

        // Tagged with the activity, unlike the time-zone request, so OkHttpUtils can cancel it by
        // tag.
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
                // Closes the soft keyboard before finishing.
                KeyBoardUtils.closeKeyboard(EditAliasActivity.this);
                //返回为2修改可配置参数
                goBackActivity(2);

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
     * URL-encodes the non-empty alias checked in onClickListener, sends editCollector, and returns
     * result 1 on success.
     */
    private void editCollectorAlias(String name) {
        try {
            name = URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String data = Misc.printf2Str("&action=editCollector&pn=%s&alias=%s", pn, name);
        String url = VertifyUtils.getHttpUrl(mContext, data);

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
                CustomToast.shortToast(mContext, R.string.edit_alias_succ);
                goBackActivity(1);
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
     * Converts a list entry's offset into whole seconds, returned as a string. It trims the text
     * from the space after "T " up to the last ")" and splits it at ":". A "30" minute part moves
     * the hour half an hour further from zero: "+05:30" gives 5.5 × 3600 = "19800", and "-03:30"
     * gives "-12600". Empty input returns "", and any parse failure keeps the 28800 default.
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
                // 半小时偏移与小时同号
                time = String.valueOf(intHour + (hour.startsWith("-") ? -0.5 : 0.5));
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
