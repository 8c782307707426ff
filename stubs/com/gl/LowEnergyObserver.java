/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;


/** Answers of the low-energy (battery) device requests. */
public abstract class LowEnergyObserver {
    public abstract void onStateGet(StateType state, String homeId, int deviceId);

    public abstract void onUpdateFlagSet(StateType state, String homeId, int deviceId);

    public abstract void onTimeZone(StateType state, String homeId, int deviceId, ActionFullType actionType,
            int timezone);
}
