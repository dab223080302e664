/*
 * Binds time_tv and jump_tv into WelcomeActivity, and both are required, so a missing id throws. A
 * click on jump_tv reaches onClickListener through a debouncing listener. unbind clears both
 * fields and the listener, and throws if called twice.
 */
package com.calmeto.fronussolar.ui.auth;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmeto.fronussolar.R;

public class WelcomeActivity_ViewBinding implements Unbinder {
  private WelcomeActivity target;

  private View view7f090317;

  /**
   * Uses the decor view, so it must run after setContentView.
   */
  public WelcomeActivity_ViewBinding(WelcomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WelcomeActivity_ViewBinding(final WelcomeActivity target, View source) {
    this.target = target;

    View view;
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'timeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.jump_tv, "field 'jumpBtn' and method 'onClickListener'");
    target.jumpBtn = Utils.castView(view, R.id.jump_tv, "field 'jumpBtn'", Button.class);
    view7f090317 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WelcomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeTv = null;
    target.jumpBtn = null;

    view7f090317.setOnClickListener(null);
    view7f090317 = null;
  }
}
