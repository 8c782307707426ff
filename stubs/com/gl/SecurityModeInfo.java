/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

import java.util.ArrayList;

public class SecurityModeInfo {
    public SecurityModeType mType;
    public ArrayList<SecurityDevInfo> mDevices;
    public ArrayList<SecurityDevInfo> mCameras;
    public boolean mPhoneAlarm;
    public boolean mAppPush;
    public boolean mSlaveAlarm;
    public boolean mLocation;

    public SecurityModeInfo(SecurityModeType type, ArrayList<SecurityDevInfo> devices, ArrayList<SecurityDevInfo> cameras, boolean phoneAlarm, boolean appPush, boolean slaveAlarm, boolean location) {
        this.mType = type;
        this.mDevices = devices;
        this.mCameras = cameras;
        this.mPhoneAlarm = phoneAlarm;
        this.mAppPush = appPush;
        this.mSlaveAlarm = slaveAlarm;
        this.mLocation = location;
    }

    public SecurityModeType getType() {
        return mType;
    }

    public boolean getLocation() {
        return mLocation;
    }
}
