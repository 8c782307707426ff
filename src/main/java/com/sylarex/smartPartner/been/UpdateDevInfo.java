/*
 * Holds a device with two version strings, all set once by the constructor; the versions stay
 * text, so comparing them is left to the caller.
 */
package com.sylarex.smartPartner.been;

import com.gl.DeviceInfo;

/**
 * A device with a firmware update: the device, its current and its latest version.
 */
public class UpdateDevInfo {
    public DeviceInfo updateDev;
    public String curVer;
    public String lastVer;

    public UpdateDevInfo(DeviceInfo updateDev, String curVer, String lastVer) {
        this.updateDev = updateDev;
        this.curVer = curVer;
        this.lastVer = lastVer;
    }
}
