/*
 * Plain holder of three public references, all null until set; timerAction sits beside actionInfo,
 * and nothing here ties the two together.
 */
package com.sylarex.smartPartner.been;

import com.gl.ActionInfo;
import com.gl.DeviceInfo;
import com.gl.SmartPiTimerAction;

/**
 * An action of a scene or timer with the device it acts on (null when that device is gone).
 */
public class MarcoActionInfo {
    public ActionInfo actionInfo;
    public DeviceInfo deviceInfo;
    public SmartPiTimerAction timerAction;
}
