/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public class WifiDoorLockTempPassword {
    public int mId;
    public String mName;
    public int mStartTime;
    public int mEndTime;
    public String mPassword;
    public WifiDoorLockTempPasswordType mType;

    public WifiDoorLockTempPassword(int id, String name, int startTime, int endTime, String password, WifiDoorLockTempPasswordType type) {
        this.mId = id;
        this.mName = name;
        this.mStartTime = startTime;
        this.mEndTime = endTime;
        this.mPassword = password;
        this.mType = type;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public int getStartTime() {
        return mStartTime;
    }

    public int getEndTime() {
        return mEndTime;
    }

    public String getPassword() {
        return mPassword;
    }

    public WifiDoorLockTempPasswordType getType() {
        return mType;
    }
}
