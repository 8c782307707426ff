/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public class ConditionInfo {
    public ConditionType mType;
    public String mMd5;
    public int mSubId;
    public String mValue;
    public int mTime;
    public int mWeek;
    public int mBegin;
    public int mEnd;
    public int mDuration;
    public int mUnlockPWDID;
    public SecurityModeType mSecurityType;

    public ConditionInfo(ConditionType type, String md5, int subId, String value, int time, int week, int begin, int end, int duration, int unlockPWDID, SecurityModeType securityType) {
        this.mType = type;
        this.mMd5 = md5;
        this.mSubId = subId;
        this.mValue = value;
        this.mTime = time;
        this.mWeek = week;
        this.mBegin = begin;
        this.mEnd = end;
        this.mDuration = duration;
        this.mUnlockPWDID = unlockPWDID;
        this.mSecurityType = securityType;
    }

    public ConditionType getType() {
        return mType;
    }

    public String getMd5() {
        return mMd5;
    }

    public int getSubId() {
        return mSubId;
    }

    public String getValue() {
        return mValue;
    }

    public int getTime() {
        return mTime;
    }

    public int getWeek() {
        return mWeek;
    }

    public int getBegin() {
        return mBegin;
    }

    public int getEnd() {
        return mEnd;
    }

    public int getDuration() {
        return mDuration;
    }

    public SecurityModeType getSecurityType() {
        return mSecurityType;
    }
}
