/*
 * Supplies SectionedRecyclerViewAdapter with section and item counts and builds its views in code.
 * Headers are a vertical layout with a title and a subtitle; items are single centred text tiles.
 * Each tile's label comes from a string array indexed by its AddDevType ordinal, and the click
 * handler captures the section and position bound at that time.
 */
package com.sylarex.adapter.device;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.basePart.sectionrecyclerview.SectionedRecyclerViewAdapter;
import com.sylarex.smartPartner.enumdata.AddDevType;

import java.util.List;

/**
 * The device kinds of the add-device page in sections: a header with the section's title and
 * subtitle, then one tile per kind. A tap on a tile reports its section and its place in it.
 */
public class DeviceTypeAdapter extends SectionedRecyclerViewAdapter<DeviceTypeAdapter.HeaderHolder,
        DeviceTypeAdapter.ItemHolder, RecyclerView.ViewHolder> {

    /**
     * Receives the tapped view, the section index and the index within that section.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int parentPos, int childPos);
    }

    private final Context context;
    private final String[] titles;
    private final String[] subtitles;
    private final List<List<AddDevType>> sections;
    private final OnItemClickListener listener;
    /**
     * Loaded once in the constructor and indexed by AddDevType ordinal, so it needs an entry for
     * every ordinal shown or binding throws.
     */
    private final String[] typeNames;

    public DeviceTypeAdapter(Context context, String[] titles, String[] subtitles,
                             List<List<AddDevType>> sections, OnItemClickListener listener) {
        this.context = context;
        this.titles = titles;
        this.subtitles = subtitles;
        this.sections = sections;
        this.listener = listener;
        this.typeNames = context.getResources().getStringArray(R.array.text_add_dev_type_name);
    }

    @Override
    protected int getSectionCount() {
        // A null sections list shows no sections.
        return sections == null ? 0 : sections.size();
    }

    @Override
    protected int getItemCountForSection(int section) {
        return sections.get(section).size();
    }

    @Override
    protected HeaderHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(12);
        // 12dp on the top, left and right but only 4dp below, which keeps the header close to its
        // tiles.
        layout.setPadding(pad, pad, pad, dp(4));
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = newText(16, Color.BLACK);
        TextView subtitle = newText(12, Color.DKGRAY);
        layout.addView(title);
        layout.addView(subtitle);
        return new HeaderHolder(layout, title, subtitle);
    }

    @Override
    protected ItemHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        TextView tile = newText(14, Color.BLACK);
        tile.setGravity(Gravity.CENTER);
        tile.setMinHeight(dp(72));
        int pad = dp(8);
        tile.setPadding(pad, pad, pad, pad);
        tile.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemHolder(tile);
    }

    @Override
    protected void onBindSectionHeaderViewHolder(HeaderHolder holder, int section) {
        // A null array, or a section index past its end, shows empty text instead of throwing.
        holder.title.setText(titles != null && section < titles.length ? titles[section] : "");
        String sub = subtitles != null && section < subtitles.length ? subtitles[section] : "";
        holder.subtitle.setText(sub);
        // An empty subtitle is GONE and takes no space. The VISIBLE branch is needed because
        // holders are reused and may arrive hidden.
        holder.subtitle.setVisibility(sub.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onBindItemViewHolder(ItemHolder holder, int section, int position) {
        // For example, a tile whose AddDevType has ordinal 2 shows typeNames[2].
        holder.text.setText(typeNames[sections.get(section).get(position).ordinal()]);
        // Set again on every bind, so a recycled tile reports the section and position it was last
        // bound to.
        holder.text.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, section, position);
            }
        });
    }

    private TextView newText(int sp, int color) {
        TextView tv = new TextView(context);
        // Sizes are in scaled pixels, so text follows the user's font scale.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        return tv;
    }

    private int dp(int value) {
        // Converts dp to pixels for this display and truncates toward zero: 12dp at density 1.5 is
        // 18px, and 4dp at 2.75 is 11px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subtitle;

        HeaderHolder(View itemView, TextView title, TextView subtitle) {
            super(itemView);
            this.title = title;
            this.subtitle = subtitle;
        }
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ItemHolder(TextView itemView) {
            super(itemView);
            // The tile is both the row view and the text it shows.
            text = itemView;
        }
    }
}
