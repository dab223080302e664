/*
 * Connects the views of SecurityActivity's layout to its fields and routes six clickable views to
 * its onClickListener. The two-argument constructor does the work: it finds each required view in
 * the source, casts it where a field takes it, and attaches a debouncing listener; the
 * one-argument form uses the activity's decor view as the source. unbind reverses this by clearing
 * every field and detaching each listener, and it may be called only once.
 */
package com.calmeto.fronussolar.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmeto.fronussolar.R;

public class SecurityActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind runs; a second unbind finds null and throws.
   */
  private SecurityActivity target;

  /**
   * These view references are kept only so unbind can detach the listener from each clickable
   * view.
   */
  private View view7f090575;

  private View view7f0900ee;

  private View view7f0900ea;

  private View view7f090605;

  private View view7f0904cc;

  private View view7f0900ed;

  public SecurityActivity_ViewBinding(SecurityActivity target) {
    // The whole window is searched, so every id must exist somewhere in the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  public SecurityActivity_ViewBinding(final SecurityActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the id is missing; the same view serves
    // as the titleLiftIv field and as a click source.
    view = Utils.findRequiredView(source, R.id.title_left_iv, "field 'titleLiftIv' and method 'onClickListener'");
    target.titleLiftIv = Utils.castView(view, R.id.title_left_iv, "field 'titleLiftIv'", ImageView.class);
    view7f090575 = view;
    // DebouncingOnClickListener passes the click to doClick, which forwards the tapped view so
    // onClickListener can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    // Views that are only read, not clicked, are found and typed in one step.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_center_title_tv, "field 'titleTv'", TextView.class);
    target.userTv = Utils.findRequiredViewAsType(source, R.id.update_user_txt, "field 'userTv'", EditText.class);
    target.pwdTv = Utils.findRequiredViewAsType(source, R.id.update_pwd_old_txt, "field 'pwdTv'", EditText.class);
    target.pwdNewTv = Utils.findRequiredViewAsType(source, R.id.update_pwd_new_txt, "field 'pwdNewTv'", EditText.class);
    target.pwdNewAgainTv = Utils.findRequiredViewAsType(source, R.id.update_pwd_new_repeat_txt, "field 'pwdNewAgainTv'", EditText.class);
    target.changePwdLayout = Utils.findRequiredViewAsType(source, R.id.sec_change_pwd_layout, "field 'changePwdLayout'", ConstraintLayout.class);
    target.secGroup = Utils.findRequiredViewAsType(source, R.id.sec_group, "field 'secGroup'", Group.class);
    view = Utils.findRequiredView(source, R.id.bind_phone_rl, "field 'bindPhoneRl' and method 'onClickListener'");
    target.bindPhoneRl = Utils.castView(view, R.id.bind_phone_rl, "field 'bindPhoneRl'", RelativeLayout.class);
    view7f0900ee = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bind_email_rl, "field 'bindEmailRl' and method 'onClickListener'");
    target.bindEmailRl = Utils.castView(view, R.id.bind_email_rl, "field 'bindEmailRl'", RelativeLayout.class);
    view7f0900ea = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    target.bindPhontStatusTv = Utils.findRequiredViewAsType(source, R.id.bind_phont_status_tv, "field 'bindPhontStatusTv'", TextView.class);
    target.bindEmailStatusTv = Utils.findRequiredViewAsType(source, R.id.bind_email_status_tv, "field 'bindEmailStatusTv'", TextView.class);
    // update_sure, sec_change_pwd_rl and bind_logout_account_rl have no field in the activity, so
    // only their listener reference is kept here.
    view = Utils.findRequiredView(source, R.id.update_sure, "method 'onClickListener'");
    view7f090605 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sec_change_pwd_rl, "method 'onClickListener'");
    view7f0904cc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bind_logout_account_rl, "method 'onClickListener'");
    view7f0900ed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SecurityActivity target = this.target;
    // Clearing target first makes a repeated call fail fast instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these fields are null, activity code that touches a view after unbind gets a
    // NullPointerException rather than a stale view.
    target.titleLiftIv = null;
    target.titleTv = null;
    target.userTv = null;
    target.pwdTv = null;
    target.pwdNewTv = null;
    target.pwdNewAgainTv = null;
    target.changePwdLayout = null;
    target.secGroup = null;
    target.bindPhoneRl = null;
    target.bindEmailRl = null;
    target.bindPhontStatusTv = null;
    target.bindEmailStatusTv = null;

    // Removing the listeners drops the views' references to the activity held by the anonymous
    // listeners.
    view7f090575.setOnClickListener(null);
    view7f090575 = null;
    view7f0900ee.setOnClickListener(null);
    view7f0900ee = null;
    view7f0900ea.setOnClickListener(null);
    view7f0900ea = null;
    view7f090605.setOnClickListener(null);
    view7f090605 = null;
    view7f0904cc.setOnClickListener(null);
    view7f0904cc = null;
    view7f0900ed.setOnClickListener(null);
    view7f0900ed = null;
  }
}
