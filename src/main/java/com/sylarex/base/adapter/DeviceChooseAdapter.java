/*
 * Specialises RoomSectionAdapter for RoomDevicesInfo. Room names and device lists come from the
 * room objects, rows use item_room_child_dev_layout, and each device's icon, tint, state text and
 * background come from NewDeviceUtils. Clicks go to the listener, which may be set after
 * construction or never.
 */
package com.sylarex.base.adapter;

import android.content.Context;
import android.view.View;

import com.gl.DeviceInfo;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.NewDeviceUtils;
import com.sylarex.smartPartner.been.DevDrawableAndStateInfo;
import com.sylarex.thinker.bean.RoomDevicesInfo;

import java.util.List;

/**
 * Devices grouped by room: a room name header over the room's devices, each with its icon, name
 * and state. A tap reports the room (group) and the device within it (child).
 */
public class DeviceChooseAdapter extends RoomSectionAdapter<RoomDevicesInfo> {

    public interface ItemClickListener {
        void onItemClick(View view, int groupPosition, int childPosition);
    }

    private ItemClickListener listener;

    public DeviceChooseAdapter(Context context, List<RoomDevicesInfo> rooms) {
        super(context, rooms, R.layout.item_room_child_dev_layout);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected String getRoomName(RoomDevicesInfo room) {
        return room.mRoom.mName;
    }

    @Override
    protected List<?> getRoomItems(RoomDevicesInfo room) {
        return room.mDevices;
    }

    @Override
    protected void bindItem(ItemHolder holder, int section, int position) {
        // Looks the device up by room index and then device index, in the same mDevices list that
        // getRoomItems exposes for counting.
        DeviceInfo device = rooms.get(section).mDevices.get(position);
        DevDrawableAndStateInfo info = NewDeviceUtils.getDevDrawableAndState(context, device);
        holder.icon.setImageResource(info.getDevIcon());
        holder.icon.setColorFilter(info.getDevIconColor());
        holder.name.setText(device.mName);
        holder.state.setText(info.getDevStateDesc());
        // Only the WHITE_ON state gets the theme colour; every other state uses the dialog
        // background.
        holder.container.setCardBackgroundColor(context.getResources().getColor(
                info.getState() == DevDrawableAndStateInfo.State.WHITE_ON ? R.color.app_theme : R.color.dialog_bg));
        // The fault marker shows only for OFFLINE. It is set to GONE otherwise so a reused row
        // does not keep an old marker.
        holder.fault.setVisibility(info.getState() == DevDrawableAndStateInfo.State.OFFLINE ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onItemClick(View view, int section, int position) {
        // Without a listener the tap is ignored.
        if (listener != null) {
            listener.onItemClick(view, section, position);
        }
    }
}
