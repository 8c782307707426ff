/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public class LoginDeviceInfo {
    public int mType;
    public String mDeviceId;
    public String mDeviceName;
    public String mVendorId;

    public LoginDeviceInfo(int type, String deviceId, String deviceName, String vendorId) {
        this.mType = type;
        this.mDeviceId = deviceId;
        this.mDeviceName = deviceName;
        this.mVendorId = vendorId;
    }

    public int getType() {
        return mType;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public String getVendorId() {
        return mVendorId;
    }
}
