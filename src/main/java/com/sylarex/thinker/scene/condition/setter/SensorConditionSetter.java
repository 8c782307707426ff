/*
 * Offers the detected and the clear state of a sensor. The labels are chosen from devInfo.type,
 * while the values are always the SDK's true and false door-motion strings.
 */
package com.sylarex.thinker.scene.condition.setter;

import android.content.Context;
import android.os.Handler;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.been.ConditionDevInfo;
import com.sylarex.smartPartner.data.Global;

/** Door, motion, smoke, water-leak and shake sensors: the detected or the clear state. */
public class SensorConditionSetter extends ConditionSetter {

    public SensorConditionSetter(Context context, ConditionDevInfo devInfo, boolean isEdit, boolean isTrigger, int editPos,
              boolean isFromSceneDetailPage, Handler handler) {
        super(context, devInfo, isEdit, isTrigger, editPos, isFromSceneDetailPage, handler);
    }

    @Override
    protected void addOptions() {
        int on;
        int off;
        // Door, smoke, water-leak and shake sensors get their own labels. Motion sensors and any
        // other type fall to the presence labels in the default branch.
        switch (devInfo.type) {
            case DOOR_SINER:
                on = R.string.text_door_open;
                off = R.string.text_door_close;
                break;
            case SMOKE_SINER:
                on = R.string.text_has_smoke;
                off = R.string.text_no_smoke;
                break;
            case WATERLEAK_SINER:
                on = R.string.text_has_waterleak;
                off = R.string.text_no_waterleak;
                break;
            case SHAKE_SENSOR:
                on = R.string.text_has_shaked;
                off = R.string.text_none_shaked;
                break;
            default:
                on = R.string.text_has_people;
                off = R.string.text_no_people;
                break;
        }
        // The first option is stored as true and the second as false for every sensor type.
        // getDeviceValueText decodes them with getDoorMotionState and picks the labels by device
        // type again.
        addOption(context.getString(on), Global.soLib.slaveConditionHandle.getDoorMotionValueString(true));
        addOption(context.getString(off), Global.soLib.slaveConditionHandle.getDoorMotionValueString(false));
    }
}
