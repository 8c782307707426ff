/*
 * Gathers the helpers the scene screens share for device conditions. getConditionDevType decides
 * which home devices can be a condition, and getConditionDeviceList groups them by type.
 * getConditionDevInfo and the icon, name and description methods turn a saved ConditionInfo back
 * into display text by looking its device up again by md5 and sub id. Key values are written by
 * keyValue and read by keyOfValue; switch values are decoded by roadText and thresholds by
 * thresholdText. All lookups read the current home through Global.homeInfo and the SDK handles on
 * Global.soLib.
 */
package com.sylarex.thinker.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.gl.ConditionInfo;
import com.gl.ConditionType;
import com.gl.DeviceInfo;
import com.gl.RoomInfo;
import com.gl.SlaveType;
import com.gl.SwitchCtrlInfo;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.been.ConditionDevInfo;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.enumdata.ConditionDevType;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;
import com.sylarex.smartPartner.utils.TimeUtils;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.thinker.bean.ConditionDeviceData;

import java.util.ArrayList;
import java.util.List;

/**
 * Scene helpers shared by the scene screens: which devices can be a condition, how a condition is
 * named, drawn and described, and the delay and time-clash checks.
 *
 * Condition values: sensor states, feedback-switch roads and temperature/humidity thresholds use
 * the SDK's own value strings (slaveConditionHandle / conditionHandle), as the recommend screens
 * do. Key presses (scene panel, RF315 remote, security remote) keep the 1-based key number as a
 * decimal string ({@link #keyValue} / {@link #keyOfValue}).
 */
public class NewSceneUtil {

    /** Highest threshold tried when a temperature or humidity value is read back. */
    private static final int MAX_THRESHOLD = 100;

    /**
     * Writes a key number as decimal text, e.g. 3 gives "3"; keyOfValue reverses it.
     */
    public static String keyValue(int key) {
        return String.valueOf(key);
    }

