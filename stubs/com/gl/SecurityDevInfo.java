/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public class SecurityDevInfo {
    public String mMd5;
    public int mSubId;

    public SecurityDevInfo(String md5, int subId) {
        this.mMd5 = md5;
        this.mSubId = subId;
    }

    public String getMd5() {
        return mMd5;
    }

    public int getSubId() {
        return mSubId;
    }
}
