/*
 * Groups per-road entries under their RoomInfo; the list starts empty, so callers can add without
 * a null check.
 */
package com.sylarex.smartPartner.been;

import com.gl.RoomInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A room and the switch roads in it offered for multi-control.
 */
public class MutiCtrlRoomDevnfo {
    public RoomInfo roomInfo;
    public List<MutiCtrlDeviceAllInfo> mutiCtrlDeviceAllInfos = new ArrayList<>();
}
