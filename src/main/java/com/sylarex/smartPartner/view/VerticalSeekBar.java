/*
 * Runs a standard SeekBar sideways. Measurement and size changes reach the superclass with width
 * and height swapped, and the canvas is rotated −90° and shifted before drawing, so the horizontal
 * bar appears upright with its start at the bottom. Touches are handled here rather than by the
 * superclass: the vertical position becomes progress. The listener is kept in a field so
 * setFromTouch can detach it during the update and report the change itself with fromUser true.
 */
package com.sylarex.smartPartner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A SeekBar standing upright: the bottom is the minimum, the top the maximum.
 */
public class VerticalSeekBar extends AppCompatSeekBar {
    /**
     * Same listener the superclass holds, kept so setFromTouch can detach it and attach it again.
     */
    private OnSeekBarChangeListener listener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        this.listener = l;
        super.setOnSeekBarChangeListener(l);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The superclass lays its track along its width, so it receives the view's height as its
        // width.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // For example, laid out 40 wide by 300 tall: the superclass measures 300×40, which is
        // swapped back to 40×300.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        // The rotation turns the bar's x axis upward. Translating by −height in the rotated space
        // brings the bar back into view, with progress 0 at the bottom.
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Sending the size again with zero old sizes makes the superclass place the thumb again
        // for the new value.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // The action is not masked, so multi-touch pointer actions fall to the default case.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                setPressed(true);
                setFromTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                setFromTouch(event);
                break;
            case MotionEvent.ACTION_UP:
                setFromTouch(event);
                setPressed(false);
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                break;
            default:
                break;
        }
        // Every event is consumed while enabled, so the superclass's own touch handling never
        // runs.
        return true;
    }

    private void setFromTouch(MotionEvent event) {
        // Usable track length between the paddings; if it is zero or negative, the touch changes
        // nothing.
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (height <= 0) {
            return;
        }
        float fromBottom = getHeight() - getPaddingBottom() - event.getY();
        // For example, height 300, no padding, max 100 and a touch at y = 75 give fromBottom 225,
        // then 0.75, then progress 75. Touches beyond either end clamp to 0 or max.
        int value = Math.round(getMax() * Math.max(0f, Math.min(1f, fromBottom / height)));
        int oldProgress = getProgress();
        // Detaching stops the superclass from reporting this change itself; the listener is
        // attached again right after.
        super.setOnSeekBarChangeListener(null);
        super.setProgress(value);
        super.setOnSeekBarChangeListener(listener);
        onSizeChanged(getWidth(), getHeight(), 0, 0);
        // Reported only when the value actually changed, and always with fromUser true.
        if (listener != null && getProgress() != oldProgress) {
            listener.onProgressChanged(this, getProgress(), true);
        }
    }
}
