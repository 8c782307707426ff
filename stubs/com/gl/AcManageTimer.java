/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public class AcManageTimer {
    public int mTimerId;
    public boolean mOnOff;
    public int mTime;
    public int mWeek;

    public AcManageTimer(int timerId, boolean onOff, int time, int week) {
        this.mTimerId = timerId;
        this.mOnOff = onOff;
        this.mTime = time;
        this.mWeek = week;
    }

    public int getTimerId() {
        return mTimerId;
    }

    public boolean getOnOff() {
        return mOnOff;
    }

    public int getTime() {
        return mTime;
    }

    public int getWeek() {
        return mWeek;
    }
}
