/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public class RelaySwitchCtrlInfo {
    public boolean mACtrl;
    public boolean mAOn;
    public boolean mBCtrl;
    public boolean mBOn;
    public boolean mCCtrl;
    public boolean mCOn;
    public boolean mDCtrl;
    public boolean mDOn;
    public boolean mECtrl;
    public boolean mEOn;
    public boolean mFCtrl;
    public boolean mFOn;
    public boolean mGCtrl;
    public boolean mGOn;
    public boolean mHCtrl;
    public boolean mHOn;
    public boolean mRockBack;

    public RelaySwitchCtrlInfo(boolean aCtrl, boolean aOn, boolean bCtrl, boolean bOn, boolean cCtrl, boolean cOn, boolean dCtrl, boolean dOn, boolean eCtrl, boolean eOn, boolean fCtrl, boolean fOn, boolean gCtrl, boolean gOn, boolean hCtrl, boolean hOn, boolean rockBack) {
        this.mACtrl = aCtrl;
        this.mAOn = aOn;
        this.mBCtrl = bCtrl;
        this.mBOn = bOn;
        this.mCCtrl = cCtrl;
        this.mCOn = cOn;
        this.mDCtrl = dCtrl;
        this.mDOn = dOn;
        this.mECtrl = eCtrl;
        this.mEOn = eOn;
        this.mFCtrl = fCtrl;
        this.mFOn = fOn;
        this.mGCtrl = gCtrl;
        this.mGOn = gOn;
        this.mHCtrl = hCtrl;
        this.mHOn = hOn;
        this.mRockBack = rockBack;
    }
}
