/*
 * Draws a square power-flow diagram made of four corner rings and one centred ring, each with two
 * concentric circles, an icon and, when enabled, a progress arc with a curved label and tick
 * marks. onDraw places each ring by translating the canvas and calling onDrawPower, which chains
 * onDrawBitmap, onDrawArc and drawViewLine on the shared mPaint. It then draws a diagonal line
 * from each corner ring to the centre ring, reusing one set of coordinates under canvas rotations.
 * Up to three dots move along each line by one pixel per frame, forward or back according to the
 * isOutput flags. postInvalidate at the end of every onDraw keeps frames coming, and the dot
 * counters persist between frames; a finished tap is tested against rectangular regions and
 * reported to OnPowerModelClickListener.
 */
package com.calmeto.fronussolar.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calmeto.fronussolar.R;

/**
 * 太阳能逆变器自定义view
 * 太阳能逆变器中  0 左上 pv 1左下 grid 2右上 load 3右下 battery 4 中间 设备
 */
public class PowerView extends View {

    /**
     * Its resources supply the ring icons, which are looked up again on every onDraw.
     */
    private final Context mContext;

    /**
     * One paint shared by every drawing step; each step sets the stroke width, style and color it
     * needs, because the previous step leaves its own settings behind (onDrawArc leaves white text
     * settings).
     */
    private Paint mPaint;
    /**
     * Pixel gap between each ring's outer and inner circle, recomputed from paddingWidthDp in
     * every onDraw; 20 dp at density 3 gives 60.
     */
    private int paddingWidth = 0;
    /**
     * The same gap in dp: 20.
     */
    private int paddingWidthDp = 5 * 4;
    /**
     * 中心点x轴坐标
     */
    private int centerX;
    /**
     * 圆环的宽度
     */
    int strokeWidth = 5;

    /**
     * Labels bent along the progress arc of rings 0 to 3; a label shows only when that ring's
     * isProgress flag is true, and the centre ring always gets an empty label.
     */
    public String text0 = "";
    public String text1 = "";
    public String text2 = "";
    public String text3 = "";

    /**
     * Label size in sp, converted to pixels with scaledDensity inside onDrawArc.
     */
    public int textSize = 10;

    /**
     * 弧形的角度
     */
    public float sweepAngle0 = 0;
    /**
     * Arc extents in degrees, drawn clockwise from the top of each ring. 270 reaches the left side
     * and leaves the upper-left quarter free for the label path; only setProgress3 clamps to that
     * range, and the other fields are used as given.
     */
    public int sweepAngle1 = 0;
    public int sweepAngle2 = 0;
    public int sweepAngle3 = 0;
    /**
     * 是否绘制进度圆弧
     */
    public boolean isProgress0 = true;
    public boolean isProgress1 = true;
    public boolean isProgress2 = true;
    public boolean isProgress3 = true;
    /**
     * The centre ring shows no arc, label or ticks unless this is set, and even then it is passed
     * an empty label and a zero sweep.
     */
    public boolean isProgress4 = false;
    /**
     * 图标id
     */
    public int mDrawableId0 = R.drawable.nicest_pv;
    /**
     * Each id must resolve to a bitmap drawable, since onDraw casts the result to BitmapDrawable
     * and any other drawable type throws ClassCastException.
     */
    public int mDrawableId2 = R.drawable.nicest_load;
    public int mDrawableId1 = R.drawable.nicest_grid;
    public int mDrawableId3 = R.drawable.nicest_btettery;
    public int mDrawableId4 = R.drawable.nicest_se;
    /**
     * 圆环的颜色
     */
    public int mCircleColor0 = Color.parseColor("#F8CE7F");
    /**
     * Each corner ring's color is also used for its connector line and moving dots; mCircleColor4
     * colors only the centre ring.
     */
    public int mCircleColor2 = Color.parseColor("#00AFAA");
    public int mCircleColor1 = Color.parseColor("#E34D4B");
    public int mCircleColor3 = Color.parseColor("#B34FFF");
    public int mCircleColor4 = Color.parseColor("#008D88");
    /**
     * 是否绘制分割
     */
    public boolean isProgressDivideDraw0 = false;
    /**
     * Turns on the tick marks from drawViewLine, which run only when the matching isProgress flag
     * is also true.
     */
    public boolean isProgressDivideDraw1 = false;
    public boolean isProgressDivideDraw2 = false;
    public boolean isProgressDivideDraw3 = false;
    public boolean isProgressDivideDraw4 = false;

