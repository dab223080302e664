/*
 * Connects ESFragmentChartParam to its layout. The constructor looks up each required view by id,
 * stores it in the fragment's field, and gives the five clickable views listeners that all call
 * the fragment's OnClickListener. It keeps the clickable views here so that unbind can detach
 * their listeners and clear the fragment's view fields. unbind must run only once: it sets target
 * to null, and a second call throws IllegalStateException.
 */
package com.calmeto.fronussolar.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.custom.chart.MLineChart;

public class ESFragmentChartParam_ViewBinding implements Unbinder {
    /**
     * Null after unbind; unbind uses this to detect a binding that is already cleared.
     */
    private ESFragmentChartParam target;
    /**
     * Kept only to remove click listeners in unbind; the last and next arrows have no fragment
     * field, only a listener.
     */
    private View titleLeftIvView;
    private View dynamicParamTvView;
    private View chartParamTimeTvView;
    private View chartParamLastIvView;
    private View chartParamNextIvView;

    /**
     * A missing id or a view of the wrong type makes the ButterKnife lookup throw
     * IllegalStateException, with the quoted text naming the field or method in the message.
     */
    public ESFragmentChartParam_ViewBinding(final ESFragmentChartParam target, View source) {
        this.target = target;
        View view;
        view = Utils.findRequiredView(source, R.id.title_left_iv, "field 'titleLeftIv' and method 'OnClickListener'");
        target.titleLeftIv = Utils.castView(view, R.id.title_left_iv, "field 'titleLeftIv'",
                ImageView.class);
        titleLeftIvView = view;
        // DebouncingOnClickListener drops further clicks until the main thread runs its next
        // posted task, so a quick double tap reaches OnClickListener once; the passed view's id
        // picks the branch there.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClickListener(p0);
            }
        });
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_center_title_tv, "field 'titleTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.dynamic_param_tv, "field 'paramTitleTv' and method 'OnClickListener'");
        target.paramTitleTv = Utils.castView(view, R.id.dynamic_param_tv, "field 'paramTitleTv'",
                TextView.class);
        dynamicParamTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClickListener(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.chart_param_time_tv, "field 'localTimeTv' and method 'OnClickListener'");
        target.localTimeTv = Utils.castView(view, R.id.chart_param_time_tv, "field 'localTimeTv'",
                TextView.class);
        chartParamTimeTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClickListener(p0);
            }
        });
        target.lineChart = Utils.findRequiredViewAsType(source, R.id.chart_param_linechart, "field 'lineChart'", MLineChart.class);
        target.chartUnitX = Utils.findRequiredViewAsType(source, R.id.chart_unit_x, "field 'chartUnitX'", TextView.class);
        target.chartUnitY = Utils.findRequiredViewAsType(source, R.id.chart_unit_y, "field 'chartUnitY'", TextView.class);
        target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", ConstraintLayout.class);
        // These two arrows need only a listener, so the view is neither cast nor stored on the
        // fragment.
        view = Utils.findRequiredView(source, R.id.chart_param_last_iv, "method 'OnClickListener'");
        chartParamLastIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClickListener(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.chart_param_next_iv, "method 'OnClickListener'");
        chartParamNextIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClickListener(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ESFragmentChartParam target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.titleLeftIv = null;
        target.titleTv = null;
        target.paramTitleTv = null;
        target.localTimeTv = null;
        target.lineChart = null;
        target.chartUnitX = null;
        target.chartUnitY = null;
        target.rootLayout = null;
        // Detaching the listeners stops the views from holding the fragment through the anonymous
        // listeners, which capture target.
        this.titleLeftIvView.setOnClickListener(null);
        this.titleLeftIvView = null;
        this.dynamicParamTvView.setOnClickListener(null);
        this.dynamicParamTvView = null;
        this.chartParamTimeTvView.setOnClickListener(null);
        this.chartParamTimeTvView = null;
        this.chartParamLastIvView.setOnClickListener(null);
        this.chartParamLastIvView = null;
        this.chartParamNextIvView.setOnClickListener(null);
        this.chartParamNextIvView = null;
    }
}
