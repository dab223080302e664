/*
 * Shared base for the app's fragments: onCreateView inflates the subclass layout, binds views,
 * builds a non-cancelable ProgressBar dialog and an RxPermissions helper for the host activity,
 * then calls initData; onDestroyView dismisses the dialog if it is still showing.
 */
package com.calmeto.fronussolar.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.calmeto.fronussolar.R;
import com.tbruyelle.rxpermissions2.RxPermissions;

import butterknife.ButterKnife;

public abstract class BaseFragment extends Fragment {

    protected static final int ERR_NONT = 0;
    protected boolean isHidden;
    protected Dialog baseDialog;
    protected RxPermissions rxPermissions;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(initLayout(), container, false);
        ButterKnife.bind(this, view);
        baseDialog = new Dialog(getMContext(), R.style.CommonDialog);
        baseDialog.setContentView(new ProgressBar(getMContext()));
        baseDialog.setCancelable(false);
        rxPermissions = new RxPermissions(getActivity());
        // Captured once, before initData, so subclasses can skip setup for a fragment created
        // hidden; later hide or show changes do not update it in this class.
        isHidden = isHidden();
        initData();
        return view;
    }

    protected abstract int initLayout();

    protected abstract void initData();

    protected Context getMContext() {
        // Returns the host activity, which is null while the fragment is not attached.
        return getActivity();
    }

    protected String getStringRes(int resId) {
        return getResources().getString(resId);
    }

    protected int getStringColor(int colorRes) {
        return getResources().getColor(colorRes);
    }

    @Override
    public void onDestroyView() {
        if (baseDialog != null && baseDialog.isShowing()) {
            baseDialog.dismiss();
        }
        super.onDestroyView();
    }
}
