/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

import android.content.Intent;

import java.util.ArrayList;

/** Wi-Fi sockets and wall switches: their roads, timers, cycle timers, delays and switch record. */
public class PlugHandle extends GlHandle {

    /** At most this many timers or cycle timers per socket. */
    static final int MAX_TIMERS = 10;

    /** Switches the roads the control names (mPlugCtrlX) to the wanted state (mPlugXState). */
    public void plugCtrl(String homeId, int deviceId, PlugCtrlState state) {
        if (cloud.device(homeId, deviceId) == null) {
            reply("deviceStateCtrl", false, homeId, deviceId);
            return;
        }
        PlugCtrlBackInfo back = getPlugState(homeId, deviceId);
        if (state.mPlugCtrlOne) {
            back.mPlugOneState = state.mPlugOneState;
        }
        if (state.mPlugCtrlTwo) {
            back.mPlugTwoState = state.mPlugTwoState;
        }
        back.mPowerUse = back.mPlugOneState || back.mPlugTwoState;
        back.mWatts = back.mPowerUse ? 100 : 0;
        ArrayList<PlugActRecord> records = GlCloud.listOf(cloud.plugRecords, deviceId);
        boolean on = state.mPlugCtrlOne ? state.mPlugOneState : state.mPlugTwoState;
        records.add(new PlugActRecord((int) (System.currentTimeMillis() / 1000), (byte) (state.mPlugCtrlOne ? 1 : 2),
                1, cloud.currentUser == null ? "" : cloud.currentUser, on ? 1 : 0));
        reply("deviceStateCtrl", true, homeId, deviceId);
        cloud.send(GlCloud.answer("thinkerSubStateOk", homeId, deviceId));
    }

    /** Asks the socket for its state; the answer is the state kept for it. */
    public void checkPlugState(String homeId, int deviceId) {
        reply("deviceStateCtrl", cloud.device(homeId, deviceId) != null, homeId, deviceId);
    }

    /** Sets what a press of the socket's own button does (road and mode). */
    public void plugPushSwitch(String homeId, int deviceId, byte road, byte mode) {
        Intent answer = GlCloud.answer("onPlugPushSwitchResponse", homeId, deviceId);
        answer.putExtra("road", (int) road);
        answer.putExtra("mode", (int) mode);
        cloud.send(answer);
    }

    /** Asks for the timer list; the app reads it with getPlugTimers. */
    public void getPlugTimerList(String homeId, int deviceId) {
        cloud.send(GlCloud.answer("onGetPlugTimerListResponse", homeId, deviceId));
    }

    public ArrayList<PlugTimerInfo> getPlugTimers(String homeId, int deviceId) {
        return new ArrayList<>(GlCloud.listOf(cloud.timers, deviceId));
    }

    /** Adds, changes or deletes a timer; the answer is read with getPlugTimerAck. */
    public int plugTimerAction(String homeId, int deviceId, PlugTimerActionInfo action) {
        ArrayList<PlugTimerInfo> timers = GlCloud.listOf(cloud.timers, deviceId);
        PlugTimerInfo info = action.mInfo;
        PlugTimerActionStateAck ack = PlugTimerActionStateAck.TIMER_STATE_OK;
        byte timerId = info.mTimerId;
        switch (action.mAction) {
            case PLUG_TIMER_ACTION_ADD:
                if (timers.size() >= MAX_TIMERS) {
                    ack = PlugTimerActionStateAck.TIMER_STATE_FULL;
                } else {
                    timerId = (byte) (maxTimerId(timers) + 1);
                    info.mTimerId = timerId;
                    timers.add(info);
                }
                break;
            case PLUG_TIMER_ACTION_CHANGE:
                ack = PlugTimerActionStateAck.TIMER_STATE_FAIL;
                for (int i = 0; i < timers.size(); i++) {
                    if (timers.get(i).mTimerId == info.mTimerId) {
                        timers.set(i, info);
                        ack = PlugTimerActionStateAck.TIMER_STATE_OK;
                    }
                }
                break;
            default:
                timers.removeIf(timer -> timer.mTimerId == info.mTimerId);
                break;
        }
        cloud.putState(deviceId, new PlugTimerActionAckInfo(action.mAction, ack, timerId));
        String result = ack == PlugTimerActionStateAck.TIMER_STATE_OK ? "Ok"
                : ack == PlugTimerActionStateAck.TIMER_STATE_FULL ? "Full" : "Fail";
        cloud.send(GlCloud.answer("onPlugTimerActionResponse" + result, homeId, deviceId));
        return SylarexSDK.REQ_SEND_SUCCESS;
    }

