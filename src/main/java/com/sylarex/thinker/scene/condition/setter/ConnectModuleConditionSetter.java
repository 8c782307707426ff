/*
 * Gives a connect module exactly the relay switch options, on and off, by inheriting
 * RelaySwitchConditionSetter unchanged; only the constructor is added.
 */
package com.sylarex.thinker.scene.condition.setter;

import android.content.Context;
import android.os.Handler;
import com.sylarex.smartPartner.been.ConditionDevInfo;

/** Connect module: its input switched on or off, the same options as a relay switch. */
public class ConnectModuleConditionSetter extends RelaySwitchConditionSetter {

    public ConnectModuleConditionSetter(Context context, ConditionDevInfo devInfo, boolean isEdit, boolean isTrigger, int editPos,
              boolean isFromSceneDetailPage, Handler handler) {
        super(context, devInfo, isEdit, isTrigger, editPos, isFromSceneDetailPage, handler);
    }
}