    //是否需要动画
    public boolean isNeedAnimate0 = true;
    /**
     * These flags map to lines, not ring numbers: 0 drives the top-left line, 1 the top-right, 2
     * the bottom-right and 3 the bottom-left. When one is false, that line's lead counter is reset
     * and no dots are drawn.
     */
    public boolean isNeedAnimate1 = true;
    public boolean isNeedAnimate2 = true;
    public boolean isNeedAnimate3 = true;
    //正方向流动
    public boolean isOutput0 = true;
    /**
     * Same line mapping as isNeedAnimate; true moves dots from the corner ring toward the centre
     * ring, and false moves them from the centre ring back to the corner.
     */
    public boolean isOutput1 = false;
    public boolean isOutput2 = false;
    public boolean isOutput3 = true;

    /**
     * Per-axis pixel offsets of the lead, second and third dot on the top-left line. The two flags
     * latch once the second or third dot has started, so those dots keep moving on every later
     * frame.
     */
    private int animateX = 0;
    private int animate2X = 0;
    private int animate3X = 0;
    private boolean isCreatTwo = false;
    private boolean isCreatThree = false;

    /**
     * Same counters and latches for the top-right line.
     */
    private int animateX1 = 0;
    private int animate2X1 = 0;
    private int animate3X1 = 0;
    private boolean isCreatTwo1 = false;
    private boolean isCreatThree1 = false;

    /**
     * Same counters and latches for the bottom-right line.
     */
    private int animateX2 = 0;
    private int animate2X2 = 0;
    private int animate3X2 = 0;
    private boolean isCreatTwo2 = false;
    private boolean isCreatThree2 = false;

    /**
     * Same counters and latches for the bottom-left line.
     */
    private int animateX3 = 0;
    private int animate2X3 = 0;
    private int animate3X3 = 0;
    private boolean isCreatTwo3 = false;
    private boolean isCreatThree3 = false;

    /**
     * When null, taps are still consumed by onTouchEvent but reported nowhere.
     */
    public OnPowerModelClickListener onPowerModelClickListener;

    public PowerView(Context context) {
        this(context, null);
    }

