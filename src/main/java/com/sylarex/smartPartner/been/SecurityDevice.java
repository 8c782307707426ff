/*
 * Wraps one DeviceInfo in a public field that is null until set.
 */
package com.sylarex.smartPartner.been;

import com.gl.DeviceInfo;

/**
 * A device shown in a security list.
 */
public class SecurityDevice {
    public DeviceInfo deviceInfo;
}