    /** The key number of a key-press value, or 0 if the value holds none. */
    public static int keyOfValue(String value) {
        try {
            // Surrounding spaces are trimmed first, so " 2 " gives 2. Text that is not a number
            // gives 0, as does a null value, whose trim throws into the same catch.
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Roads of a switch: the gang count in its type name (FB1_3, FEEDBACK_SWITCH_2...), else 1. */
    public static int getRoadCount(ConditionDevInfo devInfo) {
        String name;
        // Slave devices name their type through the SDK's SlaveType, and the rest through
        // DeviceTypeUtils; only the enum constant's name is used afterwards.
        if (devInfo.mMainType == com.gl.DeviceMainType.SLAVE) {
            name = Global.soLib.deviceHandle.getSlaveType(devInfo.subType).name();
        } else {
            name = DeviceTypeUtils.getSylarexType(devInfo.subType).name();
        }
        // Only the final character counts: "FEEDBACK_SWITCH_3" gives 3. A name ending in a letter,
        // 0, or a digit above 4 gives 1.
        char last = name.charAt(name.length() - 1);
        return last >= '1' && last <= '4' ? last - '0' : 1;
    }

    /** The condition type a device can stand for, or null if it cannot be a condition. */
    public static ConditionDevType getConditionDevType(DeviceInfo info) {
        // Every inner branch returns a type or null, so none of the nested cases falls through
        // into the next outer case.
        switch (info.mMainType) {
            case RF315M:
                return ConditionDevType.RF315;
            case SYLAREX:
                // Only the four feedback switch types of this main type can be conditions.
                switch (DeviceTypeUtils.getSylarexType(info.mSubType)) {
                    case FEEDBACK_SWITCH_1:
                    case FEEDBACK_SWITCH_2:
                    case FEEDBACK_SWITCH_3:
                    case FEEDBACK_SWITCH_4:
                        return ConditionDevType.SWITCH_PANNEL;
                    default:
                        return null;
                }
            case SLAVE:
                SlaveType slaveType = Global.soLib.deviceHandle.getSlaveType(info.mSubType);
                switch (slaveType) {
                    case DOOR_SENSOR:
                        return ConditionDevType.DOOR_SINER;
                    case MOTION_SENSOR:
                        return ConditionDevType.IR_SINER;
                    case SMOKE_SENSOR:
                        return ConditionDevType.SMOKE_SINER;
                    case WATER_LEAK_SENSOR:
                        return ConditionDevType.WATERLEAK_SINER;
                    case SHAKE_SENSOR:
                        return ConditionDevType.SHAKE_SENSOR;
                    case SECURITY_RC:
                    case BLUETOOTH_SECURITY_RC:
                    case BLUETOOTH_SOS_RC:
                        return ConditionDevType.RC_REMOTE;
                    case MACRO_KEY_1:
                    case MACRO_KEY_4:
                    case BLUETOOTH_SCENE_RC:
                        return ConditionDevType.SCENE_PANNEL;
                    case DOOR_LOCK_V2:
                        return ConditionDevType.DOOR_LOCK_V2;
                    case THI_SENSOR:
                        return ConditionDevType.THI_SENSOR;
                    case CARD_MODULE:
                        return ConditionDevType.CARD_MODULE;
                    case CONNECT_MODULE:
                        return ConditionDevType.CONNECT_MODULE;
                    case RELAYSWITCH:
                        return ConditionDevType.RELAY_SWITCH;
                    default:
                        // Slave types not listed above still count as switch panels when their
                        // names start with one of these feedback switch prefixes. Any other type
                        // cannot be a condition.
                        String name = slaveType.name();
                        if (name.startsWith("FB1") || name.startsWith("FBE") || name.startsWith("FEEDBACK_SWITCH")) {
                            return ConditionDevType.SWITCH_PANNEL;
                        }
                        return null;
                }
            default:
                return null;
        }
    }

    /**
     * Falls back to the default room text when the id matches no room of the current home.
     */
    private static String getRoomName(Context context, int roomId) {
        for (RoomInfo room : Global.soLib.homeHandle.getRoomList(Global.homeInfo.mHomeId)) {
            if (room.mRoomId == roomId) {
                return room.mName;
            }
        }
        return context.getString(R.string.text_default_room);
    }

    /**
     * Copies a device's identity fields into a new ConditionDevInfo. The room name is filled only
     * when fillRoom is set, because each lookup scans the home's room list.
     */
    private static ConditionDevInfo toConditionDevInfo(Context context, DeviceInfo info, ConditionDevType type, boolean fillRoom) {
        ConditionDevInfo devInfo = new ConditionDevInfo();
        devInfo.type = type;
        devInfo.name = info.mName;
        devInfo.md5 = info.mMd5;
        devInfo.mSubId = info.mSubId;
        devInfo.devId = info.mDeviceId;
        devInfo.subType = info.mSubType;
        devInfo.mMainType = info.mMainType;
        devInfo.roomId = info.mRoomId;
        if (fillRoom) {
            devInfo.roomName = getRoomName(context, info.mRoomId);
        }
        return devInfo;
    }

    /**
     * Returns the first device of the current home with the same md5 and sub id. A device with a
     * null md5 never matches, and null means no such device exists.
     */
    private static DeviceInfo findDevice(String md5, int subId) {
        for (DeviceInfo info : Global.soLib.homeHandle.getDeviceListAll(Global.homeInfo.mHomeId)) {
            if (info.mMd5 != null && info.mMd5.equals(md5) && info.mSubId == subId) {
                return info;
            }
        }
        return null;
    }

    /**
     * A device counts as added when any condition in the list names the same md5 and sub id; a
     * null list means nothing has been added.
     */
    private static boolean isAdded(List<ConditionInfo> conditions, DeviceInfo info) {
        if (conditions == null) {
            return false;
        }
        for (ConditionInfo con : conditions) {
            if (info.mMd5 != null && info.mMd5.equals(con.mMd5) && info.mSubId == con.mSubId) {
                return true;
            }
        }
        return false;
    }

    /**
     * The home's devices that can be a condition, one group per condition type. A device already
     * used in the list being built (triggers or additions) is marked as added.
     */
    public static List<ConditionDeviceData> getConditionDeviceList(Context context, boolean trigger) {
        // Groups appear in the order their first device is met in the home's device list.
        List<ConditionDeviceData> groups = new ArrayList<>();
        // With no scene being edited, no device is marked as added.
        List<ConditionInfo> used = Global.macroFullInfo == null ? null
                : (trigger ? Global.macroFullInfo.mTriggers : Global.macroFullInfo.mAdditions);
        for (DeviceInfo info : Global.soLib.homeHandle.getDeviceListAll(Global.homeInfo.mHomeId)) {
            ConditionDevType type = getConditionDevType(info);
            if (type == null) {
                continue;
            }
            ConditionDeviceData group = null;
            // There is at most one group per ConditionDevType, found here by a linear search.
            for (ConditionDeviceData data : groups) {
                if (data.mType == type) {
                    group = data;
                    break;
                }
            }
            if (group == null) {
                group = new ConditionDeviceData();
                group.mType = type;
                group.mConditionDevInfos = new ArrayList<>();
                groups.add(group);
            }
            ConditionDevInfo devInfo = toConditionDevInfo(context, info, type, true);
            // Marked only against the list chosen by trigger, so a device used as an addition
            // still shows as free when picking triggers.
            devInfo.hasAdd = isAdded(used, info);
            group.mConditionDevInfos.add(devInfo);
        }
        return groups;
    }

    /** The condition device a device condition names; its name and room are filled on request. */
    public static ConditionDevInfo getConditionDevInfo(Context context, ConditionInfo conInfo, boolean fillName, boolean fillRoom) {
        DeviceInfo info = findDevice(conInfo.mMd5, conInfo.mSubId);
        ConditionDevInfo devInfo;
        // When the device no longer exists, only md5 and sub id are known. An unlock condition
        // still maps to DOOR_LOCK_V2, keeping its lock icon; any other condition gets a null type,
        // and its name and room stay unset.
        if (info == null) {
            devInfo = new ConditionDevInfo();
            devInfo.md5 = conInfo.mMd5;
            devInfo.mSubId = conInfo.mSubId;
            devInfo.type = conInfo.mType == ConditionType.UNLOCK ? ConditionDevType.DOOR_LOCK_V2 : null;
            return devInfo;
        }
        // An unlock condition always counts as a door lock, whatever type the device itself
        // reports.
        ConditionDevType type = conInfo.mType == ConditionType.UNLOCK ? ConditionDevType.DOOR_LOCK_V2 : getConditionDevType(info);
        devInfo = toConditionDevInfo(context, info, type, fillRoom);
        // getConditionIcon and getDeviceValueText pass false here, since they need only the type.
        if (!fillName) {
            devInfo.name = null;
        }
        return devInfo;
    }

    public static Drawable getConditionDevIcon(Context context, ConditionDevInfo devInfo) {
        // The generic sensor icon covers a null info, a null type and any type not listed below.
        int res = R.drawable.icon_dev_sensor;
        if (devInfo != null && devInfo.type != null) {
            switch (devInfo.type) {
                case DOOR_SINER:
                    res = R.drawable.door_sensor_opened;
                    break;
                case IR_SINER:
                case HUMANDTEM:
                    res = R.drawable.room_motionsensor;
                    break;
                case SMOKE_SINER:
                    res = R.drawable.icon_smoke_sensor;
                    break;
                case WATERLEAK_SINER:
                    res = R.drawable.icon_waterleak_sensor;
                    break;
                case SHAKE_SENSOR:
                    res = R.drawable.icon_shake_sensor;
                    break;
                case SWITCH:
                case SWITCH_PANNEL:
                case CONNECT_MODULE:
                    res = R.drawable.icon_switch_normal;
                    break;
                case SCENE_PANNEL:
                    res = R.drawable.icon_wall_scene_panel;
                    break;
                case RC_REMOTE:
                    res = R.drawable.scene_arm;
                    break;
                case RF315:
                    res = R.drawable.scene_one_key_remote;
                    break;
                case DOOR_LOCK_V2:
                    res = R.drawable.icon_doorlock_closed;
                    break;
                case THI_SENSOR:
                    res = R.drawable.icon_thi_sensor;
                    break;
                case CARD_MODULE:
                    res = R.drawable.icon_card_module;
                    break;
                case RELAY_SWITCH:
                    res = R.drawable.icon_relay_switch;
                    break;
                default:
                    break;
            }
        }
        return ContextCompat.getDrawable(context, res);
    }

    public static Drawable getConditionIcon(Context context, ConditionInfo conInfo) {
        // Timer, valid-time, location and security-mode conditions have fixed icons. Every other
        // type is drawn from its device, falling back to the sensor icon when the device or its
        // type is unknown.
        switch (conInfo.mType) {
            case TIMER:
            case VALID_TIME:
                return ContextCompat.getDrawable(context, R.drawable.scene_time);
            case LOCATION:
                return ContextCompat.getDrawable(context, R.drawable.icon_location_manage);
            case SECURITY_MODE:
                return ContextCompat.getDrawable(context, R.drawable.scene_arm);
            default:
                return getConditionDevIcon(context, getConditionDevInfo(context, conInfo, false, false));
        }
    }

    public static String getConditionName(Context context, ConditionInfo conInfo) {
        switch (conInfo.mType) {
            case TIMER:
                return "Timer";
            case VALID_TIME:
                return "Valid time";
            case LOCATION:
                return "Location";
            case SECURITY_MODE:
                return "Security mode";
            default:
                // A device condition whose device has been removed gets an empty name.
                DeviceInfo info = findDevice(conInfo.mMd5, conInfo.mSubId);
                return info == null ? "" : info.mName;
        }
    }

    private static String clock(int minutes) {
        // Minutes after midnight as HH:mm, e.g. 510 gives "08:30". Hours wrap at 24, so 1500 gives
        // "01:00".
        return String.format("%02d:%02d", minutes / 60 % 24, minutes % 60);
    }

    private static String weekText(int week) {
        // Bit 0 is Monday up to bit 6 for Sunday, and all seven set means every day. Only those
        // seven bits are read, so 0x05 gives "Mon Wed" and 0 gives an empty string.
        if ((week & 0x7F) == 0x7F) {
            return "Every day";
        }
        String[] days = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            if ((week & (1 << i)) != 0) {
                sb.append(sb.length() > 0 ? " " : "").append(days[i]);
            }
        }
        return sb.toString();
    }

    /** Reads a temperature or humidity threshold back through the SDK's own value strings. */
    private static String thresholdText(ConditionInfo conInfo) {
        // Decodes by encoding every threshold from 0 to 100 in both directions and comparing each
        // result with the stored value, up to 202 SDK calls. The first match wins, and a value
        // outside that range gives an empty text.
        for (int v = 0; v <= MAX_THRESHOLD; v++) {
            for (boolean above : new boolean[]{true, false}) {
                if (Global.soLib.conditionHandle.getTempHumValueString((byte) v, above).equals(conInfo.mValue)) {
                    // The unit follows the condition type: ℃ for temperature, % for anything else.
                    String unit = conInfo.mType == ConditionType.TEMPERATURE ? "℃" : "%";
                    return (above ? "> " : "< ") + v + unit;
                }
            }
        }
        return "";
    }

    private static String roadText(String value, int roads) {
        // Decodes the SDK value back into per-road control and on flags. Only roads whose control
        // flag is set are listed.
        SwitchCtrlInfo info = Global.soLib.slaveConditionHandle.getFBSConditionInfo(value);
        boolean[] ctrl = {info.mACtrl, info.mBCtrl, info.mCCtrl, info.mDCtrl};
        boolean[] on = {info.mAOn, info.mBOn, info.mCOn, info.mDOn};
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            if (ctrl[i]) {
                sb.append(sb.length() > 0 ? ", " : "");
                // Road letters appear only for multi-road switches. Road B on in a 3-road switch
                // gives "B: On", and a single road gives just "On".
                if (roads > 1) {
                    sb.append((char) ('A' + i)).append(": ");
                }
                sb.append(on[i] ? "On" : "Off");
            }
        }
        return sb.toString();
    }