    public PowerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PowerView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every constructor ends here; attrs and the style arguments go only to View, and no custom
     * attributes are read. This four-argument View constructor needs API level 21 or later.
     */
    public PowerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        init();
    }

    /**
     * Round caps apply to the connector lines. onDrawArc switches the shared paint to BUTT and no
     * step here sets ROUND again, so after that the lines are drawn with butt caps.
     */
    private void init() {
        mPaint = new Paint();
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setAntiAlias(true);
    }

    /**
     * The height is forced to the measured width so the view is square; drawing and hit tests use
     * getWidth for vertical positions and rely on this.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Sizes are converted from dp on every frame here. At density 3, paddingWidth is 60 px and
        // centerX is 150 px.
        float density = getResources().getDisplayMetrics().density;
        paddingWidth = (int) (paddingWidthDp * density + 0.5f);
        // centerX is 50 dp: the radius of each ring and half the side of the square box each ring
        // occupies.
        centerX = (int) (25 * 2 * density + 0.5f);
        {
            canvas.save();
            // Top-left ring at the canvas origin; save/restore around each ring stops one ring's
            // translation from shifting the next.
            onDrawPower(canvas,
                    isProgressDivideDraw0,
                    mCircleColor0,
                    ((BitmapDrawable) mContext.getResources().getDrawable(mDrawableId0)).getBitmap(),
                    isProgress0,
                    text0,
                    sweepAngle0);
            canvas.restore();
        }
        {
            canvas.save();
            // Bottom-left ring, shifted down by the width minus one ring box, for example 1080 -
            // 300 = 780 px.
            canvas.translate(0, getWidth() - centerX * 2);
            onDrawPower(canvas,
                    isProgressDivideDraw1,
                    mCircleColor1,
                    ((BitmapDrawable) mContext.getResources().getDrawable(mDrawableId1)).getBitmap(),
                    isProgress1,
                    text1,
                    sweepAngle1);
            canvas.restore();
        }
        {
            canvas.save();
            // Top-right ring, shifted right by the same amount.
            canvas.translate(getWidth() - centerX * 2, 0);
            onDrawPower(canvas,
                    isProgressDivideDraw2,
                    mCircleColor2,
                    ((BitmapDrawable) mContext.getResources().getDrawable(mDrawableId2)).getBitmap(),
                    isProgress2,
                    text2,
                    sweepAngle2);
            canvas.restore();
        }
        {
            canvas.save();
            // Bottom-right ring, shifted by that amount on both axes.
            canvas.translate(getWidth() - centerX * 2,
                    getWidth() - centerX * 2);
            onDrawPower(canvas,
                    isProgressDivideDraw3,
                    mCircleColor3,
                    ((BitmapDrawable) mContext.getResources().getDrawable(mDrawableId3)).getBitmap(),
                    isProgress3,
                    text3,
                    sweepAngle3);
            canvas.restore();
        }
        {
            canvas.save();
            // Centre ring, with its box centred on the view; it gets no label and a zero sweep.
            int translateX = getWidth() / 2 - centerX;
            int translateY = getHeight() / 2 - centerX;
            canvas.translate(translateX, translateY);
            onDrawPower(canvas,
                    isProgressDivideDraw4,
                    mCircleColor4,
                    ((BitmapDrawable) mContext.getResources().getDrawable(mDrawableId4)).getBitmap(),
                    isProgress4,
                    "",
                    0);

            canvas.restore();
        }

        // The four connector lines from here on use a 3 px stroke.
        mPaint.setStrokeWidth(3f);
        mPaint.setColor(mCircleColor0);//左上到中间
        // percent is how far a ring's 45-degree point lies inside its box corner on each axis: 150
        // - 150·cos45 truncates to 43 at centerX 150. percent1 uses sin and gives the same value.
        int percent = (int) (centerX - centerX * Math.cos(Math.toRadians(45)));
        int percent1 = (int) (centerX - centerX * Math.sin(Math.toRadians(45)));
        //连线在圆环上的起点
        int startXPoint0 = centerX * 2 - percent;

        // The line runs from the lower-right 45-degree point of the top-left ring (257, 257 at
        // centerX 150) to the upper-left 45-degree point of the centre ring, width/2 + percent -
        // centerX on both axes (433 at width 1080).
        canvas.drawLine(startXPoint0, centerX * 2 - percent1,
                getWidth() / 2 + percent - centerX,
                getWidth() / 2 + percent - centerX,
                mPaint);

        // With those numbers the per-axis span is 433 - 300 + 43 = 176; times cos45 that gives
        // 124, so l2 is 62. The second dot starts once the lead counter passes 62, and the third
        // once it passes 124.
        int length = (int) ((getWidth() / 2 + percent - centerX - centerX * 2 + percent) * Math.cos(Math.toRadians(45)));
        int l2 = length / 2;
        mPaint.setStyle(Paint.Style.FILL);
        // The lead counter grows by 1 on each onDraw, so the dots advance one pixel per axis per
        // frame, and their speed follows the frame rate.
        if (isNeedAnimate0) {
            animateX++;
            if (isOutput0) {
                // The latch keeps the second dot running after the lead counter wraps to 0 and
                // drops below l2 again.
                if (animateX > l2 || isCreatTwo) {//画下一个
                    isCreatTwo = true;
                    animate2X++;
                    canvas.drawCircle(startXPoint0 + animate2X, startXPoint0 + animate2X, 10, mPaint);
                }
                if (animateX > l2 * 2 || isCreatThree) {//画下一个
                    isCreatThree = true;
                    animate3X++;
                    canvas.drawCircle(startXPoint0 + animate3X, startXPoint0 + animate3X, 10, mPaint);
                }
                // A counter returns to 0 once its dot passes the line's end; with the numbers
                // above, the lead counter wraps when it reaches 177.
                if (startXPoint0 + animateX > (getWidth() / 2 + percent - centerX)) {
                    animateX = 0;
                }
                if (startXPoint0 + animate2X > (getWidth() / 2 + percent - centerX)) {
                    animate2X = 0;
                }
                if (startXPoint0 + animate3X > (getWidth() / 2 + percent - centerX)) {
                    animate3X = 0;
                }

                canvas.drawCircle(startXPoint0 + animateX, startXPoint0 + animateX, 10, mPaint);

            } else {
                // Reverse flow starts the dots at the centre-ring end wy and subtracts the
                // counters, wrapping each one once its dot passes the corner-ring start point.
                int wy;
                //回流
                wy = getWidth() / 2 + percent - centerX;
                if (animateX > l2 || isCreatTwo) {//画下一个
                    isCreatTwo = true;
                    animate2X++;
                    canvas.drawCircle(wy - animate2X, wy - animate2X, 10, mPaint);
                }
                if (animateX > l2 * 2 || isCreatThree) {//画下一个
                    isCreatThree = true;
                    animate3X++;
                    canvas.drawCircle(wy - animate3X, wy - animate3X, 10, mPaint);
                }
                if ((wy - animateX) < (centerX * 2 - percent)) {
                    animateX = 0;
                }
                if ((wy - animate2X) < (centerX * 2 - percent)) {
                    animate2X = 0;
                }
                if ((wy - animate3X) < (centerX * 2 - percent)) {
                    animate3X = 0;
                }

                canvas.drawCircle(wy - animateX, wy - animateX, 10, mPaint);
            }
        } else {
            // Only the lead counter is reset; the other two counters and the latches keep their
            // values until animation is turned back on.
            animateX = 0;
        }
        mPaint.setColor(mCircleColor2);
        canvas.save();
        // Translating to the right edge and rotating 90 degrees maps a point (x, y) to (width - y,
        // x), so the top-left line's coordinates now run from the top-right ring to the centre
        // ring.
        canvas.translate(getWidth(), 0);
        canvas.rotate(90);
        canvas.drawLine(centerX * 2 - percent, centerX * 2 - percent1,
                getWidth() / 2 + percent - centerX,
                getWidth() / 2 + percent - centerX, mPaint);
        // This line uses the flags and counters numbered 1, even though it is colored with
        // mCircleColor2 and ends at the top-right ring.
        if (isNeedAnimate1) {
            animateX1++;
            if (isOutput1) {
                if (animateX1 > l2 || isCreatTwo1) {//画下一个
                    isCreatTwo1 = true;
                    animate2X1++;
                    canvas.drawCircle(startXPoint0 + animate2X1, startXPoint0 + animate2X1, 10, mPaint);
                }
                if (animateX1 > l2 * 2 || isCreatThree1) {//画下一个
                    isCreatThree1 = true;
                    animate3X1++;
                    canvas.drawCircle(startXPoint0 + animate3X1, startXPoint0 + animate3X1, 10, mPaint);
                }
                if (startXPoint0 + animateX1 > (getWidth() / 2 + percent - centerX)) {
                    animateX1 = 0;
                }
                if (startXPoint0 + animate2X1 > (getWidth() / 2 + percent - centerX)) {
                    animate2X1 = 0;
                }
                if (startXPoint0 + animate3X1 > (getWidth() / 2 + percent - centerX)) {
                    animate3X1 = 0;
                }

                canvas.drawCircle(startXPoint0 + animateX1, startXPoint0 + animateX1, 10, mPaint);
            } else {
                int wy;
                //回流
                wy = getWidth() / 2 + percent - centerX;
                if (animateX1 > l2 || isCreatTwo1) {//画下一个
                    isCreatTwo1 = true;
                    animate2X1++;
                    canvas.drawCircle(wy - animate2X1, wy - animate2X1, 10, mPaint);
                }
                if (animateX1 > l2 * 2 || isCreatThree1) {//画下一个
                    isCreatThree1 = true;
                    animate3X1++;
                    canvas.drawCircle(wy - animate3X1, wy - animate3X1, 10, mPaint);
                }
                if ((wy - animateX1) < (centerX * 2 - percent)) {
                    animateX1 = 0;
                }
                if ((wy - animate2X1) < (centerX * 2 - percent)) {
                    animate2X1 = 0;
                }
                if ((wy - animate3X1) < (centerX * 2 - percent)) {
                    animate3X1 = 0;
                }

                canvas.drawCircle(wy - animateX1, wy - animateX1, 10, mPaint);
            }
        } else {
            animateX1 = 0;
        }
        canvas.restore();
        mPaint.setColor(mCircleColor3);
        canvas.save();
        canvas.translate(getWidth(), getHeight());
        // Translating to the bottom-right corner and rotating 180 degrees maps (x, y) to (width -
        // x, height - y), giving the line from the bottom-right ring; its flags and counters are
        // numbered 2 and its color is mCircleColor3.
        canvas.rotate(180);
        canvas.drawLine(centerX * 2 - percent, centerX * 2 - percent1,
                getWidth() / 2 + percent - centerX,
                getWidth() / 2 + percent - centerX, mPaint);
        int startXPoint = centerX * 2 - percent;
        if (isNeedAnimate2) {
            animateX2++;
            if (isOutput2) {
                // In this forward branch the lead dot is drawn before its wrap check, and no
                // second draw follows the checks.
                canvas.drawCircle(startXPoint + animateX2, startXPoint + animateX2, 10, mPaint);
                if (animateX2 > l2 || isCreatTwo2) {//画下一个
                    isCreatTwo2 = true;
                    animate2X2++;
                    canvas.drawCircle(startXPoint + animate2X2, startXPoint + animate2X2, 10, mPaint);
                }
                if (animateX2 > l2 * 2 || isCreatThree2) {//画下一个
                    isCreatThree2 = true;
                    animate3X2++;
                    canvas.drawCircle(startXPoint + animate3X2, startXPoint + animate3X2, 10, mPaint);
                }

                if (startXPoint + animateX2 > (getWidth() / 2 + percent - centerX)) {
                    animateX2 = 0;
                }
                if (startXPoint + animate2X2 > (getWidth() / 2 + percent - centerX)) {
                    animate2X2 = 0;
                }

                if (startXPoint + animate3X2 > (getWidth() / 2 + percent - centerX)) {
                    animate3X2 = 0;
                }
            } else {
                int wy;
                //回流
                wy = getWidth() / 2 + percent - centerX;
                if (animateX2 > l2 || isCreatTwo2) {//画下一个
                    isCreatTwo2 = true;
                    animate2X2++;
                    canvas.drawCircle(wy - animate2X2, wy - animate2X2, 10, mPaint);
                }
                if (animateX2 > l2 * 2 || isCreatThree2) {//画下一个
                    isCreatThree2 = true;
                    animate3X2++;
                    canvas.drawCircle(wy - animate3X2, wy - animate3X2, 10, mPaint);
                }
                if ((wy - animateX2) < (centerX * 2 - percent)) {
                    animateX2 = 0;
                }
                if ((wy - animate2X2) < (centerX * 2 - percent)) {
                    animate2X2 = 0;
                }
                if ((wy - animate3X2) < (centerX * 2 - percent)) {
                    animate3X2 = 0;
                }

                canvas.drawCircle(wy - animateX2, wy - animateX2, 10, mPaint);
            }
        } else {
            animateX2 = 0;
        }
        canvas.restore();
        mPaint.setColor(mCircleColor1);
        canvas.save();
        canvas.translate(0, getHeight());
        // Translating to the bottom-left corner and rotating 270 degrees maps (x, y) to (y, height
        // - x), giving the line from the bottom-left ring, colored mCircleColor1 and driven by the
        // flags and counters numbered 3.
        canvas.rotate(270);
        canvas.drawLine(centerX * 2 - percent, centerX * 2 - percent1,
                getWidth() / 2 + percent - centerX,
                getWidth() / 2 + percent - centerX, mPaint);
        int startXPoint2 = centerX * 2 - percent;
        if (isNeedAnimate3) {
            animateX3++;
            if (isOutput3) {
                canvas.drawCircle(startXPoint2 + animateX3, startXPoint2 + animateX3, 10, mPaint);
                if (animateX3 > l2 || isCreatTwo3) {//画下一个
                    isCreatTwo3 = true;
                    animate2X3++;
                    canvas.drawCircle(startXPoint2 + animate2X3, startXPoint2 + animate2X3, 10, mPaint);
                }
                if (animateX3 > l2 * 2 || isCreatThree3) {//画下一个
                    isCreatThree3 = true;
                    animate3X3++;
                    canvas.drawCircle(startXPoint2 + animate3X3, startXPoint2 + animate3X3, 10, mPaint);
                }
                if (startXPoint2 + animateX3 > (percent + getWidth() / 2 - centerX)) {
                    animateX3 = 0;
                }
                if (startXPoint2 + animate2X3 > (percent + getWidth() / 2 - centerX)) {
                    animate2X3 = 0;
                }
                if (startXPoint2 + animate3X3 > (percent + getWidth() / 2 - centerX)) {
                    animate3X3 = 0;
                }
            } else {
                int wy;
                //回流
                wy = getWidth() / 2 + percent - centerX;
                if (animateX3 > l2 || isCreatTwo3) {//画下一个
                    isCreatTwo3 = true;
                    animate2X3++;
                    canvas.drawCircle(wy - animate2X3, wy - animate2X3, 10, mPaint);
                }
                if (animateX3 > l2 * 2 || isCreatThree3) {//画下一个
                    isCreatThree3 = true;
                    animate3X3++;
                    canvas.drawCircle(wy - animate3X3, wy - animate3X3, 10, mPaint);
                }
                if ((wy - animateX3) < (centerX * 2 - percent)) {
                    animateX3 = 0;
                }
                if ((wy - animate2X3) < (centerX * 2 - percent)) {
                    animate2X3 = 0;
                }
                if ((wy - animate3X3) < (centerX * 2 - percent)) {
                    animate3X3 = 0;
                }
                canvas.drawCircle(wy - animateX3, wy - animateX3, 10, mPaint);
            }
        } else {
            animateX3 = 0;
        }

        canvas.restore();

        // Asking for another draw at the end of every frame keeps onDraw running continuously,
        // which is what advances the dot counters; it keeps running even when every animation flag
        // is off.
        postInvalidate();
    }

    /**
     * 画太阳能逆变器
     */
    private void onDrawPower(Canvas canvas,
                             boolean isProgressDivideDraw,
                             int color,
                             Bitmap icon,
                             Boolean isNeedProgress,
                             String text,
                             float sweepAngle) {

        // The shader is cleared and the stroke settings restored because the previous ring's arc
        // and label left text settings and white color on the paint.
        mPaint.setShader(null);
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(color);
        // The outer radius subtracts half the stroke so the 5 px stroke stays inside the box (148
        // at centerX 150); the inner circle sits paddingWidth further in (88), and the arc and
        // ticks fill the band between the two.
        canvas.drawCircle(centerX, centerX, centerX - strokeWidth / 2, mPaint);
        canvas.drawCircle(centerX, centerX, centerX - strokeWidth / 2 - paddingWidth, mPaint);
        onDrawBitmap(canvas, icon);
        if (isNeedProgress) {
            onDrawArc(canvas, text, sweepAngle);
            drawViewLine(canvas, isProgressDivideDraw);
        }
    }

    private void onDrawBitmap(Canvas canvas, Bitmap icon) {
        // The icon is a square inset by r along the diagonal from the box corners, so dx = r/√2
        // per axis. At centerX 150, stroke 5 and padding 60: diagonal 212, r = 212 - 150 + 2 + 60
        // = 124, dx 87, giving a 126 px square whose corners lie near the inner circle.
        int diagonal = (int) Math.sqrt(centerX * centerX + centerX * centerX);
        int r = diagonal - centerX + strokeWidth / 2 + paddingWidth;
        int dx = (int) Math.sqrt(r * r / 2);
        canvas.drawBitmap(icon, null, new Rect(dx, dx, centerX * 2 - dx, centerX * 2 - dx), mPaint);
    }

    /**
     * The arc sits in the band between the two circles: radius 150 - 27 - 5 = 118 and stroke 60 -
     * 15 = 45 at the numbers above, spanning about 95 to 140 px from the centre.
     */
    private void onDrawArc(Canvas canvas, String text, float sweepAngle) {
        //要绘制圆弧的半径
        int arcRadius = centerX - (paddingWidth - strokeWidth) / 2 - strokeWidth;
        //要绘制圆弧的线宽
        mPaint.setStrokeWidth(paddingWidth - strokeWidth * 3);
        // Butt caps end the arc exactly at its start and sweep angles instead of extending past
        // them.
        mPaint.setStrokeCap(Paint.Cap.BUTT);
        RectF rect = new RectF(centerX - arcRadius, centerX - arcRadius, centerX + arcRadius, centerX + arcRadius);
        // Quarter-circle length of the inner circle, since 282.6/180 is close to π/2: 88 · 1.57 ≈
        // 138 at the numbers above.
        double targetLength = (centerX - strokeWidth / 2 - paddingWidth) * 282.6 / 180;
        float density = getResources().getDisplayMetrics().scaledDensity;
        // The size is in sp: with a scaledDensity of 3, 10 becomes 30.
        int textSize = (int) (this.textSize * density + 0.5f);
        // Estimates the label width as character count times text size, without measuring glyphs;
        // the factor 90 makes dividing by targetLength give degrees of the quarter arc.
        double textRealSize = (text.length() * textSize * 90);
        //从正上方开始顺时针画
        canvas.drawArc(rect, -90, sweepAngle, false, mPaint);

        //文字所在的圆弧路径，按文字长度居中
        Path path = new Path();
        // One character's width in the same scaled units; its angle (2700 / 138 ≈ 19.5 at size 30)
        // is added to the start angle along with arcMargin.
        double size = textSize * 90;
        // textArc is the text width in degrees of that quarter arc, and arcMargin is half of the
        // rest. For "50%" at size 30: 8100 / 138 gives 58 degrees and arcMargin 16, so the path
        // starts near 215.5 degrees. Text longer than the quarter arc makes arcMargin negative.
        int textArc = (int) (textRealSize / targetLength);
        int arcMargin = ((90 - textArc) / 2);
        // A 90-degree path on the same rectangle as the progress arc, starting in the upper-left
        // quarter that a sweep of at most 270 leaves empty.
        path.addArc(rect,
                (float) (180 + size / targetLength + arcMargin),
                90);
        mPaint.setTextSize(textSize);
        mPaint.setColor(Color.WHITE);
        // The paint is still in STROKE style from onDrawPower, so the label glyphs are drawn as 2
        // px outlines.
        mPaint.setStrokeWidth(2);
        //文字相对路径的垂直偏移
        int textOffset = strokeWidth * 2 + 4;
        // textOffset is 5·2 + 4 = 14 px, shifting the label that far from the path, perpendicular
        // to it.
        canvas.drawTextOnPath(text, path, 0, textOffset, mPaint);
    }

    /**
     * 画出刻度分割线
     */
    private void drawViewLine(Canvas canvas, boolean isDrawSegmentation) {
        // len is the outer circle's radius (148 at the numbers above); each tick runs from len - 5
        // to len - 60 + 5, that is from 143 down to 93.
        int len = centerX - strokeWidth / 2;
        int lineSpace = 30;
        canvas.save();
        canvas.translate(centerX, centerX);
        // The two rotations total 210 degrees, turning the local downward axis to 300 degrees, 30
        // past the top. Eight ticks 30 degrees apart fall at 300, 330, 0, 30, 60, 90, 120 and 150,
        // splitting the range from the top clockwise to the left into nine parts.
        canvas.rotate(180);
        canvas.rotate(lineSpace);
        Paint linePaint = new Paint();
        linePaint.setColor(Color.BLACK);
        linePaint.setStrokeWidth(strokeWidth);
        // With the flag off, the save, translate and restore leave nothing visible.
        if (isDrawSegmentation) {
            for (int i = 0; i < 8; i++) {
                canvas.drawLine(0, len - strokeWidth, 0,
                        len - paddingWidth + strokeWidth, linePaint);
                canvas.rotate(lineSpace);
            }
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int ex = (int) event.getX();
        int ey = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Only a finished tap is handled. Regions are boxes built from centerX and the
                // width: at width 1080 and centerX 150, percentR is 690. Top-left is x and y below
                // 300, bottom-left is x below 300 with y between 780 and 1080, centre is x and y
                // between 300 and 690, bottom-right is x and y between 690 and 1080, and top-right
                // is x above 690 with y below 300.
                int width = getWidth();
                //中心
                int percentR = (width / 2) + centerX;
                //左上
                if (ex < centerX * 2 && ey < centerX * 2) {
                    // A hit here returns at once and skips the remaining checks.
                    if (onPowerModelClickListener != null) {
                        onPowerModelClickListener.onLeftTopModelClick();
                        return true;
                    }
                }
                //左下
                if ((ex < centerX * 2 && ey > (width - centerX * 2)) && ey < width) {
                    if (onPowerModelClickListener != null) {
                        onPowerModelClickListener.onLeftBottomModelClick();
                    }
                }
                //中心
                if ((ex > centerX * 2 && ex < percentR) && (ey > centerX * 2 && ey < percentR)) {
                    if (onPowerModelClickListener != null) {
                        onPowerModelClickListener.onCenterModelClick();
                        return true;
                    }
                }

                //右下
                if ((ex > percentR && ex < width)
                        && (ey > percentR && ey < width)) {
                    if (onPowerModelClickListener != null) {
                        onPowerModelClickListener.onRightBottomModelClick();
                    }
                }

                //右上
                if (ex > percentR && ex < width && ey < (centerX * 2)) {
                    if (onPowerModelClickListener != null) {
                        onPowerModelClickListener.onRightTopModelClick();
                    }
                }
                break;

        }
        // Returning true for every event, ACTION_DOWN included, keeps the matching ACTION_UP
        // coming to this view.
        return true;
    }

    @Override
    public void addOnLayoutChangeListener(OnLayoutChangeListener listener) {
        super.addOnLayoutChangeListener(listener);
    }

    /**
     * Replaces any earlier listener; passing null stops tap reports.
     */
    public void setOnPowerModelClickListener(OnPowerModelClickListener onPowerModelClickListener) {
        this.onPowerModelClickListener = onPowerModelClickListener;
    }

    /**
     * One callback per hit region, named by the region's position.
     */
    public interface OnPowerModelClickListener {
        void onCenterModelClick();

        void onLeftTopModelClick();

        void onLeftBottomModelClick();

        void onRightTopModelClick();

        void onRightBottomModelClick();
    }

    /**
     * Maps a percentage to the bottom-right ring's sweep, clamped to 0 to 270 degrees: 50 gives
     * 135, and 33 gives 89 after integer division. The new value shows on the next frame because
     * onDraw keeps redrawing.
     */
    public void setProgress3(long progress) {
        if (progress <= 0) {
            sweepAngle3 = 0;
        } else if (progress >= 100) {
            sweepAngle3 = 270;
        } else {
            sweepAngle3 = (int) progress * 270 / 100;
        }
    }
}
