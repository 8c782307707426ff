/*
 * Draws a rounded grey track across the middle half of the view's height and a square thumb,
 * height by height, at the left end when unchecked and at the right end when checked. The thumb is
 * the supplied drawable or, without one, a coloured circle. A gesture is judged only at ACTION_UP,
 * from the horizontal distance since ACTION_DOWN; a tap, or a long enough slide toward the other
 * end, flips checked and notifies the listener. setChecked changes the state without notifying.
 */
package com.sylarex.smartPartner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * A slide switch: a track with a thumb at its checked or unchecked end. Sliding the thumb to the
 * other end (or tapping) flips it and tells the OnSlideListener whether it is now on (checked).
 */
public class SwitchButton extends View {

    public interface OnSlideListener {
        void onSlide(boolean isTurnOn);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private Drawable thumb;
    private boolean checked;
    private OnSlideListener listener;
    /**
     * X position at ACTION_DOWN, compared at ACTION_UP.
     */
    private float downX;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.LTGRAY);
    }

    public void setOnSlideListener(OnSlideListener listener) {
        this.listener = listener;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setThumbDrawableRes(int resId) {
        thumb = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Half alpha dims the whole switch while disabled; onTouchEvent then ignores touches.
        setAlpha(enabled ? 1f : 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        // For example, height 40 gives a track from 10 to 30; a corner radius of 10 rounds its
        // ends fully.
        track.set(0, h / 4f, getWidth(), h * 3 / 4f);
        canvas.drawRoundRect(track, h / 4f, h / 4f, trackPaint);
        // The thumb is h wide, so checked with width 100 and height 40 puts it at 60..100.
        int left = checked ? (int) (getWidth() - h) : 0;
        if (thumb != null) {
            thumb.setBounds(left, 0, (int) (left + h), (int) h);
            thumb.draw(canvas);
        } else {
            Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Green when on, grey when off.
            thumbPaint.setColor(checked ? Color.rgb(0x43, 0xA0, 0x47) : Color.GRAY);
            canvas.drawCircle(left + h / 2f, h / 2f, h / 2f, thumbPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                // With width 100, a slide of more than 25 px right turns the switch on, more than
                // 25 px left turns it off, and under 12.5 px either way counts as a tap. Moves
                // between 12.5 and 25 px do nothing, and so do slides toward the side already set.
                boolean slidToOn = dx > getWidth() / 4f;
                boolean slidToOff = dx < -getWidth() / 4f;
                boolean tap = Math.abs(dx) < getWidth() / 8f;
                if (tap || (slidToOn && !checked) || (slidToOff && checked)) {
                    checked = !checked;
                    invalidate();
                    if (listener != null) {
                        listener.onSlide(checked);
                    }
                }
                return true;
            default:
                // All other actions are consumed so the gesture reaches ACTION_UP. CANCEL is
                // consumed too and leaves the state unchanged.
                return true;
        }
    }
}
