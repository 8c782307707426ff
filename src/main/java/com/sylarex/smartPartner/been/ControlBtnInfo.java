/*
 * Plain holder that pairs a quick entry with its device; both public fields stay null until a
 * caller sets them.
 */
package com.sylarex.smartPartner.been;

import com.gl.DeviceInfo;
import com.gl.HomeQuickInfo;

/**
 * A quick-control button: the home's collected entry and the device it controls.
 */
public class ControlBtnInfo {
    public HomeQuickInfo quickInfo;
    public DeviceInfo deviceInfo;
}
