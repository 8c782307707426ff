/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public class MacroPanelInfo {
    public int mSubId;
    public MacroPanelType mAction;
    public int mState;
    public String mMd5;
    /** The name of the macro the key runs (filled by the panel check), "" when it runs none. */
    public String mMacroName = "";

    public MacroPanelInfo(int subId, MacroPanelType action, int state, String md5) {
        this.mSubId = subId;
        this.mAction = action;
        this.mState = state;
        this.mMd5 = md5;
    }

    public int getSubId() {
        return mSubId;
    }

    public MacroPanelType getAction() {
        return mAction;
    }

    public int getState() {
        return mState;
    }

    public String getMd5() {
        return mMd5;
    }

    public String getMacroName() {
        return mMacroName;
    }
}
