/*
 * Draws one L-shaped dashed line with a rounded corner, in one of four corner layouts chosen by
 * the flowType attribute read at construction. The constructors read that attribute and build the
 * stroke paint. onDraw calls the method for that corner, which rebuilds the path and dash effect
 * from the current view size and that corner's phase. setPhase switches between the gray idle
 * color and the flow color and, while flowing, moves the dash phase by 2 per call, so repeated
 * calls make the dashes crawl along the line.
 */
package com.calmeto.wificonfig.Link.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.calmeto.wificonfig.R;

/**
 * @Description 设备间能量流动的 自定义默认线条
 */
public class EnergyFlowView extends View {
    //四个流向
    public static final int TYPE_LEFT_TOP = 0;
    public static final int TYPE_RIGHT_TOP = 1;
    public static final int TYPE_RIGHT_BOTTOM = 2;
    public static final int TYPE_LEFT_BOTTOM = 3;
    
    
    /**
     * Also used as the inset from the view edges; the stroke is centered on the path, so half of
     * it (4px) would otherwise fall outside the view.
     */
    private static final int PAINT_WIDTH = 8;   //线条宽度
    /**
     * Phase step per setPhase call; with a dash period of 40 + 25 = 65px, one full cycle takes
     * about 33 calls.
     */
    private static final int PARAM_ADD = 2;   //增幅
    private static final int COLOR_DEFAULT = R.color.flow_view_gray;
    private static final int COLOR_FLOW = R.color.theme_es_green_start;
    private Path mPath;
    /**
     * Used as the far edge of the corner arc's bounding box, not its size, so the box is only 52
     * to 60px across.
     */
    private int arcRadius = (60);    //圆弧半径
    private PathEffect pathEffect;
    private Paint linePaint;
    /**
     * One dash offset per layout; checkTypeForSet changes only the one matching flowType.
     */
    private float leftTopPhase = 0, leftBottomPhase = 0, rightTopPhase = 0, rightBottomPhase = 0;
    public static final float[] DASH_PATH_VALUE = {40, 25};
    /**
     * Stays 0 (TYPE_LEFT_TOP) when the attribute is absent or the one-argument constructor is
     * used.
     */
    private int flowType;   //当前view显示的流动方向（创建时 在xml里面指定）
    
    /**
     * false draws in COLOR_DEFAULT, true in COLOR_FLOW; getPaintColor reads it on every draw.
     */
    private boolean isFlowFlag = false;
    private Context context;
    
