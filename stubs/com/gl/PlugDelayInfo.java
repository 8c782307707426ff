/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public class PlugDelayInfo {
    public byte mPlugId;
    public boolean mPlugDelayOnOff;
    public int mPlugDelay;
    public boolean mPlugStateAfterDelay;

    public PlugDelayInfo(byte plugId, boolean plugDelayOnOff, int plugDelay, boolean plugStateAfterDelay) {
        this.mPlugId = plugId;
        this.mPlugDelayOnOff = plugDelayOnOff;
        this.mPlugDelay = plugDelay;
        this.mPlugStateAfterDelay = plugStateAfterDelay;
    }

    public int getPlugDelay() {
        return mPlugDelay;
    }
}
