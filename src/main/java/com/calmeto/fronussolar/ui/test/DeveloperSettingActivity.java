package com.calmeto.fronussolar.ui.test;

import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.custom.CustomToast;
import com.calmeto.fronussolar.ui.base.BaseActivity;
import com.calmeto.fronussolar.utils.SharedPreferencesUtils;
import com.calmeto.fronussolar.utils.constant.VertifyUtils;

/**
 * Developer screen that stores the request domain and the log switch in shared preferences. The
 * toasts ask for an app restart for a change to apply.
 */
public class DeveloperSettingActivity extends BaseActivity {

    public static final String NETWORK_ENVIRONMENT_PREF_KEY="EB_EXTRA_HTTP_URL";
    private static final String LOG_ENVIRONMENT_PREF_KEY="EB_EXTRA_CUSTOM_LOG";
    @BindView(R.id.network_rb_normal)
    RadioButton networkNormalRb;
    @BindView(R.id.network_rb_test)
    RadioButton networkTestRb;
    @BindView(R.id.network_custom_et)
    EditText customUrlEt;
    @BindView(R.id.log_rb_open)
    RadioButton logOpenRb;
    @BindView(R.id.log_rb_close)
    RadioButton logCloseRb;
    /**
     * 当前初初始化是否为了设置默认值
     */
    private boolean isSetDefault=false;
    /**
     * An empty entry is refused once isSetDefault is false, which initData leaves it.
     */
    @OnClick(R.id.network_status_tv1)
    public void onClick(View v){
        String value = customUrlEt.getText().toString().trim();
        if (TextUtils.isEmpty(value) && !isSetDefault){//为空不处理 返回
            CustomToast.longToast(this,"请输入要设置的请求域名");
            return;
        }
        isSetDefault=false;
        SharedPreferencesUtils.setData(DeveloperSettingActivity.this,NETWORK_ENVIRONMENT_PREF_KEY,value);
        CustomToast.longToast(this,"切换 域名 成功，请重新启动APP");
    }


    /**
     * Stores true when the open button becomes checked and false when the close button does. An
     * uncheck is ignored. The toast is suppressed while isSetDefault is true.
     */
    @OnCheckedChanged({R.id.log_rb_open,R.id.log_rb_close})
    public void onLogRadioGroupClick(CompoundButton button,boolean checked){
        if (!checked){
            return;
        }
        boolean value = false;
        switch (button.getId()){
            case R.id.log_rb_open://日志打开
                if (checked){
                    value = true;
                }
                break;
        }
        SharedPreferencesUtils.setSplash(DeveloperSettingActivity.this,LOG_ENVIRONMENT_PREF_KEY,value);
        if (!isSetDefault){
            CustomToast.longToast(this,"切换 日志状态 成功，请重新启动APP");
        }
    }

    /**
     * Stores the preset domain of the button that became checked. An uncheck is ignored.
     * Unlike the log handler, the toast shows even during initData.
     */
    @OnCheckedChanged({R.id.network_rb_normal,R.id.network_rb_test})
    public void onRadioGroupClick(CompoundButton button,boolean checked){
        if (!checked){
            return;
        }
        String value = null;
        switch (button.getId()){
            case R.id.network_rb_normal://正常环境
                if (checked){
                    value = "http://app.gridportal.example/public/";
                }
                break;
            case R.id.network_rb_test://测试环境
                if (checked){
                    value= "http://qa.powerlab.example/test/";
                }
                break;
        }
        SharedPreferencesUtils.setData(DeveloperSettingActivity.this, NETWORK_ENVIRONMENT_PREF_KEY, value);
        CustomToast.longToast(this,"切换 域名 成功，请重新启动APP");
        VertifyUtils.customUrl = null;
    }

    /**
     * setChecked below fires the bound check listeners, which write the same preferences back. The
     * flag is set first to suppress the log toast.
     */
    @Override
    protected void initData() {
        isSetDefault=true;

        if (SharedPreferencesUtils.getSplash(this,LOG_ENVIRONMENT_PREF_KEY)){
            logOpenRb.setChecked(true);
        }else {
            logCloseRb.setChecked(true);
        }

        // The log buttons are set; later log changes and saves are the user's own.
        isSetDefault=false;
        String value = SharedPreferencesUtils.get(DeveloperSettingActivity.this,NETWORK_ENVIRONMENT_PREF_KEY);
        // No stored value counts as the normal domain. A value matching neither preset only fills
        // the text field and leaves both network buttons unchecked.
        if (value==null){
            networkNormalRb.setChecked(true);
        }else if (value.equals("http://app.gridportal.example/public/")){//正常
            networkNormalRb.setChecked(true);
        }else if (value.equals("http://qa.powerlab.example/test/")){//测试
            networkTestRb.setChecked(true);
        }else {//自定义
            customUrlEt.setText(value);
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_developer_setting_layout;
    }
}
