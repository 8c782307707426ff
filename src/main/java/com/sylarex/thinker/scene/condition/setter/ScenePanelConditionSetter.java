/*
 * Lists the keys of a scene panel as key-press options. The key count comes from the device's
 * SlaveType, and each value is the decimal key number.
 */
package com.sylarex.thinker.scene.condition.setter;

import android.content.Context;
import android.os.Handler;
import com.sylarex.smart.v2.R;
import com.gl.SlaveType;
import com.sylarex.thinker.utils.NewSceneUtil;
import com.sylarex.smartPartner.been.ConditionDevInfo;
import com.sylarex.smartPartner.data.Global;

/** Scene panel: one of its keys pressed. */
public class ScenePanelConditionSetter extends ConditionSetter {

    public ScenePanelConditionSetter(Context context, ConditionDevInfo devInfo, boolean isEdit, boolean isTrigger, int editPos,
              boolean isFromSceneDetailPage, Handler handler) {
        super(context, devInfo, isEdit, isTrigger, editPos, isFromSceneDetailPage, handler);
    }

    @Override
    protected void addOptions() {
        // Only MACRO_KEY_1 has a single key. Every other scene panel type, MACRO_KEY_4 and
        // BLUETOOTH_SCENE_RC included, is offered four keys.
        int keys = Global.soLib.deviceHandle.getSlaveType(devInfo.subType) == SlaveType.MACRO_KEY_1 ? 1 : 4;
        for (int key = 1; key <= keys; key++) {
            addOption(context.getString(R.string.text_key) + " " + key, NewSceneUtil.keyValue(key));
        }
    }
}
