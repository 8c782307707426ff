/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public class SwitchCtrlInfo {
    public boolean mACtrl;
    public boolean mAOn;
    public boolean mBCtrl;
    public boolean mBOn;
    public boolean mCCtrl;
    public boolean mCOn;
    public boolean mDCtrl;
    public boolean mDOn;
    public boolean mRockBack;

    public SwitchCtrlInfo(boolean rockBack, boolean aCtrl, boolean bCtrl, boolean cCtrl, boolean dCtrl, boolean aOn, boolean bOn, boolean cOn, boolean dOn) {
        this.mACtrl = aCtrl;
        this.mAOn = aOn;
        this.mBCtrl = bCtrl;
        this.mBOn = bOn;
        this.mCCtrl = cCtrl;
        this.mCOn = cOn;
        this.mDCtrl = dCtrl;
        this.mDOn = dOn;
        this.mRockBack = rockBack;
    }
}
