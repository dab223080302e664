/*
 * Binds the views of an ESFragmentFlowGraph layout to the fragment's fields and wires their
 * clicks, and unbind reverses both. The constructor resolves each id from the source view, casts
 * it to the expected widget type and stores it on the fragment. The PowerView, the four
 * EnergyFlowView fields, the Group, the RecyclerView and the SmartRefreshLayout are looked up the
 * same way. The two title icons and the settings view send clicks to onClickListener, while five
 * device views send them to deviceOnClickListener. A missing or wrongly typed view makes the
 * constructor throw, and a second unbind call throws too.
 */
package com.calmeto.fronussolar.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.custom.EnergyFlowView;
import com.calmeto.fronussolar.ui.PowerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ESFragmentFlowGraph_ViewBinding implements Unbinder {
  /**
   * Bound fragment, nulled by unbind; a null value marks the bindings as already cleared.
   */
  private ESFragmentFlowGraph target;

  /**
   * Clickable views are kept here only so unbind can detach their listeners after the fragment's
   * fields are nulled; flowDataSettingTv1View has no fragment field, so this is its only
   * reference.
   */
  private View titleLeftIvView;

  private View titleRightIvView;

  private View flowDevSolarTvView;

  private View flowDevBatteryTvView;

  private View flowEsTvView;

  private View flowDevGradTvView;

  private View flowDevLoadTvView;

  private View flowDataSettingTv1View;

  public ESFragmentFlowGraph_ViewBinding(final ESFragmentFlowGraph target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.title_left_iv, "field 'titleLeftIv' and method 'onClickListener'");
    target.titleLeftIv = Utils.castView(view, R.id.title_left_iv, "field 'titleLeftIv'", ImageView.class);
    titleLeftIvView = view;
    // Every listener here is a DebouncingOnClickListener whose anonymous body captures target, so
    // each view refers to the fragment until unbind removes the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_center_title_tv, "field 'titleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_right_iv, "field 'titleRightIv' and method 'onClickListener'");
    target.titleRightIv = Utils.castView(view, R.id.title_right_iv, "field 'titleRightIv'", ImageView.class);
    titleRightIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    // The five device views share deviceOnClickListener, which receives the clicked view p0 as its
    // only argument.
    view = Utils.findRequiredView(source, R.id.flow_dev_solar_tv, "field 'flowDevSolarTv' and method 'deviceOnClickListener'");
    target.flowDevSolarTv = Utils.castView(view, R.id.flow_dev_solar_tv, "field 'flowDevSolarTv'", TextView.class);
    flowDevSolarTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deviceOnClickListener(p0);
      }
    });
    target.flowSolarTv = Utils.findRequiredViewAsType(source, R.id.flow_solar_tv, "field 'flowSolarTv'", TextView.class);
    target.flowPv = Utils.findRequiredViewAsType(source, R.id.pv_flow, "field 'flowPv'", PowerView.class);
    target.flowBatteryTv = Utils.findRequiredViewAsType(source, R.id.flow_battary_tv, "field 'flowBatteryTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.flow_dev_battary_tv, "field 'flowDevBatteryTv' and method 'deviceOnClickListener'");
    target.flowDevBatteryTv = Utils.castView(view, R.id.flow_dev_battary_tv, "field 'flowDevBatteryTv'", TextView.class);
    flowDevBatteryTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deviceOnClickListener(p0);
      }
    });
    target.flowBatteryPowerTv = Utils.findRequiredViewAsType(source, R.id.flow_battary_power_tv, "field 'flowBatteryPowerTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.flow_es_tv, "field 'flowEsTv' and method 'deviceOnClickListener'");
    // flowEsTv is cast to ImageView rather than TextView like the other device views, so the
    // layout must declare an ImageView or subclass for this id.
    target.flowEsTv = Utils.castView(view, R.id.flow_es_tv, "field 'flowEsTv'", ImageView.class);
    flowEsTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deviceOnClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.flow_dev_grad_tv, "field 'flowDevGradTv' and method 'deviceOnClickListener'");
    target.flowDevGradTv = Utils.castView(view, R.id.flow_dev_grad_tv, "field 'flowDevGradTv'", TextView.class);
    flowDevGradTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deviceOnClickListener(p0);
      }
    });
    target.flowGridTv = Utils.findRequiredViewAsType(source, R.id.flow_grid_tv, "field 'flowGridTv'", TextView.class);
    target.flowLoadTv = Utils.findRequiredViewAsType(source, R.id.flow_load_tv, "field 'flowLoadTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.flow_dev_load_tv, "field 'flowDevLoadTv' and method 'deviceOnClickListener'");
    target.flowDevLoadTv = Utils.castView(view, R.id.flow_dev_load_tv, "field 'flowDevLoadTv'", TextView.class);
    flowDevLoadTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deviceOnClickListener(p0);
      }
    });
    // The wind and oil device views are stored as fields but, unlike the other device views, get
    // no click listener.
    target.flowDevWindTv = Utils.findRequiredViewAsType(source, R.id.flow_dev_wind_tv, "field 'flowDevWindTv'", TextView.class);
    target.flowDevOilTv = Utils.findRequiredViewAsType(source, R.id.flow_dev_oil_tv, "field 'flowDevOilTv'", TextView.class);
    target.flowGridGroup = Utils.findRequiredViewAsType(source, R.id.flow_grid_group, "field 'flowGridGroup'", Group.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.flow_recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.pnTv = Utils.findRequiredViewAsType(source, R.id.flow_belong_collector, "field 'pnTv'", TextView.class);
    // By their ids, the four EnergyFlowView fields map to the layout's corner views: pv top left,
    // battery bottom left, grid top right, load bottom right.
    target.pvFlowView = Utils.findRequiredViewAsType(source, R.id.left_top_flow_view, "field 'pvFlowView'", EnergyFlowView.class);
    target.batteryFlowView = Utils.findRequiredViewAsType(source, R.id.left_bottom_flow_view, "field 'batteryFlowView'", EnergyFlowView.class);
    target.gridFlowView = Utils.findRequiredViewAsType(source, R.id.right_top_flow_view, "field 'gridFlowView'", EnergyFlowView.class);
    target.loadFlowView = Utils.findRequiredViewAsType(source, R.id.right_bottom_flow_view, "field 'loadFlowView'", EnergyFlowView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    // This view is looked up only for its click handler; nothing is stored on the fragment, so it
    // has no entry among the fragment fields that unbind clears.
    view = Utils.findRequiredView(source, R.id.flow_data_setting_tv1, "method 'onClickListener'");
    flowDataSettingTv1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ESFragmentFlowGraph target = this.target;
    // Reading target into a local and nulling the field first means a second unbind throws
    // IllegalStateException before any view is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleLeftIv = null;
    target.titleTv = null;
    target.titleRightIv = null;
    target.flowDevSolarTv = null;
    target.flowSolarTv = null;
    target.flowPv = null;
    target.flowBatteryTv = null;
    target.flowDevBatteryTv = null;
    target.flowBatteryPowerTv = null;
    target.flowEsTv = null;
    target.flowDevGradTv = null;
    target.flowGridTv = null;
    target.flowLoadTv = null;
    target.flowDevLoadTv = null;
    target.flowDevWindTv = null;
    target.flowDevOilTv = null;
    target.flowGridGroup = null;
    target.recyclerView = null;
    target.pnTv = null;
    target.pvFlowView = null;
    target.batteryFlowView = null;
    target.gridFlowView = null;
    target.loadFlowView = null;
    target.refreshLayout = null;

    // Detaching the eight listeners releases the anonymous objects holding target, and nulling
    // each field afterwards leaves the binding holding no view once unbind returns.
    titleLeftIvView.setOnClickListener(null);
    titleLeftIvView = null;
    titleRightIvView.setOnClickListener(null);
    titleRightIvView = null;
    flowDevSolarTvView.setOnClickListener(null);
    flowDevSolarTvView = null;
    flowDevBatteryTvView.setOnClickListener(null);
    flowDevBatteryTvView = null;
    flowEsTvView.setOnClickListener(null);
    flowEsTvView = null;
    flowDevGradTvView.setOnClickListener(null);
    flowDevGradTvView = null;
    flowDevLoadTvView.setOnClickListener(null);
    flowDevLoadTvView = null;
    flowDataSettingTv1View.setOnClickListener(null);
    flowDataSettingTv1View = null;
  }
}
