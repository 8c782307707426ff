/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public class LowEnergyInfo {
    public boolean mIsSync;
    public int mPower;
    public int mUpdateFlag;
    public int mCurVer;
    public int mLastVer;
    public int mTimezone;

    public LowEnergyInfo(boolean isSync, int power, int updateFlag, int curVer, int lastVer, int timezone) {
        this.mIsSync = isSync;
        this.mPower = power;
        this.mUpdateFlag = updateFlag;
        this.mCurVer = curVer;
        this.mLastVer = lastVer;
        this.mTimezone = timezone;
    }

    public boolean getIsSync() {
        return mIsSync;
    }

    public int getPower() {
        return mPower;
    }

    public int getUpdateFlag() {
        return mUpdateFlag;
    }

    public int getCurVer() {
        return mCurVer;
    }

    public int getLastVer() {
        return mLastVer;
    }

    public int getTimezone() {
        return mTimezone;
    }
}
