/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public class PlugCycleArmInfo {
    public byte mSwitchId;
    public byte mOnOff;
    public short mOnTimer;
    public short mOffTimer;
    public byte mFinalState;
    public byte mWeek;
    public int mStartTime;
    public int mEndTime;
    public String mName;

    public PlugCycleArmInfo(byte switchId, byte onOff, short onTimer, short offTimer, byte finalState, byte week, int startTime, int endTime, String name) {
        this.mSwitchId = switchId;
        this.mOnOff = onOff;
        this.mOnTimer = onTimer;
        this.mOffTimer = offTimer;
        this.mFinalState = finalState;
        this.mWeek = week;
        this.mStartTime = startTime;
        this.mEndTime = endTime;
        this.mName = name;
    }

    public byte getSwitchId() {
        return mSwitchId;
    }

    public byte getOnOff() {
        return mOnOff;
    }

    public short getOnTimer() {
        return mOnTimer;
    }

    public short getOffTimer() {
        return mOffTimer;
    }

    public byte getFinalState() {
        return mFinalState;
    }

    public byte getWeek() {
        return mWeek;
    }

    public int getStartTime() {
        return mStartTime;
    }

    public int getEndTime() {
        return mEndTime;
    }

    public String getName() {
        return mName;
    }
}
