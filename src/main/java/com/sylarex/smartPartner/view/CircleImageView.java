/*
 * Draws the image clipped to a circle centred in the view, then strokes a ring over its edge in
 * the colour given to setBorderColor. The ring starts transparent, so only the circular crop shows
 * until a colour is set. onDraw rebuilds the clip path on every pass from the current size.
 */
package com.sylarex.smartPartner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image cut to a circle, with a ring around it in the border colour (transparent hides it).
 */
public class CircleImageView extends AppCompatImageView {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private final float borderWidth;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Two density-independent pixels turned into pixels, e.g. 6px at density 3; onDraw also
        // uses this to pull the ring inward.
        borderWidth = 2 * context.getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(Color.TRANSPARENT);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The smaller half-side, so the circle fits both ways: a 100x60 view gives centre (50,30)
        // and radius 30.
        float radius = Math.min(cx, cy);
        clip.reset();
        clip.addCircle(cx, cy, radius, Path.Direction.CW);
        // save and restore limit the clip to the image, so the ring drawn after restore is not cut
        // by it.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
        // A stroke is centred on its path, so shrinking the radius by half the width keeps the
        // whole ring inside the view.
        canvas.drawCircle(cx, cy, radius - borderWidth / 2, borderPaint);
    }
}
