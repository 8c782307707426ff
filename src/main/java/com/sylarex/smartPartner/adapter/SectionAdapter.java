/*
 * Builds a sectioned list of device kinds from a list of sections, each a list of AddDevType
 * values, with one title per section. The base class flattens the sections into positions; this
 * class supplies the counts and creates plain TextViews in code: a grey left-aligned header and a
 * centred black tile. Tile text comes from a string array indexed by the kind's ordinal, so that
 * array must follow the enum's order.
 */
package com.sylarex.smartPartner.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.basePart.sectionrecyclerview.SectionedRecyclerViewAdapter;
import com.sylarex.smartPartner.enumdata.AddDevType;

import java.util.List;

/**
 * Device kinds to add, in titled sections: a title row per section, then one tile per kind.
 */
public class SectionAdapter extends SectionedRecyclerViewAdapter<SectionAdapter.TextHolder,
        SectionAdapter.TextHolder, RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * Used only to scale each tile's minimum height at 72 dp per unit, so 2 gives a 144 dp tile.
     */
    private final int columnsPerItem;
    private final List<List<AddDevType>> sections;
    /**
     * Titles are taken by section index; a null or too-short array leaves that header blank.
     */
    private final String[] titles;
    /**
     * Loaded once at construction and indexed by AddDevType ordinal.
     */
    private final String[] typeNames;

    /**
     * @param columnsPerItem grid columns one tile spans in the caller's grid (tiles are laid one
     *                       per span)
     */
    public SectionAdapter(Context context, int columnsPerItem, List<List<AddDevType>> sections, String[] titles) {
        this.context = context;
        this.columnsPerItem = columnsPerItem;
        this.sections = sections;
        this.titles = titles;
        this.typeNames = context.getResources().getStringArray(R.array.text_add_dev_type_name);
    }

    @Override
    protected int getSectionCount() {
        return sections == null ? 0 : sections.size();
    }

    @Override
    protected int getItemCountForSection(int section) {
        // Only reached when sections is non-null, since getSectionCount reports 0 sections for a
        // null list.
        return sections.get(section).size();
    }

    @Override
    protected TextHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        TextView tv = newText(16, Gravity.START | Gravity.CENTER_VERTICAL);
        tv.setTextColor(Color.DKGRAY);
        return new TextHolder(tv);
    }

    @Override
    protected TextHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        TextView tv = newText(14, Gravity.CENTER);
        tv.setTextColor(Color.BLACK);
        tv.setMinHeight(dp(72 * columnsPerItem));
        return new TextHolder(tv);
    }

    @Override
    protected void onBindSectionHeaderViewHolder(TextHolder holder, int section) {
        holder.text.setText(titles != null && section < titles.length ? titles[section] : "");
    }

    @Override
    protected void onBindItemViewHolder(TextHolder holder, int section, int position) {
        holder.text.setText(typeNames[sections.get(section).get(position).ordinal()]);
    }

    private TextView newText(int sp, int gravity) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setGravity(gravity);
        int pad = dp(12);
        tv.setPadding(pad, pad, pad, pad);
        tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return tv;
    }

    /**
     * Converts dp to pixels by the display density and truncates: 12 dp at density 2.75 gives 33
     * px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    static class TextHolder extends RecyclerView.ViewHolder {
        final TextView text;

        TextHolder(TextView itemView) {
            super(itemView);
            text = itemView;
        }
    }
}
