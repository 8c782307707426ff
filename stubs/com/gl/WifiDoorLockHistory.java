/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public class WifiDoorLockHistory {
    public String mTime;
    public WifiDoorLockHistoryType mHistoryType;
    public int mValue;
    public String mAccount;
    public int mAlarmType;
    public int mType;

    public WifiDoorLockHistory(String time, WifiDoorLockHistoryType historyType, int value, String account, int alarmType, int type) {
        this.mTime = time;
        this.mHistoryType = historyType;
        this.mValue = value;
        this.mAccount = account;
        this.mAlarmType = alarmType;
        this.mType = type;
    }

    public String getTime() {
        return mTime;
    }

    public int getValue() {
        return mValue;
    }

    public String getAccount() {
        return mAccount;
    }

    public int getAlarmType() {
        return mAlarmType;
    }

    public int getType() {
        return mType;
    }
}
