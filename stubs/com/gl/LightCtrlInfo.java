/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public class LightCtrlInfo {
    public String mMd5;
    public int mSubId;
    public boolean mACtrl;
    public boolean mBCtrl;
    public boolean mCCtrl;
    public boolean mDCtrl;
    public boolean mECtrl;
    public boolean mFCtrl;
    public boolean mGCtrl;
    public boolean mHCtrl;

    public LightCtrlInfo(String md5, int subId, boolean aCtrl, boolean bCtrl, boolean cCtrl, boolean dCtrl, boolean eCtrl, boolean fCtrl, boolean gCtrl, boolean hCtrl) {
        this.mMd5 = md5;
        this.mSubId = subId;
        this.mACtrl = aCtrl;
        this.mBCtrl = bCtrl;
        this.mCCtrl = cCtrl;
        this.mDCtrl = dCtrl;
        this.mECtrl = eCtrl;
        this.mFCtrl = fCtrl;
        this.mGCtrl = gCtrl;
        this.mHCtrl = hCtrl;
    }

    public String getMd5() {
        return mMd5;
    }

    public int getSubId() {
        return mSubId;
    }
}
