/*
 * Lists the vendor's child accounts and logs in as the one tapped. loadData fetches the list into
 * accounts and refreshes the adapter that initList built over it. Each row's click calls enter,
 * which requests a child login; on success it stores the returned credentials, starts the matching
 * main screen and finishes the current activity. Both requests are tagged with the fragment.
 */
package com.calmeto.fronussolar.vender.fragment;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.adapter.QuickAdapter;
import com.calmeto.fronussolar.bean.LoginDataBean;
import com.calmeto.fronussolar.bean.UserBean;
import com.calmeto.fronussolar.custom.CustomToast;
import com.calmeto.fronussolar.net.Misc;
import com.calmeto.fronussolar.net.callback.ServerJsonGenericsCallback;
import com.calmeto.fronussolar.net.entity.Rsp;
import com.calmeto.fronussolar.ui.MainActivity;
import com.calmeto.fronussolar.ui.fragment.HomeListFragment;
import com.calmeto.fronussolar.utils.SharedPreferencesUtils;
import com.calmeto.fronussolar.utils.Utils;
import com.calmeto.fronussolar.utils.constant.VertifyUtils;
import com.calmeto.fronussolar.vender.VenderMainActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Vendor's account tab: the owner and sub-vendor accounts of the vendor. Entering one logs in as
 * it: an owner opens MainActivity, a sub-vendor VenderMainActivity, each flagged as a child login.
 */
public class VenderAccountFragment extends HomeListFragment {

    /**
     * The field is final: loadData changes the list's contents and then notifies the adapter,
     * rather than replacing the list.
     */
    private final List<UserBean> accounts = new ArrayList<>();
    private QuickAdapter<UserBean> adapter;

    @Override
    protected void initList() {
        titleTv.setText(R.string.vender_tab_account);
        adapter = new QuickAdapter<UserBean>(accounts) {
            @Override
            public int getLayoutId(int viewType) {
                return R.layout.item_home_list;
            }

            @Override
            public void convert(VH holder, UserBean bean, int position) {
                holder.setText(R.id.item_home_name_tv, bean.getQname());
                holder.setText(R.id.item_home_desc_tv, bean.getUsr());
                // The third text column shows the role: the admin label for a vendor role, the
                // owner label for any other role.
                holder.setText(R.id.item_home_time_tv, getString(VertifyUtils.isVenderAccount(bean.getRole())
                        ? R.string.user_type_admin : R.string.user_role_owner));
                // The listener is set on every bind, so a recycled row always enters the account
                // it currently shows.
                holder.itemView.setOnClickListener(v -> enter(bean));
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        String url = VertifyUtils.getVendorUrl(getMContext(), Misc.printf2Str("&action=webQueryChildAccounts"));
        OkHttpUtils.get().url(url).tag(this).build().execute(new Callback<List<UserBean>>() {
            @Override
            public List<UserBean> parseNetworkResponse(Response response, int id) throws Exception {
                Rsp<List<UserBean>> rsp = new Gson().fromJson(response.body().string(),
                        new TypeToken<Rsp<List<UserBean>>>() {
                        }.getType());
                // A non-zero err or a null parse result yields null, which onResponse treats as no
                // accounts.
                return rsp == null || rsp.err != 0 ? null : rsp.dat;
            }

            @Override
            public void onResponse(List<UserBean> response, int id) {
                // Clearing first means a failed or empty reply also removes the rows of an earlier
                // load and shows the empty view.
                accounts.clear();
                if (response != null) {
                    accounts.addAll(response);
                }
                adapter.notifyDataSetChanged();
                showEmpty(accounts.isEmpty());
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure keeps whatever was loaded before, and shows the empty view
                // only if nothing was.
                showEmpty(accounts.isEmpty());
            }
        });
    }

    private void enter(UserBean bean) {
        String url = VertifyUtils.getVendorUrl(getMContext(), Misc.printf2Str("&action=loginChildAccount&usr=%s",
                Utils.getValueUrlEncode(bean.getUsr())));
        OkHttpUtils.get().url(url).tag(this).build().execute(new ServerJsonGenericsCallback<LoginDataBean>() {
            @Override
            public void onServerRspSuccess(LoginDataBean result, int id) {
                boolean isVender = VertifyUtils.isVenderAccount(result.role);
                // The login is saved as a child login, and the role-specific splash flag is set,
                // before the next screen starts. The vendor role opens VenderMainActivity; any
                // other role opens MainActivity.
                VertifyUtils.saveDataToLoginChild(getMContext(), result.token, result.secret, result.role, isVender);
                SharedPreferencesUtils.setSplash(getMContext(), isVender ? "VENDER_LOGIN_VENDER" : "VENDER_LOGIN_OWNER", true);
                Utils.startActivity(getMContext(), isVender ? VenderMainActivity.class : MainActivity.class);
                // Finishing the current activity removes it from the back stack, so Back does not
                // lead back to this list.
                getActivity().finish();
            }

            @Override
            public void onServerRspException(Rsp rsp, int id) {
                // A server error shows its desc, or the generic failure text followed by the code.
                CustomToast.longToast(getMContext(), Utils.getErrMsg(getMContext(), rsp));
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                CustomToast.longToast(getMContext(), R.string.network_anomaly);
            }
        });
    }
}
