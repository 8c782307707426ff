/*
 * Fills a horizontal row with equal-width text cells that name each key's role from string
 * resources, rebuilding the row on every call to setImgAndRoad. A key count of 1 gives one
 * unlettered SOS cell; any other count gives four lettered cells.
 */
package com.sylarex.smartPartner.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarex.smart.v2.R;

/**
 * What a scene panel's keys do in safe mode: one key is SOS; four keys are, from A to D, going-out
 * alarm, at-home alarm, night alarm and disarm.
 */
public class PannelSecurityView extends LinearLayout {

    public PannelSecurityView(Context context) {
        this(context, null);
    }

    public PannelSecurityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /** Shows one cell for each of the panel's keys (1 or 4). */
    public void setImgAndRoad(byte keyCount) {
        // Clears the old cells so repeated calls replace the row instead of adding to it.
        removeAllViews();
        // Only a count of exactly 1 selects SOS; 0, 2, 4 or any other value gets the four roles.
        int[] roles = keyCount == 1 ? new int[]{R.string.text_sos}
                : new int[]{R.string.text_go_out_alarm, R.string.text_at_home_alarm,
                R.string.text_night_alarm, R.string.text_disarm};
        for (int i = 0; i < roles.length; i++) {
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.DKGRAY);
            cell.setText(roles.length == 1 ? getContext().getString(roles[i])
                    : (char) ('A' + i) + " " + getContext().getString(roles[i]));
            // Zero width with weight 1 splits the row equally, so four cells each get a quarter.
            addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
    }
}
