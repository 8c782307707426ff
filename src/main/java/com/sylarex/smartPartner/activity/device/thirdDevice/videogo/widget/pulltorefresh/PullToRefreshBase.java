package com.sylarex.smartPartner.activity.device.thirdDevice.videogo.widget.pulltorefresh;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A container around one scrolling view (created by the subclass) that follows the user's pull
 * past either end of the content and springs back on release.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Orientation {
        VERTICAL,
        HORIZONTAL
    }

    protected T refreshableView;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(getPullToRefreshScrollDirection() == Orientation.VERTICAL ? VERTICAL : HORIZONTAL);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public abstract Orientation getPullToRefreshScrollDirection();

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True while the content is at its start, where a pull may begin. */
    protected abstract boolean isReadyForPullStart();

    /** True while the content is at its end. */
    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return refreshableView;
    }

    /** Shows the pull: the content moves by the pulled distance (0 puts it back). */
    void setPullOffset(int offset) {
        if (getPullToRefreshScrollDirection() == Orientation.VERTICAL) {
            scrollTo(0, offset);
        } else {
            scrollTo(offset, 0);
        }
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    protected void onSaveInstanceState(Bundle saveState) {
    }
}
