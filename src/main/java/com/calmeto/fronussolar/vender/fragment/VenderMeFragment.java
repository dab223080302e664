/*
 * Vendor's "me" page. initData is skipped while the page is hidden; once it runs it reads the
 * cache size and app version, registers on EventBus and fetches account info. That result, kept in
 * userBean, fills the name, role and avatar views and is read later by the safety, profile and
 * feedback actions. Becoming visible again, or an ADMIN_MSG_REFERSH event, refetches the account.
 * One click handler sends the tappable rows to screens, permission-gated actions, cache clearing
 * and a logout dialog whose path depends on a flag stored in SharedPreferences.
 */
package com.calmeto.fronussolar.vender.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.bean.MessageEvent;
import com.calmeto.fronussolar.bean.UpdateVersionBean;
import com.calmeto.fronussolar.bean.UserBean;
import com.calmeto.fronussolar.custom.CustomToast;
import com.calmeto.fronussolar.custom.component.CircleTransform;
import com.calmeto.fronussolar.custom.component.CommonDialog;
import com.calmeto.fronussolar.net.Misc;
import com.calmeto.fronussolar.net.callback.ServerJsonGenericsCallback;
import com.calmeto.fronussolar.net.entity.Rsp;
import com.calmeto.fronussolar.ui.AboutActivity;
import com.calmeto.fronussolar.ui.AdminInfoActivity;
import com.calmeto.fronussolar.ui.DownloadActivity;
import com.calmeto.fronussolar.ui.GPRSRechargeActivity;
import com.calmeto.fronussolar.ui.SecurityActivity;
import com.calmeto.fronussolar.ui.SkinChangeActivity;
import com.calmeto.fronussolar.ui.auth.LoginActivity;
import com.calmeto.fronussolar.ui.base.BaseFragment;
import com.calmeto.fronussolar.utils.AppUtils;
import com.calmeto.fronussolar.utils.ClearCacheUtils;
import com.calmeto.fronussolar.utils.L;
import com.calmeto.fronussolar.utils.PermissionPageUtils;
import com.calmeto.fronussolar.utils.ServerLoaderUtils;
import com.calmeto.fronussolar.utils.SharedPreferencesUtils;
import com.calmeto.fronussolar.utils.SkinResUtils;
import com.calmeto.fronussolar.utils.Utils;
import com.calmeto.fronussolar.utils.constant.ConstantAction;
import com.calmeto.fronussolar.utils.constant.VertifyUtils;
import com.calmeto.fronussolar.vender.VenderMainActivity;
import com.calmeto.library.helpandfeedback.IFeedBackService;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.picasso.Picasso;
import com.zhy.changeskin.SkinManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Objects;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import q.rorbin.badgeview.QBadgeView;

public class VenderMeFragment extends BaseFragment {


    @BindView(R.id.me_img_iv)
    ImageView meImgIv;
    @BindView(R.id.me_username_tv)
    TextView meUsernameTv;
    @BindView(R.id.me_user_type_tv)
    TextView meUserTypeTv;
    @BindView(R.id.me_version_tv)
    TextView meVersion;
    @BindView(R.id.update_layout)
    LinearLayout updateLayout;
    @BindView(R.id.view5)
    View updateView;
    @BindView(R.id.me_feedback_tv)
    TextView meFeedbackTv;
    @BindView(R.id.me_cache_size_tv)
    TextView meCacheSizeTv;
    /**
     * Formatted cache size, read once in initData (for a page created hidden, when it is first
     * shown); clearCache compares it against "0B".
     */
    private String totalCache;
    private QBadgeView badgeView;
    /**
     * Last account info from a successful queryAccountInfo response; it stays null until one
     * arrives, and while it is null the profile and feedback taps fetch instead of navigating.
     */
    private UserBean userBean;
    /**
     * Kept in a field so the confirm callback created along with it can dismiss this same dialog.
     */
    private CommonDialog commonDialog;

    @Override
    protected int initLayout() {
        return R.layout.vender_me_fragment_layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Applies the current skin to this page's freshly inflated views, so they match a skin
        // chosen on another screen.
        SkinManager.getInstance().injectSkin(view);
    }


