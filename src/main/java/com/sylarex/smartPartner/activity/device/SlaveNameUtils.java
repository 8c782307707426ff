/*
 * Maps a SlaveType to a default name string and an icon. Both public methods sort the type into a
 * private Kind with kindOf and then switch on it, so the name and the icon always come from the
 * same kind. Null and unmatched types give the "other" name and the unknown icon.
 */
package com.sylarex.smartPartner.activity.device;

import com.gl.SlaveType;
import com.sylarex.smart.v2.R;

/** Default name and icon of a slave device by its SlaveType, grouped by the kind of device. */
public class SlaveNameUtils {

    private enum Kind { SWITCH, DIMMER, CURTAIN, LOCK, SENSOR, REMOTE, SIREN, THERMOSTAT, MODULE, OTHER }

    /**
     * Tests run in order and the first match wins. DIMMER is tested before the switch test, so a
     * name holding both DIMMER and SWITCH is a dimmer. SENSOR is tested before the remote test, so
     * a name like X_SENSOR_RC is a sensor.
     */
    private static Kind kindOf(SlaveType type) {
        if (type == null) {
            return Kind.OTHER;
        }
        String name = type.name();
        if (name.contains("DIMMER")) {
            return Kind.DIMMER;
        }
        // MANIPULATOR has no CURTAIN in its name, so it is added to the curtains by identity.
        if (name.contains("CURTAIN") || type == SlaveType.MANIPULATOR) {
            return Kind.CURTAIN;
        }
        if (name.startsWith("DOOR_LOCK")) {
            return Kind.LOCK;
        }
        if (name.contains("SENSOR")) {
            return Kind.SENSOR;
        }
        // A remote is a name that ends in _RC or starts with MACRO_KEY.
        if (name.endsWith("_RC") || name.startsWith("MACRO_KEY")) {
            return Kind.REMOTE;
        }
        if (type == SlaveType.SIREN) {
            return Kind.SIREN;
        }
        if (name.startsWith("THERMOSTAT") || name.startsWith("AIR_CON")) {
            return Kind.THERMOSTAT;
        }
        // _MODULE must be a suffix and IR_ must be a prefix.
        if (name.endsWith("_MODULE") || name.startsWith("IR_")) {
            return Kind.MODULE;
        }
        // The switch test is last, so it only gets names that no earlier group claimed. FB1 and
        // RELAY count as prefixes, while SWITCH and OUTLET may appear anywhere.
        if (name.contains("SWITCH") || name.startsWith("FB1") || name.startsWith("RELAY") || name.contains("OUTLET")) {
            return Kind.SWITCH;
        }
        return Kind.OTHER;
    }

    public static int getSlaveNameRes(SlaveType type) {
        switch (kindOf(type)) {
            case SWITCH:
                return R.string.text_dev_type_switch;
            // Dimmers share the light name, and the light icon, with lights.
            case DIMMER:
                return R.string.text_dev_type_light;
            case CURTAIN:
                return R.string.text_curtain;
            case LOCK:
                return R.string.text_door_lock;
            case SENSOR:
                return R.string.text_dev_type_sensor;
            case REMOTE:
                return R.string.text_dev_type_remote;
            case SIREN:
                return R.string.text_dev_type_siren;
            case THERMOSTAT:
                return R.string.text_dev_type_thermostat;
            case MODULE:
                return R.string.text_dev_type_module;
            default:
                return R.string.text_dev_type_other;
        }
    }

    public static int getSlaveIcon(SlaveType type) {
        switch (kindOf(type)) {
            case SWITCH:
                return R.drawable.icon_dev_switch;
            case DIMMER:
                return R.drawable.icon_dev_light;
            case CURTAIN:
                return R.drawable.icon_dev_curtain;
            case LOCK:
                return R.drawable.icon_dev_lock;
            case SENSOR:
                return R.drawable.icon_dev_sensor;
            case REMOTE:
                return R.drawable.icon_dev_remote;
            case SIREN:
                return R.drawable.icon_dev_siren;
            case THERMOSTAT:
                return R.drawable.icon_dev_thermostat;
            case MODULE:
                return R.drawable.icon_dev_module;
            default:
                return R.drawable.device_icon_unknown;
        }
    }
}
