/*
 * Offers on and off as the two relay switch states, stored as the SDK's true and false door-motion
 * value strings.
 */
package com.sylarex.thinker.scene.condition.setter;

import android.content.Context;
import android.os.Handler;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.been.ConditionDevInfo;
import com.sylarex.smartPartner.data.Global;

/** Relay switch: turned on or off. */
public class RelaySwitchConditionSetter extends ConditionSetter {

    public RelaySwitchConditionSetter(Context context, ConditionDevInfo devInfo, boolean isEdit, boolean isTrigger, int editPos,
              boolean isFromSceneDetailPage, Handler handler) {
        super(context, devInfo, isEdit, isTrigger, editPos, isFromSceneDetailPage, handler);
    }

    @Override
    protected void addOptions() {
        // True is stored for on and false for off. getDeviceValueText reads them back with
        // getDoorMotionState as the same on and off texts.
        addOption(context.getString(R.string.text_on), Global.soLib.slaveConditionHandle.getDoorMotionValueString(true));
        addOption(context.getString(R.string.text_off), Global.soLib.slaveConditionHandle.getDoorMotionValueString(false));
    }
}
