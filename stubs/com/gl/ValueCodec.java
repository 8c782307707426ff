/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The value strings of scene actions, conditions and notifications. A value holds what the app
 * chose (a switch state, a curtain position, a temperature...) and reads back as the same thing.
 * Structured values are kept as JSON, single numbers as their decimal text.
 */
public class ValueCodec extends GlHandle {

    private static final Gson GSON = new Gson();

    private static <T> T decode(String value, Class<T> type) {
        try {
            return value == null || value.isEmpty() ? null : GSON.fromJson(value, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int number(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String rcValue(byte key) {
        return String.valueOf(key);
    }

    public String getRCValueString(byte key) {
        return rcValue(key);
    }

    /** The key of a remote key's value (getRCValueString). */
    public byte getRCKey(String value) {
        return (byte) number(value);
    }

    public String getCurtainValueString(byte position) {
        return String.valueOf(position);
    }

    public byte getCurtainState(String value) {
        return (byte) number(value);
    }

    public String getSirenValueString(short seconds) {
        return String.valueOf(seconds);
    }

    public int getSirenSecond(String value) {
        return number(value);
    }

    /** A door or motion sensor's value: "1" for open or someone there, "0" otherwise. */
    public String getDoorMotionValueString(boolean detected) {
        return detected ? "1" : "0";
    }

    public boolean getDoorMotionState(String value) {
        return number(value) != 0;
    }

    /** A temperature (or humidity) threshold and whether it triggers above it. */
    public String getTempHumValueString(byte threshold, boolean above) {
        return threshold + "," + (above ? 1 : 0);
    }

    /** A location condition: who it watches (type) and whether coming home or leaving. */
    public String getLocationValueString(byte type, boolean goHome) {
        return type + "," + (goHome ? 1 : 0);
    }

    public int getLocationType(String value) {
        return number(value == null ? null : value.split(",")[0]);
    }

    public boolean getLocationEvent(String value) {
        String[] parts = value == null ? new String[0] : value.split(",");
        return parts.length > 1 && number(parts[1]) != 0;
    }

    public String getDBACValueString(DbAcCtrlInfo info) {
        return GSON.toJson(info);
    }

    /** The AC state of a library AC's value (getDBACValueString); off when unreadable. */
    public DbAcCtrlInfo getDBACCtrlInfo(String value) {
        DbAcCtrlInfo info = decode(value, DbAcCtrlInfo.class);
        return info != null ? info : new DbAcCtrlInfo(1, 0, 0, 0, 0);
    }

    public String acPanelValue(AcPanelStateInfo info) {
        return GSON.toJson(info);
    }

    public String dimmerPanelValue(ColorTempCtrlInfo info) {
        return GSON.toJson(info);
    }

    public ColorTempCtrlInfo dimmerPanelState(String value) {
        ColorTempCtrlInfo info = decode(value, ColorTempCtrlInfo.class);
        return info != null ? info : new ColorTempCtrlInfo(0, 0, 0, 0);
    }

    public String relaySwitchValue(RelaySwitchCtrlInfo info) {
        return GSON.toJson(info);
    }

    public RelaySwitchCtrlInfo relaySwitchState(String value) {
        RelaySwitchCtrlInfo info = decode(value, RelaySwitchCtrlInfo.class);
        return info != null ? info : new RelaySwitchCtrlInfo(false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false);
    }

    public String getColorBulbActionValue(ColorBulbState state) {
        return GSON.toJson(state);
    }

    public ColorBulbState getColorBulbActionInfo(String value) {
        ColorBulbState state = decode(value, ColorBulbState.class);
        return state != null ? state : new ColorBulbState(false, 0, 0, 0, 0, 0, 0);
    }

    public String getLightSwitchActionValue(LightSwitchState state) {
        return GSON.toJson(state);
    }

    public LightSwitchState getLightSwitchActionInfo(String value) {
        LightSwitchState state = decode(value, LightSwitchState.class);
        return state != null ? state : new LightSwitchState(false, false, 0);
    }

    private static SwitchCtrlInfo switchInfo(String value) {
        SwitchCtrlInfo info = decode(value, SwitchCtrlInfo.class);
        return info != null ? info : new SwitchCtrlInfo(false, false, false, false, false, false, false, false, false);
    }

    public String getFeedbackSwicthActionValue(SwitchCtrlInfo info) {
        return GSON.toJson(info);
    }

    public SwitchCtrlInfo getFeedbackSwicthActionInfo(String value) {
        return switchInfo(value);
    }

    public String getWiFiSocketActionValue(SwitchCtrlInfo info) {
        return GSON.toJson(info);
    }

    public SwitchCtrlInfo getWiFiSocketActionInfo(String value) {
        return switchInfo(value);
    }

    /** The condition value of a feedback switch: which roads must be in which state. */
    public String getFBSConditionValue(SwitchCtrlInfo info) {
        return GSON.toJson(info);
    }

    public SwitchCtrlInfo getFBSConditionInfo(String value) {
        return switchInfo(value);
    }

    /** An air switch action: on or off, and the roads (node numbers) it applies to. */
    public String getMTSActionValue(boolean on, ArrayList<Integer> roads) {
        return (on ? "1" : "0") + ":" + GSON.toJson(roads);
    }

    public boolean getMTSActionInfoIsOn(String value) {
        return value != null && value.startsWith("1");
    }

    public ArrayList<Integer> getMTSActionInfoRoadList(String value) {
        int colon = value == null ? -1 : value.indexOf(':');
        if (colon < 0) {
            return new ArrayList<>();
        }
        try {
            ArrayList<Integer> roads = GSON.fromJson(value.substring(colon + 1),
                    new TypeToken<ArrayList<Integer>>() { }.getType());
            return roads != null ? roads : new ArrayList<>();
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }
}
