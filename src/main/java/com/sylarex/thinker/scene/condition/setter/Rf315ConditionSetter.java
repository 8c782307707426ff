/*
 * Offers one key-press option per key of an RF315 remote, numbered 1 to 4, with decimal values
 * from NewSceneUtil.keyValue.
 */
package com.sylarex.thinker.scene.condition.setter;

import android.content.Context;
import android.os.Handler;
import com.sylarex.smart.v2.R;
import com.sylarex.thinker.utils.NewSceneUtil;
import com.sylarex.smartPartner.been.ConditionDevInfo;
import com.sylarex.smartPartner.data.Global;

/** RF315 remote: one of its four keys pressed. */
public class Rf315ConditionSetter extends ConditionSetter {

    public Rf315ConditionSetter(Context context, ConditionDevInfo devInfo, boolean isEdit, boolean isTrigger, int editPos,
              boolean isFromSceneDetailPage, Handler handler) {
        super(context, devInfo, isEdit, isTrigger, editPos, isFromSceneDetailPage, handler);
    }

    @Override
    protected void addOptions() {
        // Each label is the key text followed by the number; key 3, for instance, stores the value
        // "3".
        for (int key = 1; key <= 4; key++) {
            addOption(context.getString(R.string.text_key) + " " + key, NewSceneUtil.keyValue(key));
        }
    }
}
