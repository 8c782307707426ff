// Stand-in for the grouped sticky-header list's adapter: a RecyclerView adapter over groups, each shown as a header
// row followed by its child rows; subclasses give the counts and make and bind the rows, and a tap on a child goes
// to the OnChildClickListener with its group and child positions.
package com.timehop.stickyheadersrecyclerview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.timehop.stickyheadersrecyclerview.holder.BaseViewHolder;

public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_CHILD = 2;

    public interface OnChildClickListener {
        void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition);
    }

    protected final Context mContext;
    private OnChildClickListener onChildClickListener;

    public GroupedRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract View createHeaderView(ViewGroup parent);

    public abstract View createChildView(ViewGroup parent);

    public abstract void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);

    public void setOnChildClickListener(OnChildClickListener listener) {
        onChildClickListener = listener;
    }

    /** Redraws every row after the groups changed. */
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    /** The group a list position falls in. */
    public int getGroupPositionForPosition(int position) {
        int start = 0;
        for (int group = 0; group < getGroupCount(); group++) {
            int size = 1 + getChildrenCount(group);
            if (position < start + size) {
                return group;
            }
            start += size;
        }
        return -1;
    }

    /** The child index of a list position in its group; -1 for the group's header. */
    public int getChildPositionForPosition(int groupPosition, int position) {
        int start = 0;
        for (int group = 0; group < groupPosition; group++) {
            start += 1 + getChildrenCount(group);
        }
        return position - start - 1;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int group = 0; group < getGroupCount(); group++) {
            count += 1 + getChildrenCount(group);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int group = getGroupPositionForPosition(position);
        return getChildPositionForPosition(group, position) < 0 ? TYPE_HEADER : TYPE_CHILD;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(viewType == TYPE_HEADER ? createHeaderView(parent) : createChildView(parent));
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        final int group = getGroupPositionForPosition(position);
        final int child = getChildPositionForPosition(group, position);
        if (child < 0) {
            onBindHeaderViewHolder(holder, group);
            holder.itemView.setOnClickListener(null);
            return;
        }
        onBindChildViewHolder(holder, group, child);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChildClickListener != null) {
                    onChildClickListener.onChildClick(GroupedRecyclerViewAdapter.this, holder, group, child);
                }
            }
        });
    }
}
