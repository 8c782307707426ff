/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Hosts (gateways) and the devices paired to them: pairing and removing, switching and reading
 * them, sirens, macro panels, temperature and humidity, IR learning and the host's router link.
 */
public class ThinkerHandle extends GlHandle {

    private final RcHandle rc = new RcHandle();

    private void stateChanged(String homeId, int deviceId, boolean ok) {
        reply("deviceStateCtrl", ok, homeId, deviceId);
        if (ok) {
            cloud.send(GlCloud.answer("thinkerSubStateOk", homeId, deviceId));
            SlaveStateInfo state = getSlaveState(homeId, deviceId);
            GlCloud.listOf(cloud.subRecords, deviceId).add(new SubRecordInfo(
                    (int) (System.currentTimeMillis() / 1000), 1, RecordSourceType.APP,
                    state.mSwitchA ? 1 : 0));
        }
    }

    /**
     * Pairs an RF device (a sensor or remote) to a host under the given name and type: on the "315m" band a
     * 315/433 MHz sensor (type: its RF315mType), otherwise a paired device (type: its SlaveType); "cancel" stops.
     */
    public void thinkerScanReq(String homeId, int hostId, int roomId, String band, int type, String name) {
        if ("cancel".equals(band)) {
            return;
        }
        DeviceInfo host = cloud.device(homeId, hostId);
        if (host == null) {
            cloud.send(GlCloud.answer("thinkerScanResultFail", homeId, hostId));
            return;
        }
        DeviceInfo device = cloud.addDevice(homeId, name, "315m".equals(band) ? DeviceMainType.RF315M
                : DeviceMainType.SLAVE, host.mMd5, type, newSubId(homeId, host), "", "", "", roomId,
                getDeviceListAll(homeId).size());
        getSlaveState(homeId, device.mDeviceId).mHostDeviceId = hostId;
        cloud.send(GlCloud.answer("thinkerScanResultOk", homeId, device.mDeviceId));
        cloud.send(GlCloud.answer("deviceInfoChange", homeId, device.mDeviceId));
    }

    /** The next number a host gives a device paired to it (devices of a host share its md5). */
    private int newSubId(String homeId, DeviceInfo host) {
        int last = 0;
        for (DeviceInfo device : getDeviceListAll(homeId)) {
            if (device != host && device.mMd5.equals(host.mMd5)) {
                last = Math.max(last, device.mSubId);
            }
        }
        return last + 1;
    }

    /**
     * Looks for a device in pairing mode near the host (see NewDevices.pressPairButton): scan kind 6 looks
     * for a door lock, 0 for any other device, 5 stops. The one found is paired to the host in the room
     * and answered with thinkerSubSetOk (deviceId: the host, subId: the new device); none found fails.
     */
    public void thinkerScanSlaveReq(String homeId, int hostId, int roomId, boolean again, byte kind) {
        if (kind == 5) {
            return;
        }
        DeviceInfo host = cloud.device(homeId, hostId);
        SlaveType found = NewDevices.pairing;
        if (host == null || found == null || (kind == 6) != (found == SlaveType.DOOR_LOCK)) {
            cloud.send(GlCloud.answer("thinkerSubSetFail", homeId, hostId));
            return;
        }
        NewDevices.pairing = null;
        DeviceInfo device = cloud.addDevice(homeId, found.name(), DeviceMainType.SLAVE, host.mMd5, found.ordinal(),
                newSubId(homeId, host), "", "", "", roomId, getDeviceListAll(homeId).size());
        getSlaveState(homeId, device.mDeviceId).mHostDeviceId = hostId;
        Intent answer = GlCloud.answer("thinkerSubSetOk", homeId, hostId);
        answer.putExtra("subId", device.mDeviceId);
        cloud.send(answer);
        cloud.send(GlCloud.answer("deviceInfoChange", homeId, device.mDeviceId));
    }

