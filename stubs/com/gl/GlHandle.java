/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Map;

/**
 * What every handle shares: the in-memory cloud, and the read-only queries about homes, rooms and
 * devices that the app asks of several handles alike.
 */
public abstract class GlHandle {

    protected final GlCloud cloud = GlCloud.get();

    /** Every device of a home, in the order they were added. */
    public ArrayList<DeviceInfo> getDeviceListAll(String homeId) {
        GlCloud.Home home = cloud.home(homeId);
        return home == null ? new ArrayList<>() : new ArrayList<>(home.devices);
    }

    /** The devices of one room; room 0 holds those that are in no room. */
    public ArrayList<DeviceInfo> getDeviceListByRoom(String homeId, int roomId) {
        ArrayList<DeviceInfo> list = new ArrayList<>();
        for (DeviceInfo device : getDeviceListAll(homeId)) {
            if (device.mRoomId == roomId) {
                list.add(device);
            }
        }
        return list;
    }

    public ArrayList<RoomInfo> getRoomList(String homeId) {
        GlCloud.Home home = cloud.home(homeId);
        return home == null ? new ArrayList<>() : new ArrayList<>(home.rooms);
    }

    /** The gateways (hosts) of a home: the devices that other devices are paired to. */
    public ArrayList<DeviceInfo> getHostList(String homeId) {
        ArrayList<DeviceInfo> list = new ArrayList<>();
        for (DeviceInfo device : getDeviceListAll(homeId)) {
            if (device.mMainType == DeviceMainType.SYLAREX && device.mSylarexTypeInfo != null
                    && device.mSylarexTypeInfo.mIsHost) {
                list.add(device);
            }
        }
        return list;
    }

    /** The location-system parts of a home: the tags (ACCESSORY devices) that members carry. */
    public ArrayList<DeviceInfo> getLocationPartList(String homeId) {
        ArrayList<DeviceInfo> list = new ArrayList<>();
        for (DeviceInfo device : getDeviceListAll(homeId)) {
            if (device.mMainType == DeviceMainType.SYLAREX && device.mSylarexType == SylarexType.ACCESSORY) {
                list.add(device);
            }
        }
        return list;
    }

    /** Whether the home has a control center (a host chosen to run its scenes). */
    public boolean isHomeHaveCenter(String homeId) {
        GlCloud.Home home = cloud.home(homeId);
        return home != null && home.info.mCtrlCenter != null && !home.info.mCtrlCenter.isEmpty()
                && cloud.deviceByMd5(homeId, home.info.mCtrlCenter) != null;
    }

    /** The slave type a sub type code stands for. */
    public SlaveType getSlaveType(int subType) {
        SlaveType[] types = SlaveType.values();
        return subType >= 0 && subType < types.length ? types[subType] : null;
    }

    public boolean isFeedbackSwitch(SlaveType type) {
        return isOneGangFeedbackSwitch(type) || isTwoGangFeedbackSwitch(type) || isThreeGangFeedbackSwitch(type)
                || isFourGangFeedbackSwitch(type);
    }

    public boolean isOneGangFeedbackSwitch(SlaveType type) {
        return type == SlaveType.FB1_1 || type == SlaveType.FB1_NEUTRAL_1
                || type == SlaveType.FEEDBACK_SWITCH_WITH_SCENARIO_1 || type == SlaveType.FBE_LIVE_1;
    }

    public boolean isTwoGangFeedbackSwitch(SlaveType type) {
        return type == SlaveType.FB1_2 || type == SlaveType.FB1_NEUTRAL_2
                || type == SlaveType.FEEDBACK_SWITCH_WITH_SCENARIO_2 || type == SlaveType.FBE_LIVE_2;
    }

    public boolean isThreeGangFeedbackSwitch(SlaveType type) {
        return type == SlaveType.FB1_3 || type == SlaveType.FB1_NEUTRAL_3
                || type == SlaveType.FEEDBACK_SWITCH_WITH_SCENARIO_3 || type == SlaveType.FBE_LIVE_3;
    }

    public boolean isFourGangFeedbackSwitch(SlaveType type) {
        return type == SlaveType.FEEDBACK_SWITCH_4_SCENARIO_2;
    }

    /** The label of one road (1 to 4) of a switch; empty when none was set. */
    public String getSwitchNoteName(String homeId, int deviceId, int road) {
        Map<Integer, String> notes = cloud.switchNotes.get(deviceId);
        String note = notes == null ? null : notes.get(road);
        return note == null ? "" : note;
    }

