/*
 * Binds LogoutAccountApplyActivity's title icon and title text, and attaches debounced listeners
 * to the icon and the confirm view that both call target.onClick. unbind nulls the two fields and
 * detaches both listeners, and throws if called a second time.
 */
package com.calmeto.fronussolar.ui.account;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmeto.fronussolar.R;

public class LogoutAccountApplyActivity_ViewBinding implements Unbinder {
  private LogoutAccountApplyActivity target;

  /**
   * Kept so unbind can detach the back icon's listener.
   */
  private View view7f090575;

  /**
   * The confirm view has no field in the activity, so this is the only reference unbind can use.
   */
  private View view7f0905a6;

  public LogoutAccountApplyActivity_ViewBinding(LogoutAccountApplyActivity target) {
    // Binding starts from the window's decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public LogoutAccountApplyActivity_ViewBinding(final LogoutAccountApplyActivity target,
      View source) {
    this.target = target;

    View view;
    // The icon is both a field and a click target, so it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.title_left_iv, "field 'titleLiftIv' and method 'onClick'");
    target.titleLiftIv = Utils.castView(view, R.id.title_left_iv, "field 'titleLiftIv'", ImageView.class);
    view7f090575 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_center_title_tv, "field 'titleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_confirm_logout, "method 'onClick'");
    view7f0905a6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LogoutAccountApplyActivity target = this.target;
    // target is cleared on the first call, so a repeat fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleLiftIv = null;
    target.titleTv = null;

    view7f090575.setOnClickListener(null);
    view7f090575 = null;
    view7f0905a6.setOnClickListener(null);
    view7f0905a6 = null;
  }
}
