/*
 * Fills the room-grouped list of RoomSectionAdapter with CollectionDevInfo rows. The base class
 * asks getRoomName and getRoomItems for each room's header and row count, then calls bindItem to
 * draw a row and onItemClick when one is tapped. The tick mirrors mIsCollected inside the room
 * list handed in, so a toggle changes the caller's own data in place, and a full redraw shows it.
 */
package com.sylarex.base.adapter;

import android.content.Context;
import android.view.View;

import com.gl.DeviceInfo;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.NewDeviceUtils;
import com.sylarex.thinker.bean.CollectionDevInfo;
import com.sylarex.thinker.bean.RoomCollectionData;

import java.util.List;

/**
 * Devices grouped by room, each with a tick for whether it is chosen (mIsCollected). A tap goes
 * to the listener with the room (section) and the device in it; without a listener it toggles the
 * tick.
 */
public class RoomCollectionAdapter extends RoomSectionAdapter<RoomCollectionData> {

    public interface OnItemClickListener {
        void onItemClick(View view, int section, int position);
    }

    /**
     * Read at tap time, so a listener set later through setOnItemClickListener takes over from the
     * next tap on; setting null brings back the toggling.
     */
    private OnItemClickListener listener;

    public RoomCollectionAdapter(Context context, List<RoomCollectionData> rooms) {
        this(context, rooms, null);
    }

    public RoomCollectionAdapter(Context context, List<RoomCollectionData> rooms, OnItemClickListener listener) {
        super(context, rooms, R.layout.item_collection_dev);
        this.listener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Flips whether the device is chosen and redraws. */
    public void toggleCollected(int section, int position) {
        // Indexes straight into the room list, so section and position must be valid for the rooms
        // currently held, or the get throws.
        CollectionDevInfo info = rooms.get(section).mCollectionDevInfos.get(position);
        info.mIsCollected = !info.mIsCollected;
        notifyDataSetChanged();
    }

    @Override
    protected String getRoomName(RoomCollectionData room) {
        return room.mRoom.mName;
    }

    @Override
    protected List<?> getRoomItems(RoomCollectionData room) {
        return room.mCollectionDevInfos;
    }

    @Override
    protected void bindItem(ItemHolder holder, int section, int position) {
        CollectionDevInfo info = rooms.get(section).mCollectionDevInfos.get(position);
        DeviceInfo device = info.mDeviceInfo;
        // The icon is worked out from the device's kind and state again on every bind, so a redraw
        // picks up a changed state.
        holder.icon.setImageResource(NewDeviceUtils.getDevDrawableAndState(context, device).getDevIcon());
        holder.name.setText(device.mName);
        holder.check.setSelected(info.mIsCollected);
    }

    @Override
    protected void onItemClick(View view, int section, int position) {
        if (listener != null) {
            listener.onItemClick(view, section, position);
        } else {
            toggleCollected(section, position);
        }
    }
}
