/*
 * Draws one L-shaped dashed line, either vertical then a quarter-circle corner then horizontal or
 * the mirror of that, with the shape chosen by the flowType attribute. Callers animate it by
 * calling setPhase repeatedly. Each call moves the dash phase of the current shape by PARAM_ADD
 * and posts a redraw, and onDraw rebuilds the paint and path with that phase so the dashes appear
 * to travel. The line colour is read from isFlowFlag on every draw, and stop puts all phases back
 * to 0.
 */
package com.calmeto.fronussolar.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.calmeto.fronussolar.R;

/**
 * 自定义View
 */

public class EnergyFlowView extends View {
    /**
     * Shared stroke paint: init fixes its style and width, and each draw method replaces its dash
     * effect and colour before drawing.
     */
    private Paint linePaint;
    private Path mPath;
    private PathEffect pathEffect;
    private Context context;
    /**
     * One of the TYPE_ constants. It picks both the shape onDraw draws and the phase field
     * checkTypeForSet moves. Any other value draws nothing, because onDraw has no fallback branch.
     */
    private int flowType;
    /**
     * Per-shape dash offsets in pixels along the path; each draw method reads only its own field,
     * so only the field for the current flowType has any effect.
     */
    private float leftTopPhase = 0;
    private float leftBottomPhase = 0;
    private float rightTopPhase = 0;
    private float rightBottomPhase = 0;
    /**
     * Side in pixels of the square bounding each corner arc, so the arc radius is about half of
     * it.
     */
    private int arcRadius = 60;
    /**
     * Starts false, so the line is gray until setPhase is called with a non-default direction.
     */
    private boolean isFlowFlag = false;

    public static final int TYPE_LEFT_TOP = 0;
    public static final int TYPE_RIGHT_TOP = 1;
    public static final int TYPE_RIGHT_BOTTOM = 2;
    public static final int TYPE_LEFT_BOTTOM = 3;
    /**
     * Colour resource ids, not colour values; getPaintColor resolves them through getResources.
     */
    private static final int COLOR_FLOW = R.color.theme_es_green_start;
    private static final int COLOR_DEFAULT = R.color.flow_view_gray;
    private static final int PAINT_WIDTH = 4;
    private static final int PARAM_ADD = 2;

    public static final int DIRECTION_DEFAULT = 0;
    public static final int DIRECTION_FROM_CENTER = 1;
    public static final int DIRECTION_TO_CENTER = -1;

    /**
     * 45 px dash then 25 px gap, so the pattern repeats every 70 px, and each setPhase step of
     * PARAM_ADD shifts it by 2 px.
     */
    public static final float[] DASH_PATH_VALUE = new float[]{45, 25};

