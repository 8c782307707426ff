/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public class MacroInfo {
    public int mMacroId;
    public String mName;
    public boolean mAutoOn;
    public boolean mPushOn;

    public MacroInfo(int macroId, String name, boolean autoOn, boolean pushOn) {
        this.mMacroId = macroId;
        this.mName = name;
        this.mAutoOn = autoOn;
        this.mPushOn = pushOn;
    }

    public int getMacroId() {
        return mMacroId;
    }

    public String getName() {
        return mName;
    }

    public boolean getAutoOn() {
        return mAutoOn;
    }

    public boolean getPushOn() {
        return mPushOn;
    }
}
