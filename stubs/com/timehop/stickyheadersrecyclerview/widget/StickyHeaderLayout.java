// Stand-in for the grouped sticky-header list's StickyHeaderLayout: a frame around a RecyclerView with a
// GroupedRecyclerViewAdapter that keeps the header of the group at the top of the list pinned over it.
package com.timehop.stickyheadersrecyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.timehop.stickyheadersrecyclerview.adapter.GroupedRecyclerViewAdapter;
import com.timehop.stickyheadersrecyclerview.holder.BaseViewHolder;

public class StickyHeaderLayout extends FrameLayout {
    private RecyclerView recyclerView;
    private BaseViewHolder stickyHolder;
    private int stickyGroup = -1;

    public StickyHeaderLayout(Context context) {
        super(context);
    }

    public StickyHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (recyclerView == null && child instanceof RecyclerView) {
            recyclerView = (RecyclerView) child;
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    updateStickyHeader();
                }
            });
        }
    }

    private void updateStickyHeader() {
        if (!(recyclerView.getAdapter() instanceof GroupedRecyclerViewAdapter) || recyclerView.getChildCount() == 0) {
            return;
        }
        GroupedRecyclerViewAdapter adapter = (GroupedRecyclerViewAdapter) recyclerView.getAdapter();
        int first = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0));
        int group = first < 0 ? -1 : adapter.getGroupPositionForPosition(first);
        if (group < 0) {
            if (stickyHolder != null) {
                stickyHolder.itemView.setVisibility(GONE);
            }
            return;
        }
        if (stickyHolder == null) {
            stickyHolder = new BaseViewHolder(adapter.createHeaderView(this));
            addView(stickyHolder.itemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (group != stickyGroup) {
            stickyGroup = group;
            adapter.onBindHeaderViewHolder(stickyHolder, group);
        }
        stickyHolder.itemView.setVisibility(VISIBLE);
    }
}