    /** Adds, changes or removes a device kept by a host (remote controls and the like). */
    public void thinkerSubSetReqHost(String homeId, int hostId, int roomId, ActionFullType action, SubDevInfo sub,
            boolean quick) {
        if (action == ActionFullType.INSERT) {
            GlCloud.Home home = cloud.home(homeId);
            if (home == null || cloud.device(homeId, hostId) == null) {
                cloud.send(GlCloud.answer("thinkerSubSetFail", homeId, hostId));
                return;
            }
            DeviceInfo host = cloud.device(homeId, hostId);
            DeviceInfo device = cloud.addDevice(homeId, sub.mName, sub.mMainType, host.mMd5, sub.mSubType,
                    newSubId(homeId, host), "", "", "", roomId, home.devices.size());
            RcStateInfo rcState = getRcState(homeId, device.mDeviceId);
            rcState.mHostDeviceId = hostId;
            rcState.mFileId = sub.mFileId;
            rcState.mCarrier = sub.mCarrier;
            getSlaveState(homeId, device.mDeviceId).mHostDeviceId = hostId;
            if (quick) {
                home.quick.add(new HomeQuickInfo(HomeQuickType.DEVICE, device.mDeviceId, 0));
            }
            Intent answer = GlCloud.answer("thinkerSubSetOk", homeId, device.mDeviceId);
            answer.putExtra("subId", device.mDeviceId);
            cloud.send(answer);
            cloud.send(GlCloud.answer("deviceInfoChange", homeId, device.mDeviceId));
            return;
        }
        DeviceInfo device = findSub(homeId, hostId, sub);
        if (device != null && action == ActionFullType.UPDATE) {
            device.mRoomId = roomId;
        }
        thinkerSubSetReqSub(homeId, device == null ? -1 : device.mDeviceId, action, sub);
    }

    private DeviceInfo findSub(String homeId, int hostId, SubDevInfo sub) {
        for (DeviceInfo device : getDeviceListAll(homeId)) {
            if (device.mSubId == sub.mSubId && device.mMainType == sub.mMainType
                    && getSlaveState(homeId, device.mDeviceId).mHostDeviceId == hostId) {
                return device;
            }
        }
        return null;
    }

    /** Changes (UPDATE) or removes (DELETE) a paired device. */
    public void thinkerSubSetReqSub(String homeId, int deviceId, ActionFullType action, SubDevInfo sub) {
        GlCloud.Home home = cloud.home(homeId);
        DeviceInfo device = cloud.device(homeId, deviceId);
        if (home == null || device == null) {
            cloud.send(GlCloud.answer("thinkerSubSetFail", homeId, deviceId));
            return;
        }
        Intent changed = GlCloud.answer("deviceInfoChange", homeId, deviceId);
        if (action == ActionFullType.DELETE) {
            home.devices.remove(device);
            cloud.states.remove(deviceId);
            changed.putExtra("isDevDel", true);
        } else {
            device.mName = sub.mName;
            if (sub.mNotes != null && !sub.mNotes.isEmpty()) {
                Map<Integer, String> notes = cloud.switchNotes.computeIfAbsent(deviceId, id -> new HashMap<>());
                for (int road = 1; road <= sub.mNotes.size(); road++) {
                    notes.put(road, sub.mNotes.get(road - 1));
                }
            }
            RcStateInfo rcState = getRcState(homeId, deviceId);
            rcState.mCarrier = sub.mCarrier;
            rcState.mFileId = sub.mFileId;
            if (device.mMainType == DeviceMainType.SLAVE) {
                SlaveStateInfo slaveState = getSlaveState(homeId, deviceId);
                slaveState.mFileId = sub.mFileId;
                slaveState.mCtrlDoorbell = sub.mCtrlDoorbell;
            }
        }
        Intent answer = GlCloud.answer("thinkerSubSetOk", homeId, deviceId);
        answer.putExtra("subId", deviceId);
        cloud.send(answer);
        cloud.send(changed);
        if (action != ActionFullType.DELETE) {
            // the device reports its new name and notes
            Intent state = GlCloud.answer("DeviceHandleImp_deviceStateChangeResp", homeId, deviceId);
            cloud.send(state.putExtra("state", StateType.OK.ordinal()));
        }
    }

    public void thinkerSubRecordReq(String homeId, int deviceId) {
        cloud.send(GlCloud.answer("thinkerSubRecordOk", homeId, deviceId));
    }

    public ArrayList<SubRecordInfo> getSubRecordList(String homeId, int deviceId) {
        return new ArrayList<>(GlCloud.listOf(cloud.subRecords, deviceId));
    }

    /** Switches one road (1 to 8) of a paired switch. */
    public void toSwitchCtrl(String homeId, int deviceId, int road, boolean on) {
        SlaveStateInfo state = getSlaveState(homeId, deviceId);
        switch (road) {
            case 1:
                state.mSwitchA = on;
                break;
            case 2:
                state.mSwitchB = on;
                break;
            case 3:
                state.mSwitchC = on;
                break;
            case 4:
                state.mSwitchD = on;
                break;
            case 5:
                state.mSwitchE = on;
                break;
            case 6:
                state.mSwitchF = on;
                break;
            case 7:
                state.mSwitchG = on;
                break;
            default:
                state.mSwitchH = on;
                break;
        }
        stateChanged(homeId, deviceId, cloud.device(homeId, deviceId) != null);
    }

