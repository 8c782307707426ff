/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public class CenterLinkInfo {
    public String mMd5;
    public String mIp;
    public String mUID;

    public CenterLinkInfo(String md5, String ip, String uID) {
        this.mMd5 = md5;
        this.mIp = ip;
        this.mUID = uID;
    }

    public String getMd5() {
        return mMd5;
    }

    public String getIp() {
        return mIp;
    }

    public String getUID() {
        return mUID;
    }
}