    /**
     * What the condition waits for, e.g. "08:30 Mon Tue" or "Door open, for 5 min". The duration
     * is added for triggers only.
     */
    public static String getConditionDescription(Context context, ConditionInfo conInfo, boolean isTrigger) {
        String text;
        // Timer, valid-time, location and security-mode texts return at once and never get a
        // duration. The device-based types break out to the shared duration step below.
        switch (conInfo.mType) {
            case TIMER:
                // E.g. time 510 with week 0x7F gives "08:30 Every day".
                return clock(conInfo.mTime) + " " + weekText(conInfo.mWeek);
            case VALID_TIME:
                return clock(conInfo.mBegin) + " - " + clock(conInfo.mEnd) + " " + weekText(conInfo.mWeek);
            case LOCATION:
                boolean goHome = Global.soLib.conditionHandle.getLocationEvent(conInfo.mValue);
                return goHome ? "Goes home" : "Goes out";
            case SECURITY_MODE:
                switch (conInfo.mSecurityType) {
                    case HOME:
                        return context.getString(R.string.text_at_home_alarm);
                    case LEAVE:
                        return context.getString(R.string.text_go_out_alarm);
                    case DISARM:
                        return context.getString(R.string.text_disarm);
                    default:
                        // Security types without a label of their own show their enum name.
                        return conInfo.mSecurityType.name();
                }
            case UNLOCK:
                text = context.getString(R.string.text_door_lock) + " ID:" + conInfo.mUnlockPWDID;
                break;
            case TEMPERATURE:
            case HUMIDITY:
                text = (conInfo.mType == ConditionType.TEMPERATURE ? context.getString(R.string.text_tem)
                        : context.getString(R.string.text_humidity)) + " " + thresholdText(conInfo);
                break;
            default:
                text = getDeviceValueText(context, conInfo);
                break;
        }
        // Only triggers with a positive duration get the duration suffix; additions never do.
        if (isTrigger && conInfo.mDuration > 0) {
            text = text + ", " + TimeUtils.getDurationText(context, conInfo.mDuration);
        }
        return text;
    }

