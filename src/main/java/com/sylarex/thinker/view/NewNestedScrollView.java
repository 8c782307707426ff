/*
 * A NestedScrollView that passes each new vertical scroll offset from onScrollChanged to its
 * registered listeners; MoreHeadLayout uses it to know when the content is at its top. The touch
 * overrides only call through to the parent class.
 */
package com.sylarex.thinker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

import java.util.ArrayList;

public class NewNestedScrollView extends NestedScrollView {

    private final ArrayList<ScrollListener> scrollListeners = new ArrayList<>();

    public NewNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnScrollListener(ScrollListener listener) {
        // Null and already registered listeners (compared by equals) are ignored, so each listener
        // is called once per change.
        if (listener != null && !scrollListeners.contains(listener)) {
            scrollListeners.add(listener);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Listeners run in registration order and receive the new scrollY, t.
        for (ScrollListener listener : scrollListeners) {
            if (listener != null) {
                listener.onScroll(t);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    public interface ScrollListener {
        void onScroll(int scrollY);
    }
}
