/*
 * Binds ESMainActivity's annotated fields to views found by id under a source view. It forwards
 * clicks on the PN label, the back arrow and the settings icon to the activity's onClickListener
 * through debouncing listeners. The constructor must run before the fields are read, and unbind
 * reverses it by clearing the fields and detaching the three listeners.
 */
package com.calmeto.fronussolar.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmeto.fronussolar.R;

public class ESMainActivity_ViewBinding implements Unbinder {
  private ESMainActivity target;

  /**
   * The three clickable views are kept so that unbind can remove their listeners.
   */
  private View viewFlowDevPn;

  private View viewTitleLeft;

  private View viewTitleRightSetting;

  /**
   * Uses the window's decor view as the root, so any id in the activity's content can be found.
   */
  public ESMainActivity_ViewBinding(ESMainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ESMainActivity_ViewBinding(final ESMainActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException naming the field if the view is missing
    // from the layout.
    target.mainRadiogroup = Utils.findRequiredViewAsType(source, R.id.es_main_radiogroup, "field 'mainRadiogroup'", RadioGroup.class);
    target.mainRb3 = Utils.findRequiredViewAsType(source, R.id.es_main_rb3, "field 'mainRb3'", RadioButton.class);
    target.mainRb1 = Utils.findRequiredViewAsType(source, R.id.es_main_rb1, "field 'mainRb1'", RadioButton.class);
    target.mainRb2 = Utils.findRequiredViewAsType(source, R.id.es_main_rb2, "field 'mainRb2'", RadioButton.class);
    // title_right_setting is looked up once, then both stored in the right field and given a click
    // listener.
    view = Utils.findRequiredView(source, R.id.title_right_setting, "field 'right' and method 'onClickListener'");
    target.right = Utils.castView(view, R.id.title_right_setting, "field 'right'", ImageView.class);
    viewTitleRightSetting = view;
    // The debouncing listener ignores a repeat click that arrives right after the first, so a
    // quick double tap calls onClickListener once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickListener(clicked);
      }
    });
    target.mainRb5 = Utils.findRequiredViewAsType(source, R.id.es_main_rb5, "field 'mainRb5'", RadioButton.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_center_title_tv, "field 'titleTv'", TextView.class);
    target.mainViewPager = Utils.findRequiredViewAsType(source, R.id.vpager, "field 'mainViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.title_left_iv, "method 'onClickListener'");
    viewTitleLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickListener(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.flow_dev_pn, "method 'onClickListener'");
    viewFlowDevPn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickListener(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ESMainActivity target = this.target;
    // A second call throws because the first call cleared target. After this, the activity's bound
    // view fields are null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainRadiogroup = null;
    target.mainRb3 = null;
    target.mainRb1 = null;
    target.mainRb2 = null;
    target.right = null;
    target.mainRb5 = null;
    target.titleTv = null;
    target.mainViewPager = null;

    // Removing the listeners means these views no longer hold references back to the activity.
    viewTitleRightSetting.setOnClickListener(null);
    viewTitleRightSetting = null;
    viewTitleLeft.setOnClickListener(null);
    viewTitleLeft = null;
    viewFlowDevPn.setOnClickListener(null);
    viewFlowDevPn = null;
  }
}
