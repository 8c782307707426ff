/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public class WifiDoorLockMemberLock {
    public int mLockId;
    public WifiDoorLockMemberLockType mType;
    public boolean mIsHijack;

    public WifiDoorLockMemberLock(int lockId, WifiDoorLockMemberLockType type, boolean isHijack) {
        this.mLockId = lockId;
        this.mType = type;
        this.mIsHijack = isHijack;
    }

    public WifiDoorLockMemberLockType getType() {
        return mType;
    }
}
