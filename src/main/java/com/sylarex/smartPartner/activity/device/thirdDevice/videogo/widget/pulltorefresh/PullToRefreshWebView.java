/*
 * Wraps a WebViewEx in the pull-to-refresh base so that only vertical pulls are used. The base
 * asks isReadyForPullStart and isReadyForPullEnd whether the page is at its top or bottom edge. On
 * API 9 and up, the inner OverscrollWebView also reports overscroll through OverscrollHelper, so a
 * fling past an edge can start the pull. Saved state holds the base's own state and the WebView's
 * state in one Bundle.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.videogo.widget.pulltorefresh;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;

import com.videogo.widget.WebViewEx;

public class PullToRefreshWebView extends PullToRefreshBase<WebViewEx> {

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected WebViewEx createRefreshableView(Context context, AttributeSet attrs) {
        WebViewEx webView;
        // OverscrollWebView relies on overScrollBy, which exists only from API 9, so older
        // versions get the plain WebViewEx.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            webView = new OverscrollWebView(context, attrs);
        } else {
            webView = new WebViewEx(context, attrs);
        }
        return webView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return refreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // Content height is multiplied by the zoom scale to get on-screen pixels. Example: content
        // 1000 at scale 1.5 gives 1500, and with a view height of 800 the pull end is ready once
        // scrollY reaches 700.
        float exactContentHeight = (float) Math.floor(refreshableView.getContentHeight() * refreshableView.getScale());
        return refreshableView.getScrollY() >= (exactContentHeight - refreshableView.getHeight());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        refreshableView.restoreState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle saveState) {
        super.onSaveInstanceState(saveState);
        refreshableView.saveState(saveState);
    }

    @TargetApi(9)
    final class OverscrollWebView extends WebViewEx {

        public OverscrollWebView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                       int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

            boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                    scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);

            // Overscroll is forwarded after the WebView has handled it, and the WebView's own
            // return value is passed back unchanged.
            OverscrollHelper.overScrollBy(PullToRefreshWebView.this, deltaX, scrollX, deltaY, scrollY,
                    getScrollRange(), 2, 1.5F, isTouchEvent);

            return returnValue;
        }

        private int getScrollRange() {
            // The visible height leaves out top and bottom padding, and the range is clamped at 0
            // when the page is shorter than the view.
            return (int) Math.max(0, Math.floor(refreshableView.getContentHeight() * refreshableView.getScale()) - (getHeight() - getPaddingBottom() - getPaddingTop()));
        }
    }
}
