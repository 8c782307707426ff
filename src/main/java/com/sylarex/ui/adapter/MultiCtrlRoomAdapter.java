/*
 * Lists rooms, each with its devices, in the room-sectioned list that RoomSectionAdapter builds
 * from item_collection_dev rows. The base class asks this class for each room's name and items,
 * this class fills each row, and taps are forwarded to the listener. The tick shows isChoose as
 * stored, and a tap does not change it here, so the listener must update the data and refresh the
 * list.
 */
package com.sylarex.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.sylarex.base.adapter.RoomSectionAdapter;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.been.MutiCtrlDeviceAllInfo;
import com.sylarex.smartPartner.been.MutiCtrlRoomDevnfo;

import java.util.List;

/**
 * The switches (or switch roads) that can join a multi-control group, grouped by room, each with
 * its icon, name (the road's name for a road) and a tick when chosen. A tap goes to the listener.
 */
public class MultiCtrlRoomAdapter extends RoomSectionAdapter<MutiCtrlRoomDevnfo> {

    public interface OnDeviceCheckedListener {
        void onDeviceChecked(View view, int groupPosition, int childPosition);
    }

    private final OnDeviceCheckedListener listener;

    public MultiCtrlRoomAdapter(Context context, List<MutiCtrlRoomDevnfo> rooms, OnDeviceCheckedListener listener) {
        super(context, rooms, R.layout.item_collection_dev);
        this.listener = listener;
    }

    @Override
    protected String getRoomName(MutiCtrlRoomDevnfo room) {
        return room.roomInfo.mName;
    }

    @Override
    protected List<?> getRoomItems(MutiCtrlRoomDevnfo room) {
        return room.mutiCtrlDeviceAllInfos;
    }

    @Override
    protected void bindItem(ItemHolder holder, int section, int position) {
        // section indexes the rooms list and position indexes that room's device list, which is
        // the list that getRoomItems returns.
        MutiCtrlDeviceAllInfo info = rooms.get(section).mutiCtrlDeviceAllInfos.get(position);
        holder.icon.setImageResource(info.drawable);
        String name = info.dev.mName;
        // For an isFb1 entry with a road name, the label is the device name, a dash and the road
        // name, so "Hall" and "Left" give "Hall-Left". An empty road name leaves only the device
        // name.
        if (info.isFb1 && !TextUtils.isEmpty(info.roadName)) {
            name = name + "-" + info.roadName;
        }
        holder.name.setText(name);
        holder.check.setSelected(info.isChoose);
    }

    @Override
    protected void onItemClick(View view, int section, int position) {
        // The listener may be null, and taps then do nothing.
        if (listener != null) {
            listener.onDeviceChecked(view, section, position);
        }
    }
}
