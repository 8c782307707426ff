/*
 * A circular colour-temperature picker: onDraw sizes a sweep-gradient ring from the padded view,
 * draws a marker on the ring's centre line and prints the value with a K suffix in the middle.
 * Touches turn the finger's angle around the centre into a temperature through angleOf and
 * tempFromAngle, and move the marker through updateMarkPoint. setColorTemp and setTempRange place
 * the marker from the value through updateMarkPosition. radius and the centre are computed only in
 * onDraw, so positions set before the first draw use radius 0 and are redone there; the listener
 * hears a value only when the finger lifts.
 */
package com.sylarex.thinker.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.sylarex.smart.v2.R;

public class ColorTempView extends View {

    /**
     * Starts at maxTemp, so the first draw puts the marker at the top of the ring.
     */
    private int colorTemp = 6000;

    private int maxTemp = 6000;
    private int minTemp = 3000;


    private OnColorTemperatureChangedListener listener;

    private final Paint trackPaint;   // 轨道画笔
    private float radius;   // 半径
    private final float textSize;
    private final int textOffset;
    private float centerY;  // 圆点坐标Y

    private float strokeWidth;  // 轨道线粗，控制按钮半径
    private final Paint textPaint;
    private float trackRadius;  // 轨道线半径
    private float markRadius;   // 控制按钮半径
    private final Paint markPaint;    // 控制按钮画笔
    private float centerX;  // 圆点坐标X

    /**
     * The first and last colours match, so the ring shows no seam where the sweep starts and ends.
     */
    private final int[] gradientColors = {0xFFFEDEAB, 0xFFFEC86E, 0xFFFEDEAB, 0xFFFEF4E8, 0xFFFEDEAB};
    private Shader shader;  // 扫描渲染器，用来设置画笔颜色
    /**
     * Default spot on the right of the ring, in centre-relative coordinates, used by onDraw when
     * no position has been computed yet.
     */
    private final float[] markPoint = new float[2];    // 当前控制点位置，刚开始放置在这里，
    /**
     * markPointX and markPointY are relative to the centre, because onDraw translates the canvas
     * there before drawing the marker.
     */
    private float markPointX;   // X轴坐标
    private float markPointY;   // Y轴坐标

    public ColorTempView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * textSize and textOffset are read from the ColorTempView styleable at indices 3 and 2,
     * falling back to 50 and 4 px when absent.
     */
    public ColorTempView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // 加载自定义属性
        TypedArray a = context.obtainStyledAttributes(attrs,
                com.sylarex.smart.v2.R.styleable.ColorTempView);
        // 轨道线条宽度
        a.getString(0);
        // 文字大小
        textSize = a.getDimension(3, 50);
        // 文字偏移位置
        textOffset = (int)a.getDimension(2, 4);
        // 回收
        a.recycle();

        // 轨道粗细，半径
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStyle(Paint.Style.STROKE);

        // 游标半径
        markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(10);
        markPaint.setColor(0xffffffff);

        // 文字设置
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(context.getColor(R.color.primary_text));
        textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 使用三角函数atan2,获得当前点所在的角度（弧度）
     *
     * @param x
     *            当前圆上的点的x坐标
     * @param y
     *            当前圆上的点的y坐标
     * @return 当前点所在的角度
     */
    private float angleOf(float x, float y) {
        // Works in view coordinates, and screen y grows downward, so the result is 0 to the right,
        // -π/2 straight above the centre, π/2 below and ±π to the left.
        float res = (float) Math.atan2(y - centerY, x - centerX);
        return res;
    }

    /**
     * 根据角度设置相应的色温
     */
    private int tempFromAngle(float angle) {
        // Each quarter turn spans half the range: with 3000..6000, tempRange is 1500 and k is
        // 1500/(π/2). The integer division drops half a kelvin when the range is odd.
        double tempRange = (maxTemp - minTemp) / 2;
        double k = tempRange / Math.atan2(100, 0);
        int temp;

        // Upper right quarter: the raw value climbs from minTemp at the top to minTemp + tempRange
        // at the right.
        if (angle < 0 && angle > Math.atan2(-100, 0)) {
            temp = (int) (k * (angle - Math.atan2(-100, 0)) + minTemp);
            Log.e("ColorDiskView", "第1象限: " + " mColorTemp = " + temp);
        } else if (angle > 0 && angle < Math.atan2(100, 0)) {
            // Lower right quarter: the raw value continues up to maxTemp at the bottom. For
            // example, with 3000..6000 a touch 45° below the right horizontal gives π/4, so raw =
            // 750 + 1500 + 3000 = 5250, and the flip returns 6000 - 2250 = 3750.
            temp = (int) (k * angle + tempRange + minTemp);
            Log.e("ColorDiskView", "第2象限: " + " mColorTemp = " + temp);
        } else if (angle > Math.atan2(100, 0) && angle < Math.atan2(0, -100)) {
            // Lower left quarter: the raw value falls from maxTemp at the bottom back to the
            // midpoint at the left.
            temp = (int) (k * (Math.atan2(0, -100) - angle) + tempRange + minTemp);
            Log.e("ColorDiskView", "第3象限: " + " mColorTemp = " + temp);
        } else {
            // Upper left quarter, plus angles lying exactly on an axis, measured back from the
            // top.
            temp = (int) (k * (Math.atan2(-100, 0) - angle) + minTemp);
            Log.e("ColorDiskView", "第4象限: " + " mColorTemp = " + temp);
        }

        // 范围的首尾取反
        return maxTemp - (temp - minTemp);
    }

