package com.sylarex.smartPartner.activity.device.thirdDevice.videogo.widget.pulltorefresh;

/** Turns a scrolling view's overscroll into the pull of its PullToRefreshBase. */
final class OverscrollHelper {

    private OverscrollHelper() {
    }

    /**
     * While the finger drags past an end, the container follows by the overscrolled distance
     * divided by scaleFactor, once it passes fuzzyThreshold pixels; on release it springs back.
     */
    static void overScrollBy(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY, int scrollY,
                             int scrollRange, int fuzzyThreshold, float scaleFactor, boolean isTouchEvent) {
        boolean vertical = view.getPullToRefreshScrollDirection() == PullToRefreshBase.Orientation.VERTICAL;
        int delta = vertical ? deltaY : deltaX;
        int scroll = vertical ? scrollY : scrollX;
        if (!isTouchEvent) {
            view.setPullOffset(0);
            return;
        }
        int newScroll = scroll + delta;
        if (newScroll < -fuzzyThreshold && view.isReadyForPullStart()) {
            view.setPullOffset((int) (newScroll / scaleFactor));
        } else if (newScroll > scrollRange + fuzzyThreshold && view.isReadyForPullEnd()) {
            view.setPullOffset((int) ((newScroll - scrollRange) / scaleFactor));
        } else {
            view.setPullOffset(0);
        }
    }
}
