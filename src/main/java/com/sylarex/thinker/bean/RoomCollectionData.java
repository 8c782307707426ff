/*
 * Plain holder; its list starts empty rather than null, so callers can add to it at once.
 */
package com.sylarex.thinker.bean;

import com.gl.RoomInfo;

import java.util.ArrayList;
import java.util.List;

/** A room with its devices and their collection state. */
public class RoomCollectionData {
    public RoomInfo mRoom;
    public List<CollectionDevInfo> mCollectionDevInfos = new ArrayList<>();
}
