/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public class TimezoneActionInfo {
    public String mHomeId;
    public int mDeviceId;
    public TimezoneAction mAction;
    public short mTimezone;
    public short mReserve;

    public TimezoneActionInfo(String homeId, int deviceId, TimezoneAction action, short timezone, short reserve) {
        this.mHomeId = homeId;
        this.mDeviceId = deviceId;
        this.mAction = action;
        this.mTimezone = timezone;
        this.mReserve = reserve;
    }

    public String getHomeId() {
        return mHomeId;
    }

    public int getDeviceId() {
        return mDeviceId;
    }

    public TimezoneAction getAction() {
        return mAction;
    }

    public short getTimezone() {
        return mTimezone;
    }
}
