/*
 * Plain holder pairing a device with its home; isSubcribed starts false until a caller sets it.
 */
package com.sylarex.thinker.bean;

import com.gl.DeviceInfo;
import com.gl.HomeInfo;

/** A door bell of one of the user's homes, with whether it is subscribed to push. */
public class ToseeCameraInfo {
    public DeviceInfo devInfo;
    public HomeInfo homeInfo;
    public boolean isSubcribed;
}
