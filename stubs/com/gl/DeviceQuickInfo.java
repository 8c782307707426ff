/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public class DeviceQuickInfo {
    public int mDeviceId;
    public byte mKey;
    public byte mKeyId;

    public DeviceQuickInfo(int deviceId, byte key, byte keyId) {
        this.mDeviceId = deviceId;
        this.mKey = key;
        this.mKeyId = keyId;
    }

    public int getDeviceId() {
        return mDeviceId;
    }
}
