/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

import android.content.Intent;

import java.util.Iterator;

/** Rooms of a home, and adding, changing and removing the devices in them. */
public class RoomHandle extends GlHandle {

    /** Adds (INSERT), changes (UPDATE) or removes (DELETE) a room; devices of a removed room leave it. */
    public void roomSet(String homeId, ActionFullType action, RoomInfo room) {
        GlCloud.Home home = cloud.home(homeId);
        if (home == null || room == null) {
            return;
        }
        if (action == ActionFullType.INSERT) {
            home.rooms.add(new RoomInfo(cloud.newId(), room.mName, room.mPicId, room.mMembers, room.mOrder));
        } else {
            for (Iterator<RoomInfo> it = home.rooms.iterator(); it.hasNext(); ) {
                RoomInfo old = it.next();
                if (old.mRoomId != room.mRoomId) {
                    continue;
                }
                if (action == ActionFullType.DELETE) {
                    it.remove();
                    for (DeviceInfo device : home.devices) {
                        if (device.mRoomId == room.mRoomId) {
                            device.mRoomId = 0;
                        }
                    }
                } else {
                    old.mName = room.mName;
                    old.mPicId = room.mPicId;
                    old.mMembers = room.mMembers;
                    old.mOrder = room.mOrder;
                }
                break;
            }
        }
        cloud.send(GlCloud.answer("roomChange", homeId, 0));
        cloud.send(GlCloud.answer("roomListChange", homeId, 0));
    }

    /** Adds a device the app set up itself (camera, door bell, speaker, remote control...). */
    public void roomDeviceSet(String homeId, ActionFullType action, DeviceBaseInfo base) {
        DeviceInfo device = cloud.addDevice(homeId, base.mName, base.mMainType, base.mMd5, base.mSubType, base.mSubId,
                base.mCamUID, base.mCamAcc, base.mCamPwd, base.mRoomId, base.mOrder);
        if (device == null) {
            return;
        }
        cloud.record(homeId, "add " + device.mName);
        String added;
        switch (device.mMainType) {
            case CAMERA:
                added = "CameraAddOk";
                break;
            case DOORBELL:
                added = "DoorBellAddOk";
                break;
            case BGM:
                added = "JdPlayDeviceAddOk";
                break;
            default:
                added = "SuccessAddDevice";
                break;
        }
        cloud.send(GlCloud.answer(added, homeId, device.mDeviceId));
        cloud.send(GlCloud.answer("deviceInfoChange", homeId, device.mDeviceId));
    }

    /** Stores a changed device (name, room, order, camera account). */
    public void roomDeviceSetUpdate(String homeId, DeviceInfo info) {
        DeviceInfo device = cloud.device(homeId, info.mDeviceId);
        if (device == null) {
            return;
        }
        device.mName = info.mName;
        device.mRoomId = info.mRoomId;
        device.mOrder = info.mOrder;
        device.mCamUID = info.mCamUID;
        device.mCamAcc = info.mCamAcc;
        device.mCamPwd = info.mCamPwd;
        cloud.send(GlCloud.answer("deviceInfoChange", homeId, device.mDeviceId));
    }

    public void roomDeviceSetDelete(String homeId, int deviceId) {
        GlCloud.Home home = cloud.home(homeId);
        DeviceInfo device = cloud.device(homeId, deviceId);
        if (home == null || device == null) {
            return;
        }
        home.devices.remove(device);
        cloud.states.remove(deviceId);
        cloud.record(homeId, "delete " + device.mName);
        Intent changed = GlCloud.answer("deviceInfoChange", homeId, deviceId);
        changed.putExtra("isDevDel", true);
        cloud.send(changed);
        cloud.send(GlCloud.answer("deviceDelete", homeId, deviceId));
    }
}
