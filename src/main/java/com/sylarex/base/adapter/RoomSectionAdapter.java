/*
 * Turns a list of rooms into the sections of a SectionedRecyclerViewAdapter. Each room is one
 * section: its header text comes from getRoomName, and its row count and rows come from
 * getRoomItems and bindItem. Every row is inflated from the one layout given to the constructor
 * and held in the shared ItemHolder, so subclasses with different row layouts use the same holder
 * fields. The rooms list is kept by reference, and setDatas swaps it and redraws everything.
 */
package com.sylarex.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.basePart.sectionrecyclerview.SectionedRecyclerViewAdapter;

import java.util.List;

/**
 * Devices grouped by room: a room name header over the room's items, no footers. Subclasses name
 * the room and its items, fill a row and take the tap on it (room = section, item = position).
 */
public abstract class RoomSectionAdapter<T> extends SectionedRecyclerViewAdapter<RoomSectionAdapter.HeaderHolder,
        RoomSectionAdapter.ItemHolder, RecyclerView.ViewHolder> {

    protected final Context context;
    /**
     * Not final because setDatas replaces it; it may be null, which getSectionCount treats as no
     * rooms.
     */
    protected List<T> rooms;
    /**
     * Layout id inflated for every item row; the header layout is fixed and does not change with
     * it.
     */
    private final int itemLayout;

    protected RoomSectionAdapter(Context context, List<T> rooms, int itemLayout) {
        this.context = context;
        this.rooms = rooms;
        this.itemLayout = itemLayout;
    }

    public void setDatas(List<T> rooms) {
        this.rooms = rooms;
        notifyDataSetChanged();
    }

    protected abstract String getRoomName(T room);

    protected abstract List<?> getRoomItems(T room);

    protected abstract void bindItem(ItemHolder holder, int section, int position);

    protected abstract void onItemClick(View view, int section, int position);

    @Override
    protected int getSectionCount() {
        // A null list gives zero sections, so an adapter built before the data arrives shows
        // nothing until setDatas.
        return rooms == null ? 0 : rooms.size();
    }

    @Override
    protected int getItemCountForSection(int section) {
        // Unlike getSectionCount there is no null guard here, so a room's item list must not be
        // null.
        return getRoomItems(rooms.get(section)).size();
    }

    @Override
    protected HeaderHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        return new HeaderHolder(LayoutInflater.from(context).inflate(R.layout.item_room_section_header, parent, false));
    }

    @Override
    protected ItemHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(itemLayout, parent, false));
    }

    @Override
    protected void onBindSectionHeaderViewHolder(HeaderHolder holder, int section) {
        holder.name.setText(getRoomName(rooms.get(section)));
    }

    @Override
    protected void onBindItemViewHolder(ItemHolder holder, final int section, final int position) {
        // The subclass binds first and then the click listener is replaced, so a recycled view
        // never keeps the previous row's listener.
        bindItem(holder, section, position);
        // section and position are captured when the row is bound, so a tap reports them as they
        // were at the last bind; after the data changes the adapter must be redrawn before taps
        // match it again.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v, section, position);
            }
        });
    }

    public static class HeaderHolder extends RecyclerView.ViewHolder {
        public final TextView name;

        HeaderHolder(View itemView) {
            super(itemView);
            // The header layout must contain roomNameTv, otherwise name stays null and binding a
            // header throws.
            name = itemView.findViewById(R.id.roomNameTv);
        }
    }

    /** A device row; the views a row's layout lacks stay null. */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView name;
        public final ImageView check;
        public final TextView state;
        public final CardView container;
        public final View fault;

        ItemHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iconImgv);
            name = itemView.findViewById(R.id.nameTv);
            check = itemView.findViewById(R.id.checkImgv);
            state = itemView.findViewById(R.id.stateTv);
            container = itemView.findViewById(R.id.itemContainer);
            fault = itemView.findViewById(R.id.faultStatusImgv);
        }
    }
}
