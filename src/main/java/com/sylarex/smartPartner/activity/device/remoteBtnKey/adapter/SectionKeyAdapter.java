/*
 * Feeds SectionedRecyclerViewAdapter a single section. Its header shows text_add_key, its items
 * show the array's names in order, and its footer gets no text from this class. Every view is a
 * plain TextView built in code with the same text colour and full width, differing only in
 * padding, centring and background.
 */
package com.sylarex.smartPartner.activity.device.remoteBtnKey.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.basePart.sectionrecyclerview.SectionedRecyclerViewAdapter;

/**
 * The kinds of key a custom remote key can be, named from R.array.text_custom_key_name under one
 * header. getIcon gives a key's index, which is its KeyType ordinal and its icon's index.
 */
public class SectionKeyAdapter extends SectionedRecyclerViewAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder, RecyclerView.ViewHolder> {
    private final Context context;
    private final String[] keyNames;

    public SectionKeyAdapter(Context context) {
        this.context = context;
        // The names are read once here. The item count and each item's text both come from this
        // array, so the two always agree.
        this.keyNames = context.getResources().getStringArray(R.array.text_custom_key_name);
    }

    /** The key's index in the key list (its KeyType ordinal). */
    public int getIcon(int section, int position) {
        // The section is ignored because there is only one, and position 3 gives 3.
        return position;
    }

    @Override
    protected int getSectionCount() {
        return 1;
    }

    @Override
    protected int getItemCountForSection(int section) {
        return keyNames.length;
    }

    private RecyclerView.ViewHolder textHolder(int padding) {
        TextView text = new TextView(context);
        text.setPadding(padding, padding, padding, padding);
        text.setTextColor(Color.parseColor("#212121"));
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // An anonymous subclass, because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(text) {
        };
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        return textHolder(24);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        // The footer has no padding, and this class binds no text to it.
        return textHolder(0);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // setPadding takes pixels, so 24 means 24 px on every screen.
        RecyclerView.ViewHolder holder = textHolder(24);
        ((TextView) holder.itemView).setGravity(Gravity.CENTER);
        holder.itemView.setBackgroundColor(Color.parseColor("#ECEFF1"));
        return holder;
    }

    @Override
    protected void onBindSectionHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {
        ((TextView) holder.itemView).setText(R.string.text_add_key);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int section, int position) {
        ((TextView) holder.itemView).setText(keyNames[position]);
    }
}
