/*
 * Lets the user choose which device parameters are shown, keeping between one and five visible, by
 * ticking rows in a list the server returns for one device code. Opening the screen or pulling to
 * refresh fills the shared list and counts its visible rows into showParamCount. Each tick goes
 * through itemChecked, which either undoes the tap at a limit or sends the new state, and the
 * count moves only when the server accepts. The reset button replaces the list with the server's
 * defaults and recounts, and leaving the screen posts a refresh event on EventBus before
 * finishing.
 */
package com.calmeto.fronussolar.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.adapter.CommonRecDivider;
import com.calmeto.fronussolar.adapter.DeviceParamSettingAdapter;
import com.calmeto.fronussolar.bean.DeviceParamSettingBean;
import com.calmeto.fronussolar.bean.MessageEvent;
import com.calmeto.fronussolar.custom.CustomToast;
import com.calmeto.fronussolar.net.Misc;
import com.calmeto.fronussolar.net.callback.DeviceParamListJsonCallback;
import com.calmeto.fronussolar.net.callback.ServerJsonGenericsCallback;
import com.calmeto.fronussolar.net.entity.Rsp;
import com.calmeto.fronussolar.ui.base.BaseActivity;
import com.calmeto.fronussolar.utils.L;
import com.calmeto.fronussolar.utils.Utils;
import com.calmeto.fronussolar.utils.constant.VertifyUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

/**
 * 重要参数设置界面；
 */

public class DeviceParamSettingActivity extends BaseActivity {

    @BindView(R.id.title_left_iv)
    ImageView titleLeftIv;
    @BindView(R.id.title_center_title_tv)
    TextView titleTv;
    @BindView(R.id.title_right_tv)
    TextView resetTv;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private DeviceParamSettingAdapter adapter;
    /**
     * The adapter is built on this same list instance, so every update clears or refills it in
     * place and then calls notifyDataSetChanged; assigning a new list would leave the adapter
     * showing the old rows.
     */
    private List<DeviceParamSettingBean> list;
    /**
     * index is the row of the last tick, read later by queryDeviceParamSettingList and its undo;
     * showParamCount is how many rows are visible, which itemChecked holds between 1 and 5.
     */
    private int index = 0,showParamCount = 0;
    /**
     * Sent as the devcode query value; it stays empty only if reading the extra throws.
     */
    private String devCode = "";
    /**
     * The ticked row's visable value after the tap, sent as the new state and negated to undo a
     * refused change.
     */
    private boolean isVisiable = false;


    @Override
    protected int initLayout() {
        return R.layout.activity_device_param_setting_layout;
    }

