/*
 * Gives a GridLayoutManager span sizes for a SectionedRecyclerViewAdapter: header and footer
 * positions span every column, and each item takes one. A 4-column grid therefore shows four tiles
 * per row under a full-width header.
 */
package com.sylarex.smartPartner.basePart.sectionrecyclerview;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * In a grid of a sectioned adapter, section headers and footers take the whole row; items take one
 * column.
 */
public class SectionSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private final SectionedRecyclerViewAdapter<?, ?, ?> adapter;
    private final GridLayoutManager layoutManager;

    public SectionSpanSizeLookup(SectionedRecyclerViewAdapter<?, ?, ?> adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        if (adapter.isSectionHeaderPosition(position) || adapter.isSectionFooterPosition(position)) {
            return layoutManager.getSpanCount();
        }
        return 1;
    }
}
