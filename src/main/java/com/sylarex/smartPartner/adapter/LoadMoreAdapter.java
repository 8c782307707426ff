package com.sylarex.smartPartner.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list of text rows with a footer row that tells the paging state: 0 more can be loaded, 1
 * loading, 2 nothing more. Subclasses give each row's two lines.
 */
abstract class LoadMoreAdapter<T> extends RecyclerView.Adapter<LoadMoreAdapter.RowHolder> {
    public static final int PULL_TO_LOAD = 0;
    public static final int LOADING = 1;
    public static final int NO_MORE = 2;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    protected final Context context;
    protected final List<T> datas;
    private int moreStatus = PULL_TO_LOAD;

    LoadMoreAdapter(Context context, List<T> datas) {
        this.context = context;
        this.datas = datas;
    }

    /** Sets the paging state shown in the footer (PULL_TO_LOAD, LOADING or NO_MORE). */
    public void changeMoreStatus(int status) {
        this.moreStatus = status;
        notifyDataSetChanged();
    }

    protected abstract CharSequence getTitle(T item);

    protected abstract CharSequence getDetail(T item);

    @Override
    public int getItemCount() {
        return datas.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == datas.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(12);
        row.setPadding(pad, pad, pad, pad);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, viewType == TYPE_FOOTER ? 13 : 15);
        title.setTextColor(viewType == TYPE_FOOTER ? Color.GRAY : Color.BLACK);
        title.setGravity(viewType == TYPE_FOOTER ? Gravity.CENTER : Gravity.START);
        row.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView detail = new TextView(context);
        detail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        detail.setTextColor(Color.DKGRAY);
        row.addView(detail);
        return new RowHolder(row, title, detail);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            holder.title.setText(moreStatus == LOADING ? "…" : moreStatus == NO_MORE ? "—" : "↓");
            holder.detail.setVisibility(TextView.GONE);
            return;
        }
        T item = datas.get(position);
        holder.title.setText(getTitle(item));
        holder.detail.setText(getDetail(item));
        holder.detail.setVisibility(TextView.VISIBLE);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView detail;

        RowHolder(LinearLayout itemView, TextView title, TextView detail) {
            super(itemView);
            this.title = title;
            this.detail = detail;
        }
    }
}
