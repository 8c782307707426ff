/*
 * Turns an expandable list into one that refreshes on a pull-down at its top and asks for more
 * rows when it comes to rest at its end. Touch events drive the header: a pull past half the
 * threshold shows the stored refresh time, and a release past the whole threshold sets refreshing,
 * shows an ellipsis and calls onRefresh. Scroll-state changes drive the footer and onLoadMore. The
 * refreshing and loadingMore flags block repeat calls until the listener answers, and a load never
 * starts while a refresh runs.
 */
package com.sylarex.smartPartner.view.listview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

/**
 * An expandable list that refreshes when pulled down at its top and loads more when scrolled to its
 * end. The header tells the last refresh time; the listener is told onRefresh and onLoadMore, and
 * answers with stopRefresh and stopLoadMore.
 */
public class MyExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    public interface IXExpandableListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final TextView headerView;
    private final TextView footerView;
    private IXExpandableListViewListener listener;
    private boolean pullRefreshEnable;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * -1 means no press is being tracked; ACTION_DOWN sets it and UP or CANCEL resets it, so moves
     * without a seen press never trigger the header.
     */
    private float downY = -1;
    /**
     * 60 dp in pixels. The header appears past half of it and a refresh fires past all of it; at
     * density 2 that is 120 px, so the preview shows past 60 px and the refresh fires past 120 px.
     */
    private final int pullThreshold;
    /**
     * Text the header shows while pulling; stays empty until setRefreshTime is called.
     */
    private String refreshTime = "";

    public MyExpandableListView(Context context) {
        this(context, null);
    }

    public MyExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                context.getResources().getDisplayMetrics());
        headerView = newRow(context);
        headerView.setVisibility(GONE);
        // Header and footer are not selectable and start hidden; they still count in getCount,
        // which onScrollStateChanged allows for.
        addHeaderView(headerView, null, false);
        footerView = newRow(context);
        footerView.setVisibility(GONE);
        addFooterView(footerView, null, false);
        // The list listens to its own scrolling; setting another scroll listener from outside
        // would replace this one and stop load-more.
        setOnScrollListener(this);
    }

    private static TextView newRow(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.GRAY);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                context.getResources().getDisplayMetrics());
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    public void setXListViewListener(IXExpandableListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        this.pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        this.pullLoadEnable = enable;
        // The footer shows an arrow as its idle hint only while loading more is enabled.
        footerView.setVisibility(enable ? VISIBLE : GONE);
        footerView.setText(enable ? "↓" : "");
    }

    public void setRefreshTime(String time) {
        this.refreshTime = time;
        headerView.setText(time);
    }

    public void stopRefresh() {
        refreshing = false;
        // Hides the header only; loadingMore is left as it is.
        headerView.setVisibility(GONE);
    }

    public void stopLoadMore() {
        loadingMore = false;
        // Restores the idle arrow only if loading more is still enabled, otherwise leaves the
        // footer blank.
        footerView.setText(pullLoadEnable ? "↓" : "");
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen Y, so the list's own scrolling does not shift the measured pull
                // distance.
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Preview only: no flag changes here, so a pull that is let go short of the full
                // threshold leaves nothing behind.
                if (pullRefreshEnable && !refreshing && atTop() && downY >= 0 && ev.getRawY() - downY > pullThreshold / 2f) {
                    headerView.setVisibility(VISIBLE);
                    headerView.setText(refreshTime);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // CANCEL is handled like UP, so a cancelled gesture that went past the full
                // threshold also starts a refresh.
                if (pullRefreshEnable && !refreshing && atTop() && downY >= 0 && ev.getRawY() - downY > pullThreshold) {
                    refreshing = true;
                    headerView.setVisibility(VISIBLE);
                    headerView.setText("…");
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else if (!refreshing) {
                    headerView.setVisibility(GONE);
                }
                downY = -1;
                break;
            default:
                break;
        }
        // The event always goes on to the list, so normal scrolling and taps keep working during a
        // pull.
        return super.onTouchEvent(ev);
    }

    private boolean atTop() {
        // At the top means the first position is visible and the first child is not scrolled above
        // the top padding; an empty list counts as at the top.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires only once scrolling stops with the last position (the footer) visible and at least
        // one real row besides header and footer; with one header and one footer, getCount 2 never
        // loads.
        if (scrollState == SCROLL_STATE_IDLE && pullLoadEnable && !loadingMore && !refreshing
                && getLastVisiblePosition() == getCount() - 1 && getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
            loadingMore = true;
            footerView.setText("…");
            if (listener != null) {
                listener.onLoadMore();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
