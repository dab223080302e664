/*
 * Wires QRcodeLoginMainActivity to its layout. The constructor looks up the title icon, title
 * text, login button and cancel text and stores them in the activity's fields, and it routes
 * clicks on the three clickable views to onClickListener through debouncing listeners. unbind
 * reverses this once, nulling the fields and detaching the listeners.
 */
package com.calmeto.fronussolar.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmeto.fronussolar.R;

public class QRcodeLoginMainActivity_ViewBinding implements Unbinder {
    private QRcodeLoginMainActivity target;

    /**
     * The clicked views are kept only so unbind can detach their listeners.
     */
    private View view7f090575;
    private View view7f090109;
    private View view7f09059f;

    public QRcodeLoginMainActivity_ViewBinding(QRcodeLoginMainActivity target) {
        // Binds against the activity's decor view, so setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }

    public QRcodeLoginMainActivity_ViewBinding(final QRcodeLoginMainActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from source; the text names the field and
        // method for that error message.
        view = Utils.findRequiredView(source, R.id.title_left_iv, "field 'titleLeftIv' and method 'onClickListener'");
        target.titleLeftIv = Utils.castView(view, R.id.title_left_iv, "field 'titleLeftIv'", ImageView.class);
        view7f090575 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickListener(p0);
            }
        });
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_center_title_tv, "field 'titleTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onClickListener'");
        target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", Button.class);
        view7f090109 = view;
        // The debounce keeps a fast double tap on the login button from sending qrConfirm twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickListener(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onClickListener'");
        target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        view7f09059f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickListener(p0);
            }
        });
    }

    @Override
    public void unbind() {
        QRcodeLoginMainActivity target = this.target;
        // A second unbind fails here, because target is cleared before any other cleanup.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleLeftIv = null;
        target.titleTv = null;
        target.btnLogin = null;
        target.tvCancel = null;

        view7f090575.setOnClickListener(null);
        view7f090575 = null;
        view7f090109.setOnClickListener(null);
        view7f090109 = null;
        view7f09059f.setOnClickListener(null);
        view7f09059f = null;
    }
}
