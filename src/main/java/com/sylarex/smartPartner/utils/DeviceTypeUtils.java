/*
 * Static lookups over the current home's devices, read from Global.soLib.roomHandle on every call,
 * plus the refresh that rebuilds Global.controlCenter and Global.cameras. Most lookups are linear
 * scans that return the first match or null. homeDevices yields an empty list when no home is
 * selected, so those scans then return null or empty. Sub devices are tied to their host by a
 * case-insensitive md5 match. refreshDeviceTypes reuses IotcCamera objects by UID, so sessions
 * survive a refresh. openCameraSetting links a playing camera back to its device record before
 * opening its page.
 */
package com.sylarex.smartPartner.utils;

import android.content.Context;
import android.content.Intent;

import com.gl.DevConnectState;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.GlDevStateInfo;
import com.gl.HomeInfo;
import com.gl.RoomInfo;
import com.gl.SlaveType;
import com.gl.SylarexType;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.thirdDevice.camera.CameraDetailActivity;
import com.sylarex.smartPartner.activity.device.thirdDevice.camera.IotcCamera;
import com.sylarex.smartPartner.data.Global;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lookups on the current home's devices: the type of a Sylarex device, the room a device is in, a
 * host's sub devices, the home's control center and the cameras.
 */
public class DeviceTypeUtils {
    /** Sub devices of a host that are feedback switches. */
    public static final int SUB_FEEDBACK_SWITCH = 1;
    /** Devices of a host that sound an alarm: its sirens, and the host itself where it has one. */
    public static final int SUB_SOUND_ALARM = 2;
    /** Every sub device of a host. */
    public static final int SUB_ALL = 3;

    /** A Sylarex device's sub type is the ordinal of its SylarexType. */
    public static SylarexType getSylarexType(int subType) {
        // Requires 0 <= subType < the number of SylarexType constants, or the array access throws.
        // The stored numbers must follow the enum's declaration order.
        return SylarexType.values()[subType];
    }

    /**
     * The room of a device in the given home. A device in no known room is in the default room
     * (id 0).
     */
    public static RoomInfo getDeviceRoom(Context context, String homeId, DeviceInfo deviceInfo) {
        // Uses the home id given, not Global.homeInfo, so this works for any home.
        for (RoomInfo roomInfo : Global.soLib.roomHandle.getRoomList(homeId)) {
            if (roomInfo.mRoomId == deviceInfo.mRoomId) {
                return roomInfo;
            }
        }
        // A new default room is built on each miss, with its name from the context's resources.
        return new RoomInfo(0, context.getResources().getString(R.string.text_default_room), 0, "", 0);
    }

    /** The device of the current home with this id, or null. */
    public static DeviceInfo getDeviceInfo(int deviceId) {
        for (DeviceInfo deviceInfo : homeDevices()) {
            if (deviceInfo.mDeviceId == deviceId) {
                return deviceInfo;
            }
        }
        return null;
    }

    /** The camera device of the current home with this camera UID, or null. */
    public static DeviceInfo getDeviceInfo(String camUID) {
        // A null UID matches nothing. Because equals is called on the argument, devices with a
        // null mCamUID are simply skipped.
        if (camUID == null) {
            return null;
        }
        for (DeviceInfo deviceInfo : homeDevices()) {
            if (camUID.equals(deviceInfo.mCamUID)) {
                return deviceInfo;
            }
        }
        return null;
    }

    /** A device is online unless its state says OFFLINE; no device is offline. */
    public static boolean isDeviceOnline(DeviceInfo deviceInfo) {
        // No device, or no home selected, counts as offline.
        if (deviceInfo == null || Global.homeInfo == null) {
            return false;
        }
        GlDevStateInfo stateInfo = Global.soLib.deviceHandle.getGLDeviceStateInfo(Global.homeInfo.mHomeId, deviceInfo.mDeviceId);
        // A missing state record also counts as offline; any state other than OFFLINE counts as
        // online.
        return stateInfo != null && stateInfo.mState != DevConnectState.OFFLINE;
    }

    /**
     * The devices hanging off a host (slave devices sharing its md5), of one kind:
     * SUB_FEEDBACK_SWITCH, SUB_SOUND_ALARM or SUB_ALL.
     */
    public static List<DeviceInfo> getSubDevices(DeviceInfo host, int kind) {
        List<DeviceInfo> result = new ArrayList<>();
        if (host == null) {
            return result;
        }
        // For the alarm kind, a THINKER_MINI or THINKER_PRO host counts itself and is placed
        // first, ahead of its sirens.
        if (kind == SUB_SOUND_ALARM && host.mMainType == DeviceMainType.SYLAREX) {
            SylarexType hostType = getSylarexType(host.mSubType);
            if (hostType == SylarexType.THINKER_MINI || hostType == SylarexType.THINKER_PRO) {
                result.add(host);
            }
        }
        for (DeviceInfo deviceInfo : homeDevices()) {
            // Only slave devices whose md5 equals the host's, ignoring case, belong to it. A slave
            // with a null md5 is skipped, and a host with a null md5 matches none, because
            // equalsIgnoreCase(null) is false.
            if (deviceInfo.mMainType != DeviceMainType.SLAVE || deviceInfo.mMd5 == null
                    || !deviceInfo.mMd5.equalsIgnoreCase(host.mMd5)) {
                continue;
            }
            SlaveType slaveType = Global.soLib.roomHandle.getSlaveType(deviceInfo.mSubType);
            // Any kind other than the two named ones, SUB_ALL included, takes the default branch
            // and adds every slave.
            switch (kind) {
                case SUB_FEEDBACK_SWITCH:
                    if (Global.soLib.slaveTypeHandle.isFeedbackSwitch(slaveType)) {
                        result.add(deviceInfo);
                    }
                    break;
                case SUB_SOUND_ALARM:
                    if (slaveType == SlaveType.SIREN) {
                        result.add(deviceInfo);
                    }
                    break;
                default:
                    result.add(deviceInfo);
                    break;
            }
        }
        return result;
    }

