/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public class RoomInfo {
    public int mRoomId;
    public String mName;
    public int mPicId;
    public String mMembers;
    public int mOrder;

    public RoomInfo(int roomId, String name, int picId, String members, int order) {
        this.mRoomId = roomId;
        this.mName = name;
        this.mPicId = picId;
        this.mMembers = members;
        this.mOrder = order;
    }

    public int getRoomId() {
        return mRoomId;
    }

    public String getName() {
        return mName;
    }

    public int getOrder() {
        return mOrder;
    }
}
