/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Wi-Fi devices as members of a home: adding a discovered device to a home and taking it out,
 * time zone, remote assistance, the GSM module, the location host, links to the control center
 * and multi-control groups. Requests that belong to sockets, lights or paired devices go to those
 * handles.
 */
public class DeviceHandle extends GlHandle {

    private final PlugHandle plug = new PlugHandle();
    private final GlDeviceHandle glDevice = new GlDeviceHandle();
    private final SlaveHandle slave = new SlaveHandle();
    private final ThinkerHandle thinker = new ThinkerHandle();
    private final HomeHandle home = new HomeHandle();
    private final RoomHandle room = new RoomHandle();

    /** Adds a discovered Wi-Fi device to a home and room ("home" or "hotel" system). */
    public void deviceHomeSetReq(String homeId, int roomId, DiscoverDeviceInfo found, String system, boolean quick) {
        GlCloud.Home target = cloud.home(homeId);
        if (target == null || found == null) {
            cloud.send("deviceHomeSetFail");
            return;
        }
        DeviceInfo device = cloud.deviceByMd5(homeId, found.mMD5);
        if (device == null) {
            int subType = found.mSylarexType != null ? found.mSylarexType.ordinal() : found.mType;
            device = cloud.addDevice(homeId, found.mName, found.mMainType == null ? DeviceMainType.SYLAREX
                    : found.mMainType, found.mMD5, subType, 0, "", "", "", roomId, target.devices.size());
        } else {
            device.mRoomId = roomId;
        }
        getGLDeviceStateInfo(homeId, device.mDeviceId).mServerType = system;
        if (quick) {
            target.quick.add(new HomeQuickInfo(HomeQuickType.DEVICE, device.mDeviceId, 0));
        }
        found.mDiscoverEnum = DiscoverType.MY_HOME;
        String wifi = NewDevices.added(found.mMD5);
        if (wifi != null && !wifi.isEmpty()) {
            cloud.routerSettings.put(device.mDeviceId, wifi);
        }
        cloud.record(homeId, "add " + device.mName);
        Intent answer = GlCloud.answer("deviceHomeSetOk", homeId, device.mDeviceId);
        answer.putExtra("mMainType", device.mMainType.ordinal());
        answer.putExtra("mMd5", device.mMd5);
        answer.putExtra("mType", device.mSubType);
        cloud.send(answer);
        cloud.send(GlCloud.answer("deviceInfoChange", homeId, device.mDeviceId));
    }

    /** Takes a Wi-Fi device out of its home, with everything paired to it. */
    public void deviceHomeSetNoneReq(String homeId, int deviceId, String system) {
        GlCloud.Home target = cloud.home(homeId);
        DeviceInfo device = cloud.device(homeId, deviceId);
        if (target == null || device == null) {
            cloud.send("deviceHomeSetFail");
            return;
        }
        target.devices.remove(device);
        cloud.states.remove(deviceId);
        for (Iterator<DeviceInfo> it = target.devices.iterator(); it.hasNext(); ) {
            DeviceInfo paired = it.next();
            if (paired.mMainType != DeviceMainType.SYLAREX && getSlaveState(homeId, paired.mDeviceId).mHostDeviceId
                    == deviceId) {
                it.remove();
            }
        }
        Intent changed = GlCloud.answer("deviceInfoChange", homeId, deviceId);
        changed.putExtra("isDevDel", true);
        cloud.send(GlCloud.answer("deviceHomeSetOk", homeId, deviceId));
        cloud.send(changed);
    }

    /** Removes an offline Wi-Fi device, found by its md5, from a home. */
    public void toServerDeleteOfflineSylarex(String homeId, String md5) {
        DeviceInfo device = cloud.deviceByMd5(homeId, md5);
        if (device != null) {
            deviceHomeSetNoneReq(homeId, device.mDeviceId, "home");
        }
    }

    public void roomDeviceSetUpdate(String homeId, DeviceInfo info) {
        room.roomDeviceSetUpdate(homeId, info);
    }

    public void addDeviceCount(String homeId, int deviceId) {
        home.addDeviceCount(homeId, deviceId);
    }

    /** Reads or sets a device's time zone; the answer is read with getTimezoneInfo. */
    public void devTimezoneAction(TimezoneActionInfo info) {
        TimezoneActionInfo stored = getTimezoneInfo(info.mHomeId, info.mDeviceId);
        if (info.mAction == TimezoneAction.TIMEZONE_ACTION_SET) {
            stored.mTimezone = info.mTimezone;
        }
        stored.mAction = info.mAction;
        cloud.send(GlCloud.answer(info.mAction == TimezoneAction.TIMEZONE_ACTION_SET ? "onDevTimezoneActionSet"
                : "onDevTimezoneAction", info.mHomeId, info.mDeviceId));
    }