    /** Switches a dimmer and sets its brightness. */
    public void ctrlLightSwitchReq(String homeId, int deviceId, LightSwitchState light) {
        SlaveStateInfo state = getSlaveState(homeId, deviceId);
        if (light.mCtrlOnOff) {
            state.mSwitchA = light.mOnOff;
        } else {
            state.mCurLight = light.mLight;
            state.mSwitchA = light.mLight > 0;
        }
        stateChanged(homeId, deviceId, cloud.device(homeId, deviceId) != null);
    }

    /** Closes (clamp) or opens a valve manipulator. */
    public void ctrlManipulatorReq(String homeId, int deviceId, boolean clamp) {
        getSlaveState(homeId, deviceId).mManipulatorState = clamp;
        stateChanged(homeId, deviceId, cloud.device(homeId, deviceId) != null);
    }

    /** Moves a curtain to a position (0 open to 100 closed); -6 reverses its motor and leaves it where it is. */
    public void thinkerCtrlCurtainReq(String homeId, int deviceId, int position) {
        if (position == -6) {
            cloud.setFlag(deviceId, "curtainReversed", !cloud.flag(deviceId, "curtainReversed"));
        } else {
            getSlaveState(homeId, deviceId).mCurtainState = Math.max(0, Math.min(100, position));
        }
        stateChanged(homeId, deviceId, cloud.device(homeId, deviceId) != null);
    }

    /** Opens a door lock; a lock with an app password set opens only with it. */
    public void thinkerCtrlDoorLockReq(String homeId, int deviceId, String password) {
        ArrayList<DoorLockAppPassword> passwords = GlCloud.listOf(cloud.appPasswords, deviceId);
        if (!passwords.isEmpty() && !passwords.get(0).mPassword.equals(password)) {
            cloud.send(GlCloud.answer("deviceStateCtrlError", homeId, deviceId));
            return;
        }
        getSlaveState(homeId, deviceId).mDoorLockV2State = 1;
        stateChanged(homeId, deviceId, cloud.device(homeId, deviceId) != null);
    }

    public TempAndHumInfo getThinkerTempAndHum(String homeId, int deviceId) {
        TempHumInfo offset = getTempHumOffset(homeId, deviceId);
        return new TempAndHumInfo(250 + offset.mTempOffset, 50 + offset.mHumOffset);
    }

    public TempHumInfo getTempHumOffset(String homeId, int deviceId) {
        return cloud.state(deviceId, TempHumInfo.class, () -> new TempHumInfo(0, 0));
    }

    public void toDeviceTempHumOffsetGet(String homeId, int deviceId) {
        cloud.send(GlCloud.answer("fromDeviceTempHumOffsetGetOk", homeId, deviceId));
    }

    public void toDeviceTempHumOffsetSet(String homeId, int deviceId, TempHumInfo offset) {
        cloud.putState(deviceId, offset);
        cloud.send(GlCloud.answer("fromDeviceTempHumOffsetSetOk", homeId, deviceId));
    }

    public void thinkerMacroPanelCheckReq(String homeId, int deviceId) {
        cloud.send(GlCloud.answer("thinkerMacroPanelCheckOk", homeId, deviceId));
    }

    /**
     * The keys set on a device; a macro panel or security remote answers for each of its keys, in key
     * order (a key never set does nothing, CLEAN). A key that runs a macro (ONE_FBS with its id) carries
     * the macro's name.
     */
    public ArrayList<MacroPanelInfo> getMacroPanelList(String homeId, int deviceId) {
        ArrayList<MacroPanelInfo> panels = GlCloud.listOf(cloud.panels, deviceId);
        DeviceInfo device = cloud.device(homeId, deviceId);
        SlaveType type = device == null || device.mMainType != DeviceMainType.SLAVE ? null : getSlaveType(device.mSubType);
        int keys = type == SlaveType.MACRO_KEY_1 ? 1 : type == SlaveType.MACRO_KEY_4 || type == SlaveType.SECURITY_RC ? 4 : 0;
        for (int key = 1; key <= keys; key++) {
            final int subId = key;
            if (panels.stream().noneMatch(info -> info.mSubId == subId)) {
                panels.add(new MacroPanelInfo(key, MacroPanelType.CLEAN, 0, ""));
            }
        }
        panels.sort((a, b) -> a.mSubId - b.mSubId);
        GlCloud.Home home = cloud.home(homeId);
        for (MacroPanelInfo info : panels) {
            info.mMacroName = "";
            if (home != null && info.mAction == MacroPanelType.ONE_FBS) {
                for (MacroFullInfo macro : home.macros) {
                    if (macro.mMacroId == info.mState) info.mMacroName = macro.mName;
                }
            }
        }
        return new ArrayList<>(panels);
    }

