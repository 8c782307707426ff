/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

import java.util.ArrayList;

/**
 * Holds one scene: its id, name, image, flags, note, trigger, condition and action lists, order
 * and security mode; the getters hand back the stored fields and the same list objects.
 */
public class MacroFullInfo {
    public int mMacroId;
    public String mName;
    public int mImgId;
    public boolean mAutoOn;
    public boolean mPushOn;
    public String mNote;
    public ArrayList<ConditionInfo> mTriggers;
    public ArrayList<ConditionInfo> mAdditions;
    public ArrayList<ActionInfo> mActions;
    public int mOrder;
    public SecurityModeType mSecurityType;

    public MacroFullInfo(int macroId, String name, int imgId, boolean autoOn, boolean pushOn, String note, ArrayList<ConditionInfo> triggers, ArrayList<ConditionInfo> additions, ArrayList<ActionInfo> actions, int order, SecurityModeType securityType) {
        this.mMacroId = macroId;
        this.mName = name;
        this.mImgId = imgId;
        this.mAutoOn = autoOn;
        this.mPushOn = pushOn;
        this.mNote = note;
        this.mTriggers = triggers;
        this.mAdditions = additions;
        this.mActions = actions;
        this.mOrder = order;
        this.mSecurityType = securityType;
    }

    public int getMacroId() {
        return mMacroId;
    }

    public String getName() {
        return mName;
    }

    public int getImgId() {
        return mImgId;
    }

    public boolean getAutoOn() {
        return mAutoOn;
    }

    public boolean getPushOn() {
        return mPushOn;
    }

    public String getNote() {
        return mNote;
    }

    public ArrayList<ConditionInfo> getTriggers() {
        return mTriggers;
    }

    public ArrayList<ConditionInfo> getAdditions() {
        return mAdditions;
    }

    public ArrayList<ActionInfo> getActions() {
        return mActions;
    }

    public int getOrder() {
        return mOrder;
    }

    public SecurityModeType getSecurityType() {
        return mSecurityType;
    }
}
