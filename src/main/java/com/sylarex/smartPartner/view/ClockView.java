/*
 * Draws a temperature gauge: a grey arc for the scale, a red needle and the value as text.
 * setValue stores the number and invalidates the view. onDraw sizes everything from the current
 * view size and maps the clamped value onto the arc. The text shows the value as given, even
 * outside the scale.
 */
package com.sylarex.smartPartner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

/**
 * A dial gauge for a temperature: a scale from -20 to 60 degrees over a 240 degree arc, a needle at
 * the value and the value written below it.
 */
public class ClockView extends View {
    private static final float MIN = -20f;
    private static final float MAX = 60f;
    /**
     * Canvas angles run clockwise from three o'clock because y grows downward, so 150 plus a 240
     * sweep ends at 390, which is 30; the gap of 120 degrees sits at the bottom.
     */
    private static final float START_ANGLE = 150f;
    private static final float SWEEP = 240f;

    private final Paint scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float value;

    public ClockView(Context context) {
        this(context, null);
    }

    public ClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        scalePaint.setStyle(Paint.Style.STROKE);
        scalePaint.setStrokeWidth(6 * density);
        scalePaint.setColor(Color.LTGRAY);
        needlePaint.setStrokeWidth(3 * density);
        needlePaint.setColor(Color.rgb(0xE5, 0x39, 0x35));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // scaledDensity also follows the user's font-size setting, so the text grows with it while
        // strokes follow density only.
        textPaint.setTextSize(20 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // Insetting the radius by the stroke width keeps the stroke inside the view: a 200x300
        // view at density 2 has stroke 12 and radius 88.
        float inset = scalePaint.getStrokeWidth();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = size / 2f - inset;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(oval, START_ANGLE, SWEEP, false, scalePaint);
        // Clamping keeps the needle on the arc; the stored value is not changed.
        float clamped = Math.max(MIN, Math.min(MAX, value));
        // Linear mapping from the range onto the sweep: 20 gives 150 + 240 * 40 / 80 = 270
        // degrees, which points straight up.
        double angle = Math.toRadians(START_ANGLE + SWEEP * (clamped - MIN) / (MAX - MIN));
        float needle = radius * 0.8f;
        // cos and sin give the tip from the angle; with y pointing down this matches drawArc's
        // clockwise angles.
        canvas.drawLine(cx, cy, cx + (float) (needle * Math.cos(angle)), cy + (float) (needle * Math.sin(angle)), needlePaint);
        // Locale.US keeps a dot as the decimal mark. The text sits 0.6 of the radius below the
        // centre, in the arc's open gap. A value of 75 pins the needle at the end yet prints
        // 75.0℃.
        canvas.drawText(String.format(Locale.US, "%.1f℃", value), cx, cy + radius * 0.6f, textPaint);
    }
}