    /** Sets what one key (mSubId) of a macro panel does. */
    public void thinkerMacroPanelSetReq(String homeId, int deviceId, MacroPanelInfo info) {
        ArrayList<MacroPanelInfo> panels = GlCloud.listOf(cloud.panels, deviceId);
        panels.removeIf(old -> old.mSubId == info.mSubId);
        panels.add(info);
        panels.sort((a, b) -> a.mSubId - b.mSubId);
        cloud.send(GlCloud.answer("thinkerMacroPanelSetOk", homeId, deviceId));
    }

    public void toDeviceMacroPanelMode(String homeId, int deviceId, boolean safeMode) {
        getSlaveState(homeId, deviceId).mMacroPanelSafeMode = safeMode;
        reply("fromDeviceMacroPanelMode", cloud.device(homeId, deviceId) != null, homeId, deviceId);
    }

    public void thinkerSafeRcSetReq(String homeId, int deviceId, boolean safeMode) {
        getSlaveState(homeId, deviceId).mSafeRCMode = safeMode;
        reply("thinkerSafeRcSet", cloud.device(homeId, deviceId) != null, homeId, deviceId);
    }

    public void thinkerSirenCheckReq(String homeId, int deviceId) {
        reply("thinkerSirenCheck", cloud.device(homeId, deviceId) != null, homeId, deviceId);
    }

    /** The alarm and door-bell tunes of a siren. */
    public ArrayList<SirenInfo> getSirenList(String homeId, int deviceId) {
        return cloud.state(deviceId, SirenList.class, () -> {
            SirenList list = new SirenList();
            list.add(new SirenInfo(SirenSetType.ALARM, 1, 50));
            list.add(new SirenInfo(SirenSetType.DOORBELL, 1, 50));
            return list;
        });
    }

    public void thinkerSirenSetReq(String homeId, int deviceId, SirenInfo info) {
        ArrayList<SirenInfo> list = getSirenList(homeId, deviceId);
        list.removeIf(old -> old.mType == info.mType);
        list.add(info);
        reply("thinkerSirenSet", cloud.device(homeId, deviceId) != null, homeId, deviceId);
    }

    /** The tunes of one siren, kept as the device's state. */
    private static final class SirenList extends ArrayList<SirenInfo> {
    }

    /** Clears what a connect module has learned. */
    public void toConnectModuleClearReq(String homeId, int deviceId) {
        GlCloud.listOf(cloud.panels, deviceId).clear();
        cloud.send(GlCloud.answer("fromConnectModuleClearRespOk", homeId, deviceId));
    }

    /** Puts the host into IR learning: it answers when a remote's key is pressed at it (NewDevices). */
    public void thinkerEnterStudy(String homeId, int hostId) {
        NewDevices.studying = GlCloud.answer("onThinkerStudyResponse", homeId, hostId);
    }

    public void thinkerCancelStudy(String homeId, int hostId) {
        NewDevices.matching = null;
        NewDevices.studying = null;
    }

    /** Starts matching a remote's code set: the host answers when a remote's key is pressed at it (NewDevices). */
    public void thinkerEnterMatch(String homeId, int hostId) {
        NewDevices.matching = GlCloud.answer("onSmartMatchResponse", homeId, hostId);
    }

    /** Sends a raw IR code through the host. */
    public void thinkerSendButtonCode(String homeId, int hostId, byte[] code, byte kind) {
        reply("thinkerChannelCtrl", cloud.device(homeId, hostId) != null && code != null, homeId, hostId);
    }

