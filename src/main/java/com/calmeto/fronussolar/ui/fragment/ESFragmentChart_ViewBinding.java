/*
 * Runs once per fragment view: the constructor looks up each required view in source, stores it
 * into the fragment's fields, and keeps every clickable view in its own fields so unbind can later
 * strip the listeners. The fragment's fields and the views' listeners are the shared state, and
 * unbind may be called at most once after the constructor. Every click passes through a
 * DebouncingOnClickListener before it reaches the fragment.
 */
package com.calmeto.fronussolar.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.custom.chart.MoreBarChart;
import com.calmeto.fronussolar.custom.chart.MoreLineChart;

/**
 * Binds the chart fragment's views by id and attaches its click handlers: the range buttons call
 * btnOnClickListener, the title views, the date label and the arrows call onClickListener. unbind reverses both.
 */
public class ESFragmentChart_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind clears it; null marks a finished binding.
   */
  private ESFragmentChart target;

  /**
   * Each of these view fields holds a clickable view only so unbind can remove its listener; views
   * without a handler are not kept here.
   */
  private View titleRightTvView;

  private View titleLeftIvView;

  private View dateDayTvView;

  private View dateMonthTvView;

  private View dateYearTvView;

  private View dateTotalTvView;

  private View chartLocalTimeTvView;

  private View chartTimeLastIvView;

  private View chartTimeNextIvView;

  /**
   * source is the fragment's inflated root; every id below must exist in it, or the lookup throws
   * IllegalStateException naming the field or method from its description string.
   */
  public ESFragmentChart_ViewBinding(final ESFragmentChart target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType combines the lookup with a cast, so a view of another type fails here
    // rather than later in the fragment.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_center_title_tv, "field 'titleTv'", TextView.class);
    // Views that carry both a field and a click handler are looked up once, cast into the field,
    // then kept locally for the listener.
    view = Utils.findRequiredView(source, R.id.title_right_tv, "field 'rightTv' and method 'onClickListener'");
    target.rightTv = Utils.castView(view, R.id.title_right_tv, "field 'rightTv'", TextView.class);
    titleRightTvView = view;
    // DebouncingOnClickListener drops clicks on any debounced view until a re-enable step posted
    // to the view's message queue runs, so two quick taps call the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_left_iv, "field 'backIv' and method 'onClickListener'");
    target.backIv = Utils.castView(view, R.id.title_left_iv, "field 'backIv'", ImageView.class);
    titleLeftIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    // The day, month, year and total buttons all call the same btnOnClickListener, with the tapped
    // Button as its argument.
    view = Utils.findRequiredView(source, R.id.date_day_tv, "field 'btnDay' and method 'btnOnClickListener'");
    target.btnDay = Utils.castView(view, R.id.date_day_tv, "field 'btnDay'", Button.class);
    dateDayTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnOnClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.date_month_tv, "field 'btnMonth' and method 'btnOnClickListener'");
    target.btnMonth = Utils.castView(view, R.id.date_month_tv, "field 'btnMonth'", Button.class);
    dateMonthTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnOnClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.date_year_tv, "field 'btnYear' and method 'btnOnClickListener'");
    target.btnYear = Utils.castView(view, R.id.date_year_tv, "field 'btnYear'", Button.class);
    dateYearTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnOnClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.date_total_tv, "field 'btnTotal' and method 'btnOnClickListener'");
    target.btnTotal = Utils.castView(view, R.id.date_total_tv, "field 'btnTotal'", Button.class);
    dateTotalTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnOnClickListener(p0);
      }
    });
    // The local time label is both a field and a click target routed to onClickListener.
    view = Utils.findRequiredView(source, R.id.chart_local_time_tv, "field 'localTimeTv' and method 'onClickListener'");
    target.localTimeTv = Utils.castView(view, R.id.chart_local_time_tv, "field 'localTimeTv'", TextView.class);
    chartLocalTimeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    // These views get only a field and no listener, so unbind clears them without touching any
    // listener.
    target.powerGroup = Utils.findRequiredViewAsType(source, R.id.power_group, "field 'powerGroup'", Group.class);
    target.timeGroup = Utils.findRequiredViewAsType(source, R.id.timeSwitchGroup, "field 'timeGroup'", Group.class);
    target.powerCurrentTxtTv = Utils.findRequiredViewAsType(source, R.id.chart_power_txt_tv, "field 'powerCurrentTxtTv'", TextView.class);
    target.powerCurrentTv = Utils.findRequiredViewAsType(source, R.id.chart_power_tv, "field 'powerCurrentTv'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.chart_dev_list, "field 'recyclerView'", RecyclerView.class);
    target.dateBar = Utils.findRequiredViewAsType(source, R.id.chart_date_layout, "field 'dateBar'", ConstraintLayout.class);
    target.bottomLineChart = Utils.findRequiredViewAsType(source, R.id.es_data_linechart, "field 'bottomLineChart'", MoreLineChart.class);
    target.barChart = Utils.findRequiredViewAsType(source, R.id.es_data_barchart, "field 'barChart'", MoreBarChart.class);
    target.yChartUnit = Utils.findRequiredViewAsType(source, R.id.chart_unit_y, "field 'yChartUnit'", TextView.class);
    target.xChartUnit = Utils.findRequiredViewAsType(source, R.id.chart_unit_x, "field 'xChartUnit'", TextView.class);
    // The arrow images have no fragment field; the only reference kept is the local one needed to
    // clear the listener.
    view = Utils.findRequiredView(source, R.id.chart_time_last_iv, "method 'onClickListener'");
    chartTimeLastIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.chart_time_next_iv, "method 'onClickListener'");
    chartTimeNextIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copies the target to a local before nulling the field so the rest of the method can still
    // reach the fragment.
    ESFragmentChart target = this.target;
    // A second call finds target null and throws instead of clearing the views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields drops its references to the destroyed view hierarchy.
    target.titleTv = null;
    target.rightTv = null;
    target.backIv = null;
    target.btnDay = null;
    target.btnMonth = null;
    target.btnYear = null;
    target.btnTotal = null;
    target.localTimeTv = null;
    target.powerGroup = null;
    target.timeGroup = null;
    target.powerCurrentTxtTv = null;
    target.powerCurrentTv = null;
    target.recyclerView = null;
    target.dateBar = null;
    target.bottomLineChart = null;
    target.barChart = null;
    target.yChartUnit = null;
    target.xChartUnit = null;

    // Listeners are removed before the view references are dropped; afterwards the views no longer
    // call into the fragment.
    titleRightTvView.setOnClickListener(null);
    titleRightTvView = null;
    titleLeftIvView.setOnClickListener(null);
    titleLeftIvView = null;
    dateDayTvView.setOnClickListener(null);
    dateDayTvView = null;
    dateMonthTvView.setOnClickListener(null);
    dateMonthTvView = null;
    dateYearTvView.setOnClickListener(null);
    dateYearTvView = null;
    dateTotalTvView.setOnClickListener(null);
    dateTotalTvView = null;
    chartLocalTimeTvView.setOnClickListener(null);
    chartLocalTimeTvView = null;
    chartTimeLastIvView.setOnClickListener(null);
    chartTimeLastIvView = null;
    chartTimeNextIvView.setOnClickListener(null);
    chartTimeNextIvView = null;
  }
}