    /** The control center of a home: its device whose md5 the home names, or null. */
    public static DeviceInfo getControlCenter(HomeInfo homeInfo) {
        // A null or empty mCtrlCenter means the home has no control center.
        if (homeInfo == null || homeInfo.mCtrlCenter == null || homeInfo.mCtrlCenter.isEmpty()) {
            return null;
        }
        // Only SYLAREX devices can be the control center; slaves sharing the same md5 are passed
        // over.
        for (DeviceInfo deviceInfo : Global.soLib.roomHandle.getDeviceListAll(homeInfo.mHomeId)) {
            if (deviceInfo.mMainType == DeviceMainType.SYLAREX && homeInfo.mCtrlCenter.equalsIgnoreCase(deviceInfo.mMd5)) {
                return deviceInfo;
            }
        }
        return null;
    }

    /**
     * Reads the current home's control center and TUTK cameras (sub type 0) again after its devices
     * or settings changed; a camera already in Global.cameras keeps its session.
     */
    public static void refreshDeviceTypes() {
        // Needs Global.homeInfo set, since the device list below reads its home id directly,
        // unlike homeDevices.
        Global.controlCenter = getControlCenter(Global.homeInfo);
        List<IotcCamera> cameras = new ArrayList<>();
        for (DeviceInfo deviceInfo : Global.soLib.roomHandle.getDeviceListAll(Global.homeInfo.mHomeId)) {
            if (deviceInfo.mMainType == DeviceMainType.CAMERA && deviceInfo.mSubType == 0) {
                // The old list is searched before it is replaced. A known UID keeps its IotcCamera
                // object, and only new UIDs get a fresh one from the device's name, UID, account
                // and password.
                IotcCamera camera = getCamera(deviceInfo.mCamUID);
                cameras.add(camera != null ? camera : new IotcCamera(deviceInfo.mName, deviceInfo.mCamUID,
                        deviceInfo.mCamAcc, deviceInfo.mCamPwd));
            }
        }
        // The list is replaced wholesale. Cameras no longer in the home drop out of it; this
        // method does not disconnect them.
        Global.cameras = cameras;
    }

    /** The connected P2P camera with this UID, or null. */
    public static IotcCamera getCamera(String uid) {
        if (uid == null || Global.cameras == null) {
            return null;
        }
        for (IotcCamera camera : Global.cameras) {
            if (uid.equals(camera.uid)) {
                return camera;
            }
        }
        return null;
    }

    /** The cloud camera with this serial, or null. */
    public static EZDeviceInfo getEzDeviceInfo(String serial) {
        if (serial == null || Global.ezDeviceInfoList == null) {
            return null;
        }
        for (EZDeviceInfo info : Global.ezDeviceInfoList) {
            if (serial.equals(info.getDeviceSerial())) {
                return info;
            }
        }
        return null;
    }

    /** Opens the settings page of the camera being played. */
    public static void openCameraSetting(Context context, IotcCamera camera) {
        if (camera != null) {
            // Global.deviceInfo points at the camera's record before the page opens. With no
            // camera, or no matching record, it keeps its previous value.
            DeviceInfo deviceInfo = getDeviceInfo(camera.uid);
            if (deviceInfo != null) {
                Global.deviceInfo = deviceInfo;
            }
        }
        context.startActivity(new Intent(context, CameraDetailActivity.class));
    }

    /** Keeps the list's order as the devices' order: each device's mOrder becomes its index. */
    public static void saveDeviceOrder(List<DeviceInfo> devices) {
        for (int i = 0; i < devices.size(); i++) {
            // Only sets the fields on the given objects; nothing here stores them.
            devices.get(i).mOrder = i;
        }
    }

    /** Sorts devices by their saved order; devices of equal order keep their places. */
    public static void sortDeviceList(List<DeviceInfo> devices) {
        // Collections.sort is stable, so equal orders keep their list positions. Integer.compare
        // avoids the overflow a subtraction could hit. Example: orders 2, 0, 2, 1 sort to 0, 1, 2,
        // 2, with the two 2s in their original order.
        Collections.sort(devices, new Comparator<DeviceInfo>() {
            @Override
            public int compare(DeviceInfo a, DeviceInfo b) {
                return Integer.compare(a.mOrder, b.mOrder);
            }
        });
    }

    private static List<DeviceInfo> homeDevices() {
        // A fresh empty list, so the scans above return null rather than failing when no home is
        // selected.
        if (Global.homeInfo == null) {
            return new ArrayList<>();
        }
        return Global.soLib.roomHandle.getDeviceListAll(Global.homeInfo.mHomeId);
    }
}
