/*
 * Attaches RegisterActivity's annotated fields and click handlers to views under a root view, and
 * undoes both in unbind. The six text inputs and the title are looked up as optional and can be
 * null, which is why register null-checks them. The register button, back icon, policy checkbox
 * and policy text are required. Each clickable view is held in its own field so unbind can detach
 * its listener. Clicks pass through DebouncingOnClickListener before reaching the activity's
 * method.
 */
package com.calmeto.fronussolar.ui.auth;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmeto.fronussolar.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  private View view7f090485;

  private View view7f090575;

  private View view7f090442;

  /**
   * Binds against the window's decor view, so this must run after the content view is set.
   */
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // Optional lookups return null when the id is absent, instead of throwing.
    target.userNameEt = Utils.findOptionalViewAsType(source, R.id.reg_username_et, "field 'userNameEt'", EditText.class);
    target.pwdEt = Utils.findOptionalViewAsType(source, R.id.reg_pwd_et, "field 'pwdEt'", EditText.class);
    target.emailEt = Utils.findOptionalViewAsType(source, R.id.reg_email_et, "field 'emailEt'", EditText.class);
    target.pwdConfirmEt = Utils.findOptionalViewAsType(source, R.id.reg_pwd_confirm_et, "field 'pwdConfirmEt'", EditText.class);
    target.phoneEt = Utils.findOptionalViewAsType(source, R.id.reg_phone_et, "field 'phoneEt'", EditText.class);
    target.pnEt = Utils.findOptionalViewAsType(source, R.id.reg_pn_et, "field 'pnEt'", EditText.class);
    // Required lookups throw if the id is missing, and the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.reg_registe_btn, "method 'register'");
    target.registerBtn = Utils.castView(view, R.id.reg_registe_btn, "field 'registerBtn'", TextView.class);
    view7f090485 = view;
    // The debouncing listener drops a second click arriving before the first has been handled, so
    // a double tap calls register only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.register(p0);
      }
    });
    target.titleTv = Utils.findOptionalViewAsType(source, R.id.title_center_title_tv, "field 'titleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_left_iv, "field 'backIv' and method 'backClick'");
    target.backIv = Utils.castView(view, R.id.title_left_iv, "field 'backIv'", ImageView.class);
    view7f090575 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick(p0);
      }
    });
    target.policyCb = Utils.findRequiredViewAsType(source, R.id.policy_cb, "field 'policyCb'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.policy_tv, "field 'policyTv' and method 'onClick'");
    target.policyTv = Utils.castView(view, R.id.policy_tv, "field 'policyTv'", TextView.class);
    view7f090442 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * A second call throws because target is already null. Clearing the fields means any later
   * network callback in the activity sees null views.
   */
  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userNameEt = null;
    target.pwdEt = null;
    target.emailEt = null;
    target.pwdConfirmEt = null;
    target.phoneEt = null;
    target.pnEt = null;
    target.registerBtn = null;
    target.titleTv = null;
    target.backIv = null;
    target.policyCb = null;
    target.policyTv = null;

    // Listeners are removed so these views stop calling back into the released activity.
    view7f090485.setOnClickListener(null);
    view7f090485 = null;
    view7f090575.setOnClickListener(null);
    view7f090575 = null;
    view7f090442.setOnClickListener(null);
    view7f090442 = null;
  }
}
