/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public class ServerInfo {
    public String mIp;
    public short mUDPPort;
    public short mTCPPort;

    public ServerInfo(String ip, short uDPPort, short tCPPort) {
        this.mIp = ip;
        this.mUDPPort = uDPPort;
        this.mTCPPort = tCPPort;
    }

    public String getIp() {
        return mIp;
    }

    public short getUDPPort() {
        return mUDPPort;
    }
}
