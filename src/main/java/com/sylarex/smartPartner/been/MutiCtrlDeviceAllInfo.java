/*
 * Plain holder whose public fields are filled by the caller; fb1Road is an int beside the separate
 * isFb1 flag, and isChoose and isAdd both start false.
 */
package com.sylarex.smartPartner.been;

import com.gl.DeviceInfo;
import com.gl.LightCtrlInfo;

/**
 * One road of a switch offered for multi-control: the device, its room, icon and road, the control
 * info shared by the device's roads, and whether it is chosen or already added.
 */
public class MutiCtrlDeviceAllInfo {
    public DeviceInfo dev;
    public String room;
    public int drawable;
    public int fb1Road;
    public boolean isFb1;
    public String roadName;
    public LightCtrlInfo ctrlInfo;
    public boolean isChoose;
    public boolean isAdd;
}
