/*
 * Offers an on and an off option for each road of a feedback switch panel. getRoadCount sets how
 * many roads are listed, and subclasses may override it. roadValue encodes one road's state into
 * the SDK value string the condition stores; NewSceneUtil.roadText decodes it back for display.
 */
package com.sylarex.thinker.scene.condition.setter;

import android.content.Context;
import android.os.Handler;

import com.gl.SwitchCtrlInfo;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.been.ConditionDevInfo;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.thinker.utils.NewSceneUtil;

/** Feedback switch panel: one of its roads turned on or off. */
public class SwitchPanelConditionSetter extends ConditionSetter {

    public SwitchPanelConditionSetter(Context context, ConditionDevInfo devInfo, boolean isEdit, boolean isTrigger, int editPos,
                                      boolean isFromSceneDetailPage, Handler handler) {
        super(context, devInfo, isEdit, isTrigger, editPos, isFromSceneDetailPage, handler);
    }

    /**
     * Taken from the gang digit at the end of the device's type name through NewSceneUtil.
     */
    protected int getRoadCount() {
        return NewSceneUtil.getRoadCount(devInfo);
    }

    /** The SDK's value for road (0 = A .. 3 = D) switched to on. */
    static String roadValue(int road, boolean on) {
        // All nine flags start false, so only the chosen road ends up marked as controlled.
        SwitchCtrlInfo info = new SwitchCtrlInfo(false, false, false, false, false, false, false, false, false);
        switch (road) {
            case 0:
                info.mACtrl = true;
                info.mAOn = on;
                break;
            case 1:
                info.mBCtrl = true;
                info.mBOn = on;
                break;
            case 2:
                info.mCCtrl = true;
                info.mCOn = on;
                break;
            // Road 3, and any index outside 0 to 2, sets road D.
            default:
                info.mDCtrl = true;
                info.mDOn = on;
                break;
        }
        return Global.soLib.slaveConditionHandle.getFBSConditionValue(info);
    }

    @Override
    protected void addOptions() {
        int roads = getRoadCount();
        for (int road = 0; road < roads; road++) {
            // Letters prefix only multi-road panels. A 3-road panel gives six options from "A: "
            // to "C: ", while a single road gives just on and off.
            String prefix = roads > 1 ? (char) ('A' + road) + ": " : "";
            addOption(prefix + context.getString(R.string.text_on), roadValue(road, true));
            addOption(prefix + context.getString(R.string.text_off), roadValue(road, false));
        }
    }
}
