/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

import java.util.ArrayList;

public class WifiDoorLockMember {
    public int mId;
    public String mAccount;
    public String mName;
    public ArrayList<WifiDoorLockMemberLock> mLockList;

    public WifiDoorLockMember(int id, String account, String name, ArrayList<WifiDoorLockMemberLock> lockList) {
        this.mId = id;
        this.mAccount = account;
        this.mName = name;
        this.mLockList = lockList;
    }

    public int getId() {
        return mId;
    }

    public String getAccount() {
        return mAccount;
    }

    public String getName() {
        return mName;
    }

    public ArrayList<WifiDoorLockMemberLock> getLockList() {
        return mLockList;
    }
}
