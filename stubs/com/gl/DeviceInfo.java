/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public class DeviceInfo extends DeviceBaseInfo {
    public SylarexType mSylarexType;
    public SylarexTypeInfo mSylarexTypeInfo;

    public DeviceInfo(int deviceId, String name, DeviceMainType mainType, String md5, int subType, int subId, String camUID, String camAcc, String camPwd, int roomId, int order, SylarexType sylarexType, SylarexTypeInfo sylarexTypeInfo) {
        super(deviceId, name, mainType, md5, subType, subId, camUID, camAcc, camPwd, roomId, order);
        this.mSylarexType = sylarexType;
        this.mSylarexTypeInfo = sylarexTypeInfo;
    }

    public SylarexType getSylarexType() {
        return mSylarexType;
    }

    public SylarexTypeInfo getSylarexTypeInfo() {
        return mSylarexTypeInfo;
    }

    /** The kind of a paired device (its sub type); null for devices that are not paired ones. */
    public SlaveType getSlaveType() {
        SlaveType[] types = SlaveType.values();
        return mMainType == DeviceMainType.SLAVE && mSubType >= 0 && mSubType < types.length ? types[mSubType] : null;
    }
}