    /**
     * 根据角度信息设置当前控制点的XY坐标
     *
     * @param x
     *            控制点的实时坐标x
     * @param y
     *            控制点的实时坐标y
     */
    private void updateMarkPoint(float x, float y) {
        // 根据XY计算当前角度
        double angle = angleOf(x, y);
        // 根据角度计算出游标的中心点,计算单位是弧度
        markPointX = (float) (Math.cos(angle) * (radius / 5 * 3 + radius / 5 / 2));
        // The distance radius*0.6 + radius*0.1 = 0.7*radius equals trackRadius, so the marker
        // snaps to the middle of the ring whatever the finger's distance from the centre; radius
        // 250 gives 175 for both.
        markPointY = (float) (Math.sin(angle) * (radius / 5 * 3 + radius / 5 / 2));
        Log.e("ColorDiskView", "seekTo: markPointX = " + markPointX + "  ; markPointY = " + markPointY);

        // 重新绘制Progress
        invalidate();
    }

    /**
     * 根据当前进度计算出游标所在的坐标
     */
    private void updateMarkPosition() {

        // This clamps rather than throws, so a range changed by setTempRange pulls the current
        // value to the nearest bound.
        if (colorTemp < minTemp) {
            colorTemp = minTemp;
        }
        if (colorTemp > maxTemp) {
            colorTemp = maxTemp;
        }

        // The right horizontal stands for midTemp, the top for maxTemp and the bottom for minTemp,
        // matching the flipped mapping in tempFromAngle.
        int midTemp = (maxTemp - minTemp) / 2 + minTemp;
        if (colorTemp == maxTemp) {
            markPointX = 0;
            markPointY = -(radius / 5 * 3 + radius / 5 / 2);
        } else if (colorTemp == minTemp) {
            markPointX = 0;
            markPointY = radius / 5 * 3 + radius / 5 / 2;
        } else if (colorTemp == midTemp) {
            markPointX = radius / 5 * 3 + radius / 5 / 2;
            markPointY = 0;
        } else {
            if (colorTemp < midTemp) {
                // The angle is linear in degrees and uses integer arithmetic. For 3750 in
                // 3000..6000, (4500 - 3750) * 90 / 1500 = 45, so the marker sits 45° below the
                // right horizontal, where a touch also yields 3750; values are always placed on
                // the right half.
                double angle = Math.toRadians((midTemp - colorTemp) * 90 / (midTemp - minTemp));
                markPointX = (float) (Math.cos(angle) * (radius / 5 * 3 + radius / 5 / 2));
                markPointY = (float) (Math.sin(angle) * (radius / 5 * 3 + radius / 5 / 2));
            } else {
                double angle = Math.toRadians((colorTemp - midTemp) * 90 / (maxTemp - midTemp));
                markPointX = (float) (Math.cos(angle) * (radius / 5 * 3 + radius / 5 / 2));
                // Negative y puts values above midTemp on the upper right.
                markPointY =- (float) (Math.sin(angle) * (radius / 5 * 3 + radius / 5 / 2));
            }
        }
    }

