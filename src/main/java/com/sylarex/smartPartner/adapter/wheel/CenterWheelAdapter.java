/*
 * Passes centred gravity to TextWheelAdapter, so each row's text sits in the middle of the wheel.
 */
package com.sylarex.smartPartner.adapter.wheel;

import android.content.Context;
import android.view.Gravity;

/**
 * Wheel rows centred, for a wheel that stands alone or between two.
 */
public class CenterWheelAdapter extends TextWheelAdapter {

    public CenterWheelAdapter(Context context) {
        super(context, Gravity.CENTER);
    }
}
