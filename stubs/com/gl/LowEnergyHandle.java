/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;


import java.util.Timer;
import java.util.TimerTask;

/**
 * Battery (low-energy) Wi-Fi devices such as locks: they wake up now and then, so a request is
 * answered through the observer after a short while, when the device has woken.
 */
public class LowEnergyHandle extends GlHandle {

    /** Milliseconds until a sleeping device wakes and answers. */
    static final long WAKE_DELAY = 500L;

    private LowEnergyObserver observer;
    private final Timer timer = new Timer(true);

    public void setObserver(LowEnergyObserver observer) {
        this.observer = observer;
    }

    public LowEnergyInfo getLowEnergyInfo(String homeId, int deviceId) {
        return cloud.state(deviceId, LowEnergyInfo.class, () -> new LowEnergyInfo(false, 100, 0, 1, 1, 0));
    }

    private byte later(Runnable answer) {
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                cloud.post(answer);
            }
        }, WAKE_DELAY);
        return SylarexSDK.REQ_SEND_SUCCESS;
    }

    private StateType state(String homeId, int deviceId) {
        return cloud.device(homeId, deviceId) == null ? StateType.OFFLINE_ERROR : StateType.OK;
    }

    /** Asks the device for its state; the answer marks its information as synchronised. */
    public byte toStateGet(String homeId, int deviceId) {
        if (observer == null) {
            return SylarexSDK.REQ_SEND_FAIL;
        }
        return later(() -> {
            StateType state = state(homeId, deviceId);
            if (state == StateType.OK) {
                getLowEnergyInfo(homeId, deviceId).mIsSync = true;
            }
            observer.onStateGet(state, homeId, deviceId);
        });
    }

    /** Sets the device's update flag (what it reports when it wakes). */
    public byte toUpdateFlagSet(String homeId, int deviceId, int flag) {
        if (observer == null) {
            return SylarexSDK.REQ_SEND_FAIL;
        }
        getLowEnergyInfo(homeId, deviceId).mUpdateFlag = flag;
        return later(() -> observer.onUpdateFlagSet(state(homeId, deviceId), homeId, deviceId));
    }

    /** Reads (GET) or sets (UPDATE) the device's time zone. */
    public byte toTimeZoneSet(String homeId, int deviceId, ActionFullType action, int timezone) {
        if (observer == null) {
            return SylarexSDK.REQ_SEND_FAIL;
        }
        LowEnergyInfo info = getLowEnergyInfo(homeId, deviceId);
        if (action != ActionFullType.GET) {
            info.mTimezone = timezone;
        }
        return later(() -> observer.onTimeZone(state(homeId, deviceId), homeId, deviceId, action, info.mTimezone));
    }
}
