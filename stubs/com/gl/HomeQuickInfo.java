/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public class HomeQuickInfo {
    public HomeQuickType mType;
    public int mDeviceId;
    public int mMacroId;

    public HomeQuickInfo(HomeQuickType type, int deviceId, int macroId) {
        this.mType = type;
        this.mDeviceId = deviceId;
        this.mMacroId = macroId;
    }

    public HomeQuickType getType() {
        return mType;
    }

    public int getDeviceId() {
        return mDeviceId;
    }

    public int getMacroId() {
        return mMacroId;
    }
}
