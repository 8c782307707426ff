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
    /** Whether a Bluetooth door-bell remote also rings the host's door bell. */
    public boolean mCtrlDoorbell;
    /** The device's firmware version. */
    public int mVer = 1;
    /** How a connect module starts when power comes back (0: all off, 1: as before the cut). */
    public int mStartupConfig;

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

    public boolean getCtrlDoorbell() {
        return mCtrlDoorbell;
    }

    public int getVer() {
        return mVer;
    }

    public int getStartupConfig() {
        return mStartupConfig;
    }

    public void setStartupConfig(int startupConfig) {
        this.mStartupConfig = startupConfig;
    }

    /** Whether the device is reachable. */
    public ConnectState getConnectState() {
        return mOnline == DevConnectState.OFFLINE ? ConnectState.OFFLINE : ConnectState.ONLINE;
    }

    /** The AC a thermostat panel is bound to: its code file (0 when none is bound). */
    public AcPanelBind getAcPanelBind() {
        return new AcPanelBind(mFileId);
    }

    public RelayState getRelayState() {
        return new RelayState(mRelayBattery);
    }

    /**
     * A door lock's state: a first-generation lock reports open (1) or locked as its sensor state, and
     * a low battery (1) when its battery (fifths, as a sensor's) is down to the last fifth.
     */
    public DoorState getDoorState() {
        return new DoorState(mSensorState ? 1 : 0, mSensorBattery <= 1 ? 1 : 0, mDoorLockV2Battery);
    }

    /** What a thermostat panel is bound to. */
    public static class AcPanelBind {
        private final int fileId;

        public AcPanelBind(int fileId) {
            this.fileId = fileId;
        }

        public int getFileId() {
            return fileId;
        }
    }

    /** The battery of a relay. */
    public static class RelayState {
        private final int battery;

        public RelayState(int battery) {
            this.battery = battery;
        }

        public int getBattery() {
            return battery;
        }
    }

    /** The lock state and battery of a first-generation lock, and the battery of a second. */
    public static class DoorState {
        private final int v1State;
        private final int v1Battery;
        private final int v2Battery;

        public DoorState(int v1State, int v1Battery, int v2Battery) {
            this.v1State = v1State;
            this.v1Battery = v1Battery;
            this.v2Battery = v2Battery;
        }

        public int getV1State() {
            return v1State;
        }

        public int getV1Battery() {
            return v1Battery;
        }

        public int getV2Battery() {
            return v2Battery;
        }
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
