/*
 * Plain holder; mDevices starts as an empty list, so code that loops over it, as TempHumView does,
 * needs no null check.
 */
package com.sylarex.thinker.bean;

import com.gl.DeviceInfo;
import com.gl.RoomInfo;

import java.util.ArrayList;
import java.util.List;

/** A room with the devices listed under it. */
public class RoomDevicesInfo {
    public RoomInfo mRoom;
    public List<DeviceInfo> mDevices = new ArrayList<>();
}