    public TimezoneActionInfo getTimezoneInfo(String homeId, int deviceId) {
        return cloud.state(deviceId, TimezoneActionInfo.class, () -> new TimezoneActionInfo(homeId, deviceId,
                TimezoneAction.TIMEZONE_ACTION_GET, (short) 0, (short) 0));
    }

    /** Reads (CHECK) or switches remote assistance; the answer says whether it is on. */
    public void toDeviceRemoteAssist(String homeId, int deviceId, CheckSetOnOff action) {
        if (action != CheckSetOnOff.CHECK) {
            cloud.setFlag(deviceId, "remoteAssist", action == CheckSetOnOff.SET_ON);
        }
        Intent answer = GlCloud.answer("fromDeviceRemoteAssistOk", homeId, deviceId);
        answer.putExtra("onOff", cloud.flag(deviceId, "remoteAssist"));
        cloud.send(answer);
    }

    /** The module's settings as the host reports them: a copy on each read, as the SDK hands out. */
    public GSMModelInfo getGSMInfo(String homeId, int deviceId) {
        GSMModelInfo info = gsm(deviceId);
        return new GSMModelInfo(info.mState, info.mModel, info.mSelfNum, info.mCallEn, info.mCallNum,
                new ArrayList<>(info.mSmsList), info.mLanguage);
    }

    private GSMModelInfo gsm(int deviceId) {
        return cloud.state(deviceId, GSMModelInfo.class, () -> new GSMModelInfo(GSMModelState.USABLE,
                GSMModelModel.NORMAL, "", false, "", new ArrayList<>(), LanguageType.ENGLISH));
    }

    public void toDeviceGSMInfoGet(String homeId, int deviceId) {
        gsm(deviceId);
        cloud.send(GlCloud.answer("fromDeviceGSMInfoGetOk", homeId, deviceId));
    }

    public void toDeviceGSMCallSet(String homeId, int deviceId, boolean callOn, String number) {
        GSMModelInfo info = gsm(deviceId);
        info.mCallEn = callOn;
        info.mCallNum = number;
        cloud.send(GlCloud.answer("fromDeviceGSMCallSetOk", homeId, deviceId));
    }

    public void toDeviceGSMLangSet(String homeId, int deviceId, LanguageType language) {
        gsm(deviceId).mLanguage = language;
        cloud.send(GlCloud.answer("fromDeviceGSMLangSetOk", homeId, deviceId));
    }

    /** "set" changes the module's mode; "test" only tries it. */
    public void toDeviceGSMModelSet(String homeId, int deviceId, String action, GSMModelModel model) {
        if ("set".equals(action)) {
            gsm(deviceId).mModel = model;
        }
        cloud.send(GlCloud.answer("fromDeviceGSMModelSetOk", homeId, deviceId));
    }

    /** "add" or "delete" a number that gets the alarm text messages. */
    public void toDeviceGSMSmsSet(String homeId, int deviceId, String action, String number) {
        ArrayList<String> numbers = gsm(deviceId).mSmsList;
        numbers.remove(number);
        if (!"delete".equals(action)) {
            numbers.add(number);
        }
        cloud.send(GlCloud.answer("fromDeviceGSMSmsSetOk", homeId, deviceId));
    }

    /**
     * Reads the leave-home alarm ("Auto alarm") of the home's location bases (LOCATION_HOST), or
     * switches it on or off on each of them; the answer carries the action (its ordinal) it did.
     */
    public void toDeviceLocationState(String homeId, LocationStateAction action) {
        ArrayList<DeviceInfo> bases = new ArrayList<>();
        for (DeviceInfo device : getDeviceListAll(homeId)) {
            if (device.mMainType == DeviceMainType.SYLAREX && device.mSubType == SylarexType.LOCATION_HOST.ordinal()) {
                bases.add(device);
            }
        }
        if (bases.isEmpty()) {
            cloud.send(GlCloud.answer("fromDeviceLocationStateLocationError", homeId, 0));
            return;
        }
        for (DeviceInfo base : bases) {
            if (action != LocationStateAction.CHECK) {
                cloud.setFlag(base.mDeviceId, "locationAlarm", action == LocationStateAction.SET_ALARM_ON);
            }
        }
        int baseId = bases.get(0).mDeviceId;
        Intent answer = GlCloud.answer("fromDeviceLocationStateOk", homeId, baseId);
        answer.putExtra("action", action.ordinal());
        answer.putExtra("autoAlarm", cloud.flag(baseId, "locationAlarm"));
        cloud.send(answer);
    }

