/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

/**
 * One road (node) of an air switch: power in W, voltage, current, temperature and leakage (both in
 * tenths), and the state bits mALM (0x40000000 on, 0x10000 control not allowed).
 */
public class MTSStateInfo {
    public int mNNO;
    public int mPWR;
    public int mVOL;
    public int mCUR;
    public int mTMP;
    public int mALM;
    public int mLKI;

    public MTSStateInfo(int nNO, int pWR, int vOL, int cUR, int tMP, int aLM, int lKI) {
        this.mNNO = nNO;
        this.mPWR = pWR;
        this.mVOL = vOL;
        this.mCUR = cUR;
        this.mTMP = tMP;
        this.mALM = aLM;
        this.mLKI = lKI;
    }
}
