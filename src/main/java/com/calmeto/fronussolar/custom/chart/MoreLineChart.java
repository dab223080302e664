/*
 * Draws a multi-series line chart straight onto a Canvas. initView merges every series' keys into
 * one sorted label list and calls setData, which fixes the y range; onDraw then lays out the plot
 * rectangle and draws the grid, y values, a thinned row of x labels, each series and, when a point
 * is highlighted, the marker. xOf and yOf map a label index and a value to pixels using the plot
 * rectangle that onDraw sets, so they only give on-screen positions once a draw has run. Touches
 * pick the nearest label index and redraw.
 */
package com.calmeto.fronussolar.custom.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calmeto.fronussolar.bean.Kv;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

/**
 * The app's line chart with several series: a plain View drawing axes, grid, x labels and one line per
 * MoreLineBean with Canvas. The x axis is the sorted union of the series' labels; a touch shows the marker.
 */
public class MoreLineChart extends View {

    /**
     * Used when a series colour is null or Color.parseColor rejects it.
     */
    private static final int DEFAULT_COLOR = Color.parseColor("#2DBE60");

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF plot = new RectF();
    /**
     * Pixels per dp; scales every margin, text size and stroke width below.
     */
    protected final float density;
    protected List<MoreLineBean> series = new ArrayList<>();
    /**
     * X-axis keys in ascending string order, so "10" sorts before "9"; a point's index here is its
     * horizontal slot.
     */
    protected List<String> labels = new ArrayList<>();
    protected String unit = "";
    /**
     * Drawn y range; setData always keeps 0 inside it and makes it at least 0.01 wide.
     */
    protected float minY = 0;
    protected float maxY = 1;
    private boolean drawFilled = true;
    private XYMarkerView marker;
    /**
     * Index into labels of the touched point, or -1 for none; setData and clear reset it.
     */
    private int highlight = -1;

    public MoreLineChart(Context context) {
        this(context, null);
    }

    public MoreLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void initView(List<MoreLineBean> data, String title, String unit) {
        // Copies the list but not the beans, so later adds or removals on the caller's list do not
        // reach the chart.
        series = new ArrayList<>(data);
        this.unit = unit == null ? "" : unit;
        // The TreeSet merges keys shared by several series and sorts them; null keys are left out.
        TreeSet<String> keys = new TreeSet<>();
        for (MoreLineBean bean : series) {
            if (bean.kv == null) continue;
            for (Kv kv : bean.kv) {
                if (kv.key != null) keys.add(kv.key);
            }
        }
        setData(new ArrayList<>(keys), false);
    }

    protected void setData(List<String> labels, boolean fromZero) {
        this.labels = labels;
        // Start inverted so the first value read sets both bounds.
        minY = Float.MAX_VALUE;
        maxY = -Float.MAX_VALUE;
        for (MoreLineBean bean : series) {
            if (bean.kv == null) continue;
            for (Kv kv : bean.kv) {
                minY = Math.min(minY, value(kv));
                maxY = Math.max(maxY, value(kv));
            }
        }
        // With no values at all (no series, or only null or empty kv lists) both bounds become 0.
        if (minY > maxY) minY = maxY = 0;
        // Values 3 and 7 give 0..7; values -2 and -5 give -5..0.
        minY = fromZero ? 0 : Math.min(minY, 0);
        maxY = Math.max(maxY, 0);
        // All values 0 would give 0..0, widened here to 0..1.
        if (maxY - minY < 0.01f) maxY = minY + 1;
        highlight = -1;
        invalidate();
    }

    public void setDrawFilled(boolean drawFilled) {
        this.drawFilled = drawFilled;
        invalidate();
    }

    public void setMarker(XYMarkerView marker) {
        this.marker = marker;
    }

    public XYMarkerView getMarker() {
        return marker;
    }

    public void clear() {
        series = new ArrayList<>();
        labels = new ArrayList<>();
        highlight = -1;
        invalidate();
    }

    /**
     * A null or non-numeric val throws inside parseFloat and counts as 0.
     */
    protected static float value(Kv kv) {
        try {
            return Float.parseFloat(kv.val);
        } catch (Exception e) {
            return 0f;
        }
    }

    protected int colorOf(MoreLineBean bean) {
        try {
            return Color.parseColor(bean.color);
        } catch (Exception e) {
            return DEFAULT_COLOR;
        }
    }

