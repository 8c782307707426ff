/*
 * Carries a condition device's fields through a Parcel. They are written in a fixed order, and the
 * Parcel constructor reads them back in that same order. Enums travel as their ordinal, with -1
 * standing for null, and booleans travel as one byte each.
 */
package com.sylarex.smartPartner.been;

import android.os.Parcel;
import android.os.Parcelable;

import com.gl.DeviceMainType;
import com.sylarex.smartPartner.enumdata.ConditionDevType;

/**
 * A device offered as a scene condition: which device (md5, sub id, id, types), its name and room,
 * and whether it is already a condition or in RC mode. It travels between screens as a Parcelable.
 */
public class ConditionDevInfo implements Parcelable {
    public ConditionDevType type;
    public String name;
    public String md5;
    public int mSubId;
    public int devId;
    public int subType;
    public DeviceMainType mMainType;
    public int roomId;
    public String roomName;
    public boolean hasAdd;
    public boolean isRcMode;

    public ConditionDevInfo() {
    }

    protected ConditionDevInfo(Parcel in) {
        int typeIndex = in.readInt();
        // A negative index restores null; otherwise the index selects from values(), so writer and
        // reader must share the same enum order.
        type = typeIndex < 0 ? null : ConditionDevType.values()[typeIndex];
        name = in.readString();
        md5 = in.readString();
        mSubId = in.readInt();
        devId = in.readInt();
        subType = in.readInt();
        int mainTypeIndex = in.readInt();
        // Same ordinal scheme as type, with -1 restoring a null main type.
        mMainType = mainTypeIndex < 0 ? null : DeviceMainType.values()[mainTypeIndex];
        roomId = in.readInt();
        roomName = in.readString();
        hasAdd = in.readByte() != 0;
        isRcMode = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields must be written in exactly the order the constructor reads them, so a new field
        // goes in at the same place on both sides.
        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeString(name);
        dest.writeString(md5);
        dest.writeInt(mSubId);
        dest.writeInt(devId);
        dest.writeInt(subType);
        dest.writeInt(mMainType == null ? -1 : mMainType.ordinal());
        dest.writeInt(roomId);
        dest.writeString(roomName);
        dest.writeByte((byte) (hasAdd ? 1 : 0));
        dest.writeByte((byte) (isRcMode ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this CREATOR to rebuild the object from a Parcel and to allocate typed arrays.
     */
    public static final Creator<ConditionDevInfo> CREATOR = new Creator<ConditionDevInfo>() {
        @Override
        public ConditionDevInfo createFromParcel(Parcel in) {
            return new ConditionDevInfo(in);
        }

        @Override
        public ConditionDevInfo[] newArray(int size) {
            return new ConditionDevInfo[size];
        }
    };
}
