/*
 * Binds ApplicationResultActivity's title icon and title text with ButterKnife, and gives the
 * withdraw and log-out views debounced click listeners that both call target.onClick. unbind
 * reverses this by nulling the target's fields and detaching both listeners, and works once only.
 */
package com.calmeto.fronussolar.ui.account;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmeto.fronussolar.R;

public class ApplicationResultActivity_ViewBinding implements Unbinder {
  private ApplicationResultActivity target;

  /**
   * Held only so unbind can detach the withdraw view's listener.
   */
  private View view7f0905f1;

  private View view7f0905b6;

  /**
   * Binding starts from the window's decor view, so the activity's layout must already be set.
   */
  public ApplicationResultActivity_ViewBinding(ApplicationResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ApplicationResultActivity_ViewBinding(final ApplicationResultActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the view is missing or has another type; the text names the
    // field in that error.
    target.titleLiftIv = Utils.findRequiredViewAsType(source, R.id.title_left_iv, "field 'titleLiftIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_center_title_tv, "field 'titleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_withdrawal_application, "method 'onClick'");
    view7f0905f1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login_out, "method 'onClick'");
    view7f0905b6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ApplicationResultActivity target = this.target;
    // A second call throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleLiftIv = null;
    target.titleTv = null;

    view7f0905f1.setOnClickListener(null);
    view7f0905f1 = null;
    view7f0905b6.setOnClickListener(null);
    view7f0905b6 = null;
  }
}
