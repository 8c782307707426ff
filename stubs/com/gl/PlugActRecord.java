/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public class PlugActRecord {
    public int mActTime;
    public byte mActNum;
    public int mCtrlType;
    public String mCtrlUser;
    public int mPlugState;

    public PlugActRecord(int actTime, byte actNum, int ctrlType, String ctrlUser, int plugState) {
        this.mActTime = actTime;
        this.mActNum = actNum;
        this.mCtrlType = ctrlType;
        this.mCtrlUser = ctrlUser;
        this.mPlugState = plugState;
    }

    public int getActTime() {
        return mActTime;
    }

    public int getCtrlType() {
        return mCtrlType;
    }

    public String getCtrlUser() {
        return mCtrlUser;
    }

    public int getPlugState() {
        return mPlugState;
    }
}
