/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public class FeedbackSwitchState {
    public boolean mSwitchA;
    public boolean mSwitchB;
    public boolean mSwitchC;
    public boolean mSwitchD;

    public FeedbackSwitchState(boolean switchA, boolean switchB, boolean switchC, boolean switchD) {
        this.mSwitchA = switchA;
        this.mSwitchB = switchB;
        this.mSwitchC = switchC;
        this.mSwitchD = switchD;
    }
}
