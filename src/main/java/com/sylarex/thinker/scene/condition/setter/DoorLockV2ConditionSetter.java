/*
 * Shows one option for a lock-unlock condition taken from Global.editConInfo, and saves a copy of
 * that condition carrying the duration set on this page.
 */
package com.sylarex.thinker.scene.condition.setter;

import android.content.Context;
import android.os.Handler;

import com.gl.ConditionInfo;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.been.ConditionDevInfo;
import com.sylarex.smartPartner.data.Global;

/**
 * Door lock unlocked with one password. The password was picked on DoorLockV2ConditionSetAty (or
 * comes from the edited scene) and waits in Global.editConInfo; this page only adds the duration.
 */
public class DoorLockV2ConditionSetter extends ConditionSetter {

    public DoorLockV2ConditionSetter(Context context, ConditionDevInfo devInfo, boolean isEdit, boolean isTrigger, int editPos,
                                     boolean isFromSceneDetailPage, Handler handler) {
        super(context, devInfo, isEdit, isTrigger, editPos, isFromSceneDetailPage, handler);
    }

    @Override
    protected void addOptions() {
        // Global.editConInfo must be set before setupView calls this. Its own type and value are
        // reused so the edit preselection in ConditionSetter finds and highlights this option.
        ConditionInfo info = Global.editConInfo;
        addOption(context.getString(R.string.text_door_lock) + " ID:" + info.mUnlockPWDID, info.mType, info.mValue);
    }

    @Override
    protected ConditionInfo buildCondition(int duration) {
        // Every field except the duration is copied from Global.editConInfo, so the password id,
        // times and security type are kept. Unlike the base method, nothing needs picking and null
        // is never returned.
        ConditionInfo info = Global.editConInfo;
        return new ConditionInfo(info.mType, info.mMd5, info.mSubId, info.mValue, info.mTime, info.mWeek, info.mBegin,
                info.mEnd, duration, info.mUnlockPWDID, info.mSecurityType);
    }
}
