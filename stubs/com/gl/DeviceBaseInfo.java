/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

import java.io.Serializable;

public class DeviceBaseInfo implements Serializable {
    public int mDeviceId;
    public String mName;
    public DeviceMainType mMainType;
    public String mMd5;
    public int mSubType;
    public int mSubId;
    public String mCamUID;
    public String mCamAcc;
    public String mCamPwd;
    public int mRoomId;
    public int mOrder;

    public DeviceBaseInfo(int deviceId, String name, DeviceMainType mainType, String md5, int subType, int subId, String camUID, String camAcc, String camPwd, int roomId, int order) {
        this.mDeviceId = deviceId;
        this.mName = name;
        this.mMainType = mainType;
        this.mMd5 = md5;
        this.mSubType = subType;
        this.mSubId = subId;
        this.mCamUID = camUID;
        this.mCamAcc = camAcc;
        this.mCamPwd = camPwd;
        this.mRoomId = roomId;
        this.mOrder = order;
    }

    public int getDeviceId() {
        return mDeviceId;
    }

    public String getName() {
        return mName;
    }

    public DeviceMainType getMainType() {
        return mMainType;
    }

    public String getMd5() {
        return mMd5;
    }

    public int getSubType() {
        return mSubType;
    }

    public int getSubId() {
        return mSubId;
    }

    public String getCamUID() {
        return mCamUID;
    }

    public String getCamAcc() {
        return mCamAcc;
    }

    public int getRoomId() {
        return mRoomId;
    }

    public int getOrder() {
        return mOrder;
    }
}
