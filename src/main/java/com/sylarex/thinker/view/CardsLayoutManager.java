/*
 * Lays out at most the last three adapter items, all at the same spot, with later items added
 * later so they draw on top. Each card is centred vertically and placed 30 px right of horizontal
 * centre. Earlier items are never attached.
 */
package com.sylarex.thinker.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class CardsLayoutManager extends RecyclerView.LayoutManager {

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);

        detachAndScrapAttachedViews(recycler);
        int count = getItemCount();
        int startPosition = 0;
        // With five items, startPosition is 2, so items 2, 3 and 4 are shown; with three or fewer
        // items, every item is laid out.
        if (count > 3) {
            startPosition = count - 3;
        }
        for (int i=startPosition; i<count; i++) {
            View itemView = recycler.getViewForPosition(i);
            addView(itemView);
            measureChildWithMargins(itemView, 0, 0);
            // For example, a width of 1000 and a child 600 wide give a left edge of 200 + 30 =
            // 230.
            int paddingWidth = (getWidth() - getDecoratedMeasuredWidth(itemView))/2 + 30;
            int paddingHeight = (getHeight() - getDecoratedMeasuredHeight(itemView))/2;
            layoutDecorated(itemView, paddingWidth, paddingHeight,
                    paddingWidth + getDecoratedMeasuredWidth(itemView),
                    paddingHeight + getDecoratedMeasuredHeight(itemView));
        }
    }
}
