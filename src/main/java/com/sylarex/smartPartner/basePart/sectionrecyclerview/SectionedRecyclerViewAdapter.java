/*
 * Turns sections into one flat RecyclerView list using two parallel arrays that map each position
 * to its section and to its index within that section, with -1 for a header and -2 for a footer.
 * The arrays are rebuilt on every getItemCount call, on notifyDataSetChanged, and when a lookup
 * asks for a position beyond them. View types and binding both read them. Subclasses supply the
 * section and item counts, the holders and the binding; footers are optional.
 */
package com.sylarex.smartPartner.basePart.sectionrecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView adapter of sections: each section is a header, its items and, where the section
 * has one, a footer. Subclasses give the counts and the holders; this class lays them out in one
 * flat list of positions.
 */
public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder,
        VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Every position maps to one of these three types, so the create methods only ever receive
     * these values.
     */
    protected static final int TYPE_SECTION_HEADER = -1;
    protected static final int TYPE_SECTION_FOOTER = -2;
    protected static final int TYPE_ITEM = -3;

    /** For each flat position: its section, and its index in that section (-1 header, -2 footer). */
    private int[] sectionForPosition = new int[0];
    private int[] indexInSection = new int[0];
    /**
     * Total positions from the last rebuild, equal to the arrays' length.
     */
    private int count;

    public SectionedRecyclerViewAdapter() {
        // notifyDataSetChanged reaches onChanged and rebuilds the mapping; the narrower notify
        // calls are not observed here.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                setupIndices();
            }
        });
    }

    /**
     * Counts first so the arrays can be sized, then fills them section by section: header, items,
     * then the footer if there is one. Two sections with 2 and 0 items and no footers give 4
     * positions: sections {0,0,0,1} and indices {-1,0,1,-1}. An empty section still has its
     * header.
     */
    private void setupIndices() {
        int sections = getSectionCount();
        int total = 0;
        for (int s = 0; s < sections; s++) {
            total += 1 + getItemCountForSection(s) + (hasFooterInSection(s) ? 1 : 0);
        }
        count = total;
        sectionForPosition = new int[total];
        indexInSection = new int[total];
        int position = 0;
        for (int s = 0; s < sections; s++) {
            sectionForPosition[position] = s;
            indexInSection[position++] = -1;
            // getItemCountForSection is called again here, so it must return the same value as in
            // the counting pass, or the writes overrun the arrays.
            for (int i = 0; i < getItemCountForSection(s); i++) {
                sectionForPosition[position] = s;
                indexInSection[position++] = i;
            }
            if (hasFooterInSection(s)) {
                sectionForPosition[position] = s;
                indexInSection[position++] = -2;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Rebuilding here keeps the mapping current even when the subclass's data changed without
        // a notify call.
        setupIndices();
        return count;
    }

    public boolean isSectionHeaderPosition(int position) {
        ensureIndices(position);
        return indexInSection[position] == -1;
    }

    public boolean isSectionFooterPosition(int position) {
        ensureIndices(position);
        return indexInSection[position] == -2;
    }

    /** The section of a flat position and the item's index in it, as {section, index}. */
    public int[] getSectionAndIndex(int position) {
        ensureIndices(position);
        return new int[]{sectionForPosition[position], indexInSection[position]};
    }

    private void ensureIndices(int position) {
        // Only positions past the arrays' end trigger a rebuild; positions inside them read the
        // last mapping as it stands.
        if (position >= sectionForPosition.length) {
            setupIndices();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isSectionHeaderPosition(position)) {
            return TYPE_SECTION_HEADER;
        } else if (isSectionFooterPosition(position)) {
            return TYPE_SECTION_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SECTION_HEADER) {
            return onCreateSectionHeaderViewHolder(parent, viewType);
        } else if (viewType == TYPE_SECTION_FOOTER) {
            return onCreateSectionFooterViewHolder(parent, viewType);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Reads the arrays directly, relying on getItemCount or getItemViewType having built them
        // to cover this position.
        int section = sectionForPosition[position];
        int index = indexInSection[position];
        if (index == -1) {
            onBindSectionHeaderViewHolder((H) holder, section);
        } else if (index == -2) {
            onBindSectionFooterViewHolder((F) holder, section);
        } else {
            onBindItemViewHolder((VH) holder, section, index);
        }
    }

    protected abstract int getSectionCount();

    protected abstract int getItemCountForSection(int section);

    /** Whether the section ends with a footer; none unless a subclass says so. */
    protected boolean hasFooterInSection(int section) {
        return false;
    }

    protected abstract H onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

    protected F onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindSectionHeaderViewHolder(H holder, int section);

    protected void onBindSectionFooterViewHolder(F holder, int section) {
    }

    protected abstract void onBindItemViewHolder(VH holder, int section, int position);
}
