/*
 * Reuses the feedback switch panel options for a single-road switch. getRoadCount is fixed at 1,
 * so only an on and an off option appear, with no road letter.
 */
package com.sylarex.thinker.scene.condition.setter;

import android.content.Context;
import android.os.Handler;

import com.sylarex.smartPartner.been.ConditionDevInfo;

/** A single-road switch: turned on or off. */
public class SwitchConditionSetter extends SwitchPanelConditionSetter {

    public SwitchConditionSetter(Context context, ConditionDevInfo devInfo, boolean isEdit, boolean isTrigger, int editPos,
                                 boolean isFromSceneDetailPage, Handler handler) {
        super(context, devInfo, isEdit, isTrigger, editPos, isFromSceneDetailPage, handler);
    }

    @Override
    protected int getRoadCount() {
        return 1;
    }
}
