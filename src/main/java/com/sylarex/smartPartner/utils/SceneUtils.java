package com.sylarex.smartPartner.utils;

import android.content.Context;

import com.gl.ActionInfo;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.SwitchCtrlInfo;
import com.gl.SylarexType;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.NewDeviceUtils;
import com.sylarex.smartPartner.been.MarcoActionInfo;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.thinker.utils.NewSceneUtil;

/**
 * Texts of scene actions: what an action does to its device, and after what delay.
 */
public class SceneUtils {
    private static final char[] ROADS = {'A', 'B', 'C', 'D'};

    /**
     * The switch state of a panel key that sets one feedback switch: the roads whose bit is set
     * (bit 0 road A ... bit 3 road D) are turned on, e.g. 5 gives "A,C" and the on text; 0 gives
     * the off text.
     */
    public static StringBuilder getStateText(int state, Context context) {
        StringBuilder sb = new StringBuilder();
        for (int road = 0; road < ROADS.length; road++) {
            if ((state & (1 << road)) != 0) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(ROADS[road]);
            }
        }
        if (sb.length() == 0) {
            return sb.append(context.getString(R.string.text_switch_turn_off));
        }
        return sb.append(context.getString(R.string.text_switch_turn_on));
    }

    /**
     * What the action does: each controlled road of a switch with on or off, a colour bulb on or
     * off, and for other devices the action's value as it is.
     */
    public static StringBuilder getActionText(Context context, MarcoActionInfo info) {
        StringBuilder sb = new StringBuilder();
        ActionInfo action = info.actionInfo;
        DeviceInfo device = info.deviceInfo;
        if (action == null || device == null) {
            return sb;
        }
        if (device.mMainType == DeviceMainType.SYLAREX
                && DeviceTypeUtils.getSylarexType(device.mSubType) == SylarexType.RGBW_BULB) {
            return sb.append(NewDeviceUtils.getColorBulbStateText(context,
                    Global.soLib.valueCodec.getColorBulbActionInfo(action.mValue)));
        }
        if (isSwitch(device)) {
            SwitchCtrlInfo ctrl = Global.soLib.valueCodec.getFeedbackSwicthActionInfo(action.mValue);
            appendRoad(context, sb, 'A', ctrl.mACtrl, ctrl.mAOn);
            appendRoad(context, sb, 'B', ctrl.mBCtrl, ctrl.mBOn);
            appendRoad(context, sb, 'C', ctrl.mCCtrl, ctrl.mCOn);
            appendRoad(context, sb, 'D', ctrl.mDCtrl, ctrl.mDOn);
            return sb;
        }
        return sb.append(action.mValue == null ? "" : action.mValue);
    }

    private static boolean isSwitch(DeviceInfo device) {
        if (device.mMainType == DeviceMainType.SLAVE) {
            return Global.soLib.slaveTypeHandle.isFeedbackSwitch(Global.soLib.roomHandle.getSlaveType(device.mSubType));
        }
        if (device.mMainType == DeviceMainType.SYLAREX) {
            String name = DeviceTypeUtils.getSylarexType(device.mSubType).name();
            return name.startsWith("FEEDBACK_SWITCH") || name.startsWith("PLUG") || name.contains("SWITCH");
        }
        return false;
    }

    private static void appendRoad(Context context, StringBuilder sb, char road, boolean controlled, boolean on) {
        if (!controlled) {
            return;
        }
        if (sb.length() > 0) {
            sb.append(" ");
        }
        sb.append(road).append(context.getString(on ? R.string.text_switch_turn_on : R.string.text_switch_turn_off));
    }

    /** The action's delay as text (a timer action's own delay when it has one). */
    public static String getDelayText(MarcoActionInfo info, Context context) {
        int delay = info.timerAction != null ? info.timerAction.mDelay
                : info.actionInfo != null ? info.actionInfo.mDelay : 0;
        return NewSceneUtil.getDelayText(context, delay);
    }
}
