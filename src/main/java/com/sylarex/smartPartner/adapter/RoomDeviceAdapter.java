/*
 * Lists devices by name. The detail line is the device's room name, two spaces, then the state
 * description NewDeviceUtils derives for the device.
 */
package com.sylarex.smartPartner.adapter;

import android.content.Context;

import com.gl.DeviceInfo;
import com.sylarex.smartPartner.activity.device.NewDeviceUtils;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;

import java.util.List;

/**
 * The devices of a hotel room: each row the device's name, its room and its state.
 */
public class RoomDeviceAdapter extends TextRowAdapter<DeviceInfo> {

    public RoomDeviceAdapter(Context context, List<DeviceInfo> devices) {
        super(context, devices);
    }

    @Override
    protected CharSequence getTitle(DeviceInfo item, int position) {
        return item.mName;
    }

    @Override
    protected CharSequence getDetail(DeviceInfo item, int position) {
        // The room is looked up in the current home, so Global.homeInfo must be set before rows
        // are bound.
        String room = DeviceTypeUtils.getDeviceRoom(context, Global.homeInfo.mHomeId, item).mName;
        return room + "  " + NewDeviceUtils.getDevDrawableAndState(context, item).getDevStateDesc();
    }
}
