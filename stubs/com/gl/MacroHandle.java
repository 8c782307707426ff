/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;


import android.content.Intent;

import com.google.gson.Gson;

import java.util.ArrayList;

/** Scenes (macros) of a home: their list, details, order, running them and editing them. */
public class MacroHandle extends GlHandle {

    private static final Gson GSON = new Gson();

    /** At most this many scenes per home. */
    static final int MAX_MACROS = 100;

    static ArrayList<MacroInfo> macroList(GlCloud.Home home) {
        ArrayList<MacroInfo> list = new ArrayList<>();
        if (home != null) {
            for (MacroFullInfo macro : home.macros) {
                list.add(new MacroInfo(macro.mMacroId, macro.mName, macro.mAutoOn, macro.mPushOn));
            }
        }
        return list;
    }

    private MacroFullInfo find(String homeId, int macroId) {
        GlCloud.Home home = cloud.home(homeId);
        if (home != null) {
            for (MacroFullInfo macro : home.macros) {
                if (macro.mMacroId == macroId) {
                    return macro;
                }
            }
        }
        return null;
    }

    public ArrayList<MacroInfo> macroListLoad(String homeId) {
        return macroList(cloud.home(homeId));
    }

    public void macroGetReq(String homeId) {
        cloud.send(GlCloud.answer(cloud.home(homeId) == null ? "macroGetFail" : "macroGetOk", homeId, 0));
    }

    /** Asks for one scene's triggers, conditions and actions; read with getMacroFullInfo. */
    public void macroDetailReq(String homeId, int macroId) {
        Intent answer = GlCloud.answer(find(homeId, macroId) == null ? "macroDetailFail"
                : "macroDetailOk", homeId, 0);
        answer.putExtra("macroId", macroId);
        cloud.send(answer);
    }

    /** A copy of a scene, so edits reach the home only when the app saves them. */
    public MacroFullInfo getMacroFullInfo(String homeId, int macroId) {
        MacroFullInfo macro = find(homeId, macroId);
        return macro == null ? null : GSON.fromJson(GSON.toJson(macro), MacroFullInfo.class);
    }

    /** Runs a scene: its device actions reach the devices, and it is noted in the home's record. */
    public void macroExecuteReq(String homeId, int macroId) {
        MacroFullInfo macro = find(homeId, macroId);
        if (macro != null) {
            applyDevices(homeId, macro.mActions);
            cloud.record(homeId, "scene " + macro.mName);
        }
        cloud.send(GlCloud.answer(macro == null ? "macroExecuteFail" : "macroExecuteOk", homeId, 0));
    }

    /** The device actions of a scene, each sent to its device. */
    private void applyDevices(String homeId, ArrayList<ActionInfo> actions) {
        for (ActionInfo action : actions == null ? new ArrayList<ActionInfo>() : actions) {
            if (action.mType == MacroActionType.DEVICE) {
                apply(homeId, action);
            }
        }
    }

