package com.sylarex.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gl.DeviceInfo;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.NewDeviceUtils;
import com.sylarex.smartPartner.basePart.sectionrecyclerview.SectionedRecyclerViewAdapter;
import com.sylarex.thinker.bean.CollectionDevInfo;
import com.sylarex.thinker.bean.RoomCollectionData;

import java.util.List;

/**
 * Devices grouped by room, each with a tick for whether it is chosen (mIsCollected). A tap goes
 * to the listener with the room (section) and the device in it; without a listener it toggles the
 * tick.
 */
public class RoomCollectionAdapter extends SectionedRecyclerViewAdapter<RoomCollectionAdapter.HeaderHolder,
        RoomCollectionAdapter.ItemHolder, RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int section, int position);
    }

    private final Context context;
    private List<RoomCollectionData> rooms;
    private OnItemClickListener listener;

    public RoomCollectionAdapter(Context context, List<RoomCollectionData> rooms) {
        this(context, rooms, null);
    }

    public RoomCollectionAdapter(Context context, List<RoomCollectionData> rooms, OnItemClickListener listener) {
        this.context = context;
        this.rooms = rooms;
        this.listener = listener;
    }

    public void setDatas(List<RoomCollectionData> rooms) {
        this.rooms = rooms;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Flips whether the device is chosen and redraws. */
    public void toggleCollected(int section, int position) {
        CollectionDevInfo info = rooms.get(section).mCollectionDevInfos.get(position);
        info.mIsCollected = !info.mIsCollected;
        notifyDataSetChanged();
    }

    @Override
    protected int getSectionCount() {
        return rooms == null ? 0 : rooms.size();
    }

    @Override
    protected int getItemCountForSection(int section) {
        return rooms.get(section).mCollectionDevInfos.size();
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        return false;
    }

    @Override
    protected HeaderHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        return new HeaderHolder(LayoutInflater.from(context).inflate(R.layout.item_room_section_header, parent, false));
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected ItemHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_collection_dev, parent, false));
    }

    @Override
    protected void onBindSectionHeaderViewHolder(HeaderHolder holder, int section) {
        holder.name.setText(rooms.get(section).mRoom.mName);
    }

    @Override
    protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {
    }

    @Override
    protected void onBindItemViewHolder(ItemHolder holder, final int section, final int position) {
        CollectionDevInfo info = rooms.get(section).mCollectionDevInfos.get(position);
        DeviceInfo device = info.mDeviceInfo;
        holder.icon.setImageResource(NewDeviceUtils.getDevDrawableAndState(context, device).getDevIcon());
        holder.name.setText(device.mName);
        holder.check.setSelected(info.mIsCollected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, section, position);
                } else {
                    toggleCollected(section, position);
                }
            }
        });
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        final TextView name;

        HeaderHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.roomNameTv);
        }
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final ImageView check;

        ItemHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iconImgv);
            name = itemView.findViewById(R.id.nameTv);
            check = itemView.findViewById(R.id.checkImgv);
        }
    }
}
