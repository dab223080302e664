/*
 * Attaches LoginActivity's views and click handling. The two-argument constructor looks up each
 * required id in the given root, fills the five view fields and puts a debouncing listener on each
 * of the five buttons that forwards to onViewClick. Each id must exist in that tree, or the lookup
 * throws. The one-argument form uses the window's decor view as the root, so the layout must be
 * set before binding. unbind clears the fields, removes the listeners and drops all references,
 * and a second call throws.
 */
package com.calmeto.fronussolar.ui.auth;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmeto.fronussolar.R;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind. unbind tests it to detect a repeated call.
     */
    private LoginActivity target;

    /**
     * Kept only so unbind can detach each button's listener.
     */
    private View view7f09035a;
    private View view7f090359;
    private View view7f09035d;
    private View view7f090358;
    private View view7f090357;

    public LoginActivity_ViewBinding(LoginActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        // Reused for each button in turn. Each value is copied into its own field before the next
        // lookup overwrites it.
        View view;
        target.loginUserNameEt = Utils.findRequiredViewAsType(source, R.id.login_username_et, "field 'loginUserNameEt'", EditText.class);
        target.loginPasswordEt = Utils.findRequiredViewAsType(source, R.id.login_password_et, "field 'loginPasswordEt'", EditText.class);
        target.loginRememberCb = Utils.findRequiredViewAsType(source, R.id.login_remember_cb, "field 'loginRememberCb'", CheckBox.class);
        target.loginLogoIv = Utils.findRequiredViewAsType(source, R.id.login_logo_iv, "field 'loginLogoIv'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        view = Utils.findRequiredView(source, R.id.login_login_tv, "method 'onViewClick'");
        view7f09035a = view;
        // The debouncing listener ignores further clicks until the main thread has handled this
        // one, so a double tap does not run onViewClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.login_local_monitor_tv, "method 'onViewClick'");
        view7f090359 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.login_register_tv, "method 'onViewClick'");
        view7f09035d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.login_forget_pwd_tv, "method 'onViewClick'");
        view7f090358 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.login_demo_tv, "method 'onViewClick'");
        view7f090357 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // Fails on a second unbind, because the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.loginUserNameEt = null;
        target.loginPasswordEt = null;
        target.loginRememberCb = null;
        target.loginLogoIv = null;
        target.toolbar = null;

        // Listeners are removed before the references are dropped, so the buttons no longer hold
        // the anonymous listeners and, through them, the activity.
        this.view7f09035a.setOnClickListener(null);
        this.view7f09035a = null;
        this.view7f090359.setOnClickListener(null);
        this.view7f090359 = null;
        this.view7f09035d.setOnClickListener(null);
        this.view7f09035d = null;
        this.view7f090358.setOnClickListener(null);
        this.view7f090358 = null;
        this.view7f090357.setOnClickListener(null);
        this.view7f090357 = null;
    }
}
