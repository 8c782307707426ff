/*
 * Offers the two card-module states as condition options. It uses the same SDK value strings as a
 * door or motion sensor: true for a card inserted, false for a card removed.
 */
package com.sylarex.thinker.scene.condition.setter;

import android.content.Context;
import android.os.Handler;

import com.sylarex.smartPartner.been.ConditionDevInfo;
import com.sylarex.smartPartner.data.Global;

/** Card module: a card put in, or taken out. */
public class CardModuleConditionSetter extends ConditionSetter {

    public CardModuleConditionSetter(Context context, ConditionDevInfo devInfo, boolean isEdit, boolean isTrigger, int editPos,
              boolean isFromSceneDetailPage, Handler handler) {
        super(context, devInfo, isEdit, isTrigger, editPos, isFromSceneDetailPage, handler);
    }

    @Override
    protected void addOptions() {
        // The labels are fixed English text. NewSceneUtil.getDeviceValueText shows the same words
        // when the saved value is read back.
        addOption("Card inserted", Global.soLib.slaveConditionHandle.getDoorMotionValueString(true));
        addOption("Card removed", Global.soLib.slaveConditionHandle.getDoorMotionValueString(false));
    }
}
