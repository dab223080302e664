/*
 * Asks for the account password before a deregistration request goes out. Each edit shows the
 * confirm button in its light style, and 800 ms after the last keystroke the Handler repaints it
 * in the solid style if the trimmed text is not empty. Tapping the icon at the right end of the
 * field toggles masking and stores the choice in SharedPreferences. Confirm sends a GET with
 * action sendPasswordLogout and the processed password; on success ApplicationResultActivity
 * opens.
 */
package com.calmeto.fronussolar.ui.account;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.custom.CustomToast;
import com.calmeto.fronussolar.net.Misc;
import com.calmeto.fronussolar.net.callback.ServerJsonGenericsCallback;
import com.calmeto.fronussolar.net.entity.Rsp;
import com.calmeto.fronussolar.ui.base.BaseActivity;
import com.calmeto.fronussolar.utils.SharedPreferencesUtils;
import com.calmeto.fronussolar.utils.Utils;
import com.calmeto.fronussolar.utils.constant.VertifyUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 功能：点击确认后需要填写密码进行提交。
 */
public class AuthenticationActivity extends BaseActivity {


    private static final String TAG = "AuthenticationActivity";
    @BindView(R.id.title_left_iv)
    ImageView titleLiftIv;
    @BindView(R.id.title_center_title_tv)
    TextView titleTv;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.tv_sure)
    TextView tvSure;
    /**
     * Message code the Runnable sends and handleMessage checks.
     */
    private static final int EDIT_OK = 1;

    @Override
    protected int initLayout() {
        return R.layout.activity_authentication;
    }

    @Override
    protected void initData() {
        titleLiftIv.setVisibility(View.VISIBLE);
        // Guarded because etPassword is filled by the view binding.
        if (etPassword != null) {

            etPassword.setOnTouchListener(onPasswordTouchListener);
            etPassword.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Any edit first drops the button to the light style; the delayed check below
                    // decides whether it turns solid again.
                    tvSure.setBackgroundResource(R.drawable.bg_99d7aa_btn_default);
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Log.d(TAG, "onTextChanged() returned:   ");
                    // Removing the pending Runnable before reposting it debounces typing: keys at
                    // 0, 300 and 500 ms lead to a single check at 1300 ms.
                    mHandler.removeCallbacks(mRunnable);
                    mHandler.postDelayed(mRunnable, 800);


                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });


        }
    }

    /**
     * Runs the button check on EDIT_OK; other message codes are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (EDIT_OK == msg.what) {
                Log.d(TAG, "handleMessage()   returned:输入完成 ");
                // trim makes input of only spaces count as empty, so the button stays light.
                if (!TextUtils.isEmpty(etPassword.getText().toString().trim())) {
                    tvSure.setBackgroundResource(R.drawable.bg_43bc5f_btn_default);
                } else {
                    tvSure.setBackgroundResource(R.drawable.bg_99d7aa_btn_default);
                }
            }
        }
    };

    /**
     * Forwards to the Handler as a message, so the check itself runs in handleMessage.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(EDIT_OK);
        }
    };

    /**
     * Toggles masking when the drawable at the right end of the field is tapped.
     */
    public View.OnTouchListener onPasswordTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            Drawable pwRight = null;
            if (etPassword != null) {
                // Index 2 is the right drawable in Android's left, top, right, bottom order.
                pwRight = etPassword.getCompoundDrawables()[2];
            }
            // Only ACTION_UP counts, so one tap toggles once rather than on both down and up.
            if (pwRight != null && event.getAction() == MotionEvent.ACTION_UP) {
                // Hit test example: width 600, right padding 20 and icon width 48 give a threshold
                // of 532, so only x above 532 toggles.
                if (event.getX() > etPassword.getWidth() - etPassword.getPaddingRight() - pwRight.getIntrinsicWidth()) {
                    // Boolean.parseBoolean reads anything but "true" (any case) as false, and that
                    // state is handled as masked.
                    boolean isAuthenticationPwdShow = Boolean.parseBoolean(SharedPreferencesUtils.getData(mContext, "isAuthenticationPwdShow"));
                    // A stored true masks the text and stores false. Otherwise the text is shown
                    // as plain text and true is stored.
                    if (isAuthenticationPwdShow) {
                        SharedPreferencesUtils.setData(mContext, "isAuthenticationPwdShow", String.valueOf(false));
                        setTextImg(R.drawable.ic_link_pwd_invisible_v3, PasswordTransformationMethod.getInstance());
                    } else {
                        SharedPreferencesUtils.setData(mContext, "isAuthenticationPwdShow", String.valueOf(true));
                        setTextImg(R.drawable.ic_link_pwd_visible_v3, HideReturnsTransformationMethod.getInstance());
                    }
                }
            }
            //不拦截焦点事件，避免弹起键盘还得点击EditText
            return false;

        }
    };

    /**
     * The back icon closes the screen; the confirm button starts the password check.
     */
    @OnClick({R.id.title_left_iv, R.id.tv_sure})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.tv_sure:
                logoutPasswordVerify();
                break;
            default:
                break;
        }
    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so setBounds is needed or the
     * icon has no size; the call also clears the left, top and bottom drawables.
     */
    private void setTextImg(int drawable, TransformationMethod instanceMethod) {
        Drawable rightDrawable = getResources().getDrawable(drawable);
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        if (etPassword != null) {

            etPassword.setCompoundDrawables(null, null, rightDrawable, null);
            etPassword.setTransformationMethod(instanceMethod);
        }
    }


    /**
     * 密码验证接口
     */
    public void logoutPasswordVerify() {
        String password = null;
        if (etPassword != null) {
            password = etPassword.getText().toString().trim();
        }
        // An empty, whitespace-only or unbound field shows a prompt and sends no request.
        if (TextUtils.isEmpty(password)) {
            CustomToast.longToast(mContext, R.string.input_pwd);
            return;
        }
        // The password is not sent as typed: its bytes go through Misc.sha1StrLowerCase, and the
        // result fills the pwd parameter.
        String printStr = Misc.printf2Str("&action=sendPasswordLogout&pwd=%s", Misc.sha1StrLowerCase(password.getBytes()));
        String url = VertifyUtils.getHttpUrl(mContext, printStr);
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
                // This activity stays open beneath the result screen; nothing finishes it here.
                Utils.startActivity(mContext, ApplicationResultActivity.class);

            }

            @Override
            public void onServerRspException(Rsp rsp, int id) {
                // Server-reported errors show the message that Utils.getErrMsg builds from the
                // reply.
                CustomToast.longToast(mContext, Utils.getErrMsg(mContext, rsp));
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                CustomToast.longToast(mContext, R.string.network_anomaly);
            }
        });
    }

}