    /**
     * Reads (Get...) or changes the host's own Wi-Fi and its WAN link. The request is JSON sent as
     * a quoted string with escaped quotes; the answer is JSON under "routerInfo", its "action"
     * naming the request.
     */
    public void thinkerSetRouterInfo(String homeId, int deviceId, String json) {
        Intent answer = GlCloud.answer("onThinkerSetRouterInfoResponse", homeId, deviceId);
        try {
            JSONObject request = new JSONObject(json.replaceAll("^\"|\"$", "").replace("\\\"", "\""));
            JSONObject wifi = new JSONObject(cloud.routerSettings.getOrDefault(deviceId,
                    "{\"disabled\":\"0\",\"hidden\":\"0\",\"ssid\":\"\",\"key\":\"\",\"wan\":{\"roto\":\"dhcp\"}}"));
            JSONObject reply = request;
            switch (request.getString("action")) {
                case "GetWifiSetting":
                    reply = new JSONObject(wifi.toString()).put("action", "GetWifiSetting");
                    reply.remove("wan");
                    break;
                case "GetWanSetting":
                    reply = wifi.getJSONObject("wan").put("action", "GetWanSetting");
                    break;
                case "EnableWifi":
                case "DisableWifi":
                    wifi.put("disabled", request.getString("action").startsWith("Enable") ? "0" : "1");
                    break;
                case "ShowWifi":
                case "HideWifi":
                    wifi.put("hidden", request.getString("action").startsWith("Show") ? "0" : "1");
                    break;
                case "SettingWifi":
                    wifi.put("ssid", request.getString("ssid")).put("key", request.getString("key"));
                    break;
                case "SettingWan":
                    wifi.put("wan", new JSONObject(request.toString()).put("roto", request.getString("proto")));
                    break;
                default:
                    break;
            }
            cloud.routerSettings.put(deviceId, wifi.toString());
            answer.putExtra("routerInfo", reply.toString());
        } catch (JSONException e) {
            answer.putExtra("routerInfo", "{}");
        }
        cloud.send(answer);
    }

    public void roomDeviceKeyOrder(String homeId, int deviceId, ArrayList<OrderInfo> order) {
        ArrayList<KeyInfo> keys = GlCloud.listOf(cloud.keys, deviceId);
        for (OrderInfo info : order) {
            for (KeyInfo key : keys) {
                if (key.mKeyId == info.mId) {
                    key.mOrder = info.mOrder;
                }
            }
        }
        keys.sort((a, b) -> a.mOrder - b.mOrder);
        cloud.send(GlCloud.answer("thinkerKeySetOk", homeId, deviceId));
    }

    public void thinkerKeyGetReq(String homeId, int deviceId) {
        rc.thinkerKeyGetReq(homeId, deviceId);
    }

    public void thinkerCtrlRcReq(String homeId, int deviceId, byte key) {
        rc.thinkerCtrlRcReq(homeId, deviceId, key);
    }

    /** The config items (type to value) a paired device keeps, e.g. its LED or its start-up state. */
    public Map<Integer, Integer> getSlaveConfig(String homeId, int deviceId) {
        return new java.util.TreeMap<>(cloud.state(deviceId, SlaveConfig.class, SlaveConfig::new));
    }

    public void toDeviceSlaveConfigGetReq(String homeId, int deviceId) {
        reply("toDeviceSlaveConfigGet", cloud.device(homeId, deviceId) != null, homeId, deviceId);
    }

    /** Sets one config item (type) of a paired device. */
    public void toDeviceSlaveConfigSetReq(String homeId, int deviceId, int type, int value) {
        boolean ok = cloud.device(homeId, deviceId) != null;
        if (ok) {
            cloud.state(deviceId, SlaveConfig.class, SlaveConfig::new).put(type, value);
        }
        reply("toDeviceSlaveConfigSet", ok, homeId, deviceId);
    }

    /** Makes a curtain find its end positions again; it starts from closed. */
    public void toDeviceCurtainLocationReset(String homeId, int deviceId) {
        boolean ok = cloud.device(homeId, deviceId) != null;
        if (ok) {
            getSlaveState(homeId, deviceId).mCurtainState = 0;
        }
        reply("toDeviceCurtainLocationReset", ok, homeId, deviceId);
    }

    /** Clears the config items a paired device keeps. */
    public void toDeviceSlaveClearConfig(String homeId, int deviceId) {
        boolean ok = cloud.device(homeId, deviceId) != null;
        if (ok) {
            cloud.state(deviceId, SlaveConfig.class, SlaveConfig::new).clear();
        }
        reply("toDeviceSlaveClearConfig", ok, homeId, deviceId);
    }

    /** Puts a connect module back to its factory state: no learned keys, no config. */
    public void toConnectModuleFatoryReset(String homeId, int deviceId) {
        boolean ok = cloud.device(homeId, deviceId) != null;
        if (ok) {
            GlCloud.listOf(cloud.panels, deviceId).clear();
            cloud.state(deviceId, SlaveConfig.class, SlaveConfig::new).clear();
        }
        reply("toConnectModuleFatoryReset", ok, homeId, deviceId);
    }

    /** The config items of one paired device, kept as the device's state. */
    private static final class SlaveConfig extends java.util.TreeMap<Integer, Integer> {
    }
}
