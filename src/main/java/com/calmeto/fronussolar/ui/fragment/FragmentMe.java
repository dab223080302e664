/*
 * Builds the account tab. It loads the account from the server to fill the avatar, name and role,
 * and fires three independent list queries whose sizes become the plant, device and alarm counts.
 * It also shows the app version and cache size, and sends each menu row to a screen or an action.
 * The loaded UserBean is kept in a field that the profile, security and feedback paths read, and
 * when it is still null those paths fetch it first. Loading runs from initData and again each time
 * the tab is shown, while an event-bus message reloads only the account.
 */
package com.calmeto.fronussolar.ui.fragment;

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
import com.calmeto.fronussolar.bean.DevicePositionBean;
import com.calmeto.fronussolar.bean.DeviceWarningBean;
import com.calmeto.fronussolar.bean.DeviceSoleBean;
import com.calmeto.fronussolar.bean.UserBean;
import com.calmeto.fronussolar.custom.CustomToast;
import com.calmeto.fronussolar.custom.component.CircleTransform;
import com.calmeto.fronussolar.custom.component.CommonDialog;
import com.calmeto.fronussolar.net.Misc;
import com.calmeto.fronussolar.net.callback.DevicePositionJsonCallback;
import com.calmeto.fronussolar.net.callback.DeviceSoleJsonCallback;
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
import com.calmeto.fronussolar.utils.SkinResUtils;
import com.calmeto.fronussolar.utils.Utils;
import com.calmeto.fronussolar.utils.constant.ConstantAction;
import com.calmeto.fronussolar.utils.constant.VertifyUtils;
import com.calmeto.library.helpandfeedback.IFeedBackService;
import com.squareup.picasso.Picasso;
import com.zhy.changeskin.SkinManager;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;
import java.util.Objects;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Owner's "Me" tab: the account header, the counts of plants (collectors), devices and alarms
 * from the tabs' queries, and the menu rows.
 */
public class FragmentMe extends BaseFragment {

    @BindView(R.id.me_img_iv)
    ImageView meImgIv;
    @BindView(R.id.me_username_tv)
    TextView meUsernameTv;
    @BindView(R.id.me_user_type_tv)
    TextView meUserTypeTv;
    @BindView(R.id.me_plant_num)
    TextView mePlantNum;
    @BindView(R.id.me_dev_num)
    TextView meDevNum;
    @BindView(R.id.me_alarm_num)
    TextView meAlarmNum;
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
     * Cache size text, captured once in initData; clearCache compares it with "0B" to decide
     * whether clearing is needed.
     */
    private String totalCache;
    /**
     * Last account returned by queryAccountInfo, or null until a request succeeds; a success with
     * a null body also sets it back to null.
     */
    private UserBean userBean;
    /**
     * Logout confirmation dialog, kept in a field so the confirm callback can dismiss it.
     */
    private CommonDialog commonDialog;

    @Override
    protected int initLayout() {
        return R.layout.fragment_me_layout;
    }

