/*
 * Shared base for the app's screens: onCreate registers the activity with AppManager, prepares a
 * non-cancelable dialog holding only a ProgressBar, sets the subclass layout, binds views, styles
 * the status bar and finally calls initData, and onDestroy undoes the dialog and the registration
 * in reverse order.
 */
package com.calmeto.fronussolar.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.utils.SkinResUtils;
import com.gyf.immersionbar.ImmersionBar;

import butterknife.ButterKnife;

public abstract class BaseActivity extends AppCompatActivity {

    protected Context mContext;
    protected Dialog baseDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        AppManager.getInstance().addActivity(this);
        baseDialog = new Dialog(this, R.style.CommonDialog);
        baseDialog.setContentView(new ProgressBar(this));
        baseDialog.setCancelable(false);
        // The layout must be set before ButterKnife.bind, which looks views up in it, and initData
        // runs last so subclasses find their bound views and the dialog ready.
        setContentView(initLayout());
        ButterKnife.bind(this);
        initImmersionBar();
        initData();
    }

    protected abstract int initLayout();

    protected abstract void initData();

    protected void initImmersionBar() {
        setBarStyle();
    }

    protected void setBarStyle() {
        int color = SkinResUtils.getSkinColor(this);
        // A skin color of -1 leaves the status bar as it is.
        if (color != -1) {
            ImmersionBar.with(this).statusBarColor(color).init();
        }
    }

    protected String getStringRes(int resId) {
        return getResources().getString(resId);
    }

    @Override
    protected void onDestroy() {
        if (baseDialog != null && baseDialog.isShowing()) {
            baseDialog.dismiss();
        }
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