    @Override
    protected void initData() {

        try {
            // A missing extra gives 0, so requests then use devcode "0".
            devCode = String.valueOf(getIntent().getIntExtra("device_devcode", 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        resetTv.setText(R.string.reset);
        resetTv.setVisibility(View.VISIBLE);
        titleLeftIv.setVisibility(View.VISIBLE);
        titleTv.setText(R.string.es_flow_data_setting);

        list = new ArrayList<>();
        adapter = new DeviceParamSettingAdapter(list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addItemDecoration(new CommonRecDivider(mContext, 1));
        recyclerView.setAdapter(adapter);

        refreshLayout.setEnableLoadMore(false);

        adapter.setOnItemClickListener(onItemClickListener);

        refreshLayout.setOnRefreshListener(refreshLayout -> {
            // Zeroed before reloading because queryDeviceParamList adds onto the count rather than
            // setting it.
            showParamCount = 0;
            queryDeviceParamList();
            // Ends the refresh animation after 2000 ms, independent of when the request finishes.
            refreshLayout.finishRefresh(2000);
        });
        // First load; showParamCount starts from its field value of 0.
        queryDeviceParamList();
    }

    @OnClick({R.id.title_left_iv, R.id.title_right_tv})
    public void onClickListener(View view) {
        switch (view.getId()) {
            case R.id.title_left_iv:
                goBack();
                break;
            case R.id.title_right_tv:
                resetParam();//重置参数；
                break;
        }
    }

    /**
     * 关闭页面之前，需要刷新列表；
     *
     */
    @Override
    public void onBackPressed() {
        // Routes the system back key through goBack so it also posts the refresh event.
        goBack();
    }

    private void goBack(){
        // Posted before finish so a subscriber can reload the parameter list after the edits made
        // here.
        EventBus.getDefault().post(new MessageEvent("refersh_device_param_list"));
        finish();
    }

    private  DeviceParamSettingAdapter.OnItemClickListener onItemClickListener = new DeviceParamSettingAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int p) {

        }

        @Override
        public void itemChecked(DeviceParamSettingBean paramSettingBean, boolean isChecked, int index) {

            DeviceParamSettingActivity.this.index = index;
            DeviceParamSettingBean deviceParamSettingBean = null;
            // The bounds check covers a tap index past the current list, for example while a
            // reload has just cleared it.
            if(DeviceParamSettingActivity.this.index<list.size()){
                deviceParamSettingBean = list.get(DeviceParamSettingActivity.this.index);
            }

            if(deviceParamSettingBean!=null){
                DeviceParamSettingActivity.this.isVisiable = deviceParamSettingBean.visable;
                L.e("重要参数设置；》》》："+showParamCount+",当前状态："+isVisiable);
                // With one row left, hiding it is refused: at count 1 the user unticks that row,
                // visable is false, so it is flipped back to true and the minimum toast appears
                // with no request sent.
                if(showParamCount==1){//当前已经还剩一个可显示
                    if(deviceParamSettingBean.visable){
                        queryDeviceParamSettingList(0);
                    }else{//取消最后一个显示条目，不能操作
                        // Negating isVisiable restores the value from before the tap, and the
                        // adapter refresh redraws the box.
                        deviceParamSettingBean.visable = !DeviceParamSettingActivity.this.isVisiable;
                        CustomToast.shortToast(mContext,R.string.important_param_count_tips_min);
                        adapter.notifyDataSetChanged();
                    }
                }else if(showParamCount==5){//当前前显示条目已经有5个了
                    if(!deviceParamSettingBean.visable){
                        queryDeviceParamSettingList(-1);
                    }else{//再增加显示条目，不能操作
                        deviceParamSettingBean.visable = !DeviceParamSettingActivity.this.isVisiable;
                        CustomToast.shortToast(mContext,R.string.important_param_count_tips_max);
                        adapter.notifyDataSetChanged();
                    }
                }else{
                    if(deviceParamSettingBean.visable){
                        queryDeviceParamSettingList(0);
                    }else{
                        queryDeviceParamSettingList(-1);
                    }
                }
            }else{
                L.e("获取当前 DeviceParamSettingBean 对象错误");
            }
        }
    };

    //恢复默认;
    private void resetParam() {
        // Asks the server to restore the default visibility for this device and shows the list it
        // returns.
        String url = Misc
                .printf2Str(
                        "&action=editDeviceChartsReset&devcode=%s"
                        ,devCode);
        url = VertifyUtils.getHttpUrl(mContext,url);

        OkHttpUtils.get().url(url).tag(this).build()
                .execute(new DeviceParamListJsonCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        // The loading dialog is shown in onBefore and dismissed in onAfter,
                        // bracketing the request whatever its outcome.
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
                    public void onServerRspSuccess(List<DeviceParamSettingBean> list, int id) {
                        // A null list leaves both the rows and the count unchanged.
                        if (list != null) {
                            if(DeviceParamSettingActivity.this.list!=null){
                                DeviceParamSettingActivity.this.list.clear();
                                DeviceParamSettingActivity.this.list.addAll(list);
                            }
                            // The count is rebuilt from zero so it matches the returned defaults.
                            showParamCount = 0;
                            for(int j = 0;j<list.size();j++){
                                if(list.get(j).visable){
                                    showParamCount++;
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onServerRspException(Rsp rsp, int id) {
                        CustomToast.longToast(mContext,  Utils.getErrMsg(mContext,rsp));
                    }

                });
    }

    //查询参数列表；
    private void queryDeviceParamList() {

        String url = Misc
                .printf2Str(
                        "&action=queryDeviceChartsFieldsEs&devcode=%s"
                        ,devCode);
        url = VertifyUtils.getHttpUrl(mContext,url);
        L.e("重要参数设置:"+url);
        OkHttpUtils.get().url(url).tag(this).build()
                .execute(new DeviceParamListJsonCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        Utils.showDialog(baseDialog);
                        // Rows are cleared before the request is sent so stale entries vanish
                        // while loading; the success handler only appends.
                        if(list!=null)list.clear();
                        adapter.notifyDataSetChanged();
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
                    public void onServerRspException(Rsp rsp, int id) {
                        CustomToast.longToast(mContext,  Utils.getErrMsg(mContext,rsp));
                    }

                    @Override
                    public void onServerRspSuccess(List<DeviceParamSettingBean> paramSettingBeanList, int id) {
                        if (paramSettingBeanList != null) {
                            list.addAll(paramSettingBeanList);
                            // Adds to the current count instead of resetting it, so callers must
                            // zero showParamCount first; for example, 3 visible rows starting from
                            // 0 give 3.
                            for(int j = 0;j<paramSettingBeanList.size();j++){
                               if(paramSettingBeanList.get(j).visable){
                                   showParamCount++;
                               }
                            }
                            L.e("重要参数设置；total:》》》："+showParamCount);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }


    /**
     * Sends the new visable state of the row at index; on success flag -1 lowers showParamCount
     * and any other value raises it.
     */
    private void queryDeviceParamSettingList(int flag) {
        String optional = null;
        try {
            // optional identifies the row to the server; if index is out of range it stays null.
            optional = list.get(index).optional;
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = Misc
                .printf2Str(
                        "&action=editDeviceChartsVisable&devcode=%s&optional=%s&visable=%s"
                        ,devCode,optional
                        ,isVisiable);
        url = VertifyUtils.getHttpUrl(mContext,url);
        L.e("重要参数设置；修改勾选》》》："+showParamCount+",当前状态："+isVisiable);
        OkHttpUtils.get().url(url).tag(this).build()
                .execute(new ServerJsonGenericsCallback() {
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
                        // Rolls the item back as a refusal does, then tells the user.
                        onServerRspException(null, id);
                        CustomToast.longToast(mContext, R.string.network_anomaly);
                    }

                    @Override
                    public void onServerRspException(Rsp rsp, int id) {
                        try {
                            // Undoes the tap by returning the row to its state before the tick;
                            // the count is left alone because it changes only on success.
                            list.get(index).visable = !isVisiable;
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // rsp is null when this is called from onError, which shows its own
                        // network toast instead.
                        if (rsp != null) {
                            CustomToast.longToast(mContext,  Utils.getErrMsg(mContext,rsp));
                        }
                    }

                    @Override
                    public void onServerRspSuccess(Object o, int i) {
                        // Because the count changes only after the server accepts, refused or
                        // failed edits never shift the limits that itemChecked checks.
                        if(flag==-1)showParamCount--;
                        else showParamCount++;
                        L.e("重要参数设置；x修改:》》》："+showParamCount);
                    }
                });
    }



}
