/*
 * Draws a vertical picker wheel of Pickers texts, with the selected item centred and five rows
 * fitting the height. Dragging adds to moveLen, and each half row of drag moves the selection one
 * item while the remainder stays as the offset, so text follows the finger. Lifting the finger
 * snaps moveLen back to 0 and reports the selected item. Rows shrink and fade with distance from
 * the centre.
 */
package com.calmeto.fronussolar.custom.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calmeto.fronussolar.custom.Pickers;

import java.util.ArrayList;
import java.util.List;

public class PickerScrollView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Pickers> data = new ArrayList<>();
    /**
     * Index into data, or 0 when data is empty, in which case nothing draws and touches are
     * ignored.
     */
    private int selected;
    /**
     * Pixel offset of the drag from the selected row's resting place; positive means dragged down.
     */
    private float moveLen;
    private float lastY;
    private onSelectListener selectListener;

    public PickerScrollView(Context context) {
        this(context, null);
    }

    public PickerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<Pickers> data) {
        this.data = data == null ? new ArrayList<>() : data;
        // Starts at the middle item: five items select index 2.
        selected = this.data.size() / 2;
        moveLen = 0;
        invalidate();
    }

    public void setSelected(int index) {
        if (index < 0 || index >= data.size()) {
            throw new IndexOutOfBoundsException("index " + index + ", size " + data.size());
        }
        selected = index;
        moveLen = 0;
        invalidate();
    }

    public void setOnSelectListener(onSelectListener listener) {
        this.selectListener = listener;
    }

    private float itemHeight() {
        // The 1 px floor keeps the drag loops moving when the view has no height yet; with h at 0
        // they would never change moveLen.
        return Math.max(getHeight() / 5f, 1f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        for (int i = 0; i < data.size(); i++) {
            float y = centerY + (i - selected) * h + moveLen;
            float distance = Math.abs(y - centerY);
            // Rows further than half the height plus one row from the centre are not drawn.
            if (distance > getHeight() / 2f + h) {
                continue;
            }
            // scale runs from 1 at the centre to 0 at that cut-off, taking text size from 0.5h
            // down to 0.3h and alpha from 255 down to 80.
            float scale = Math.max(0f, 1f - distance / (getHeight() / 2f + h));
            paint.setTextSize(h * (0.3f + 0.2f * scale));
            // Green only for the selected item at rest, so no row is highlighted during a drag.
            paint.setColor(i == selected && moveLen == 0 ? Color.parseColor("#2DBE60") : Color.argb((int) (80 + 175 * scale), 51, 51, 51));
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Subtracting half of ascent plus descent centres the glyphs vertically on y.
            canvas.drawText(data.get(i).getShowConetnt(), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveLen += event.getY() - lastY;
                lastY = event.getY();
                float h = itemHeight();
                // With h 100, moveLen 130 selects the previous item and leaves 30; at the first or
                // last item the loops stop and moveLen keeps growing.
                while (moveLen > h / 2 && selected > 0) {
                    selected--;
                    moveLen -= h;
                }
                while (moveLen < -h / 2 && selected < data.size() - 1) {
                    selected++;
                    moveLen += h;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // UP and CANCEL both snap back and report, so a plain tap reports the current item
                // too.
                moveLen = 0;
                invalidate();
                if (selectListener != null) {
                    selectListener.onSelect(data.get(selected));
                }
                break;
        }
        return true;
    }

    public interface onSelectListener {
        void onSelect(Pickers pickers);
    }
}
