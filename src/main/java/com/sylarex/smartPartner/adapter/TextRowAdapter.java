/*
 * Base for simple two-line lists. Each row is built in code as a vertical LinearLayout with a 15
 * sp black title and a 13 sp grey detail, and on bind the subclass supplies both texts. Subclasses
 * replace datas and call notifyDataSetChanged to refresh. A null or empty detail hides its line,
 * so that row collapses to the title.
 */
package com.sylarex.smartPartner.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list whose rows are a title line and a detail line; subclasses give the two texts.
 */
abstract class TextRowAdapter<T> extends RecyclerView.Adapter<TextRowAdapter.RowHolder> {
    protected final Context context;
    /**
     * Replaced directly by subclass setters; a null list counts as empty.
     */
    protected List<T> datas;

    TextRowAdapter(Context context, List<T> datas) {
        this.context = context;
        this.datas = datas;
    }

    protected abstract CharSequence getTitle(T item, int position);

    protected abstract CharSequence getDetail(T item, int position);

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        // 12 dp of padding on all sides, converted to pixels for the current display.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        row.setPadding(pad, pad, pad, pad);
        row.setBackgroundColor(Color.WHITE);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        title.setTextColor(Color.BLACK);
        row.addView(title);
        TextView detail = new TextView(context);
        detail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        detail.setTextColor(Color.DKGRAY);
        row.addView(detail);
        return new RowHolder(row, title, detail);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        T item = datas.get(position);
        holder.title.setText(getTitle(item, position));
        CharSequence detail = getDetail(item, position);
        holder.detail.setText(detail);
        // GONE rather than INVISIBLE, so the row shrinks when it has no detail. VISIBLE is set
        // back explicitly because holders are reused across rows.
        holder.detail.setVisibility(detail == null || detail.length() == 0 ? TextView.GONE : TextView.VISIBLE);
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
