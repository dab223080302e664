/*
 * Reuses the axes of MoreLineChart and overrides only where an index sits on x and how a series is
 * drawn.
 */
package com.calmeto.fronussolar.custom.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.calmeto.fronussolar.bean.Kv;

/**
 * The app's bar chart: the same axes as MoreLineChart, one group of bars per x label, one bar per series.
 */
public class MoreBarChart extends MoreLineChart {

    public MoreBarChart(Context context) {
        super(context);
    }

    public MoreBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float xOf(int index) {
        // Centres each label in an equal slot. A width of 300 with 6 labels gives 50-pixel slots,
        // with index 0 at left plus 25. With no labels the divisor stays 1.
        return plot.left + plot.width() * (index + 0.5f) / Math.max(1, labels.size());
    }

    @Override
    protected void drawSeries(Canvas canvas, MoreLineBean bean, int index) {
        float slot = plot.width() / Math.max(1, labels.size());
        // 80% of a slot is shared by all series. With slot 50 and two series each bar is 20 wide:
        // series 0 starts 20 left of the centre and series 1 at the centre.
        float barWidth = slot * 0.8f / series.size();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(colorOf(bean));
        for (Kv kv : bean.kv) {
            int i = labels.indexOf(kv.key);
            // Points whose key is not a label are skipped, and a repeated label maps to its first
            // position.
            if (i < 0) continue;
            float left = xOf(i) - slot * 0.4f + barWidth * index;
            float v = value(kv);
            // Bars run from zero up or down to the value, so a negative value draws below the zero
            // line.
            canvas.drawRect(left, yOf(Math.max(v, 0)), left + barWidth, yOf(Math.min(v, 0)), paint);
        }
    }
}
