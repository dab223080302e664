/*
 * Butter Knife binding for VenderMainActivity. The constructor looks up each bound view by id in
 * the given root, by default the window's decor view, checks its type and stores it in the
 * activity's field. unbind sets those fields back to null.
 */
package com.calmeto.fronussolar.vender;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmeto.fronussolar.R;

public class VenderMainActivity_ViewBinding implements Unbinder {
  private VenderMainActivity target;

  @UiThread
  public VenderMainActivity_ViewBinding(VenderMainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VenderMainActivity_ViewBinding(VenderMainActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view is not of the given class;
    // the quoted text names the field in that error.
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.main_radiogroup, "field 'radioGroup'", RadioGroup.class);
    target.mainRb3 = Utils.findRequiredViewAsType(source, R.id.main_rb3, "field 'mainRb3'", RadioButton.class);
    target.mainRb1 = Utils.findRequiredViewAsType(source, R.id.main_rb1, "field 'mainRb1'", RadioButton.class);
    target.mainRb2 = Utils.findRequiredViewAsType(source, R.id.main_rb2, "field 'mainRb2'", RadioButton.class);
    target.mainRb4 = Utils.findRequiredViewAsType(source, R.id.main_rb4, "field 'mainRb4'", RadioButton.class);
    target.mainRb5 = Utils.findRequiredViewAsType(source, R.id.main_rb5, "field 'mainRb5'", RadioButton.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.main_framelayout, "field 'frameLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    VenderMainActivity target = this.target;
    // Since target is cleared on the first call, a second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioGroup = null;
    target.mainRb3 = null;
    target.mainRb1 = null;
    target.mainRb2 = null;
    target.mainRb4 = null;
    target.mainRb5 = null;
    target.frameLayout = null;
  }
}
