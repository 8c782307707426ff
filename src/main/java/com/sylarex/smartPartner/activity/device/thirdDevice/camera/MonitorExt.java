/*
 * Adds two display settings to the SDK's video view: fixXY and a pinch zoom limit that never goes
 * below 1.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.camera;

import android.content.Context;
import android.util.AttributeSet;

import com.tutk.IOTC.Monitor;

/**
 * The SDK's video view with the app's display settings: whether the picture fills the view in both
 * directions (fixXY) and how far a pinch may zoom in.
 */
public class MonitorExt extends Monitor {
    private boolean fixXY;
    private float maxZoom = 1f;

    public MonitorExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFixXY(boolean fixXY) {
        this.fixXY = fixXY;
        // Requests a new layout so the picture is measured again with the new setting.
        requestLayout();
    }

    public boolean isFixXY() {
        return fixXY;
    }

    public void setMaxZoom(float maxZoom) {
        // Clamped so that zoom never shrinks the picture: setMaxZoom(0.5f) stores 1, and
        // setMaxZoom(3f) stores 3.
        this.maxZoom = Math.max(1f, maxZoom);
    }

    public float getMaxZoom() {
        return maxZoom;
    }
}