    /** The outcome of the last timer change of a socket. */
    public PlugTimerActionAckInfo getPlugTimerAck(String homeId, int deviceId) {
        return cloud.state(deviceId, PlugTimerActionAckInfo.class, () -> new PlugTimerActionAckInfo(
                PlugTimerAction.PLUG_TIMER_ACTION_ADD, PlugTimerActionStateAck.TIMER_STATE_FAIL, (byte) 0));
    }

    private static int maxTimerId(ArrayList<PlugTimerInfo> timers) {
        int max = 0;
        for (PlugTimerInfo timer : timers) {
            max = Math.max(max, timer.mTimerId);
        }
        return max;
    }

    public void plugCycleArmListGet(String homeId, int deviceId) {
        cloud.send(GlCloud.answer("onPlugCycleArmListGet", homeId, deviceId));
    }

    public ArrayList<PlugCycleArmInfo> getPlugCycleArmList(String homeId, int deviceId) {
        return new ArrayList<>(GlCloud.listOf(cloud.cycleArms, deviceId));
    }

    /** Stores a cycle timer under its switch id; the outcome is read with getPlugCycleArmAck. */
    public int plugCycleArmSet(String homeId, int deviceId, PlugCycleArmInfo info) {
        ArrayList<PlugCycleArmInfo> list = GlCloud.listOf(cloud.cycleArms, deviceId);
        PlugCycleArmSetAck ack = PlugCycleArmSetAck.CYCLE_ARM_SET_SUCCEED;
        boolean replaced = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).mSwitchId == info.mSwitchId) {
                list.set(i, info);
                replaced = true;
            }
        }
        if (!replaced) {
            if (list.size() >= MAX_TIMERS) {
                ack = PlugCycleArmSetAck.CYCLE_ARM_SET_FULL;
            } else {
                list.add(info);
            }
        }
        cloud.putState(deviceId, ack);
        cloud.send(GlCloud.answer("onPlugCycleArmSet", homeId, deviceId));
        return SylarexSDK.REQ_SEND_SUCCESS;
    }

    public PlugCycleArmSetAck getPlugCycleArmAck(String homeId, int deviceId) {
        return cloud.state(deviceId, PlugCycleArmSetAck.class, () -> PlugCycleArmSetAck.CYCLE_ARM_SET_FAIL);
    }

    /** Sets (PLUG_DELAY_SET) or reads (PLUG_DELAY_CHECK) the delayed switch of a socket. */
    public void plugDelayAct(String homeId, int deviceId, PlugDelayAction action, PlugDelayInfo info) {
        PlugDelayBack back = cloud.state(deviceId, PlugDelayBack.class,
                () -> new PlugDelayBack(PlugDelayAction.PLUG_DELAY_CHECK, new ArrayList<>()));
        back.mPlugAction = action;
        if (action == PlugDelayAction.PLUG_DELAY_SET) {
            back.mPlugAllState.clear();
            back.mPlugAllState.add(info);
        } else if (back.mPlugAllState.isEmpty()) {
            back.mPlugAllState.add(new PlugDelayInfo((byte) 1, false, 0, false));
        }
        cloud.send(GlCloud.answer("onPlugDelayResponse", homeId, deviceId));
    }

    public PlugDelayBack getPlugDelay(String homeId, int deviceId) {
        return cloud.state(deviceId, PlugDelayBack.class,
                () -> new PlugDelayBack(PlugDelayAction.PLUG_DELAY_CHECK, new ArrayList<>()));
    }

    public void plugGetActRecord(String homeId, int deviceId) {
        cloud.send(GlCloud.answer("onPlugGetActRecord", homeId, deviceId));
    }

    public ArrayList<PlugActRecord> getPlugActRecords(String homeId, int deviceId) {
        return new ArrayList<>(GlCloud.listOf(cloud.plugRecords, deviceId));
    }
}