    /** One device action, sent as the device's own control request with the value the action holds. */
    private void apply(String homeId, ActionInfo action) {
        DeviceInfo device = null;
        for (DeviceInfo each : getDeviceListAll(homeId)) {
            if (each.mSubId == action.mSubId && each.mMd5 != null && each.mMd5.equals(action.mMd5)) {
                device = each;
                break;
            }
        }
        if (device == null) {
            return;
        }
        int id = device.mDeviceId;
        ValueCodec codec = new ValueCodec();
        // A switch action names each road it controls; rock back turns a road the other way.
        RelaySwitchCtrlInfo roads = codec.relaySwitchState(action.mValue);
        boolean[][] ctrl = {{roads.mACtrl, roads.mAOn}, {roads.mBCtrl, roads.mBOn}, {roads.mCCtrl, roads.mCOn},
                {roads.mDCtrl, roads.mDOn}, {roads.mECtrl, roads.mEOn}, {roads.mFCtrl, roads.mFOn},
                {roads.mGCtrl, roads.mGOn}, {roads.mHCtrl, roads.mHOn}};
        if (device.mMainType == DeviceMainType.SLAVE) {
            ThinkerHandle thinker = new ThinkerHandle();
            SlaveType type = getSlaveType(device.mSubType);
            if (type == SlaveType.CURTAIN) {
                thinker.thinkerCtrlCurtainReq(homeId, id, codec.getCurtainState(action.mValue));
            } else if (type == SlaveType.DIMMER_SWITCH) {
                thinker.ctrlLightSwitchReq(homeId, id, codec.getLightSwitchActionInfo(action.mValue));
            } else if (type == SlaveType.RELAYSWITCH || isFeedbackSwitch(type)) {
                SlaveStateInfo state = getSlaveState(homeId, id);
                boolean[] now = {state.mSwitchA, state.mSwitchB, state.mSwitchC, state.mSwitchD, state.mSwitchE,
                        state.mSwitchF, state.mSwitchG, state.mSwitchH};
                for (int road = 0; road < ctrl.length; road++) {
                    if (ctrl[road][0]) {
                        thinker.toSwitchCtrl(homeId, id, road + 1, roads.mRockBack ? !now[road] : ctrl[road][1]);
                    }
                }
            }
        } else if (device.mMainType == DeviceMainType.SYLAREX && device.mSubType < SylarexType.values().length) {
            GlDeviceHandle wifi = new GlDeviceHandle();
            switch (SylarexType.values()[device.mSubType]) {
                case FEEDBACK_SWITCH_1:
                case FEEDBACK_SWITCH_2:
                case FEEDBACK_SWITCH_3:
                case FEEDBACK_SWITCH_4:
                case VOICE_PANEL:
                    FeedbackSwitchState state = wifi.getFeedbackSwitchState(homeId, id);
                    boolean[] now = {state.mSwitchA, state.mSwitchB, state.mSwitchC, state.mSwitchD};
                    for (int road = 0; road < now.length; road++) {
                        if (ctrl[road][0]) {
                            wifi.feedbackSwitchCtrl(homeId, id, road + 1, roads.mRockBack ? !now[road] : ctrl[road][1]);
                        }
                    }
                    break;
                case PLUG:
                case PLUG_POWER:
                case PLUG_FOUR:
                    if (roads.mACtrl || roads.mBCtrl) {
                        new PlugHandle().plugCtrl(homeId, id, new PlugCtrlState(roads.mACtrl, roads.mBCtrl, false,
                                false, roads.mAOn, roads.mBOn, false, false));
                    }
                    break;
                case WIFI_CURTAIN:
                    wifi.curtainCtrl(homeId, id, codec.getCurtainState(action.mValue));
                    break;
                case RGBW_BULB:
                case RGBW_LIGHT_STRIP:
                    wifi.colorBulbCtrl(homeId, id, codec.getColorBulbActionInfo(action.mValue));
                    break;
                default:
                    break;
            }
        }
    }

    public void macroOrderReq(String homeId, ArrayList<OrderInfo> order) {
        GlCloud.Home home = cloud.home(homeId);
        if (home == null) {
            return;
        }
        for (OrderInfo info : order) {
            MacroFullInfo macro = find(homeId, info.mId);
            if (macro != null) {
                macro.mOrder = info.mOrder;
            }
        }
        home.macros.sort((a, b) -> a.mOrder - b.mOrder);
        cloud.send(GlCloud.answer("macroOrderOk", homeId, 0));
    }

    /** Adds (INSERT), changes (UPDATE) or deletes (DELETE) a scene, or runs a TEST of one. */
    public void macroSetReq(String homeId, ActionFullType action, MacroFullInfo info) {
        GlCloud.Home home = cloud.home(homeId);
        if (home == null || info == null) {
            cloud.send(GlCloud.answer("macroSetFail", homeId, 0));
            return;
        }
        // A test applies the scene's device actions as a run does, and keeps nothing of the scene.
        if (action == ActionFullType.TEST) {
            applyDevices(homeId, info.mActions);
            cloud.send(GlCloud.answer("macroSetOk", homeId, 0));
            return;
        }
        MacroFullInfo copy = GSON.fromJson(GSON.toJson(info), MacroFullInfo.class);
        if (action == ActionFullType.INSERT) {
            if (home.macros.size() >= MAX_MACROS) {
                cloud.send(GlCloud.answer("macroSetFull", homeId, 0));
                return;
            }
            copy.mMacroId = cloud.newId();
            copy.mOrder = home.macros.size();
            home.macros.add(copy);
        } else {
            home.macros.removeIf(old -> old.mMacroId == info.mMacroId);
            if (action != ActionFullType.DELETE) {
                home.macros.add(copy);
                home.macros.sort((a, b) -> a.mOrder - b.mOrder);
            }
        }
        cloud.send(GlCloud.answer("macroSetOk", homeId, 0));
    }
}
