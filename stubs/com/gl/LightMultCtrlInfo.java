/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

import java.util.ArrayList;

public class LightMultCtrlInfo {
    public int mId;
    public String mName;
    public ArrayList<LightCtrlInfo> mLightCtrls;

    public LightMultCtrlInfo(int id, String name, ArrayList<LightCtrlInfo> lightCtrls) {
        this.mId = id;
        this.mName = name;
        this.mLightCtrls = lightCtrls;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public ArrayList<LightCtrlInfo> getLightCtrls() {
        return mLightCtrls;
    }
}
