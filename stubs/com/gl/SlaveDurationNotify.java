/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public class SlaveDurationNotify {
    public int mNotifyId;
    public boolean mOnOff;
    public int mBegin;
    public int mEnd;
    public int mWeek;
    public int mDuration;
    public String mValue;

    public SlaveDurationNotify(int notifyId, boolean onOff, int begin, int end, int week, int duration, String value) {
        this.mNotifyId = notifyId;
        this.mOnOff = onOff;
        this.mBegin = begin;
        this.mEnd = end;
        this.mWeek = week;
        this.mDuration = duration;
        this.mValue = value;
    }

    public boolean getOnOff() {
        return mOnOff;
    }

    public int getBegin() {
        return mBegin;
    }

    public int getEnd() {
        return mEnd;
    }

    public int getWeek() {
        return mWeek;
    }

    public int getDuration() {
        return mDuration;
    }

    public String getValue() {
        return mValue;
    }
}
