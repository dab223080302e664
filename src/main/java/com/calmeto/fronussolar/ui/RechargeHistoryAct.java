/*
 * Shows the recharge order history as a paged list of ten orders per request. initData builds an
 * adapter over orderList, sets up pull-to-refresh and load-more, and fetches page 0.
 * queryOrderHistory clears the list when page is 0, parses the reply with Gson, appends its
 * orders, and enables load-more only while the reported total exceeds the pages loaded. page and
 * total are shared between the request callbacks and the two gesture listeners, which reset or
 * advance them before each call.
 */
package com.calmeto.fronussolar.ui;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.adapter.QuickAdapter;
import com.calmeto.fronussolar.bean.RechargeOrderBean;
import com.calmeto.fronussolar.custom.CustomToast;
import com.calmeto.fronussolar.net.Misc;
import com.calmeto.fronussolar.net.entity.GprsHistoryListRsp;
import com.calmeto.fronussolar.ui.base.BaseActivity;
import com.calmeto.fronussolar.utils.L;
import com.calmeto.fronussolar.utils.Utils;
import com.calmeto.fronussolar.utils.constant.VertifyUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class RechargeHistoryAct extends BaseActivity {

    @BindView(R.id.title_left_iv)
    ImageView backIv;
    @BindView(R.id.title_center_title_tv)
    TextView titleTv;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.tv_no_record)
    TextView noRecordTv;

    /**
     * The adapter's data list. It is mutated in place and followed by notifyDataSetChanged, never
     * replaced.
     */
    private List<RechargeOrderBean> orderList = new ArrayList<>();
    /**
     * Zero-based page index sent with each request.
     */
    private int page = 0;
    private QuickAdapter adapter;
    /**
     * Order count from the last successful reply. It is compared with (page + 1) * 10 to decide
     * whether another page exists.
     */
    private int total;

    @Override
    protected int initLayout() {
        return R.layout.activity_recharge_history;
    }

    @Override
    protected void initData() {
        backIv.setVisibility(View.VISIBLE);
        titleTv.setText(R.string.recharge_record);
        adapter = new QuickAdapter<RechargeOrderBean>(orderList) {
            @Override
            public int getLayoutId(int position) {
                return R.layout.item_recharge_history;
            }

            @Override
            public void convert(final VH holder, RechargeOrderBean listBean, int position) {
                if (listBean != null) {
                    try {
                        holder.setText(R.id.tv_order_time, listBean.gts);
                        holder.setText(R.id.tv_order_number, getStringRes(R.string.order_no) + listBean.orderno);
                        // status indexes the recharge_status string array, so the array's order
                        // must match the server's status codes.
                        holder.setText(R.id.tv_recharge_status, mContext.getResources().getStringArray(R.array.recharge_status)[listBean.status]);
                        holder.setText(R.id.tv_recharge_month, String.valueOf(listBean.months));
                        holder.setText(R.id.tv_recharge_money, listBean.amount);
                        holder.setText(R.id.tv_recharge_pn, listBean.pn);
                        holder.setText(R.id.tv_recharge_ccid, listBean.ccid);
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }

        };

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        initRefreshLayout();
        // Clears the no-data text before the first load.
        setNoRecordTvEnable(false);
        queryOrderHistory();
    }

    @OnClick(R.id.title_left_iv)
    public void onClickListener(View view) {
        finish();
    }


    private void queryOrderHistory() {
        // pagesize is fixed at 10, and the (page + 1) * 10 checks below and in the load-more
        // listener rely on it.
        String url = VertifyUtils.getHttpUrl(this, Misc.printf2Str("&action=queryGprsRechargeQrCodeOrderHistory&page=%s&pagesize=10", page));
        L.d(url);
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                Utils.showDialog(baseDialog);
                // Clearing here makes a page-0 load replace the list instead of appending to it.
                if (page == 0) {
                    orderList.clear();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // The failed page is asked for again on the next load.
                if (page > 0) page--;
                CustomToast.longToast(mContext, R.string.network_anomaly);
            }

            @Override
            public void onResponse(String response, int id) {
                // Both finish calls run on every reply, since the request may come from either
                // gesture.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                if (!TextUtils.isEmpty(response)) {
                    GprsHistoryListRsp historyRsp = null;
                    try {
                        historyRsp = new Gson().fromJson(response, GprsHistoryListRsp.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    // An empty or unparsable body leaves the list and the no-data text unchanged.
                    if (historyRsp != null) {
                        int err = historyRsp.err;
                        if (err == 0) {
                            GprsHistoryListRsp.DatBean datBean = historyRsp.dat;
                            if (datBean != null) {
                                total = datBean.total;
                                orderList.addAll(datBean.order);
                            }
                            // Example: with total 25, the check is 10 < 25 on page 0 and 20 < 25
                            // on page 1, but 30 < 25 fails on page 2, so load-more turns off after
                            // the third page.
                            refreshLayout.setEnableLoadMore((page + 1) * 10 < total);
                            setNoRecordTvEnable(false);
                            adapter.notifyDataSetChanged();
                        } else {
                            setNoRecordTvEnable(true);
                            refreshLayout.setEnableLoadMore(false);
                        }
                    }

                }
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                Utils.dismissDialog(baseDialog);
            }
        });
    }

    private void initRefreshLayout() {
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(layout -> {
                // Resetting total keeps load-more closed until the fresh reply reports a count.
                page = 0;
                total = 0;
                queryOrderHistory();
                // Schedules the end of the refresh animation 2000 ms later, even if no reply has
                // arrived by then.
                layout.finishRefresh(2000);
            });
            refreshLayout.setOnLoadMoreListener(layout -> {
                // Uses the same test as onResponse; when no page remains, it turns load-more off
                // here instead of requesting.
                if (total > (page + 1) * 10) {
                    page++;
                    queryOrderHistory();
                } else {
                    refreshLayout.setEnableLoadMore(false);
                }
                layout.finishLoadMore(2000);
            });
        }

    }

    private void setNoRecordTvEnable(boolean enable) {
        if (enable) {
            noRecordTv.setText(R.string.tips_no_data);
        } else {
            // The message is hidden by an empty text rather than by a visibility change.
            noRecordTv.setText("");
        }
    }
}
