/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;


import java.util.ArrayList;

/** Answers about an air-conditioner manager's timers. */
public abstract class AirConHandleObserver {
    public abstract void fromDeviceAcManageTimerList(StateType stateType, String controlKey, int count,
            ArrayList<AcManageTimer> timerList);

    public abstract void fromDeviceAcManageTimerSet(StateType stateType, String controlKey,
            int timerActionType, ActionFullType actionType);
}
