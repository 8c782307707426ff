/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public class GlDevStateInfo {
    public DevConnectState mState;
    public String mIp;
    public String mMac;
    public String mCurVer;
    public String mLatestVer;
    public String mServerType;
    public int mServerUDP;
    public int mServerTCP;

    public GlDevStateInfo(DevConnectState state, String ip, String mac, String curVer, String latestVer, String serverType, int serverUDP, int serverTCP) {
        this.mState = state;
        this.mIp = ip;
        this.mMac = mac;
        this.mCurVer = curVer;
        this.mLatestVer = latestVer;
        this.mServerType = serverType;
        this.mServerUDP = serverUDP;
        this.mServerTCP = serverTCP;
    }

    public DevConnectState getState() {
        return mState;
    }

    public String getIp() {
        return mIp;
    }

    public String getMac() {
        return mMac;
    }

    public String getCurVer() {
        return mCurVer;
    }

    public String getLatestVer() {
        return mLatestVer;
    }

    public String getServerType() {
        return mServerType;
    }

    public int getServerUDP() {
        return mServerUDP;
    }

    public int getServerTCP() {
        return mServerTCP;
    }
}