    private static String getDeviceValueText(Context context, ConditionInfo conInfo) {
        ConditionDevInfo devInfo = getConditionDevInfo(context, conInfo, false, false);
        // An unknown type, such as a removed device that is not a lock, shows the raw SDK value
        // string.
        if (devInfo.type == null) {
            return conInfo.mValue;
        }
        switch (devInfo.type) {
            case DOOR_SINER:
                // The sensor and module states all decode through getDoorMotionState, matching the
                // true and false values the setters stored with getDoorMotionValueString.
                return context.getString(Global.soLib.slaveConditionHandle.getDoorMotionState(conInfo.mValue) ? R.string.text_door_open : R.string.text_door_close);
            case IR_SINER:
            case HUMANDTEM:
                return context.getString(Global.soLib.slaveConditionHandle.getDoorMotionState(conInfo.mValue) ? R.string.text_has_people : R.string.text_no_people);
            case SMOKE_SINER:
                return context.getString(Global.soLib.slaveConditionHandle.getDoorMotionState(conInfo.mValue) ? R.string.text_has_smoke : R.string.text_no_smoke);
            case WATERLEAK_SINER:
                return context.getString(Global.soLib.slaveConditionHandle.getDoorMotionState(conInfo.mValue) ? R.string.text_has_waterleak : R.string.text_no_waterleak);
            case SHAKE_SENSOR:
                return context.getString(Global.soLib.slaveConditionHandle.getDoorMotionState(conInfo.mValue) ? R.string.text_has_shaked : R.string.text_none_shaked);
            case CARD_MODULE:
                return Global.soLib.slaveConditionHandle.getDoorMotionState(conInfo.mValue) ? "Card inserted" : "Card removed";
            case CONNECT_MODULE:
            case RELAY_SWITCH:
                return context.getString(Global.soLib.slaveConditionHandle.getDoorMotionState(conInfo.mValue) ? R.string.text_on : R.string.text_off);
            case SWITCH:
            case SWITCH_PANNEL:
                // A sub type of 0 is read as one road; other switches take their gang count from
                // getRoadCount.
                return roadText(conInfo.mValue, devInfo.subType == 0 ? 1 : getRoadCount(devInfo));
            case SCENE_PANNEL:
            case RF315:
            case RC_REMOTE:
                // Key conditions show the stored 1-based key number, and an unreadable value shows
                // key 0.
                return context.getString(R.string.text_key) + " " + keyOfValue(conInfo.mValue);
            default:
                return conInfo.mValue;
        }
    }

