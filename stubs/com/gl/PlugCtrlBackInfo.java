/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public class PlugCtrlBackInfo {
    public boolean mPlugOneState;
    public boolean mPlugTwoState;
    public boolean mPowerUse;
    public int mVoltage;
    public int mWatts;

    public PlugCtrlBackInfo(boolean plugOneState, boolean plugTwoState, boolean powerUse, int voltage, int watts) {
        this.mPlugOneState = plugOneState;
        this.mPlugTwoState = plugTwoState;
        this.mPowerUse = powerUse;
        this.mVoltage = voltage;
        this.mWatts = watts;
    }

    public boolean getPlugOneState() {
        return mPlugOneState;
    }

    public boolean getPlugTwoState() {
        return mPlugTwoState;
    }
}
