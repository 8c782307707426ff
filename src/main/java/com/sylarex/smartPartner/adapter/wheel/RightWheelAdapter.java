/*
 * Passes end and vertical-centre gravity to TextWheelAdapter, so row text lines up at the wheel's
 * right edge.
 */
package com.sylarex.smartPartner.adapter.wheel;

import android.content.Context;
import android.view.Gravity;

/**
 * Wheel rows aligned to the right, for a wheel that stands left of another.
 */
public class RightWheelAdapter extends TextWheelAdapter {

    public RightWheelAdapter(Context context) {
        super(context, Gravity.END | Gravity.CENTER_VERTICAL);
    }
}
