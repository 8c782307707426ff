/*
 * Builds display text for a scene action by decoding its value with Global.soLib.valueCodec
 * according to the target device's kind. getActionText tries the cases in a fixed order: colour
 * bulb, library AC, custom remote key, other remotes by key position, then switch roads. If none
 * applies, the raw value is used. The key tables map a remote key's position to a KeyType whose
 * ordinal indexes the text_custom_key_name array. getStateText and getDelayText give a panel key's
 * switch state and the action's delay.
 */
package com.sylarex.smartPartner.utils;

import android.content.Context;
import android.text.TextUtils;

import com.gl.ActionInfo;
import com.gl.CustomType;
import com.gl.DatabaseType;
import com.gl.DbAcCtrlInfo;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.KeyInfo;
import com.gl.KeyType;
import com.gl.RcStateInfo;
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
    /**
     * The index is the bit number: bit i of a state turns on road ROADS[i].
     */
    private static final char[] ROADS = {'A', 'B', 'C', 'D'};
    /**
     * The key kind of each key of a library TV, set-top box and IPTV remote (in DbTvKeyType,
     * DbStbKeyType and DbIptvKeyType order), as their action screens pair them.
     */
    private static final KeyType[] TV_KEYS = {KeyType.CTL_SWITCH, KeyType.CTL_VOL_UP, KeyType.CTL_VOL_DOWN,
            KeyType.CTL_MUTE, KeyType.CTL_OK, KeyType.CTL_UP, KeyType.CTL_DOWN, KeyType.CTL_LEFT, KeyType.CTL_RIGHT,
            KeyType.CTL_CH_UP, KeyType.CTL_CH_DOWN, KeyType.CTL_AVTV, KeyType.CTL_MENU, KeyType.CTL_0, KeyType.CTL_1,
            KeyType.CTL_2, KeyType.CTL_3, KeyType.CTL_4, KeyType.CTL_5, KeyType.CTL_6, KeyType.CTL_7, KeyType.CTL_8,
            KeyType.CTL_9};
    /**
     * Set-top box keys by position: position i is STB_KEYS[i].
     */
    private static final KeyType[] STB_KEYS = {KeyType.CTL_SWITCH, KeyType.CTL_MUTE, KeyType.CTL_VOL_UP,
            KeyType.CTL_VOL_DOWN, KeyType.CTL_CH_UP, KeyType.CTL_CH_DOWN, KeyType.CTL_DOWN, KeyType.CTL_UP,
            KeyType.CTL_RIGHT, KeyType.CTL_LEFT, KeyType.CTL_COLLECT, KeyType.CTL_MENU, KeyType.CTL_RETURN,
            KeyType.CTL_SET, KeyType.CTL_EXIT, KeyType.CTL_0, KeyType.CTL_1, KeyType.CTL_2, KeyType.CTL_3, KeyType.CTL_4,
            KeyType.CTL_5, KeyType.CTL_6, KeyType.CTL_7, KeyType.CTL_8, KeyType.CTL_9, KeyType.CTL_OK};
    /**
     * IPTV keys by position, as for the other tables.
     */
    private static final KeyType[] IPTV_KEYS = {KeyType.CTL_SWITCH, KeyType.CTL_VOL_UP, KeyType.CTL_VOL_DOWN,
            KeyType.CTL_HOME, KeyType.CTL_MENU, KeyType.CTL_OK, KeyType.CTL_UP, KeyType.CTL_DOWN, KeyType.CTL_LEFT,
            KeyType.CTL_RIGHT, KeyType.CTL_SET, KeyType.CTL_RETURN};

    /**
     * The switch state of a panel key that sets one feedback switch: the roads whose bit is set
     * (bit 0 road A ... bit 3 road D) are turned on, e.g. 5 gives "A,C: " and the on text; 0 gives
     * the off text.
     */
    public static StringBuilder getStateText(int state, Context context) {
        // Example: 12 is binary 1100, which sets bits 2 and 3 and gives "C,D: " plus the on text.
        // Bits above 3 are ignored, so 16 gives the off text.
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
        return sb.append(": ").append(context.getString(R.string.text_switch_turn_on));
    }

    /**
     * What the action does: each controlled road of a switch with on or off, a colour bulb on or
     * off, a library AC's mode and temperature or off, a remote's key by its name, and for other
     * devices the action's value as it is.
     */
    public static StringBuilder getActionText(Context context, MarcoActionInfo info) {
        StringBuilder sb = new StringBuilder();
        ActionInfo action = info.actionInfo;
        DeviceInfo device = info.deviceInfo;
        // A missing action or device gives empty text.
        if (action == null || device == null) {
            return sb;
        }
        // A colour bulb is tested before anything else, so its value is never read as a key or a
        // switch state.
        if (device.mMainType == DeviceMainType.SYLAREX
                && DeviceTypeUtils.getSylarexType(device.mSubType) == SylarexType.RGBW_BULB) {
            return sb.append(NewDeviceUtils.getColorBulbStateText(context,
                    Global.soLib.valueCodec.getColorBulbActionInfo(action.mValue)));
        }
        // The AC control info is copied into an RcStateInfo so the shared AC state text can be
        // reused.
        if (device.mMainType == DeviceMainType.DATABASE && device.mSubType == DatabaseType.AC.ordinal()) {
            DbAcCtrlInfo ac = Global.soLib.valueCodec.getDBACCtrlInfo(action.mValue);
            return sb.append(NewDeviceUtils.getAcStateText(context, new RcStateInfo(0, 0, null, 0, "", null,
                    ac.mPower, ac.mMode, ac.mSpeed, ac.mDirection, ac.mTemperature)));
        }
        // Names are indexed by a KeyType ordinal for remote keys, and by an icon ordinal for
        // custom keys.
        String[] keyNames = context.getResources().getStringArray(R.array.text_custom_key_name);
        if (device.mMainType == DeviceMainType.CUSTOM && device.mSubType == CustomType.CUSTOM.ordinal()) {
            // a custom remote's value is its learnt key's own id: the key's name, or its icon's when it has none
            byte keyId = Global.soLib.valueCodec.getRCKey(action.mValue);
            // Needs Global.homeInfo set. Ids are compared as bytes so an id above 127 still
            // matches the codec's byte: (byte) 200 equals -56. With no matching key, the code
            // falls through to the raw value.
            for (KeyInfo key : Global.soLib.rcHandle.getKeyList(Global.homeInfo.mHomeId, device.mDeviceId)) {
                if ((byte) key.mKeyId == keyId) {
                    return sb.append(TextUtils.isEmpty(key.mName) ? keyNames[key.mIcon.ordinal()] : key.mName);
                }
            }
        }
        KeyType[] keys = remoteKeys(device);
        if (keys != null) {
            // another learned remote's value is its key kind's position plus one, a library remote's its key's position
            int key = Global.soLib.valueCodec.getRCKey(action.mValue) - (device.mMainType == DeviceMainType.CUSTOM ? 1 : 0);
            if (key >= 0 && key < keys.length) {
                return sb.append(keyNames[keys[key].ordinal()]);
            }
        }
        if (isSwitch(device)) {
            // Only roads whose control flag is set are listed. Example: A controlled on and C
            // controlled off gives "A: on, C: off".
            SwitchCtrlInfo ctrl = Global.soLib.valueCodec.getFeedbackSwicthActionInfo(action.mValue);
            appendRoad(context, sb, 'A', ctrl.mACtrl, ctrl.mAOn);
            appendRoad(context, sb, 'B', ctrl.mBCtrl, ctrl.mBOn);
            appendRoad(context, sb, 'C', ctrl.mCCtrl, ctrl.mCOn);
            appendRoad(context, sb, 'D', ctrl.mDCtrl, ctrl.mDOn);
            return sb;
        }
        // A null value gives empty text.
        return sb.append(action.mValue == null ? "" : action.mValue);
    }

    /** The key kinds of a remote's keys, by the key's position; null for a device that is no remote or a custom remote. */
    private static KeyType[] remoteKeys(DeviceInfo device) {
        if (device.mMainType == DeviceMainType.CUSTOM) {
            // For a learned remote that is not a custom one, the position is the KeyType ordinal
            // itself, so the whole enum serves as its table.
            return device.mSubType == CustomType.CUSTOM.ordinal() ? null : KeyType.values();
        }
        if (device.mMainType != DeviceMainType.DATABASE) {
            return null;
        }
        // The sub type must be a valid DatabaseType ordinal or this throws. AC never reaches here,
        // as it returned earlier.
        switch (DatabaseType.values()[device.mSubType]) {
            case TV:
                return TV_KEYS;
            case STB:
                return STB_KEYS;
            case IPTV:
                return IPTV_KEYS;
            default:
                return null;
        }
    }

    private static boolean isSwitch(DeviceInfo device) {
        if (device.mMainType == DeviceMainType.SLAVE) {
            return Global.soLib.slaveTypeHandle.isFeedbackSwitch(Global.soLib.roomHandle.getSlaveType(device.mSubType));
        }
        if (device.mMainType == DeviceMainType.SYLAREX) {
            String name = DeviceTypeUtils.getSylarexType(device.mSubType).name();
            // A Sylarex type counts as a switch when its enum name starts with PLUG or contains
            // SWITCH anywhere, so renaming a constant changes the result.
            return name.startsWith("FEEDBACK_SWITCH") || name.startsWith("PLUG") || name.contains("SWITCH");
        }
        return false;
    }

    private static void appendRoad(Context context, StringBuilder sb, char road, boolean controlled, boolean on) {
        if (!controlled) {
            return;
        }
        // Separates the roads with a comma, and puts none before the first.
        if (sb.length() > 0) {
            sb.append(", ");
        }
        sb.append(road).append(": ").append(context.getString(on ? R.string.text_on : R.string.text_off));
    }

    /** The action's delay as text (a timer action's own delay when it has one). */
    public static String getDelayText(MarcoActionInfo info, Context context) {
        // A timer action's delay takes precedence over the action's own; with neither, the delay
        // is 0.
        int delay = info.timerAction != null ? info.timerAction.mDelay
                : info.actionInfo != null ? info.actionInfo.mDelay : 0;
        return NewSceneUtil.getDelayText(context, delay);
    }
}
