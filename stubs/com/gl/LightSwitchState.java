/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public class LightSwitchState {
    public boolean mCtrlOnOff;
    public boolean mOnOff;
    public int mLight;

    public LightSwitchState(boolean ctrlOnOff, boolean onOff, int light) {
        this.mCtrlOnOff = ctrlOnOff;
        this.mOnOff = onOff;
        this.mLight = light;
    }

    public boolean getOnOff() {
        return mOnOff;
    }
}