    @Override
    protected void initData() {
        // While hidden nothing is loaded; onHiddenChanged runs this once the page is shown.
        if (isHidden){
            return;
        }
        // Read here and not on each showing, so totalCache and the size text stay as of the first
        // visible showing until clearCache refreshes the text.
        totalCache = ClearCacheUtils.getTotalCacheSize(getMContext());
        // initData can run more than once (see onHiddenChanged), and EventBus throws when a
        // subscriber that is already registered registers again, hence the guard.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        meCacheSizeTv.setText(totalCache);
        meVersion.setText(AppUtils.getVersionName(getMContext()));
        refreshData();
        // The feedback row is shown only when Utils.isZh is true for this context; otherwise it is
        // GONE and cannot be tapped.
        meFeedbackTv.setVisibility(Utils.isZh(getMContext()) ? View.VISIBLE : View.GONE);
        badgeView = new QBadgeView(getMContext());
    }

    private void refreshData() {
        getUserInfo(false);
    }

    /**
     * isStartFeedBack marks a fetch made for a feedback tap. When it is true, the request ends by
     * closing baseDialog and then either opening feedback or showing a network hint.
     */
    private void getUserInfo(boolean isStartFeedBack) {
        String params = Misc.printf2Str("&action=queryAccountInfo", "");//生成协议
        String fullUrl = VertifyUtils.getVendorUrl(getMContext(), params);//组装url域名
        OkHttpUtils
                .get()
                .tag(this)
                .url(fullUrl)
                .build()
                .execute(new ServerJsonGenericsCallback<UserBean>() { // 正常返回的内容
                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        // onAfter runs once the request finishes, after success or failure, so
                        // userBean here is whatever that request left: set on success, unchanged
                        // on a server or transport error. Opening feedback only when it is
                        // non-null keeps startFeedBackActivity from calling back into this fetch
                        // again.
                        if (isStartFeedBack) {
                            Utils.dismissDialog(baseDialog);
                            if (userBean != null) {
                                startFeedBackActivity();
                            } else {
                                CustomToast.longToast(getMContext(),R.string.get_user_info_failed_check_net);
                            }
                        }
                    }

                    @Override
                    public void onServerRspSuccess(UserBean response, int id) {
                        // Assigned before the null check, so a successful response with an empty
                        // body clears any earlier account.
                        userBean = response;
                        if (response != null) {
                            int role = response.getRole();
                            // The role constants are strings parsed to int for the comparison.
                            // Both vendor codes map to the admin label, and a role that matches
                            // none of them leaves the previous label text.
                            if (role == Integer.parseInt(VertifyUtils.ROLE_USER_OWNER)) {
                                meUserTypeTv.setText(R.string.user_role_owner);
                            } else if (role == Integer.parseInt(VertifyUtils.ROLE_USER_VENDOR) ||
                                    role == Integer.parseInt(VertifyUtils.ROLE_USER_VENDOR_1)) {
                                meUserTypeTv.setText(R.string.user_type_admin);
                            } else if (role == Integer.parseInt(VertifyUtils.ROLE_USER_BROWSER)) {
                                meUserTypeTv.setText(R.string.user_type_browser);
                            }
                            String photo = response.getPhoto();
                            // The meImgIv check skips loading when the view is no longer bound; an
                            // empty photo keeps whatever image the layout already shows.
                            if (!TextUtils.isEmpty(photo) && meImgIv != null) {
                                Picasso.with(getMContext()).load(photo)
                                        .placeholder(R.drawable.admin)
                                        .error(R.drawable.admin)
                                        .fit()
                                        .transform(new CircleTransform(getMContext()))
                                        .into(meImgIv);
                            }
                            // Falls back to the display name when the login name is empty: usr ""
                            // with qname "Site A" shows "Site A".
                            meUsernameTv.setText(response.getUsr().isEmpty() ? response.getQname() : response.getUsr());
                        }

                    }

                    @Override
                    public void onServerRspException(Rsp rsp, int id) {
                        // Server-side failures are only logged, and the views keep their previous
                        // values.
                        L.e("err:" + rsp.err + ",desc:" + rsp.desc);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }
                });
    }

    private void checkUpdate() {
        String url = "http://app.update-server.example/bin/json/SmartClient_ess.json";
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(okhttp3.Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (TextUtils.isEmpty(response)) {
                            return;
                        }
                        UpdateVersionBean updateVersionBean = null;
                        try {
                            Gson gson = new Gson();
                            updateVersionBean = gson.fromJson(response, UpdateVersionBean.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        if (null == updateVersionBean) {
                            L.e("check update analyze is error, response:" + response);
                            return;
                        }
                        UpdateVersionBean.Dat dat = updateVersionBean.dat;
                        String nowVersionNames = AppUtils.getVersionName(getMContext());
                        try {
                            boolean needUpdate = Utils.needUpdate(nowVersionNames.trim().split("\\."), dat.ver.trim().split("\\."));
                            if (needUpdate) {
                                badgeView.bindTarget(meVersion).setBadgeNumber(-1);
                            } else {
                                badgeView.hide(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @OnClick({R.id.me_username_tv, R.id.me_go_iv, R.id.me_user_type_tv, R.id.me_about_tv, R.id.me_recharge_tv,
            R.id.clear_cache_layout, R.id.me_feedback_tv, R.id.me_skin_tv, R.id.me_safety_tv, R.id.me_login_scan_tv,
            R.id.me_login_out_btn, R.id.update_layout, R.id.me_msg_push_tv})
    public void onClickListener(View view) {
        switch (view.getId()) {
            // The arrow, the name and the role rows all lead to the same profile action.
            case R.id.me_go_iv:
            case R.id.me_username_tv:
            case R.id.me_user_type_tv:
                changeUserInfo();//用户资料
                break;
            case R.id.me_recharge_tv:
                Utils.startActivity(getMContext(), GPRSRechargeActivity.class);
                break;
            case R.id.me_about_tv:
                Utils.startActivity(getMContext(), AboutActivity.class);
                break;
            case R.id.me_feedback_tv:
                startFeedBackActivity();
                break;
            case R.id.me_login_scan_tv://扫一扫
                quickLogin();
                break;
            case R.id.me_login_out_btn://退出登录
                commonDialog = new CommonDialog(getMContext(), R.style.CommonDialog, getStringRes(R.string.login_out), (dialog, confirm) -> {
                    // Nothing in the callback runs unless confirm is true.
                    if (confirm) {
                        Utils.dismissDialog(commonDialog);
                        // The stored VENDER_LOGIN_VENDER flag picks the path. When it is set, both
                        // stored login keys are removed, venderLogoutOwner runs and
                        // VenderMainActivity starts again. Otherwise the skin goes back to the
                        // first entry of skinStrRes, the stored login data is cleared and
                        // LoginActivity opens. Both paths finish the host activity first.
                        if (SharedPreferencesUtils.getSplash(getMContext(), "VENDER_LOGIN_VENDER")) {
                            Objects.requireNonNull(getActivity()).finish();
                            SharedPreferencesUtils.removeData(getMContext(),"venderLoginChild");//注销时干掉父节点信息
                            SharedPreferencesUtils.removeData(getMContext(), "VENDER_LOGIN_VENDER");//判断是子账号登录后 注销就干掉子账号信息
                            VertifyUtils.venderLogoutOwner(getMContext(), true);
                            Utils.startActivity(getMContext(), VenderMainActivity.class);
                        } else {
                            Objects.requireNonNull(getActivity()).finish();
                            SkinManager.getInstance().changeSkin(SkinResUtils.skinStrRes[0]);//注销时皮肤恢复默认
                            VertifyUtils.loginOutDataClear(getContext());//注销后清除sharePrefer里的信息
                            Utils.startActivity(getMContext(), LoginActivity.class);
                        }
                    }
                });
                commonDialog.show();
                break;
            case R.id.me_safety_tv:
                Intent intent = new Intent(getMContext(), SecurityActivity.class);
                // The user name extra is added only once account info has loaded; otherwise
                // SecurityActivity starts without it.
                if (userBean != null) {
                    intent.putExtra("ems_user_name", userBean.getUsr());
                }
                getMContext().startActivity(intent);
                break;
            case R.id.me_skin_tv:
                Utils.startActivity(getMContext(),SkinChangeActivity.class);//skin
                break;
            case R.id.update_layout:
                Utils.startActivity(getMContext(), DownloadActivity.class);
                break;
            case R.id.clear_cache_layout:
                clearCacheFun();
                break;
        }
    }

    private void changeUserInfo() {
        Bundle bundle = new Bundle();
        // Without loaded account info, the tap only triggers a refetch and opens nothing; a later
        // tap can then navigate.
        if (userBean != null) {
            bundle.putInt("user_id", userBean.getUid());
            bundle.putString("user_name", userBean.getQname());
            bundle.putString("user_photo", userBean.getPhoto());
            Utils.startActivity(getActivity(), AdminInfoActivity.class, bundle);
        }else {
            getUserInfo(false);
        }
    }

    /**
     * requestEachCombined emits one result for the pair, granted only when both permissions are, so
     * the body below runs once per tap.
     */
    private void clearCacheFun() {
        rxPermissions
                .requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(permission -> {
                    // When permission is denied, a dialog offers the system permission page;
                    // declining that dialog shows a toast, and nothing is cleared.
                    if (permission.granted) {
                        clearCache();
                    } else {
                        new CommonDialog(getMContext(), R.style.CommonDialog, getStringRes(R.string.permission_external_storage_no_open)
                                , (dialog, confirm) -> {

                            if (confirm) {

                                new PermissionPageUtils(getMContext()).jumpPermissionPage();

                            } else {

                                CustomToast.longToast(getMContext(), R.string.permission_no_read_write);

                            }

                        }).show();
                    }
                });
    }

    private void quickLogin() {
        rxPermissions
                .request(Manifest.permission.CAMERA)
                .subscribe(granted -> {
                    // The camera permission gates scan login. When it is granted, only a
                    // "quick_login" MessageEvent is posted, and whichever subscriber handles it
                    // does the scanning.
                    if (granted) {
                        EventBus.getDefault().post(new MessageEvent("quick_login"));
                    } else {
                        new CommonDialog(getMContext(), R.style.CommonDialog, getStringRes(R.string.permission_camera)
                                , (dialog, confirm) -> {
                            if (confirm) {
                                new PermissionPageUtils(getMContext()).jumpPermissionPage();
                            } else {
                                CustomToast.longToast(getMContext(), R.string.permission_camera_no_open);
                            }
                        }).show();
                    }
                });
    }

    private void startFeedBackActivity() {
        if (userBean != null) {
            IFeedBackService feedService = ServerLoaderUtils.load(IFeedBackService.class);
            // load may yield no service, in which case the tap does nothing.
            if (null != feedService) {
                int skinColor = SkinResUtils.getSkinColor(getMContext());
                feedService.startFeedBackActivity(getMContext(), 2, String.valueOf(userBean.getUid()),
                        userBean.getUsr(), userBean.getMobile(), userBean.getEmail(),
                        userBean.getQname(), skinColor, userBean.getPhoto());
            }
        } else {
            // Fetches first; onAfter in getUserInfo then comes back to this method once userBean
            // is set, or shows a toast if the fetch failed.
            getUserInfo(true);
        }
    }

    private void clearCache() {
        // totalCache is the text read in initData, so "0B" there means there is nothing to clear
        // and only a toast is shown.
        if (!totalCache.equals("0B")){
            boolean clearAllCache = ClearCacheUtils.clearAllCache(getMContext());
            // When clearAllCache returns false, no message appears and the shown size stays as it
            // was.
            if (clearAllCache) {
                CustomToast.shortToast(getMContext(), R.string.clear_cache_tips_succ);
                meCacheSizeTv.setText(ClearCacheUtils.getTotalCacheSize(getMContext()));
            }
        }else {
            CustomToast.shortToast(getMContext(), R.string.about_me_clear_cache_no_need);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only becoming visible fetches again; hiding does nothing. A page created hidden skipped
        // initData, which then runs here in full on its first showing.
        if (!hidden){
            if (isHidden) {
                isHidden = false;
                initData();
            } else {
                // An already initialised page only refetches account info; the cache size, version
                // and badge view are not read again.
                refreshData();
            }
        }
    }

    @Subscribe
    public void onEventReresh(MessageEvent event) {
        String message = event.getMessage();    //接收的内容 进行判断
        // Any other message posted on the default bus is ignored here.
        if (ConstantAction.ADMIN_MSG_REFERSH.equals(message)) {
            getUserInfo(false);
        }
    }

}
