/*
 * Binds the activity's views by id into its fields and routes debounced clicks on the back icon
 * and the reset text to onClickListener. Each lookup throws if the view is missing or has the
 * wrong type. unbind clears the fields and both click listeners and may run only once.
 */
package com.calmeto.fronussolar.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmeto.fronussolar.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class DeviceParamSettingActivity_ViewBinding implements Unbinder {
  private DeviceParamSettingActivity target;

  private View titleLeftIvView;

  private View resetTvView;

  public DeviceParamSettingActivity_ViewBinding(DeviceParamSettingActivity target) {
    // Uses the window's decor view as the root so every id in the activity layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  public DeviceParamSettingActivity_ViewBinding(final DeviceParamSettingActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.title_left_iv, "field 'titleLeftIv' and method 'onClickListener'");
    target.titleLeftIv = Utils.castView(view, R.id.title_left_iv, "field 'titleLeftIv'", ImageView.class);
    // Kept so unbind can detach the listener even after the target's field is nulled.
    titleLeftIvView = view;
    // DebouncingOnClickListener drops clicks that come in quick succession, so a double tap does
    // not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickListener(clicked);
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_center_title_tv, "field 'titleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_right_tv, "field 'resetTv' and method 'onClickListener'");
    target.resetTv = Utils.castView(view, R.id.title_right_tv, "field 'resetTv'", TextView.class);
    resetTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickListener(clicked);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    DeviceParamSettingActivity target = this.target;
    // A second call throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleLeftIv = null;
    target.titleTv = null;
    target.resetTv = null;
    target.recyclerView = null;
    target.refreshLayout = null;

    titleLeftIvView.setOnClickListener(null);
    titleLeftIvView = null;
    resetTvView.setOnClickListener(null);
    resetTvView = null;
  }
}
