/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public class ColorTempCtrlInfo {
    public int mRoadIndex;
    public int mPower;
    public int mTemp;
    public int mBright;

    public ColorTempCtrlInfo(int roadIndex, int power, int temp, int bright) {
        this.mRoadIndex = roadIndex;
        this.mPower = power;
        this.mTemp = temp;
        this.mBright = bright;
    }

    public int getPower() {
        return mPower;
    }
}
