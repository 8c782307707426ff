// Stand-in for the colour picker library's (top.defaults.colorpicker) ColorPickerView: a colour wheel (hue round
// the circle, saturation out from the white centre); touching it picks a colour, and each colour taken goes to
// the subscribed observers.
package top.defaults.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerView extends View {
    private final List<ColorObserver> observers = new ArrayList<>();
    private final Paint wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] hsv = {0f, 0f, 1f};
    private int color = Color.WHITE;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(4);
        markPaint.setColor(Color.BLACK);
    }

    public void subscribe(ColorObserver observer) {
        observers.add(observer);
    }

    public void unsubscribe(ColorObserver observer) {
        observers.remove(observer);
    }

    /** Shows this colour on the wheel and tells the observers, as not picked by the user. */
    public void setInitialColor(int initialColor) {
        Color.colorToHSV(initialColor, hsv);
        // Brightness is always forced to full, unlike the library's picker, whose brightness
        // slider keeps it, so a dark colour comes back lighter: black gives hue 0, saturation 0
        // and value 0, and with value set to 1 that becomes white.
        hsv[2] = 1f;
        take(Color.HSVToColor(hsv), false);
    }

    public int getColor() {
        return color;
    }

    private void take(int newColor, boolean fromUser) {
        color = newColor;
        invalidate();
        for (ColorObserver observer : new ArrayList<>(observers)) {
            observer.onColor(newColor, fromUser);
        }
    }

    private float radius() {
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    private float centerX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    private float centerY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float r = radius();
        if (r <= 0) {
            return;
        }
        int[] hues = new int[13];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{i * 30f % 360f, 1f, 1f});
        }
        Shader sweep = new SweepGradient(centerX(), centerY(), hues, null);
        Shader white = new RadialGradient(centerX(), centerY(), r, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP);
        wheelPaint.setShader(new ComposeShader(sweep, white, PorterDuff.Mode.SRC_OVER));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = radius();
        if (r <= 0) {
            return;
        }
        canvas.drawCircle(centerX(), centerY(), r, wheelPaint);
        double angle = Math.toRadians(hsv[0]);
        float distance = hsv[1] * r;
        float x = centerX() + (float) (Math.cos(angle) * distance);
        float y = centerY() + (float) (Math.sin(angle) * distance);
        canvas.drawCircle(x, y, Math.max(8f, r / 12f), markPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float r = radius();
        if (r <= 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - centerX();
                float dy = event.getY() - centerY();
                // The sweep gradient turns clockwise from the positive x axis, as the y axis points down.
                float hue = (float) Math.toDegrees(Math.atan2(dy, dx));
                hsv[0] = hue < 0 ? hue + 360f : hue;
                hsv[1] = Math.min(1f, (float) Math.hypot(dx, dy) / r);
                // Touches here can only pick full-brightness colours, since this stub has no
                // brightness slider for darkening the colour the way the library's view has.
                hsv[2] = 1f;
                getParent().requestDisallowInterceptTouchEvent(event.getActionMasked() != MotionEvent.ACTION_UP);
                take(Color.HSVToColor(hsv), true);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
