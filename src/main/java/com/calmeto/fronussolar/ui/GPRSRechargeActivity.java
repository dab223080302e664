/*
 * Lists the account's collectors with alias, type, load and GPRS expiry, lets the user tick them,
 * and hands the ticked serial numbers to BillingService for payment. queryCollectors loads
 * allCollectors from queryCollectorGprsEs, rebuilds the type menu and calls showList. showList
 * filters by type and by "selected only", sorts by load, and refills shownCollectors, which is the
 * adapter's data. Selection lives in selectedPns, keyed by pn rather than by row, so it survives
 * refiltering, resorting and reloading. A successful payment clears the selection and reloads.
 */
package com.calmeto.fronussolar.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.adapter.QuickAdapter;
import com.calmeto.fronussolar.bean.CollectorBean;
import com.calmeto.fronussolar.bean.CollectorListBean;
import com.calmeto.fronussolar.custom.CustomToast;
import com.calmeto.fronussolar.net.Misc;
import com.calmeto.fronussolar.net.callback.ServerJsonGenericsCallback;
import com.calmeto.fronussolar.net.entity.Rsp;
import com.calmeto.fronussolar.ui.base.BaseActivity;
import com.calmeto.fronussolar.utils.Utils;
import com.calmeto.fronussolar.utils.constant.VertifyUtils;
import com.calmeto.library.billing.BillingService;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;

/**
 * GPRS recharge: the account's collectors with their GPRS expiry, sorted by load and filtered by
 * type; the selected ones go to the payment service.
 */
public class GPRSRechargeActivity extends BaseActivity {

