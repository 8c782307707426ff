/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public class DbAcCtrlInfo {
    public int mPower;
    public int mMode;
    public int mTemperature;
    public int mSpeed;
    public int mDirection;

    public DbAcCtrlInfo(int power, int mode, int temperature, int speed, int direction) {
        this.mPower = power;
        this.mMode = mode;
        this.mTemperature = temperature;
        this.mSpeed = speed;
        this.mDirection = direction;
    }

    public int getPower() {
        return mPower;
    }

    public int getMode() {
        return mMode;
    }

    public int getTemperature() {
        return mTemperature;
    }
}
