/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public class SirenInfo {
    public SirenSetType mType;
    public int mVoice;
    public int mVolume;

    public SirenInfo(SirenSetType type, int voice, int volume) {
        this.mType = type;
        this.mVoice = voice;
        this.mVolume = volume;
    }

    public SirenSetType getType() {
        return mType;
    }

    public int getVoice() {
        return mVoice;
    }

    public int getVolume() {
        return mVolume;
    }
}
