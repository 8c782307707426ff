/*
 * Passes start and vertical-centre gravity to TextWheelAdapter, so row text lines up at the
 * wheel's left edge.
 */
package com.sylarex.smartPartner.adapter.wheel;

import android.content.Context;
import android.view.Gravity;

/**
 * Wheel rows aligned to the left, for a wheel that stands right of another.
 */
public class LeftWheelAdapter extends TextWheelAdapter {

    public LeftWheelAdapter(Context context) {
        super(context, Gravity.START | Gravity.CENTER_VERTICAL);
    }
}
