/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public class MTSStateInfo {
    public int mNNO;
    public boolean mPWR;
    public int mVOL;
    public int mCUR;
    public int mTMP;
    public boolean mALM;
    public boolean mLKI;

    public MTSStateInfo(int nNO, boolean pWR, int vOL, int cUR, int tMP, boolean aLM, boolean lKI) {
        this.mNNO = nNO;
        this.mPWR = pWR;
        this.mVOL = vOL;
        this.mCUR = cUR;
        this.mTMP = tMP;
        this.mALM = aLM;
        this.mLKI = lKI;
    }
}
