/*
 * The list gets one extra position past the last record for the footer. The footer has its own
 * view type, so RecyclerView never reuses a footer holder for a record or the reverse. Footer
 * holders are restyled once at creation, and each bind sets the text for the current state.
 * changeMoreStatus stores the state and redraws the whole list.
 */
package com.sylarex.smartPartner.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A list of text rows with a footer row that tells the paging state: 0 more can be loaded, 1
 * loading, 2 nothing more. Subclasses give each row's two lines.
 */
abstract class LoadMoreAdapter<T> extends TextRowAdapter<T> {
    public static final int PULL_TO_LOAD = 0;
    public static final int LOADING = 1;
    public static final int NO_MORE = 2;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    private int moreStatus = PULL_TO_LOAD;

    LoadMoreAdapter(Context context, List<T> datas) {
        super(context, datas);
    }

    /** Sets the paging state shown in the footer (PULL_TO_LOAD, LOADING or NO_MORE). */
    public void changeMoreStatus(int status) {
        this.moreStatus = status;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The footer is always counted, so an empty list still has one row; 3 records give 4 rows,
        // with the footer at position 3.
        return datas.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == datas.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RowHolder holder = super.onCreateViewHolder(parent, viewType);
        if (viewType == TYPE_FOOTER) {
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            holder.title.setTextColor(Color.GRAY);
            holder.title.setGravity(Gravity.CENTER);
            // The footer's title spans the whole row, so its centred text sits in the middle.
            holder.title.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            // Any state other than LOADING or NO_MORE shows the PULL_TO_LOAD mark. The detail line
            // is hidden because the footer has only one line.
            holder.title.setText(moreStatus == LOADING ? "…" : moreStatus == NO_MORE ? "—" : "↓");
            holder.detail.setVisibility(TextView.GONE);
            return;
        }
        super.onBindViewHolder(holder, position);
    }
}