    /** A delay in seconds as text, e.g. 125 gives "2min 5 s". */
    public static String getDelayText(Context context, int delay) {
        // A zero or negative delay shows the no-delay text.
        if (delay <= 0) {
            return context.getString(R.string.text_no_delay);
        }
        StringBuilder sb = new StringBuilder();
        // Whole minutes come first, then the remaining seconds, and each part is left out when
        // zero. So 125 gives 2 minutes and 5 seconds, 120 only 2 minutes, and 45 only 45 seconds.
        if (delay / 60 > 0) {
            sb.append(delay / 60).append(context.getString(R.string.text_scene_minute));
        }
        if (delay % 60 > 0) {
            sb.append(delay % 60).append(context.getString(R.string.text_second));
        }
        return sb.toString();
    }

    /**
     * True, with a tip shown, when the timer time (minutes after midnight) falls inside the valid
     * period from begin to end; an end before the begin runs past midnight. isTimer tells which of
     * the two the user is setting now.
     */
    public static boolean hasTimeConflict(Context context, int begin, int end, int time, boolean isTimer) {
        // Begin is inclusive and end exclusive. When begin is after end, the period wraps past
        // midnight: with begin 1320 (22:00) and end 360 (06:00), time 60 (01:00) is inside through
        // time < end. When begin equals end, the period is empty and every time is outside.
        boolean inside = begin <= end ? (time >= begin && time < end) : (time >= begin || time < end);
        // A time inside the period returns false and shows no dialog.
        if (inside) {
            return false;
        }
        // For a time outside the period, the tip wording depends on isTimer, and the dialog is
        // shown before true is returned.
        String tip = isTimer ? "The timer time lies outside the valid period " + clock(begin) + " - " + clock(end) + "."
                : "The valid period " + clock(begin) + " - " + clock(end) + " does not hold the timer time " + clock(time) + ".";
        AlertDialogUtils.showConfirmMessageDialog(context, tip);
        return true;
    }
}
