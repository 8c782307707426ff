/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

import java.io.Serializable;

public class SylarexTypeInfo implements Serializable {
    public boolean mIsHost;
    public boolean mIsHostLan;
    public boolean mIsSupportTempHum;
    public boolean mIsSupportIR;
    public boolean mIsSupportAlarm;

    public SylarexTypeInfo(boolean isHost, boolean isHostLan, boolean isSupportTempHum, boolean isSupportIR, boolean isSupportAlarm) {
        this.mIsHost = isHost;
        this.mIsHostLan = isHostLan;
        this.mIsSupportTempHum = isSupportTempHum;
        this.mIsSupportIR = isSupportIR;
        this.mIsSupportAlarm = isSupportAlarm;
    }

    public boolean getIsHost() {
        return mIsHost;
    }

    public boolean getIsHostLan() {
        return mIsHostLan;
    }

    public boolean getIsSupportTempHum() {
        return mIsSupportTempHum;
    }

    public boolean getIsSupportIR() {
        return mIsSupportIR;
    }
}
