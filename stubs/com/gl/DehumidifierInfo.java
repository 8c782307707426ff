/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public class DehumidifierInfo {
    public boolean mPower;
    public int mSpeed;
    public int mHumidity;

    public DehumidifierInfo(boolean power, int speed, int humidity) {
        this.mPower = power;
        this.mSpeed = speed;
        this.mHumidity = humidity;
    }

    public boolean getPower() {
        return mPower;
    }

    public int getHumidity() {
        return mHumidity;
    }
}
