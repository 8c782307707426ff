/*
 * Wraps a room with a selection flag; the constructor sets both, and callers then toggle
 * isSelected directly.
 */
package com.sylarex.smartPartner.been;

import com.gl.RoomInfo;

/**
 * A room offered when a home is created, and whether it is picked.
 */
public class DefaultRoomBean {
    public RoomInfo mRoomInfo;
    public boolean isSelected;

    public DefaultRoomBean(RoomInfo roomInfo, boolean isSelected) {
        this.mRoomInfo = roomInfo;
        this.isSelected = isSelected;
    }
}