    /**
     * Built from code, flowType keeps its default 0, so this view always draws TYPE_LEFT_TOP.
     */
    public EnergyFlowView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public EnergyFlowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setAttribute(attrs);
        init();
    }

    public EnergyFlowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setAttribute(attrs);
        init();
    }

    public EnergyFlowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        setAttribute(attrs);
        init();
    }

    private void setAttribute(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EnergyFlowStyle);
        // Without the attribute, the shape falls back to TYPE_LEFT_TOP.
        flowType = typedArray.getInt(R.styleable.EnergyFlowStyle_flowType, TYPE_LEFT_TOP);
        typedArray.recycle();
    }

    private void init() {
        linePaint = new Paint();
        linePaint.setAntiAlias(true); // 抗锯齿
        linePaint.setColor(getPaintColor());
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(PAINT_WIDTH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (flowType == TYPE_LEFT_TOP) {
            leftTop(canvas);
        } else if (flowType == TYPE_RIGHT_TOP) {
            rightTop(canvas);
        } else if (flowType == TYPE_RIGHT_BOTTOM) {
            rightBottom(canvas);
        } else if (flowType == TYPE_LEFT_BOTTOM) {
            leftBottom(canvas);
        }
    }

    private int getPaintColor() {
        int colorId = isFlowFlag ? COLOR_FLOW : COLOR_DEFAULT;
        return getResources().getColor(colorId);
    }

    /**
     * Path runs down the left edge, turns through the bottom-left corner and runs right. It is
     * inset by PAINT_WIDTH so the stroke is not clipped. For height 200: line from (4,0) to
     * (4,140), arc in (4,140)-(60,196) from its left point to its bottom point, then a line to
     * width+60, past the right edge.
     */
    private void leftTop(Canvas canvas) {
        pathEffect = new DashPathEffect(DASH_PATH_VALUE, leftTopPhase);
        linePaint.setPathEffect(pathEffect);
        linePaint.setColor(getPaintColor());
        mPath = new Path();
        int height = getBottom() - getTop();
        int width = getRight() - getLeft();
        mPath.moveTo(PAINT_WIDTH, 0);
        mPath.lineTo(PAINT_WIDTH, height - arcRadius);
        RectF rect = new RectF(PAINT_WIDTH, height - arcRadius, arcRadius, height - PAINT_WIDTH);
        // Because arcTo is not told to move, a straight segment joins (4,140) to the arc start at
        // (4,168).
        mPath.arcTo(rect, 180, -90);
        mPath.lineTo((width + arcRadius), height - PAINT_WIDTH);
        canvas.drawPath(mPath, linePaint);
    }

    /**
     * Mirror of leftTop: up the left edge from the bottom, turning through the top-left arc
     * (4,4)-(60,60) from its left point to its top point, then right along y=4.
     */
    private void leftBottom(Canvas canvas) {
        pathEffect = new DashPathEffect(DASH_PATH_VALUE, leftBottomPhase);
        linePaint.setPathEffect(pathEffect);
        linePaint.setColor(getPaintColor());
        mPath = new Path();
        int height = getBottom() - getTop();
        int width = getRight() - getLeft();
        mPath.moveTo(PAINT_WIDTH, height);
        mPath.lineTo(PAINT_WIDTH, height - arcRadius - PAINT_WIDTH);
        RectF rect = new RectF(PAINT_WIDTH, PAINT_WIDTH, arcRadius, arcRadius);
        mPath.arcTo(rect, 180, 90);
        mPath.lineTo(width, PAINT_WIDTH);
        canvas.drawPath(mPath, linePaint);
    }

    /**
     * Width and height are reduced by PAINT_WIDTH first, so the vertical stroke at x=width and the
     * bottom stroke at y=height stay inside the view.
     */
    private void rightTop(Canvas canvas) {
        pathEffect = new DashPathEffect(DASH_PATH_VALUE, rightTopPhase);
        linePaint.setPathEffect(pathEffect);
        linePaint.setColor(getPaintColor());
        mPath = new Path();
        int height = getBottom() - getTop() - PAINT_WIDTH;
        int width = getRight() - getLeft() - PAINT_WIDTH;
        mPath.moveTo(width, 0);
        mPath.lineTo(width, height - arcRadius);
        RectF rect = new RectF(width - arcRadius, height - arcRadius, width, height);
        // Sweeps from the right point of the arc to its bottom point, then continues left to x=0.
        mPath.arcTo(rect, 0, 90);
        mPath.lineTo(0, height);
        canvas.drawPath(mPath, linePaint);
    }

    /**
     * Up the right edge from the bottom, turning through the top-right arc from its right point to
     * its top point, then left along y=4.
     */
    private void rightBottom(Canvas canvas) {
        pathEffect = new DashPathEffect(DASH_PATH_VALUE, rightBottomPhase);
        linePaint.setPathEffect(pathEffect);
        linePaint.setColor(getPaintColor());
        mPath = new Path();
        int height = getBottom() - getTop();
        int width = getRight() - getLeft() - PAINT_WIDTH;
        mPath.moveTo(width, height - PAINT_WIDTH);
        mPath.lineTo(width, height - arcRadius);
        RectF rect = new RectF(width - arcRadius, PAINT_WIDTH, width, arcRadius);
        mPath.arcTo(rect, 0, -90);
        mPath.lineTo(0, PAINT_WIDTH);
        canvas.drawPath(mPath, linePaint);
    }

    /**
     * 设置路径
     * 方向，1为从内到外，-1为从外到内
     *
     */
    public void setPhase(int direction) {
        // The default direction only clears the flag, with no redraw, so the line turns gray at
        // the next draw from any other cause.
        if (direction == DIRECTION_DEFAULT) {
            isFlowFlag = false;
            return;
        }
        // Any unknown non-zero direction still sets the flag and redraws, but leaves the phase
        // unchanged.
        isFlowFlag = true;
        if (direction == DIRECTION_TO_CENTER) {checkTypeForSet(true);
        } else if (direction == DIRECTION_FROM_CENTER) {checkTypeForSet(false);
        }
        // postInvalidate allows calls from a thread other than the UI thread.
        postInvalidate();
    }

    /**
     * isAdd true lowers the current shape's phase by PARAM_ADD and false raises it. For example,
     * ten DIRECTION_FROM_CENTER calls on TYPE_LEFT_TOP give leftTopPhase 20. Phases are never
     * wrapped.
     */
    private void checkTypeForSet(boolean isAdd) {
        if (flowType == TYPE_LEFT_TOP) {
            leftTopPhase = isAdd ? leftTopPhase - PARAM_ADD : leftTopPhase + PARAM_ADD;
        } else if (flowType == TYPE_RIGHT_TOP) {
            rightTopPhase = isAdd ? rightTopPhase - PARAM_ADD : rightTopPhase + PARAM_ADD;
        } else if (flowType == TYPE_RIGHT_BOTTOM) {
            rightBottomPhase = isAdd ? rightBottomPhase - PARAM_ADD : rightBottomPhase + PARAM_ADD;
        } else if (flowType == TYPE_LEFT_BOTTOM) {
            leftBottomPhase = isAdd ? leftBottomPhase - PARAM_ADD : leftBottomPhase + PARAM_ADD;
        }
    }

    /**
     * Only resets offsets: the flag and colour stay as they are, and no redraw is requested.
     */
    public void stop() {
        leftTopPhase = 0;
        leftBottomPhase = 0;
        rightTopPhase = 0;
        rightBottomPhase = 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
