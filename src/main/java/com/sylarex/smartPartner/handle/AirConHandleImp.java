/*
 * AirConHandleObserver subclass whose two AC manager timer callbacks, for timer lists and timer
 * settings, have empty bodies, so their results are ignored unless a subclass overrides them.
 */
package com.sylarex.smartPartner.handle;

import com.gl.AcManageTimer;
import com.gl.ActionFullType;
import com.gl.AirConHandleObserver;
import com.gl.StateType;

import java.util.ArrayList;

public class AirConHandleImp extends AirConHandleObserver {
	@Override
	public void fromDeviceAcManageTimerList(StateType stateType, String controlKey, int count,
			ArrayList<AcManageTimer> timerList) {
	}

	@Override
	public void fromDeviceAcManageTimerSet(StateType stateType, String controlKey,
			int timerActionType, ActionFullType actionType) {
	}
}