    // 参数 指定流向
    public static final int DIRECTION_DEFAULT = 0;
    public static final int DIRECTION_TO_CENTER = -1;
    public static final int DIRECTION_FROM_CENTER = 1;
    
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
    
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public EnergyFlowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        setAttribute(attrs);
        init();
    }
    
    private void setAttribute(AttributeSet attrs) {
        // A missing attribute yields 0, and the TypedArray must be recycled once read.
        TypedArray type = context.obtainStyledAttributes(attrs, R.styleable.EnergyFlowStyle);
        flowType = type.getInt(R.styleable.EnergyFlowStyle_flowType, 0);
        type.recycle();
    }
    
    private void init() {
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        // The draw methods reapply the color on every frame, so this only sets the first one.
        linePaint.setColor(getPaintColor());
        linePaint.setStyle(Paint.Style.STROKE);  //设置描边
        linePaint.setStrokeWidth(PAINT_WIDTH);//设置线条宽度
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A flowType outside 0..3 draws nothing.
        switch (flowType) {
            case TYPE_LEFT_TOP:
                leftTop(canvas);
                break;
            case TYPE_RIGHT_TOP:
                rightTop(canvas);
                break;
            case TYPE_RIGHT_BOTTOM:
                rightBottom(canvas);
                break;
            case TYPE_LEFT_BOTTOM:
                leftBottom(canvas);
                break;
        }
    }
    
    //动态设置 颜色
    private int getPaintColor() {
        int colorId = isFlowFlag ? COLOR_FLOW : COLOR_DEFAULT;
        return getResources().getColor(colorId);
    }
    
    //左上 默认样式 线条
    private void leftTop(Canvas canvas) {
        // A new effect is built each frame because a DashPathEffect keeps the phase it was created
        // with.
        pathEffect = new DashPathEffect(DASH_PATH_VALUE, leftTopPhase);
        linePaint.setPathEffect(pathEffect);
        linePaint.setColor(getPaintColor());
        mPath = new Path();

        //画出线条区域
        int viewHeight = getBottom() - getTop();
        int viewWidth = getRight() - getLeft();
        // Example for a 100x200 view: down from (8,0) to (8,140), then arcTo adds a straight run
        // to (8,166) and curves counterclockwise to (34,192).
        mPath.moveTo(PAINT_WIDTH, 0);
        mPath.lineTo(PAINT_WIDTH, viewHeight - arcRadius);
        RectF rectF = new RectF(PAINT_WIDTH, viewHeight - arcRadius, arcRadius, viewHeight - PAINT_WIDTH);
        mPath.arcTo(rectF, 180, -90);
        // Runs 60px past the right edge so the horizontal segment reaches the far side at any
        // width.
        mPath.lineTo(viewWidth + arcRadius, viewHeight - PAINT_WIDTH);//画出横线区域
        canvas.drawPath(mPath, linePaint);
    }
    
    //左下 默认的样式
    private void leftBottom(Canvas canvas) {
        pathEffect = new DashPathEffect(DASH_PATH_VALUE, leftBottomPhase);
        linePaint.setPathEffect(pathEffect);
        linePaint.setColor(getPaintColor());
        mPath = new Path();

        //画出线条区域
        int viewHeight = getBottom() - getTop();
        int viewWidth = getRight() - getLeft();
        // Starts on the bottom edge and rises to h-68; arcTo then joins straight up to (8,34) and
        // sweeps clockwise to (34,8).
        mPath.moveTo(PAINT_WIDTH, viewHeight);  //起点
        mPath.lineTo(PAINT_WIDTH, viewHeight - arcRadius - PAINT_WIDTH);   //竖线绘制
        mPath.arcTo(new RectF(PAINT_WIDTH, PAINT_WIDTH, arcRadius, arcRadius), 180, 90);
        mPath.lineTo(viewWidth, PAINT_WIDTH);   //横线绘制

        canvas.drawPath(mPath, linePaint);
    }
    
    //右上角
    private void rightTop(Canvas canvas) {
        pathEffect = new DashPathEffect(DASH_PATH_VALUE, rightTopPhase);
        linePaint.setPathEffect(pathEffect);
        linePaint.setColor(getPaintColor());
        mPath = new Path();

        //画出线条区域
        int viewHeight = getBottom() - getTop() - PAINT_WIDTH;
        int viewWidth = getRight() - getLeft() - PAINT_WIDTH;
        mPath.moveTo(viewWidth, 0);  //起点
        mPath.lineTo(viewWidth, viewHeight - arcRadius);   //竖线绘制
        RectF rectF = new RectF(viewWidth - arcRadius, viewHeight - arcRadius, viewWidth, viewHeight);
        // Example for a 100x200 view: the box is (32,132,92,192); the arc goes clockwise from
        // (92,162) to (62,192), then the line runs left to (0,192).
        mPath.arcTo(rectF, 0, 90);
        mPath.lineTo(0, viewHeight);   //横线绘制
        canvas.drawPath(mPath, linePaint);
    }
    
    //右下角
    private void rightBottom(Canvas canvas) {
        pathEffect = new DashPathEffect(DASH_PATH_VALUE, rightBottomPhase);
        linePaint.setPathEffect(pathEffect);
        linePaint.setColor(getPaintColor());
        mPath = new Path();
        //画出线条区域
        int viewHeight = getBottom() - getTop();
        // Only the width is inset here; the bottom inset is applied in the coordinates below.
        int viewWidth = getRight() - getLeft() - PAINT_WIDTH;
        mPath.moveTo(viewWidth, viewHeight - PAINT_WIDTH);  //起点
        mPath.lineTo(viewWidth, viewHeight - arcRadius);   //竖线绘制
        RectF rectF = new RectF(viewWidth - arcRadius, PAINT_WIDTH, viewWidth, arcRadius);
        // Sweeps counterclockwise from the box's right midpoint (w-8,34) up to its top (w-38,8).
        mPath.arcTo(rectF, 0, -90);
        mPath.lineTo(0, PAINT_WIDTH);   //横线绘制
        canvas.drawPath(mPath, linePaint);
    }
    
    /**
     * 设置流动的方向 【默认、遇到设备流向中心、从设备流出】
     *
     * @param direction DIRECTION_DEFAULT、DIRECTION_TO_CENTER 或 DIRECTION_FROM_CENTER
     */
    public void setPhase(int direction) {
        // Only the color changes; the phase is kept, so a later flow call continues from the same
        // offset.
        if (direction == DIRECTION_DEFAULT) {
            isFlowFlag = false;
            postInvalidate();
            return;
        }
        isFlowFlag = true;
        // Values other than -1 and 1 turn the flow color on without moving the dashes.
        if (direction == DIRECTION_TO_CENTER) { //朝设备方向
            checkTypeForSet(true);
        } else if (direction == DIRECTION_FROM_CENTER) {  //从设备流出
            checkTypeForSet(false);
        }
        // postInvalidate lets callers drive the animation from a non-UI thread.
        postInvalidate();
    }
    
    /**
     * 设置偏移量
     *
     * @param toCenter true时相位减去增幅（流向设备），false时相位加上增幅（从设备流出）
     */
    private void checkTypeForSet(boolean toCenter) {
        switch (flowType) {
            case TYPE_LEFT_TOP:
                if (toCenter) leftTopPhase -= PARAM_ADD;
                else leftTopPhase += PARAM_ADD;
                break;
            case TYPE_RIGHT_TOP:
                if (toCenter) rightTopPhase -= PARAM_ADD;
                else rightTopPhase += PARAM_ADD;
                break;
            case TYPE_RIGHT_BOTTOM:
                if (toCenter) rightBottomPhase -= PARAM_ADD;
                else rightBottomPhase += PARAM_ADD;
                break;
            case TYPE_LEFT_BOTTOM:
                if (toCenter) leftBottomPhase -= PARAM_ADD;
                else leftBottomPhase += PARAM_ADD;
                break;
        }
    }
    
    /**
     * 停止相位的变化
     */
    public void stop() {
        // Only the offsets reset; isFlowFlag is left as it is and no redraw is requested, so the
        // change shows on the next draw.
        leftTopPhase = 0;
        leftBottomPhase = 0;
        rightTopPhase = 0;
        rightBottomPhase = 0;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only delegates, so the size comes from the layout; the draw methods scale the path to
        // the resulting bounds.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
