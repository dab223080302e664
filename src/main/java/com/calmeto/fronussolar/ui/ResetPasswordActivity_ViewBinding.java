/*
 * Binds ResetPasswordActivity's title icon and text, both password fields, the two panels and the
 * yes text from the given root. It routes clicks on the back icon and the confirm button to
 * onClickListener through debouncing listeners. unbind may run only once: it clears the target
 * reference first, nulls each bound field and detaches the two listeners.
 */
package com.calmeto.fronussolar.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmeto.fronussolar.R;

public class ResetPasswordActivity_ViewBinding implements Unbinder {
    private ResetPasswordActivity target;

    /**
     * Kept only so unbind can detach their listeners.
     */
    private View view7f090575;
    private View view7f09048e;

    public ResetPasswordActivity_ViewBinding(ResetPasswordActivity target) {
        // Binds against the decor view, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public ResetPasswordActivity_ViewBinding(final ResetPasswordActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.title_left_iv, "field 'backIv' and method 'onClickListener'");
        target.backIv = Utils.castView(view, R.id.title_left_iv, "field 'backIv'", ImageView.class);
        view7f090575 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickListener(p0);
            }
        });
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_center_title_tv, "field 'titleTv'", TextView.class);
        target.resetPwdEt = Utils.findRequiredViewAsType(source, R.id.reset_password_et, "field 'resetPwdEt'", EditText.class);
        target.resetPwdAgainEt = Utils.findRequiredViewAsType(source, R.id.reset_password_again_et, "field 'resetPwdAgainEt'", EditText.class);
        target.yesLiner = Utils.findRequiredViewAsType(source, R.id.yesLiner, "field 'yesLiner'", LinearLayout.class);
        target.EdLiner = Utils.findRequiredViewAsType(source, R.id.EdLiner, "field 'EdLiner'", LinearLayout.class);
        target.yes = Utils.findRequiredViewAsType(source, R.id.yes, "field 'yes'", TextView.class);
        // The confirm button is looked up only for its click. The activity has no field for it, so
        // unbind only removes its listener.
        view = Utils.findRequiredView(source, R.id.reset_password_sure_btn, "method 'onClickListener'");
        view7f09048e = view;
        // Debouncing drops repeat clicks that arrive before the previous one is reset, which
        // limits duplicate update requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickListener(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ResetPasswordActivity target = this.target;
        // Throws on a second call, because target is nulled before any other cleanup.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backIv = null;
        target.titleTv = null;
        target.resetPwdEt = null;
        target.resetPwdAgainEt = null;
        target.yesLiner = null;
        target.EdLiner = null;
        target.yes = null;

        view7f090575.setOnClickListener(null);
        view7f090575 = null;
        view7f09048e.setOnClickListener(null);
        view7f09048e = null;
    }
}
