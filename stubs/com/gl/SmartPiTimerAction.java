/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public class SmartPiTimerAction {
    public int mSubId;
    public String mValue;
    public int mDelay;
    public String mVoice;

    public SmartPiTimerAction(int subId, String value, int delay, String voice) {
        this.mSubId = subId;
        this.mValue = value;
        this.mDelay = delay;
        this.mVoice = voice;
    }

    public int getSubId() {
        return mSubId;
    }

    public String getValue() {
        return mValue;
    }

    public int getDelay() {
        return mDelay;
    }

    public String getVoice() {
        return mVoice;
    }
}
