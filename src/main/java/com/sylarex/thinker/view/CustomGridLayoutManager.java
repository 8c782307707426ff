/*
 * A GridLayoutManager that reports no vertical scrolling while scrolling is switched off and
 * otherwise defers to the grid's own answer.
 */
package com.sylarex.thinker.view;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/** A grid layout manager whose vertical scrolling can be turned off (for a list inside a scroll view). */
public class CustomGridLayoutManager extends GridLayoutManager {
    private boolean scrollEnabled = true;

    public CustomGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        // Both conditions must hold, so a horizontal grid still does not scroll vertically when
        // scrolling is enabled.
        return scrollEnabled && super.canScrollVertically();
    }
}
