/*
 * Fixes ColorDividerDecoration's colour to light grey. That class's rules, such as no line under
 * the last row, apply here unchanged.
 */
package com.sylarex.smartPartner.decoration;

import android.content.Context;
import android.graphics.Color;

/**
 * A light grey line of the given height (dp) between rows, starting marginLeft dp in from the left.
 */
public class ListDividerDecoration extends ColorDividerDecoration {

    public ListDividerDecoration(Context context, int heightDp, int marginLeftDp) {
        super(context, heightDp, marginLeftDp, Color.LTGRAY);
    }
}
