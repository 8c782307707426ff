/*
 * Paints a translucent black mask over the whole view except the scanner's framing rectangle, then
 * strokes that rectangle in green. The rectangle comes from the ScanCameraManager passed to
 * setCameraManager, and nothing is drawn until one is set. drawViewfinder only requests a redraw.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.mt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.sylarex.smartPartner.activity.device.thirdDevice.mt.scan.camera.ScanCameraManager;

/** Darkens the preview outside the framing rectangle and outlines the rectangle. */
public final class ViewfinderView extends View {
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint();
    private ScanCameraManager cameraManager;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(0x99000000);
        framePaint.setColor(Color.GREEN);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4);
    }

    public void setCameraManager(ScanCameraManager cameraManager) {
        this.cameraManager = cameraManager;
        invalidate();
    }

    public void drawViewfinder() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no camera manager there is no rectangle to draw around, so the view stays empty.
        if (cameraManager == null) {
            return;
        }
        // The rectangle is in display pixels, measured from the screen's metrics rather than this
        // view's size.
        Rect frame = cameraManager.getFramingRect();
        int width = getWidth();
        int height = getHeight();
        // The four bands cover everything outside the frame without overlapping. The strips above
        // and below are full width, and the side strips span only frame.top to frame.bottom, so no
        // area is darkened twice.
        canvas.drawRect(0, 0, width, frame.top, maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, maskPaint);
        canvas.drawRect(0, frame.bottom, width, height, maskPaint);
        canvas.drawRect(frame, framePaint);
    }
}
