/*
 * Draws the highlight box for MoreLineChart, which calls draw from its onDraw with the touched x,
 * the plot top, the label and the values found there. setChartView must be called before the first
 * draw, because the box is kept inside the chart's width.
 */
package com.calmeto.fronussolar.custom.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.List;

/**
 * The box a chart draws at its touched point: the x label and each series' value there.
 */
public class XYMarkerView {

    private final MyValueFormatter formatter;
    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MoreLineChart chart;

    public XYMarkerView(Context context, MyValueFormatter formatter) {
        this.formatter = formatter;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    public void setChartView(MoreLineChart chart) {
        this.chart = chart;
    }

    void draw(Canvas canvas, float x, float y, String label, List<Float> values, String unit) {
        paint.setTextSize(11 * density);
        float lineHeight = 14 * density;
        float width = paint.measureText(label);
        String[] lines = new String[values.size()];
        for (int i = 0; i < lines.length; i++) {
            // Each value uses the formatter's text followed by a space and the unit.
            lines[i] = formatter.getFormattedValue(values.get(i)) + " " + unit;
            width = Math.max(width, paint.measureText(lines[i]));
        }
        float pad = 4 * density;
        // Keeps the box's right edge within the chart: with a 1000 px chart, 200 px text and 8 px
        // padding, a touch at x 900 gives min(908, 784) = 784, so the box ends at 1000.
        float left = Math.min(x + pad, chart.getWidth() - width - 2 * pad);
        // Height fits one label row, one row per value and a bottom padding.
        RectF box = new RectF(left, y, left + width + 2 * pad, y + lineHeight * (lines.length + 1) + pad);
        paint.setColor(Color.argb(200, 60, 60, 60));
        canvas.drawRoundRect(box, pad, pad, paint);
        paint.setColor(Color.WHITE);
        canvas.drawText(label, left + pad, y + lineHeight, paint);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], left + pad, y + lineHeight * (i + 2), paint);
        }
    }
}
