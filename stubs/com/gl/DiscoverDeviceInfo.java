/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

import java.io.Serializable;

public class DiscoverDeviceInfo implements Serializable {
    public String mMD5;
    public String mName;
    public String mIp;
    public DeviceMainType mMainType;
    public int mType;
    public DiscoverType mDiscoverEnum;
    public String mBtMac;
    public SylarexType mSylarexType;
    public SylarexTypeInfo mSylarexTypeInfo;

    public DiscoverDeviceInfo(String mD5, String name, String ip, DeviceMainType mainType, int type, DiscoverType discoverEnum, String btMac, SylarexType sylarexType, SylarexTypeInfo sylarexTypeInfo) {
        this.mMD5 = mD5;
        this.mName = name;
        this.mIp = ip;
        this.mMainType = mainType;
        this.mType = type;
        this.mDiscoverEnum = discoverEnum;
        this.mBtMac = btMac;
        this.mSylarexType = sylarexType;
        this.mSylarexTypeInfo = sylarexTypeInfo;
    }

    public String getMD5() {
        return mMD5;
    }

    public String getName() {
        return mName;
    }

    public String getIp() {
        return mIp;
    }

    public DeviceMainType getMainType() {
        return mMainType;
    }

    public int getType() {
        return mType;
    }

    public DiscoverType getDiscoverEnum() {
        return mDiscoverEnum;
    }

    public String getBtMac() {
        return mBtMac;
    }

    public SylarexType getSylarexType() {
        return mSylarexType;
    }

    public SylarexTypeInfo getSylarexTypeInfo() {
        return mSylarexTypeInfo;
    }
}
