/*
 * The view sets the level and calls drawFrame with a growing frame count. Each ring's radius is
 * its starting offset plus the frame, wrapped within the band between an inner and an outer
 * radius. A ring fades as it nears the outer edge.
 */
package com.sylarex.smartPartner.utils.renderer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Draws rings spreading from the centre while the voice button records; the louder the sound
 * (level 0 to 100), the wider they spread. Each frame moves the rings outwards a little.
 */
public class TimerCircleRippleRenderer extends Renderer {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int ringCount = 3;
    private int level;

    public TimerCircleRippleRenderer(Context context) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
    }

    public void setRingCount(int ringCount) {
        // At least one ring, which also keeps the spacing division from dividing by zero.
        this.ringCount = Math.max(1, ringCount);
    }

    @Override
    public void setLevel(int level) {
        // Clamped so that 150 draws as 100 and -5 draws as 0.
        this.level = Math.max(0, Math.min(100, level));
    }

    @Override
    public void drawFrame(Canvas c, int x0, int y0, int width, int height, int frame) {
        float cx = x0 + width / 2f;
        float cy = y0 + height / 2f;
        float maxRadius = Math.min(width, height) / 2f;
        float minRadius = maxRadius / 3f;
        // The outer edge grows with the level. For a 300x200 area, maxRadius is 100 and minRadius
        // about 33.3, so level 50 gives reach 33.3 + 66.7 × 0.65, about 76.7. Level 0 still gives
        // 30% of the band.
        float reach = minRadius + (maxRadius - minRadius) * (0.3f + 0.7f * level / 100f);
        float spacing = (reach - minRadius) / ringCount;
        for (int i = 0; i < ringCount; i++) {
            // Rings start evenly spaced across the band and move out one unit per frame, wrapping
            // back to the inner radius. Math.max(1f, …) keeps the modulo and the division below
            // from using a zero band.
            float radius = minRadius + ((i * spacing + frame) % Math.max(1f, reach - minRadius));
            // Alpha falls from 255 at the inner radius towards 0 at the outer edge.
            int alpha = (int) (255 * (1f - (radius - minRadius) / Math.max(1f, reach - minRadius)));
            paint.setAlpha(Math.max(0, alpha));
            c.drawCircle(cx, cy, radius, paint);
        }
    }
}