    /**
     * Neither the min-before-max order nor the current value is checked; updateMarkPosition then
     * clamps colorTemp into the new range.
     */
    public void setTempRange(int min, int max) {
        minTemp = min;
        maxTemp = max;

        updateMarkPosition();
        invalidate();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Keeps scrolling parents from taking over the gesture, so a drag across the ring keeps
        // reaching onTouchEvent.
        this.getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        int width = getWidth() - paddingLeft - paddingRight;
        int height = getHeight() - paddingTop - paddingBottom;
        // 刚开始位于View的中心点
        float width2 = width / 2;
        float height2 = height / 2;


        // From here on, drawing is centre-relative, while centerX and centerY keep the view
        // coordinates that angleOf needs.
        canvas.translate(paddingLeft + width2, paddingTop + height2);
        // 计算中心点坐标和半径
        radius = Math.min(width, height) / 2;
        centerX = paddingLeft + width2;
        centerY = paddingTop + height2;

        // 根据半径计算控件粗细和游标半径
        strokeWidth = radius / 5 * 3;
        // The ring stroke is 60% of the radius and the marker radius an eighth of that: radius 250
        // gives stroke 150, marker radius 18.75 and track radius 175.
        markRadius = strokeWidth / 8;
        // 轨道半径
        trackRadius = (float) (radius - strokeWidth / 2);
        // 设置轨道笔触粗细
        trackPaint.setStrokeWidth(strokeWidth);
        // 刚开始指向第一象限
        markPoint[0] = radius - strokeWidth / 2;
        markPoint[1] = 0;


        // Null positions space the five colours evenly; the shader is rebuilt on every draw.
        shader = new SweepGradient(0, 0, gradientColors, null);  // 根据渐变色值设置渐变圈
        trackPaint.setShader(shader);
        // 画轨道
        canvas.drawCircle(0, 0, trackRadius, trackPaint);

        // 刚开始的时候设置成一个有默认值的
        if (markPointX == 0 && markPointY == 0) {
            // Both values are still zero when no position has been computed with a real radius,
            // for example after setColorTemp before layout, so the marker is placed from colorTemp
            // now.
            markPointX = markPoint[0];
            markPointY = markPoint[1];
            updateMarkPosition();
        }
        // 画游标块
        canvas.drawCircle(markPointX, markPointY, markRadius, markPaint);

        // The baseline is pushed down by half the text size plus half the offset, so the label
        // sits roughly centred; textOffset / 2 is integer division.
        canvas.drawText(colorTemp + "K", 0,  textSize / 2 + textOffset / 2, textPaint);


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        /*
         * 获取我们的宽高的测量模式
         */
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        /*
         * 获取我们的宽高的测量模式
         */
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        /*
         * 在wrap_content的情况下，AT_MOST默认值是500*500
         */
        if (widthSpecMode == MeasureSpec.AT_MOST
                && heightSpecMode == MeasureSpec.AT_MOST) {
            // With wrap_content on both sides the view is 500 by 500 px. A single AT_MOST side
            // gets 500 while the other keeps its spec size, and any other combination keeps the
            // size from super.
            setMeasuredDimension(500, 500);
            /*
             * 当控件的高是具体值时，高为具体值，而宽使用默认值
             */
        } else if (widthSpecMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(500, heightSpecSize);
            /*
             * 当控件的宽是具体值时，宽为具体值，而高使用默认值
             */
        } else if (heightSpecMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSpecSize, 500);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // 获得触摸点的坐标
        float touchX = event.getX();
        float touchY = event.getY();

        // 处理单点触摸事件，主要处理ACTION_UP事件
        switch (event.getAction()) {
            // A press only moves the marker; colorTemp and the label change on the first move or
            // on release.
            case MotionEvent.ACTION_DOWN:
                updateMarkPoint(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                updateMarkPoint(touchX, touchY);
                // The marker and the value come from the same angle, so they stay in step while
                // dragging; the listener is not called here.
                colorTemp = tempFromAngle(angleOf(touchX, touchY));
                // 重新绘制
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                updateMarkPoint(touchX, touchY);
                colorTemp = tempFromAngle(angleOf(touchX, touchY));
                // 重新绘制
                invalidate();
                // Only the release reports, so a listener sees one change per gesture.
                if (listener != null) {
                    listener.onTemperatureChanged(colorTemp);
                }
                break;
        }
        // 表示消耗从当前View开始的主次触摸屏事件
        return true;
    }

    /**
     * 设置当前的颜色温度
     *
     * @param temp 色温，K
     */
    public void setColorTemp(int temp) {
        // Unlike the touch and range paths, an out-of-range value here throws instead of being
        // clamped.
        if (temp < minTemp) {
            throw new RuntimeException("The color temperature you set cannot be less than the minimum value.");
        }

        if (temp > maxTemp) {
            throw new RuntimeException("The color temperature you set cannot be greater than the maximum value.");
        }

        colorTemp = temp;

        updateMarkPosition();
        invalidate();
    }


    public void setOnColorTemperatureChangedListener(OnColorTemperatureChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the temperature in kelvin when a drag on the ring ends.
     */
    public interface OnColorTemperatureChangedListener {
        void onTemperatureChanged(int newTemp);
    }

}
