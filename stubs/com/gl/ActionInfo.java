/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

import java.util.ArrayList;

public class ActionInfo {
    public String mMd5;
    public int mSubId;
    public String mValue;
    public int mDelay;
    public MacroActionType mType;
    public String mVoice;
    public String mJdPlay;
    public String mMtsMac;
    public String mMtsName;
    public ArrayList<Integer> mMtsRoads;
    public int mMtsOnOff;

    public ActionInfo(String md5, int subId, String value, int delay, MacroActionType type, String voice, String jdPlay, String mtsMac, String mtsName, ArrayList<Integer> mtsRoads, int mtsOnOff) {
        this.mMd5 = md5;
        this.mSubId = subId;
        this.mValue = value;
        this.mDelay = delay;
        this.mType = type;
        this.mVoice = voice;
        this.mJdPlay = jdPlay;
        this.mMtsMac = mtsMac;
        this.mMtsName = mtsName;
        this.mMtsRoads = mtsRoads;
        this.mMtsOnOff = mtsOnOff;
    }

    public String getMd5() {
        return mMd5;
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

    public MacroActionType getType() {
        return mType;
    }

    public String getVoice() {
        return mVoice;
    }

    public String getJdPlay() {
        return mJdPlay;
    }
}
