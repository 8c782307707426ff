/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public class AcPanelStateInfo {
    public boolean mPower;
    public int mMode;
    public int mSpeed;
    public int mTemperature;
    public int mRoomTemperature;

    public AcPanelStateInfo(boolean power, int mode, int speed, int temperature, int roomTemperature) {
        this.mPower = power;
        this.mMode = mode;
        this.mSpeed = speed;
        this.mTemperature = temperature;
        this.mRoomTemperature = roomTemperature;
    }

    public boolean getPower() {
        return mPower;
    }

    public int getMode() {
        return mMode;
    }

    public int getTemperature() {
        return mTemperature;
    }
}