    @BindView(R.id.title_left_iv)
    ImageView backIv;
    @BindView(R.id.title_center_title_tv)
    TextView titleTv;
    @BindView(R.id.title_right_tv)
    TextView recoderTv;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.tv_recharge)
    View rechargeTv;
    @BindView(R.id.tv_collector_count)
    TextView selectedCollCountTv;
    @BindView(R.id.iv_cart)
    ImageView cartIv;
    @BindView(R.id.load_count_tv)
    TextView loadCountTv;
    @BindView(R.id.collector_type_tv)
    TextView collectorTypeTv;
    @BindView(R.id.load_count_iv)
    ImageView loadCountIv;
    @BindView(R.id.collector_type_iv)
    ImageView collectorTypeIv;
    @BindView(R.id.sort_layout)
    LinearLayout sortLayout;
    @BindView(R.id.view1)
    View view1;
    @BindView(R.id.collector_type_layout)
    LinearLayout collectorTypeGroup;

    /**
     * allCollectors keeps the last server result unfiltered. shownCollectors is derived from it by
     * showList and is the adapter's list, so it is only cleared and refilled, never replaced.
     */
    private final List<CollectorBean> allCollectors = new ArrayList<>();
    private final List<CollectorBean> shownCollectors = new ArrayList<>();
    /**
     * A LinkedHashSet holds each pn once and in tick order, which is the order passed to
     * BillingService.pay.
     */
    private final Set<String> selectedPns = new LinkedHashSet<>();
    private QuickAdapter<CollectorBean> adapter;
    /**
     * loadAscending is the load sort direction. A null typeFilter shows every type; otherwise it
     * holds the descx to match. onlySelected, toggled by the cart icon, limits the list to ticked
     * collectors.
     */
    private boolean loadAscending = true;
    private String typeFilter = null;
    private boolean onlySelected = false;

    @Override
    protected int initLayout() {
        return R.layout.activity_gprs_recharge;
    }

    @Override
    protected void initData() {
        titleTv.setText(R.string.me_recharge);
        recoderTv.setText(R.string.recharge_record);
        adapter = new QuickAdapter<CollectorBean>(shownCollectors) {
            @Override
            public int getLayoutId(int viewType) {
                return R.layout.item_gprs_collector;
            }

            @Override
            public void convert(VH holder, CollectorBean bean, int position) {
                // Shows the pn alone when there is no alias, otherwise "alias (pn)"; for example,
                // alias Roof and pn A1 give "Roof (A1)".
                holder.setText(R.id.gprs_item_pn_tv, TextUtils.isEmpty(bean.getAlias()) ? bean.getPn() : bean.getAlias() + " (" + bean.getPn() + ")");
                holder.setText(R.id.gprs_item_type_tv, bean.getDescx() + "  " + getString(R.string.gprs_load, bean.getLoad()));
                holder.setText(R.id.gprs_item_date_tv, getString(R.string.gprs_expire, bean.getGprsadate()));
                CheckBox checkBox = holder.itemView.findViewById(R.id.gprs_item_cb);
                // The tick is read from selectedPns at every bind, so a recycled row never keeps
                // the previous row's state.
                checkBox.setChecked(selectedPns.contains(bean.getPn()));
                holder.itemView.setOnClickListener(v -> {
                    // remove returns false when the pn was not ticked, so this one branch toggles
                    // it. The list is not rebuilt here, so with onlySelected on, an unticked row
                    // stays visible until the next showList.
                    if (!selectedPns.remove(bean.getPn())) {
                        selectedPns.add(bean.getPn());
                    }
                    checkBox.setChecked(selectedPns.contains(bean.getPn()));
                    showSelectedCount();
                });
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        // Paging is not used; each pull-to-refresh replaces the whole list through
        // queryCollectors.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(layout -> queryCollectors());
        // The type menu starts hidden, and the type header or its icon toggles it.
        collectorTypeGroup.setVisibility(View.GONE);
        showSelectedCount();
        queryCollectors();
    }

    @OnClick({R.id.title_left_iv, R.id.title_right_tv, R.id.tv_recharge, R.id.iv_cart, R.id.load_count_tv,
            R.id.collector_type_tv, R.id.load_count_iv, R.id.collector_type_iv})
    public void onClickListener(View view) {
        switch (view.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.title_right_tv:
                Utils.startActivity(mContext, RechargeHistoryAct.class);
                break;
            case R.id.load_count_tv:
            case R.id.load_count_iv:
                // Only the flag flips; showList always sorts ascending and then reverses when the
                // flag is false.
                loadAscending = !loadAscending;
                showList();
                break;
            case R.id.collector_type_tv:
            case R.id.collector_type_iv:
                collectorTypeGroup.setVisibility(collectorTypeGroup.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.iv_cart:
                onlySelected = !onlySelected;
                showList();
                break;
            case R.id.tv_recharge:
                // An empty selection stops here with a toast. Otherwise the payment call gets a
                // copy of selectedPns, so later ticks do not change the list it received.
                if (selectedPns.isEmpty()) {
                    CustomToast.longToast(mContext, R.string.gprs_select_collector);
                    return;
                }
                BillingService.pay(mContext, new ArrayList<>(selectedPns), paid -> {
                    // After payment the selection is cleared before reloading, so refreshed rows
                    // appear unticked; if payment did not go through, the ticks stay for another
                    // attempt.
                    if (paid) {
                        selectedPns.clear();
                        queryCollectors();
                    } else {
                        CustomToast.longToast(mContext, R.string.gprs_recharge_unpaid);
                    }
                });
                break;
        }
    }

    private void queryCollectors() {
        // One request returns every collector; nothing is paged or filtered on the server side.
        String url = VertifyUtils.getHttpUrl(mContext, Misc.printf2Str("&action=queryCollectorGprsEs"));
        OkHttpUtils.get().url(url).tag(this).build().execute(new ServerJsonGenericsCallback<CollectorListBean>() {
            @Override
            public void onServerRspSuccess(CollectorListBean response, int id) {
                // Clearing first means a null response or a null collector list leaves an empty
                // screen instead of stale rows. typeFilter survives the reload, so if no collector
                // of the chosen type remains, the list stays empty until "all" is picked.
                allCollectors.clear();
                if (response != null && response.collector != null) {
                    allCollectors.addAll(response.collector);
                }
                initTypeGroup();
                showList();
            }

            @Override
            public void onServerRspException(Rsp rsp, int id) {
                CustomToast.longToast(mContext, Utils.getErrMsg(mContext, rsp));
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                CustomToast.longToast(mContext, R.string.network_anomaly);
            }

            // finishRefresh sits in onAfter so the pull spinner stops after success, a server
            // error or a network failure alike.
            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                refreshLayout.finishRefresh();
            }
        });
    }

    private void initTypeGroup() {
        // The "all" label goes in first. The set then drops repeated descx values and keeps the
        // order they first appear, so types A, B, A give the menu all, A, B.
        Set<String> types = new LinkedHashSet<>();
        types.add(getString(R.string.gprs_type_all));
        for (CollectorBean bean : allCollectors) {
            types.add(bean.getDescx());
        }
        collectorTypeGroup.removeAllViews();
        int i = 0;
        for (String type : types) {
            TextView item = new TextView(mContext);
            item.setText(type);
            item.setPadding(24, 16, 24, 16);
            // Only the first entry gets isAll, and clicking it sets typeFilter to null; every
            // other entry filters by its own text.
            boolean isAll = i++ == 0;
            item.setOnClickListener(v -> {
                // Picking an entry sets the filter, shows its name on the header, hides the menu
                // and rebuilds the list.
                typeFilter = isAll ? null : type;
                collectorTypeTv.setText(type);
                collectorTypeGroup.setVisibility(View.GONE);
                showList();
            });
            collectorTypeGroup.addView(item);
        }
    }

    private void showList() {
        shownCollectors.clear();
        for (CollectorBean bean : allCollectors) {
            // A collector is shown only when both tests pass: its type matches or there is no
            // filter, and, if onlySelected is set, its pn is ticked.
            if ((typeFilter == null || typeFilter.equals(bean.getDescx()))
                    && (!onlySelected || selectedPns.contains(bean.getPn()))) {
                shownCollectors.add(bean);
            }
        }
        // Integer.compare avoids the overflow a subtraction could hit. The sort is stable and the
        // reverse flips the whole list, so loads 5, 2, 9 give 2, 5, 9 ascending and 9, 5, 2
        // descending.
        Collections.sort(shownCollectors, (a, b) -> Integer.compare(a.getLoad(), b.getLoad()));
        if (!loadAscending) {
            Collections.reverse(shownCollectors);
        }
        // The arrow icon follows the current direction, and it is refreshed on every rebuild.
        loadCountIv.setImageResource(loadAscending ? R.drawable.icon_up : R.drawable.icon_down);
        adapter.notifyDataSetChanged();
    }

    private void showSelectedCount() {
        // Counts every ticked pn, including collectors that the current filter hides.
        selectedCollCountTv.setText(getString(R.string.gprs_selected_count, selectedPns.size()));
    }
}
