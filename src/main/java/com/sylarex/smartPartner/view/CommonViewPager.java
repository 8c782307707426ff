/*
 * Extends ViewPager so that a single flag controls both touch interception and touch handling.
 * While the flag is false, the pager neither takes gestures from its pages nor scrolls itself.
 * setCurrentItem still changes pages.
 */
package com.sylarex.smartPartner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be turned off, so pages change only from code.
 */
public class CommonViewPager extends ViewPager {
    private boolean scanScroll = true;

    public CommonViewPager(Context context) {
        super(context);
    }

    public CommonViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether the user may swipe between pages. */
    public void setScanScroll(boolean scanScroll) {
        this.scanScroll = scanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When the flag is false, the superclass never sees the event, so no drag starts and child
        // views keep the gesture.
        return scanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false declines the event, so it goes back to the parent views.
        return scanScroll && super.onTouchEvent(ev);
    }
}
