/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public class LocationPartState {
    public String mMd5;
    public boolean mInHome;
    public int mTime;

    public LocationPartState(String md5, boolean inHome, int time) {
        this.mMd5 = md5;
        this.mInHome = inHome;
        this.mTime = time;
    }

    public String getMd5() {
        return mMd5;
    }

    public int getTime() {
        return mTime;
    }
}
