/*
 * Collects a pending change for air-con units and applies it in one pass. The four function
 * handlers choose what the option icons act on; each option icon calls pick, which records a mode,
 * speed, power or temperature step and redraws the tip. onOkClick then reads each selected unit's
 * state from the air-con handle, overlays only what was chosen, and writes the state back. It uses
 * reflection for mode and speed so that it works whether those fields are numbers or enums.
 */
package com.sylarex.smartPartner.activity.device.slave.controller;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.gl.AirConState;
import com.gl.DeviceInfo;
import com.gl.HomeInfo;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The control panel of the air-con manager's units (ctrType 0 air conditioning, 1 fresh air, 2
 * floor heating). A function icon (mode, speed, switch, temperature) picks what the six option
 * icons set; OK sends the chosen settings to every selected unit, each starting from its current
 * state. The tip line shows the function's options and what is chosen.
 */
public class AirConController {
    private enum Function { MODE, SPEED, SWITCH, TEMP }

    /**
     * Rows are indexed by ctrType, clamped to 2; floor heating has no modes, so every MODE pick is
     * ignored for it.
     */
    private static final String[][] MODES = {
            {"Cool", "Heat", "Fan", "Dry"},
            {"Auto", "Exhaust", "Exchange", "Saving", "Smart", "Strong"},
            {}
    };
    /**
     * Used only when ctrType is 0; the other kinds get an empty speed list.
     */
    private static final String[] SPEEDS = {"High", "Medium", "Low"};

    private final Context context;
    private final Activity activity;
    private final DeviceInfo manager;
    private final byte ctrType;
    private Function function = Function.SWITCH;
    /**
     * mode, speed and power stay null until picked, and a null leaves that setting of each unit
     * unchanged; tempStep is a relative change, and 0 means no change.
     */
    private Integer mode;
    private Integer speed;
    private Boolean power;
    private int tempStep;

    public AirConController(Context context, Activity activity, DeviceInfo manager, byte ctrType) {
        this.context = context;
        this.activity = activity;
        this.manager = manager;
        this.ctrType = ctrType;
    }

    /**
     * The option labels of the current function; their count limits which icon indexes pick
     * accepts.
     */
    private String[] options() {
        switch (function) {
            case MODE:
                return MODES[Math.min(ctrType, 2)];
            case SPEED:
                return ctrType == 0 ? SPEEDS : new String[0];
            case SWITCH:
                return new String[]{"On", "Off"};
            default:
                return new String[]{"-1°", "+1°"};
        }
    }

    private void showTip() {
        // E.g. with SWITCH current, power true and tempStep -2, the tip reads "SWITCH: 1 On 2 Off"
        // and then "Chosen: on -2°"; a negative step carries its own sign, so "+" is added only
        // above zero.
        StringBuilder tip = new StringBuilder(function.name()).append(":");
        String[] options = options();
        for (int i = 0; i < options.length; i++) {
            tip.append(" ").append(i + 1).append(" ").append(options[i]);
        }
        tip.append("\nChosen:");
        if (power != null) {
            tip.append(power ? " on" : " off");
        }
        if (mode != null) {
            tip.append(" ").append(MODES[Math.min(ctrType, 2)][mode]);
        }
        if (speed != null) {
            tip.append(" ").append(SPEEDS[speed]);
        }
        if (tempStep != 0) {
            tip.append(" ").append(tempStep > 0 ? "+" : "").append(tempStep).append("°");
        }
        TextView tipText = activity.findViewById(R.id.text_tip);
        tipText.setText(tip);
    }

    private void choose(Function f) {
        function = f;
        showTip();
    }

    public void onModeIconClick() {
        choose(Function.MODE);
    }

    public void onSpeedIconClick() {
        choose(Function.SPEED);
    }

    public void onSwitchIconClick() {
        choose(Function.SWITCH);
    }

    public void onTempIconClick() {
        choose(Function.TEMP);
    }

    private void pick(int option) {
        // Icons past the end of the options do nothing, e.g. icon 4 under SWITCH, or any icon
        // under MODE for floor heating.
        if (option >= options().length) {
            return;
        }
        switch (function) {
            case MODE:
                mode = option;
                break;
            case SPEED:
                speed = option;
                break;
            case SWITCH:
                // Icon 1 means on and icon 2 means off.
                power = option == 0;
                break;
            default:
                // Steps add up: three taps on +1° and one tap on -1° leave tempStep at 2.
                tempStep += option == 0 ? -1 : 1;
                break;
        }
        showTip();
    }

    public void onRealCtrIcon1Click(List<DeviceInfo> selected, HomeInfo home) {
        pick(0);
    }

    public void onRealCtrIcon2Click(List<DeviceInfo> selected, HomeInfo home) {
        pick(1);
    }

    public void onRealCtrIcon3Click(List<DeviceInfo> selected, HomeInfo home) {
        pick(2);
    }

    public void onRealCtrIcon4Click(List<DeviceInfo> selected, HomeInfo home) {
        pick(3);
    }

    public void onRealCtrIcon5Click(List<DeviceInfo> selected, HomeInfo home) {
        pick(4);
    }

    public void onRealCtrIcon6Click(List<DeviceInfo> selected, HomeInfo home) {
        pick(5);
    }

    public void onBackClick() {
        activity.finish();
    }

    /** Sends the chosen settings to each selected unit of this manager. */
    public void onOkClick(List<DeviceInfo> selected, HomeInfo home) {
        // When no unit is selected, nothing is sent and no loading dialog is shown.
        if (selected == null || selected.isEmpty()) {
            ToastUtils.show(context, R.string.text_has_no_choose_tip);
            return;
        }
        for (DeviceInfo device : selected) {
            // Each unit starts from its own current state, so units with different temperatures
            // keep their difference after the same step.
            AirConState state = Global.soLib.airConHandle.getState(home.mHomeId, device.mDeviceId);
            if (power != null) {
                state.mPower = power;
            }
            // Floor heating moves the heating temperature; the other kinds move the air-con
            // temperature.
            if (ctrType == 2) {
                state.mHeatingTemperature += tempStep;
            } else {
                state.mAirConTemperature += tempStep;
            }
            if (mode != null) {
                // Fresh-air units keep their mode in a different field from air conditioners.
                setChoice(state, ctrType == 1 ? "mFreshMode" : "mAirConMode", mode);
            }
            if (speed != null) {
                setChoice(state, "mAirConSpeed", speed);
            }
            Global.soLib.airConHandle.setState(home.mHomeId, device.mDeviceId, state);
        }
        // The chosen values are not cleared, so another OK applies them again, tempStep included;
        // this class never dismisses the loading dialog.
        LoadingDialogUtils.show(context);
    }

    /** Sets a mode or speed field to its index-th value, whether the SDK keeps it as a number or an enum. */
    private static void setChoice(AirConState state, String name, int index) {
        try {
            // getField finds only public fields, inherited ones included.
            Field field = AirConState.class.getField(name);
            if (field.getType().isEnum()) {
                // For an enum, the index picks the constant in declaration order, e.g. index 2
                // picks the third; an index past the last constant lands in the catch.
                field.set(state, field.getType().getEnumConstants()[index]);
            } else {
                field.setInt(state, index);
            }
        } catch (ReflectiveOperationException | ArrayIndexOutOfBoundsException e) {
            // a state without this setting keeps its own value
        }
    }
}
