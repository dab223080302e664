/*
 * Extends MoreLineChart with initView, which turns parallel label and value lists into one series
 * of Kv points and hands the labels on to setData.
 */
package com.calmeto.fronussolar.custom.chart;

import android.content.Context;
import android.util.AttributeSet;

import com.calmeto.fronussolar.bean.Kv;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's single-series line chart: the x labels are given as they are, the values pair with them by index.
 */
public class MLineChart extends MoreLineChart {

    public MLineChart(Context context) {
        super(context);
    }

    public MLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initView(List<String> xVals, List<Float> yVals, String title, String unit, String color, boolean yFromZero) {
        MoreLineBean bean = new MoreLineBean();
        bean.color = color;
        bean.kv = new ArrayList<>();
        // Extra entries of the longer list get no point. For example, 24 labels and 20 values give
        // 20 points, yet all 24 labels still go to setData.
        int size = Math.min(xVals.size(), yVals.size());
        for (int i = 0; i < size; i++) {
            bean.kv.add(new Kv(xVals.get(i), String.valueOf(yVals.get(i))));
        }
        series = new ArrayList<>(Collections.singletonList(bean));
        // A null unit becomes empty text.
        this.unit = unit == null ? "" : unit;
        // The labels are copied, so later changes to the caller's list do not alter the chart.
        setData(new ArrayList<>(xVals), yFromZero);
    }
}
