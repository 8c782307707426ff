/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

import java.util.ArrayList;

public class DoorLockTempPasswordSet {
    public int mPasswordId;
    public String mNote;
    public String mPassword;
    public ArrayList<Integer> mType;
    public int mBegin;
    public int mEnd;
    public int mWeek;
    public long mDeadline;
    public int mCountTime;

    public DoorLockTempPasswordSet(int passwordId, String note, String password, ArrayList<Integer> type, int begin, int end, int week, long deadline, int countTime) {
        this.mPasswordId = passwordId;
        this.mNote = note;
        this.mPassword = password;
        this.mType = type;
        this.mBegin = begin;
        this.mEnd = end;
        this.mWeek = week;
        this.mDeadline = deadline;
        this.mCountTime = countTime;
    }

    public String getNote() {
        return mNote;
    }

    public String getPassword() {
        return mPassword;
    }

    public ArrayList<Integer> getType() {
        return mType;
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
}