    /** Where each location tag of a home was last seen: every member counts as at home. */
    public ArrayList<LocationPartState> getLocationPartStates(String homeId) {
        ArrayList<LocationPartState> list = new ArrayList<>();
        GlCloud.Home target = cloud.home(homeId);
        if (target != null) {
            for (MemberInfo member : target.members) {
                if (member.mAccessory != null && !member.mAccessory.isEmpty()) {
                    list.add(new LocationPartState(member.mAccessory, true, (int) (System.currentTimeMillis() / 1000)));
                }
            }
        }
        return list;
    }

    public void toDeviceCenterLinkGet(String homeId, int deviceId) {
        cloud.send(GlCloud.answer("fromDeviceCenterLinkGetOk", homeId, deviceId));
    }

    /** The Wi-Fi devices of a home that the control center links to. */
    public ArrayList<CenterLinkInfo> getCenterLinkList(String homeId, int deviceId) {
        ArrayList<CenterLinkInfo> list = new ArrayList<>();
        for (DeviceInfo device : getDeviceListAll(homeId)) {
            if (device.mMainType == DeviceMainType.SYLAREX && device.mDeviceId != deviceId) {
                list.add(new CenterLinkInfo(device.mMd5, getGLDeviceStateInfo(homeId, device.mDeviceId).mIp, ""));
            }
        }
        return list;
    }

    public void deviceLightMultCtrlGetReq(String homeId, int deviceId) {
        cloud.send(GlCloud.answer("LightMultCtrlGetOk", homeId, deviceId));
    }

    public ArrayList<LightMultCtrlInfo> getLightMultCtrlList(String homeId, int deviceId) {
        return new ArrayList<>(GlCloud.listOf(cloud.multiCtrls, deviceId));
    }

    /** Adds, changes or deletes a multi-control group (lights switched together). */
    public void deviceLightMultCtrlSetReq(String homeId, int deviceId, ActionFullType action, LightMultCtrlInfo info) {
        ArrayList<LightMultCtrlInfo> list = GlCloud.listOf(cloud.multiCtrls, deviceId);
        if (action == ActionFullType.INSERT) {
            list.add(new LightMultCtrlInfo(cloud.newId(), info.mName, info.mLightCtrls));
        } else {
            list.removeIf(old -> old.mId == info.mId);
            if (action != ActionFullType.DELETE) {
                list.add(info);
            }
        }
        cloud.send(GlCloud.answer("LightMultCtrlSetOk", homeId, deviceId));
    }

    public void curtainCtrl(String homeId, int deviceId, int position) {
        glDevice.curtainCtrl(homeId, deviceId, position);
    }

    /** Reverses the curtain motor's direction. */
    public void curtainRollback(String homeId, int deviceId) {
        cloud.setFlag(deviceId, "curtainReversed", !cloud.flag(deviceId, "curtainReversed"));
        reply("deviceStateCtrl", cloud.device(homeId, deviceId) != null, homeId, deviceId);
    }

    public void toDeviceColorTemAct(String homeId, int deviceId, ActionFullType action, ColorTempRangeInfo range) {
        glDevice.toDeviceColorTemAct(homeId, deviceId, action, range);
    }

    public void getPlugTimerList(String homeId, int deviceId) {
        plug.getPlugTimerList(homeId, deviceId);
    }

    public int plugTimerAction(String homeId, int deviceId, PlugTimerActionInfo action) {
        return plug.plugTimerAction(homeId, deviceId, action);
    }

    public void plugDelayAct(String homeId, int deviceId, PlugDelayAction action, PlugDelayInfo info) {
        plug.plugDelayAct(homeId, deviceId, action, info);
    }

    public void thinkerMacroPanelSetReq(String homeId, int deviceId, MacroPanelInfo info) {
        thinker.thinkerMacroPanelSetReq(homeId, deviceId, info);
    }

    public void toDeviceSlaveDurationNotifyGet(String homeId, int deviceId) {
        slave.toDeviceSlaveDurationNotifyGet(homeId, deviceId);
    }

    public void toDeviceSlaveDurationNotifySet(String homeId, int deviceId, ActionFullType action,
            SlaveDurationNotify notify) {
        slave.toDeviceSlaveDurationNotifySet(homeId, deviceId, action, notify);
    }
}
