/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public class RcStateInfo {
    public int mCtrlId;
    public int mFileId;
    public CarrierType mCarrier;
    public int mHostDeviceId;
    public String mSocketMD5;
    public DevConnectState mOnline;
    public int mAcPowerState;
    public int mAcMode;
    public int mAcSpeed;
    public int mAcDirection;
    public int mAcTemperature;

    public RcStateInfo(int ctrlId, int fileId, CarrierType carrier, int hostDeviceId, String socketMD5, DevConnectState online, int acPowerState, int acMode, int acSpeed, int acDirection, int acTemperature) {
        this.mCtrlId = ctrlId;
        this.mFileId = fileId;
        this.mCarrier = carrier;
        this.mHostDeviceId = hostDeviceId;
        this.mSocketMD5 = socketMD5;
        this.mOnline = online;
        this.mAcPowerState = acPowerState;
        this.mAcMode = acMode;
        this.mAcSpeed = acSpeed;
        this.mAcDirection = acDirection;
        this.mAcTemperature = acTemperature;
    }

    public int getFileId() {
        return mFileId;
    }

    public CarrierType getCarrier() {
        return mCarrier;
    }

    public int getHostDeviceId() {
        return mHostDeviceId;
    }

    public DevConnectState getOnline() {
        return mOnline;
    }
}
