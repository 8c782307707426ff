/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

import java.util.ArrayList;

public class SlaveStateInfo {
    public DevConnectState mOnline;
    public int mHostDeviceId;
    public int mFileId;
    public boolean mSwitchA;
    public boolean mSwitchB;
    public boolean mSwitchC;
    public boolean mSwitchD;
    public boolean mSwitchE;
    public boolean mSwitchF;
    public boolean mSwitchG;
    public boolean mSwitchH;
    public int mCurtainState;
    public int mCurLight;
    public boolean mSensorState;
    public int mSensorBattery;
    public int mRelayBattery;
    public int mRelayTemperatureTen;
    public int mRelayHumidity;
    public int mIlluminance;
    public boolean mSafeRCMode;
    public boolean mMacroPanelSafeMode;
    public boolean mManipulatorState;
    public int mDoorLockV2State;
    public int mDoorLockV2Battery;
    public ArrayList<Integer> mDurations;

    public SlaveStateInfo(DevConnectState online, int hostDeviceId, int fileId, boolean switchA, boolean switchB, boolean switchC, boolean switchD, boolean switchE, boolean switchF, boolean switchG, boolean switchH, int curtainState, int curLight, boolean sensorState, int sensorBattery, int relayBattery, int relayTemperatureTen, int relayHumidity, int illuminance, boolean safeRCMode, boolean macroPanelSafeMode, boolean manipulatorState, int doorLockV2State, int doorLockV2Battery, ArrayList<Integer> durations) {
        this.mOnline = online;
        this.mHostDeviceId = hostDeviceId;
        this.mFileId = fileId;
        this.mSwitchA = switchA;
        this.mSwitchB = switchB;
        this.mSwitchC = switchC;
        this.mSwitchD = switchD;
        this.mSwitchE = switchE;
        this.mSwitchF = switchF;
        this.mSwitchG = switchG;
        this.mSwitchH = switchH;
        this.mCurtainState = curtainState;
        this.mCurLight = curLight;
        this.mSensorState = sensorState;
        this.mSensorBattery = sensorBattery;
        this.mRelayBattery = relayBattery;
        this.mRelayTemperatureTen = relayTemperatureTen;
        this.mRelayHumidity = relayHumidity;
        this.mIlluminance = illuminance;
        this.mSafeRCMode = safeRCMode;
        this.mMacroPanelSafeMode = macroPanelSafeMode;
        this.mManipulatorState = manipulatorState;
        this.mDoorLockV2State = doorLockV2State;
        this.mDoorLockV2Battery = doorLockV2Battery;
        this.mDurations = durations;
    }

    public DevConnectState getOnline() {
        return mOnline;
    }

    public int getHostDeviceId() {
        return mHostDeviceId;
    }

    public int getFileId() {
        return mFileId;
    }

    public int getCurtainState() {
        return mCurtainState;
    }

    public int getSensorBattery() {
        return mSensorBattery;
    }

    public int getRelayTemperatureTen() {
        return mRelayTemperatureTen;
    }

    public int getRelayHumidity() {
        return mRelayHumidity;
    }

    public boolean getSafeRCMode() {
        return mSafeRCMode;
    }

    public boolean getMacroPanelSafeMode() {
        return mMacroPanelSafeMode;
    }
}
