/*
 * Multiplies by the display density and rounds, e.g. 10 dp at density 2.75 is 27.5 and gives 28
 * px.
 */
package com.sylarex.smartPartner.utils;

import android.content.Context;

/**
 * Screen unit conversion.
 */
public class DensityUtil {

    /** dp to pixels, rounded. */
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
