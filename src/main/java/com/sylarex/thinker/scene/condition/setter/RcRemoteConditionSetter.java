/*
 * Lists the four keys of a security remote as key-press options. Each value is the key number in
 * decimal, written by NewSceneUtil.keyValue.
 */
package com.sylarex.thinker.scene.condition.setter;

import android.content.Context;
import android.os.Handler;
import com.sylarex.smart.v2.R;
import com.sylarex.thinker.utils.NewSceneUtil;
import com.sylarex.smartPartner.been.ConditionDevInfo;
import com.sylarex.smartPartner.data.Global;

/** Security remote: one of its keys pressed. */
public class RcRemoteConditionSetter extends ConditionSetter {

    public RcRemoteConditionSetter(Context context, ConditionDevInfo devInfo, boolean isEdit, boolean isTrigger, int editPos,
              boolean isFromSceneDetailPage, Handler handler) {
        super(context, devInfo, isEdit, isTrigger, editPos, isFromSceneDetailPage, handler);
    }

    @Override
    protected void addOptions() {
        // Keys of the security remote, in the order of its key numbers.
        addOption(context.getString(R.string.text_go_out_alarm), NewSceneUtil.keyValue(1));
        // Each key number matches its position in this list, so the keys must keep this order.
        addOption(context.getString(R.string.text_at_home_alarm), NewSceneUtil.keyValue(2));
        addOption(context.getString(R.string.text_disarm), NewSceneUtil.keyValue(3));
        // SOS is fixed text. keyOfValue reads 4 back from this option's value.
        addOption("SOS", NewSceneUtil.keyValue(4));
    }
}