    protected float xOf(int index) {
        int n = labels.size();
        // With 5 labels, left 40 and width 400, index 2 lands at 40 + 400 * 2 / 4 = 240; a single
        // label sits at the centre.
        return n <= 1 ? plot.centerX() : plot.left + plot.width() * index / (n - 1);
    }

    protected float yOf(float v) {
        // With range 0..10, bottom 300 and height 200, value 5 maps to 300 - 200 * 5 / 10 = 200.
        return plot.bottom - plot.height() * (v - minY) / (maxY - minY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Left margin leaves room for the y values, bottom margin for the x labels.
        plot.set(40 * density, 8 * density, getWidth() - 12 * density, getHeight() - 20 * density);
        // The paint is shared with drawSeries, which leaves it in STROKE style at 2 dp, so it is
        // reset on every draw.
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        paint.setTextSize(10 * density);
        paint.setColor(Color.LTGRAY);
        // Five grid lines at quarters of the range: 0..8 gives 0, 2, 4, 6 and 8, labelled with one
        // decimal.
        for (int i = 0; i <= 4; i++) {
            float v = minY + (maxY - minY) * i / 4;
            canvas.drawLine(plot.left, yOf(v), plot.right, yOf(v), paint);
            canvas.drawText(String.format(Locale.US, "%.1f", v), 2 * density, yOf(v), paint);
        }
        int n = labels.size();
        // Equals ceil(n / 6), so at most six labels show: 13 labels give step 3 and draw indices
        // 0, 3, 6, 9 and 12.
        int step = Math.max(1, (n + 5) / 6);
        for (int i = 0; i < n; i += step) {
            canvas.drawText(labels.get(i), xOf(i) - paint.measureText(labels.get(i)) / 2, getHeight() - 4 * density, paint);
        }
        // Series go after the grid so lines sit on top, in list order so later series cover
        // earlier ones.
        for (int s = 0; s < series.size(); s++) {
            MoreLineBean bean = series.get(s);
            if (bean.kv != null) drawSeries(canvas, bean, s);
        }
        if (marker != null && highlight >= 0 && highlight < n) {
            List<Float> values = new ArrayList<>();
            for (MoreLineBean bean : series) {
                if (bean.kv == null) continue;
                for (Kv kv : bean.kv) {
                    // Adds one value per matching entry, so a series without this key adds none
                    // and one repeating it adds several; list positions need not match series
                    // positions.
                    if (labels.get(highlight).equals(kv.key)) values.add(value(kv));
                }
            }
            marker.draw(canvas, xOf(highlight), plot.top, labels.get(highlight), values, unit);
        }
    }

    protected void drawSeries(Canvas canvas, MoreLineBean bean, int index) {
        Path line = new Path();
        // -1 marks that no point has been placed yet.
        float firstX = -1, lastX = 0;
        for (Kv kv : bean.kv) {
            // Points are joined in kv list order, not label order; keys missing from labels are
            // skipped.
            int i = labels.indexOf(kv.key);
            if (i < 0) continue;
            lastX = xOf(i);
            if (firstX < 0) {
                firstX = lastX;
                line.moveTo(lastX, yOf(value(kv)));
            } else {
                line.lineTo(lastX, yOf(value(kv)));
            }
        }
        if (firstX < 0) return;
        paint.setColor(colorOf(bean));
        if (drawFilled) {
            // The fill copies the line and closes it down to the y = 0 baseline, which setData
            // keeps inside the range.
            Path fill = new Path(line);
            fill.lineTo(lastX, yOf(0));
            fill.lineTo(firstX, yOf(0));
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            // setColor replaced the alpha, so the translucent fill alpha is set after it and
            // restored to 255 for the stroke.
            paint.setAlpha(60);
            canvas.drawPath(fill, paint);
            paint.setAlpha(255);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        canvas.drawPath(line, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int n = labels.size();
        if (n == 0) return false;
        // With width 400 and 5 labels step is 100; a touch 160 px right of the first point rounds
        // to index 2.
        float step = n <= 1 ? 1 : plot.width() / (n - 1);
        highlight = Math.max(0, Math.min(n - 1, Math.round((event.getX() - xOf(0)) / step)));
        invalidate();
        // Returning true for every action keeps the gesture coming here; the highlight stays after
        // the finger lifts.
        return true;
    }
}
