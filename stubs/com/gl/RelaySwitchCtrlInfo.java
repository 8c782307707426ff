/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

/** The eight-road form of {@link SwitchCtrlInfo}: roads E to H after A to D. */
public class RelaySwitchCtrlInfo extends SwitchCtrlInfo {
    public boolean mECtrl;
    public boolean mEOn;
    public boolean mFCtrl;
    public boolean mFOn;
    public boolean mGCtrl;
    public boolean mGOn;
    public boolean mHCtrl;
    public boolean mHOn;

    public RelaySwitchCtrlInfo(boolean aCtrl, boolean aOn, boolean bCtrl, boolean bOn, boolean cCtrl, boolean cOn, boolean dCtrl, boolean dOn, boolean eCtrl, boolean eOn, boolean fCtrl, boolean fOn, boolean gCtrl, boolean gOn, boolean hCtrl, boolean hOn, boolean rockBack) {
        super(rockBack, aCtrl, bCtrl, cCtrl, dCtrl, aOn, bOn, cOn, dOn);
        this.mECtrl = eCtrl;
        this.mEOn = eOn;
        this.mFCtrl = fCtrl;
        this.mFOn = fOn;
        this.mGCtrl = gCtrl;
        this.mGOn = gOn;
        this.mHCtrl = hCtrl;
        this.mHOn = hOn;
    }
}
