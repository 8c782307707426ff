/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

import android.content.Intent;

import java.util.ArrayList;

/**
 * Wi-Fi devices controlled directly: colour bulbs, dimmers and colour-temperature lights, curtains,
 * feedback switches and gas guards, and their firmware.
 */
public class GlDeviceHandle extends GlHandle {

    /** Roads of a colour-temperature dimmer. */
    static final int DIMMER_ROADS = 2;

    private void changed(String homeId, int deviceId, boolean ok) {
        reply("deviceStateCtrl", ok, homeId, deviceId);
        if (ok) {
            cloud.send(GlCloud.answer("thinkerSubStateOk", homeId, deviceId));
        }
    }

    public ColorBulbState getColorBulbState(String homeId, int deviceId) {
        return cloud.state(deviceId, ColorBulbState.class, () -> new ColorBulbState(false, 0, 255, 255, 255, 255, 100));
    }

    public void colorBulbCtrl(String homeId, int deviceId, ColorBulbState state) {
        boolean ok = cloud.device(homeId, deviceId) != null;
        if (ok) {
            cloud.putState(deviceId, state);
        }
        changed(homeId, deviceId, ok);
    }

    /** The curtain's opening in percent. */
    public int getWifiCurtainState(String homeId, int deviceId) {
        return getSlaveState(homeId, deviceId).mCurtainState;
    }

    public void curtainCtrl(String homeId, int deviceId, int position) {
        boolean ok = cloud.device(homeId, deviceId) != null;
        if (ok) {
            getSlaveState(homeId, deviceId).mCurtainState = Math.max(0, Math.min(100, position));
        }
        changed(homeId, deviceId, ok);
    }

    public FeedbackSwitchState getFeedbackSwitchState(String homeId, int deviceId) {
        return cloud.state(deviceId, FeedbackSwitchState.class, () -> new FeedbackSwitchState(false, false, false, false));
    }

    /** Switches one road (1 to 4) of a feedback switch. */
    public void feedbackSwitchCtrl(String homeId, int deviceId, int road, boolean on) {
        FeedbackSwitchState state = getFeedbackSwitchState(homeId, deviceId);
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
            default:
                state.mSwitchD = on;
                break;
        }
        changed(homeId, deviceId, cloud.device(homeId, deviceId) != null);
    }

    public GasGuardState getGasGuardState(String homeId, int deviceId) {
        return cloud.state(deviceId, GasGuardState.class, () -> new GasGuardState(true, 0, 0));
    }

    /** Opens or closes the gas valve by hand. */
    public void gasGuardCtrl(String homeId, int deviceId, boolean handOn) {
        getGasGuardState(homeId, deviceId).mHandOn = handOn;
        changed(homeId, deviceId, cloud.device(homeId, deviceId) != null);
    }

    public ColorTempStateInfo getColorTempState(String homeId, int deviceId) {
        return cloud.state(deviceId, ColorTempStateInfo.class, () -> {
            ColorTempStateInfo info = new ColorTempStateInfo(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
            for (int i = 0; i < DIMMER_ROADS; i++) {
                info.mPowerList.add(0);
                info.mTempList.add(4000);
                info.mBrightList.add(50);
            }
            return info;
        });
    }

    /** Sets power, colour temperature and brightness of one road. */
    public void toCtrlColorTempReq(String homeId, int deviceId, ColorTempCtrlInfo ctrl) {
        ColorTempStateInfo state = getColorTempState(homeId, deviceId);
        boolean ok = ctrl.mRoadIndex >= 0 && ctrl.mRoadIndex < state.mPowerList.size();
        if (ok) {
            state.mPowerList.set(ctrl.mRoadIndex, ctrl.mPower);
            state.mTempList.set(ctrl.mRoadIndex, ctrl.mTemp);
            state.mBrightList.set(ctrl.mRoadIndex, ctrl.mBright);
        }
        changed(homeId, deviceId, ok);
    }

    public ArrayList<ColorTempRangeInfo> getColorTempRangeList(String homeId, int deviceId) {
        return new ArrayList<>(GlCloud.listOf(cloud.colorTempRanges, deviceId));
    }

    /** Reads (GET) or sets the colour-temperature range of a road. */
    public void toDeviceColorTemAct(String homeId, int deviceId, ActionFullType action, ColorTempRangeInfo range) {
        ArrayList<ColorTempRangeInfo> ranges = GlCloud.listOf(cloud.colorTempRanges, deviceId);
        if (ranges.isEmpty()) {
            for (int i = 0; i < DIMMER_ROADS; i++) {
                ranges.add(new ColorTempRangeInfo(i, 3000, 6000));
            }
        }
        if (action != ActionFullType.GET && range != null) {
            ranges.removeIf(old -> old.mRoadIndex == range.mRoadIndex);
            ranges.add(range);
            ranges.sort((a, b) -> a.mRoadIndex - b.mRoadIndex);
        }
        cloud.send(GlCloud.answer("fromDeviceColorTemActOk", homeId, deviceId));
    }

    /** Reads (CHECK) or sets whether the device's indicator LED is on. */
    public void toDeviceLedswitchAct(String homeId, int deviceId, ActionType action, boolean on) {
        if (action == ActionType.MODIFY) {
            cloud.setFlag(deviceId, "ledOff", !on);
        }
        Intent answer = GlCloud.answer("fromDeviceLedswitchActOk", homeId, deviceId);
        answer.putExtra("onOff", !cloud.flag(deviceId, "ledOff"));
        cloud.send(answer);
    }

    /**
     * "check" only asks for the latest version; "update" brings the device to its latest version, and
     * a version string to that version. The answers carry which of the two it was ("action").
     */
    public void deviceFirmwareUpdateReq(String homeId, int deviceId, String version) {
        GlDevStateInfo state = getGLDeviceStateInfo(homeId, deviceId);
        boolean ok = cloud.device(homeId, deviceId) != null;
        boolean check = "check".equals(version);
        if (ok && !check) {
            if (version != null && !version.isEmpty() && !"update".equals(version)) {
                state.mLatestVer = version;
            }
            state.mCurVer = state.mLatestVer;
        }
        Intent answer = GlCloud.answer(ok ? "deviceFirmwareUpdateRespOk" : "deviceFirmwareUpdateRespFail", homeId, deviceId);
        cloud.send(answer.putExtra("action", check ? "check" : "update"));
        if (ok && !check) {
            cloud.send(GlCloud.answer("thinkerSubStateOk", homeId, deviceId));
        }
    }
}