    @Override
    protected void initData() {
        // While the base fragment reports it hidden, nothing loads; onHiddenChanged calls
        // refreshData once the tab is shown, but that does not repeat the cache, version or bus
        // setup.
        if (isHidden){
            return;
        }
        totalCache = ClearCacheUtils.getTotalCacheSize(getMContext());
        // The guard stops a second registration if initData runs again, because EventBus throws
        // when a subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        meCacheSizeTv.setText(totalCache);
        meVersion.setText(AppUtils.getVersionName(getMContext()));
        refreshData();
        // The feedback row is shown only when Utils.isZh returns true for this context.
        meFeedbackTv.setVisibility(Utils.isZh(getMContext()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SkinManager.getInstance().injectSkin(view);
    }

    /**
     * Starts four requests at once and waits on none of them: the account, then plants, devices
     * and alarms, each writing its own count when it answers. A null list shows 0, and a failed
     * request leaves the earlier text in place. The device and alarm counts reuse the queries of
     * their own tabs, with this fragment passed as the tag.
     */
    private void refreshData() {
        getUserInfo(false);
        String plantsUrl = VertifyUtils.getHttpUrl(getMContext(), Misc.printf2Str("&action=webQueryPlantsPositionEs"));
        // tag(this) groups the request under this fragment in OkHttpUtils, as with the other
        // requests here.
        OkHttpUtils.get().url(plantsUrl).tag(this).build().execute(new DevicePositionJsonCallback() {
            @Override
            public void onServerRspSuccess(List<DevicePositionBean> response, int id) {
                mePlantNum.setText(String.valueOf(response == null ? 0 : response.size()));
            }

            @Override
            public void onServerRspException(Rsp serverRsp, int id) {
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
        FragmentDevice.query(getMContext(), this, new DeviceSoleJsonCallback() {
            @Override
            public void onServerRspSuccess(List<DeviceSoleBean> response, int id) {
                meDevNum.setText(String.valueOf(response == null ? 0 : response.size()));
            }

            @Override
            public void onServerRspException(Rsp serverRsp, int id) {
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
        FragmentAlarm.query(getMContext(), this, new FragmentAlarm.AlarmCallback() {
            @Override
            public void onResponse(List<DeviceWarningBean> response, int id) {
                meAlarmNum.setText(String.valueOf(response == null ? 0 : response.size()));
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
    }

    /**
     * isStartFeedBack marks a fetch made for the feedback row. When the request ends, whether it
     * succeeded or not, onAfter closes the base dialog and then opens feedback if the account is
     * now known, or shows a network toast if not. With false, the result only updates the header
     * and userBean.
     */
    private void getUserInfo(boolean isStartFeedBack) {
        String params = Misc.printf2Str("&action=queryAccountInfo", "");
        String fullUrl = VertifyUtils.getHttpUrl(getMContext(), params);
        OkHttpUtils
                .get()
                .tag(this)
                .url(fullUrl)
                .build()
                .execute(new ServerJsonGenericsCallback<UserBean>() {
                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        // onAfter runs after both success and failure, so this branch sees the
                        // userBean set by onServerRspSuccess, or the earlier null when the request
                        // failed.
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
                        // Stored before the null check, so a success without a body clears an
                        // account that was loaded before.
                        userBean = response;
                        if (response != null) {
                            // The role constants are strings parsed to ints here. Both vendor
                            // codes show as admin, and a role that matches none of the four codes
                            // leaves the label unchanged.
                            int role = response.getRole();
                            if (role == Integer.parseInt(VertifyUtils.ROLE_USER_OWNER)) {
                                meUserTypeTv.setText(R.string.user_role_owner);
                            } else if (role == Integer.parseInt(VertifyUtils.ROLE_USER_VENDOR) ||
                                    role == Integer.parseInt(VertifyUtils.ROLE_USER_VENDOR_1)) {
                                meUserTypeTv.setText(R.string.user_type_admin);
                            } else if (role == Integer.parseInt(VertifyUtils.ROLE_USER_BROWSER)) {
                                meUserTypeTv.setText(R.string.user_type_browser);
                            }
                            String photo = response.getPhoto();
                            // Without a photo URL the avatar keeps its layout image. Otherwise the
                            // admin drawable serves as both placeholder and error image, and the
                            // photo is fitted and cut to a circle.
                            if (!TextUtils.isEmpty(photo) && meImgIv != null) {
                                Picasso.with(getMContext()).load(photo)
                                        .placeholder(R.drawable.admin)
                                        .error(R.drawable.admin)
                                        .fit()
                                        .transform(new CircleTransform(getMContext()))
                                        .into(meImgIv);
                            }
                            // Shows the login name, and falls back to the qname field when the
                            // login name is empty.
                            meUsernameTv.setText(response.getUsr().isEmpty() ? response.getQname() : response.getUsr());
                        }

                    }

                    @Override
                    public void onServerRspException(Rsp rsp, int id) {
                        // Server-side errors are only logged, and the header keeps its earlier
                        // values.
                        L.e("err:" + rsp.err + ",desc:" + rsp.desc);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }
                });
    }

    @OnClick({R.id.me_username_tv, R.id.me_go_iv, R.id.me_user_type_tv, R.id.me_about_tv, R.id.me_recharge_tv,
            R.id.clear_cache_layout, R.id.me_feedback_tv, R.id.me_skin_tv, R.id.me_safety_tv, R.id.me_login_scan_tv,
            R.id.me_login_out_btn, R.id.update_layout, R.id.me_msg_push_tv})
    public void onClickListener(View view) {
        // The name, the role text and the arrow icon all open the profile editor.
        switch (view.getId()) {
            case R.id.me_go_iv:
            case R.id.me_username_tv:
            case R.id.me_user_type_tv:
                changeUserInfo();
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
            case R.id.me_login_scan_tv:
                quickLogin();
                break;
            case R.id.me_login_out_btn:
                // Confirming logout runs these steps in order: dismiss the dialog, finish the host
                // activity, reset the skin to the first entry of SkinResUtils.skinStrRes, clear
                // the stored login data, and open LoginActivity. Declining changes nothing here.
                commonDialog = new CommonDialog(getMContext(), R.style.CommonDialog, getStringRes(R.string.login_out), (dialog, confirm) -> {
                    if (confirm) {
                        Utils.dismissDialog(commonDialog);
                        // requireNonNull throws if the fragment is no longer attached to an
                        // activity.
                        Objects.requireNonNull(getActivity()).finish();
                        SkinManager.getInstance().changeSkin(SkinResUtils.skinStrRes[0]);
                        VertifyUtils.loginOutDataClear(getContext());
                        Utils.startActivity(getMContext(), LoginActivity.class);
                    }
                });
                commonDialog.show();
                break;
            case R.id.me_safety_tv:
                Intent intent = new Intent(getMContext(), SecurityActivity.class);
                // The security screen gets the login name under "ems_user_name" only when the
                // account is already loaded; otherwise it opens without that extra.
                if (userBean != null) {
                    intent.putExtra("ems_user_name", userBean.getUsr());
                }
                getMContext().startActivity(intent);
                break;
            case R.id.me_skin_tv:
                Utils.startActivity(getMContext(),SkinChangeActivity.class);
                break;
            case R.id.update_layout:
                Utils.startActivity(getMContext(), DownloadActivity.class);
                break;
            case R.id.clear_cache_layout:
                clearCacheFun();
                break;
        }
    }

    /**
     * Opens the profile editor with the id, qname and photo of the loaded account. If the account
     * is not loaded yet, it only starts a fetch, so the user has to tap again once the account
     * arrives.
     */
    private void changeUserInfo() {
        Bundle bundle = new Bundle();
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
     * Asks for both storage permissions as one combined result, which counts as granted only when
     * every requested permission is granted. On refusal, a dialog offers the app's permission
     * settings page, and cancelling that dialog shows a toast instead.
     */
    private void clearCacheFun() {
        rxPermissions
                .requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(permission -> {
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

    /**
     * Needs the camera permission. When it is granted, this posts a "quick_login" MessageEvent on
     * the default bus rather than opening anything itself. A refusal gets the same
     * settings-or-toast dialog as the cache row.
     */
    private void quickLogin() {
        rxPermissions
                .request(Manifest.permission.CAMERA)
                .subscribe(granted -> {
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

    /**
     * Passes the account fields and the current skin colour to the feedback module loaded through
     * ServerLoaderUtils, with 2 as the second argument; if no implementation loads, nothing
     * happens. Without an account it fetches one with isStartFeedBack set, and getUserInfo calls
     * back here only when that fetch produced an account, so the two methods cannot loop.
     */
    private void startFeedBackActivity() {
        if (userBean != null) {
            IFeedBackService feedService = ServerLoaderUtils.load(IFeedBackService.class);
            if (null != feedService) {
                int skinColor = SkinResUtils.getSkinColor(getMContext());
                feedService.startFeedBackActivity(getMContext(), 2, String.valueOf(userBean.getUid()),
                        userBean.getUsr(), userBean.getMobile(), userBean.getEmail(),
                        userBean.getQname(), skinColor, userBean.getPhoto());
            }
        } else {
            getUserInfo(true);
        }
    }

    /**
     * totalCache uses the ClearCacheUtils format, in which an empty cache prints as "0B", so that
     * exact string means there is nothing to clear. After a successful clear the size label is
     * recomputed; a partial failure shows no toast and leaves the label as it was.
     */
    private void clearCache() {
        if (!totalCache.equals("0B")){
            boolean clearAllCache = ClearCacheUtils.clearAllCache(getMContext());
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
        // Pairs with the registration in initData, so the bus stops delivering events to this
        // fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only the change to visible reloads; hiding the tab does nothing.
        if (!hidden){
            refreshData();
        }
    }

    @Subscribe
    public void onEventReresh(MessageEvent event) {
        String message = event.getMessage();
        // Only ConstantAction.ADMIN_MSG_REFERSH triggers a reload, and it reloads only the account
        // header, not the counts.
        if (ConstantAction.ADMIN_MSG_REFERSH.equals(message)) {
            getUserInfo(false);
        }
    }

}
