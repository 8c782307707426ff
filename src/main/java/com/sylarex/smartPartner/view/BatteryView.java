package com.sylarex.smartPartner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A lying battery filled to the power level (0 to 100): green, orange under 50, red under 20.
 */
public class BatteryView extends View {
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int power;

    public BatteryView(Context context) {
        this(context, null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        outlinePaint.setColor(Color.DKGRAY);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    public void setPower(int power) {
        this.power = Math.max(0, Math.min(100, power));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = outlinePaint.getStrokeWidth();
        float height = Math.min(getHeight(), getWidth() / 2f);
        float top = (getHeight() - height) / 2f;
        float capWidth = height / 6f;
        float bodyRight = getWidth() - capWidth - stroke;
        rect.set(stroke, top + stroke, bodyRight, top + height - stroke);
        canvas.drawRoundRect(rect, stroke * 2, stroke * 2, outlinePaint);
        canvas.drawRect(bodyRight, top + height / 3f, getWidth() - stroke, top + height * 2 / 3f, outlinePaint);
        fillPaint.setColor(power < 20 ? Color.RED : power < 50 ? Color.rgb(0xFF, 0x98, 0x00) : Color.rgb(0x43, 0xA0, 0x47));
        float inner = stroke * 2;
        float fillRight = rect.left + inner + (rect.width() - 2 * inner) * power / 100f;
        canvas.drawRect(rect.left + inner, rect.top + inner, fillRight, rect.bottom - inner, fillPaint);
    }
}
