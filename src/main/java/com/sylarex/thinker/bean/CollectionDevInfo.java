/*
 * Plain holder pairing a device with a collected flag; mIsCollected starts false.
 */
package com.sylarex.thinker.bean;

import com.gl.DeviceInfo;

/** A device of a room with whether it is in the home's collection (quick list). */
public class CollectionDevInfo {
    public DeviceInfo mDeviceInfo;
    public boolean mIsCollected;
}
