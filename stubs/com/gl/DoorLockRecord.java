/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public class DoorLockRecord {
    /** Seconds since 1970. */
    public int mTime;
    public DoorLockRecordType mType;
    public int mUserId;
    public String mAccount;

    public DoorLockRecord(int time, DoorLockRecordType type, int userId, String account) {
        this.mTime = time;
        this.mType = type;
        this.mUserId = userId;
        this.mAccount = account;
    }

    public int getTime() {
        return mTime;
    }

    public DoorLockRecordType getType() {
        return mType;
    }

    public String getAccount() {
        return mAccount;
    }
}