    public ArrayList<String> getSwitchNoteList(String homeId, int deviceId) {
        ArrayList<String> list = new ArrayList<>();
        for (int road = 1; road <= 4; road++) {
            list.add(getSwitchNoteName(homeId, deviceId, road));
        }
        return list;
    }

    /**
     * Connection, firmware and server of a Wi-Fi device; a device of the home counts as on the LAN,
     * and its server type is the system ("home" or "hotel") it was added under.
     */
    public GlDevStateInfo getGLDeviceStateInfo(String homeId, int deviceId) {
        DeviceInfo device = cloud.device(homeId, deviceId);
        return cloud.state(deviceId, GlDevStateInfo.class, () -> new GlDevStateInfo(
                device == null ? DevConnectState.OFFLINE : DevConnectState.LOCAL, "", device == null ? "" : device.mMd5,
                "1.0.0", "1.0.0", "", cloud.serverInfo.mUDPPort, cloud.serverInfo.mTCPPort));
    }

    /** The last state of a device paired to a host. */
    public SlaveStateInfo getSlaveState(String homeId, int deviceId) {
        DeviceInfo device = cloud.device(homeId, deviceId);
        return cloud.state(deviceId, SlaveStateInfo.class, () -> new SlaveStateInfo(
                device == null ? DevConnectState.OFFLINE : DevConnectState.LOCAL, hostOf(homeId), 0, false, false, false,
                false, false, false, false, false, 0, 0, false, 5, 10, 250, 50, 0, false, false, false, 0, 100,
                new ArrayList<>()));
    }

    public AcPanelStateInfo getAcPanelState(String homeId, int deviceId) {
        return cloud.state(deviceId, AcPanelStateInfo.class, () -> new AcPanelStateInfo(false, 0, 0, 26, 26));
    }

    public RcStateInfo getRcState(String homeId, int deviceId) {
        return cloud.state(deviceId, RcStateInfo.class, () -> new RcStateInfo(deviceId, 0, CarrierType.CARRIER_38,
                hostOf(homeId), "", DevConnectState.LOCAL, 0, 0, 0, 0, 26));
    }

    public ArrayList<KeyInfo> getKeyList(String homeId, int deviceId) {
        return new ArrayList<>(GlCloud.listOf(cloud.keys, deviceId));
    }

    public ArrayList<DeviceQuickInfo> getDeviceQuickList(String homeId, int deviceId) {
        return new ArrayList<>(GlCloud.listOf(cloud.quickKeys, deviceId));
    }

    public PlugCtrlBackInfo getPlugState(String homeId, int deviceId) {
        return cloud.state(deviceId, PlugCtrlBackInfo.class, () -> new PlugCtrlBackInfo(false, false, false, 2200, 0));
    }

    /** Adds, changes or removes one quick key of a control. */
    public void roomDeviceQuickSet(String homeId, int deviceId, ActionFullType action, DeviceQuickInfo info) {
        ArrayList<DeviceQuickInfo> list = GlCloud.listOf(cloud.quickKeys, deviceId);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).mKey == info.mKey) {
                if (action == ActionFullType.DELETE) {
                    list.remove(i);
                } else {
                    list.set(i, info);
                }
                cloud.send(GlCloud.answer("thinkerKeySetOk", homeId, deviceId));
                return;
            }
        }
        if (action != ActionFullType.DELETE) {
            list.add(info);
        }
        cloud.send(GlCloud.answer("thinkerKeySetOk", homeId, deviceId));
    }

    /** Asks a device for its state; the answer is the state the stand-in keeps for it. */
    public void deviceSingleStateCheckReq(String homeId, int deviceId) {
        cloud.send(GlCloud.answer(cloud.device(homeId, deviceId) == null ? "thinkerSubStateFail" : "thinkerSubStateOk",
                homeId, deviceId));
    }

    /** The first host of a home, or 0. */
    protected int hostOf(String homeId) {
        ArrayList<DeviceInfo> hosts = getHostList(homeId);
        return hosts.isEmpty() ? 0 : hosts.get(0).mDeviceId;
    }

    protected static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** Sends the Ok or Fail form of an answer. */
    protected void reply(String action, boolean ok, String homeId, int deviceId) {
        cloud.send(GlCloud.answer(action + (ok ? "Ok" : "Fail"), homeId, deviceId));
    }

    protected void reply(Intent answer) {
        cloud.send(answer);
    }
}
