/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;


import java.util.ArrayList;

/**
 * Devices paired to a host as devices in their own right: their state and the notifications a
 * sensor sends within chosen hours. Pairing and switching go through the host (ThinkerHandle).
 */
public class SlaveHandle extends GlHandle {

    private final ThinkerHandle thinker = new ThinkerHandle();

    public void toDeviceSlaveDurationNotifyGet(String homeId, int deviceId) {
        cloud.send(GlCloud.answer("SlaveDurationNotifyGetOk", homeId, deviceId));
    }

    public ArrayList<SlaveDurationNotify> getSlaveDurationNotifyList(String homeId, int deviceId) {
        return new ArrayList<>(GlCloud.listOf(cloud.notifies, deviceId));
    }

    /** Adds, changes or deletes one notification rule of a sensor. */
    public void toDeviceSlaveDurationNotifySet(String homeId, int deviceId, ActionFullType action,
            SlaveDurationNotify notify) {
        ArrayList<SlaveDurationNotify> list = GlCloud.listOf(cloud.notifies, deviceId);
        if (action == ActionFullType.INSERT) {
            list.add(new SlaveDurationNotify(cloud.newId(), notify.mOnOff, notify.mBegin, notify.mEnd, notify.mWeek,
                    notify.mDuration, notify.mValue));
        } else {
            list.removeIf(old -> old.mNotifyId == notify.mNotifyId);
            if (action != ActionFullType.DELETE) {
                list.add(notify);
            }
        }
        reply("SlaveDurationNotifySet", cloud.device(homeId, deviceId) != null, homeId, deviceId);
    }

    public void thinkerMacroPanelCheckReq(String homeId, int deviceId) {
        thinker.thinkerMacroPanelCheckReq(homeId, deviceId);
    }

    public void thinkerSafeRcSetReq(String homeId, int deviceId, boolean safeMode) {
        thinker.thinkerSafeRcSetReq(homeId, deviceId, safeMode);
    }

    public void thinkerSirenCheckReq(String homeId, int deviceId) {
        thinker.thinkerSirenCheckReq(homeId, deviceId);
    }
}
