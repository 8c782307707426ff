/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

import java.util.ArrayList;

public class SubDevInfo {
    public int mSubId;
    public DeviceMainType mMainType;
    public int mSubType;
    public int mCtrlId;
    public int mFileId;
    public CarrierType mCarrier;
    public String mName;
    public ArrayList<String> mNotes;
    public String mMd5;
    public int mRoomId;
    public String mACMD5;
    public int mACSubId;
    public boolean mCtrlDoorbell;

    public SubDevInfo(int subId, DeviceMainType mainType, int subType, int ctrlId, int fileId, CarrierType carrier, String name, ArrayList<String> notes, String md5, int roomId) {
        this.mSubId = subId;
        this.mMainType = mainType;
        this.mSubType = subType;
        this.mCtrlId = ctrlId;
        this.mFileId = fileId;
        this.mCarrier = carrier;
        this.mName = name;
        this.mNotes = notes;
        this.mMd5 = md5;
        this.mRoomId = roomId;
    }

    public int getSubId() {
        return mSubId;
    }

    public DeviceMainType getMainType() {
        return mMainType;
    }

    public int getSubType() {
        return mSubType;
    }

    public int getFileId() {
        return mFileId;
    }

    public CarrierType getCarrier() {
        return mCarrier;
    }

    public String getName() {
        return mName;
    }

    public ArrayList<String> getNotes() {
        return mNotes;
    }

    public String getMd5() {
        return mMd5;
    }

    public int getRoomId() {
        return mRoomId;
    }

    public boolean getCtrlDoorbell() {
        return mCtrlDoorbell;
    }
}
