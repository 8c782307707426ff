/*
 * Lets a GestureDetector watch every touch on a RecyclerView without taking the gesture over.
 * onInterceptTouchEvent feeds the detector and returns false, so RecyclerView never routes the
 * gesture to onTouchEvent, and the rows and scrolling keep working.
 */
package com.sylarex.smartPartner.interfaceimp;

import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Feeds a RecyclerView's touches to the given GestureDetector, whose listener works out the row
 * itself. The touches still reach the rows.
 */
public class GestureTouchListener implements RecyclerView.OnItemTouchListener {
    private final GestureDetector gestureDetector;

    public GestureTouchListener(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
