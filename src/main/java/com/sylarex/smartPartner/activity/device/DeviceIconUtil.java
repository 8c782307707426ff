/*
 * Maps a SylarexType to a device icon and a type-name string. Both public methods first sort the
 * type into a private Kind with kindOf and then switch on that Kind. As a result, a type always
 * gets an icon and a name of the same kind, and both change together whenever kindOf changes. Null
 * and unmatched types fall to OTHER, which gives the unknown icon and the "other" name.
 */
package com.sylarex.smartPartner.activity.device;

import com.gl.SylarexType;
import com.sylarex.smart.v2.R;

/**
 * Icon and type name of a Sylarex device (hosts, Wi-Fi switches, sockets, lights, locks, ...) by its
 * SylarexType, grouped by the kind of device.
 */
public class DeviceIconUtil {

    private enum Kind { HOST, SWITCH, SOCKET, LIGHT, CURTAIN, LOCK, GAS, PANEL, SMART_PI, LOCATION, OTHER }

    /**
     * The checks run in order and the first match wins, so their order settles overlaps: a name
     * containing both LIGHT and SWITCH is a LIGHT, and one containing CURTAIN and SWITCH is a
     * CURTAIN. Most tests look at the constant's name, so a new constant is sorted by its wording.
     */
    private static Kind kindOf(SylarexType type) {
        if (type == null) {
            return Kind.OTHER;
        }
        String name = type.name();
        // SMART_PI and LOCATION_HOST are matched by identity before any name test, so no later
        // pattern can claim them.
        if (type == SylarexType.SMART_PI) {
            return Kind.SMART_PI;
        }
        if (type == SylarexType.LOCATION_HOST) {
            return Kind.LOCATION;
        }
        // Every constant whose name starts with THINKER is a host.
        if (name.startsWith("THINKER")) {
            return Kind.HOST;
        }
        if (type == SylarexType.WIFI_LOCK) {
            return Kind.LOCK;
        }
        if (type == SylarexType.GAS_GUARD || type == SylarexType.GAS_HELP) {
            return Kind.GAS;
        }
        if (name.contains("CURTAIN")) {
            return Kind.CURTAIN;
        }
        // PLUG counts only as a prefix, while SOCKET may appear anywhere in the name.
        if (name.startsWith("PLUG") || name.contains("SOCKET")) {
            return Kind.SOCKET;
        }
        // DIMMER counts only as a prefix.
        if (name.contains("BULB") || name.contains("LIGHT") || name.startsWith("DIMMER")) {
            return Kind.LIGHT;
        }
        if (name.contains("PANEL")) {
            return Kind.PANEL;
        }
        // SWITCH is tested last, so it only catches names that matched none of the patterns above.
        if (name.contains("SWITCH")) {
            return Kind.SWITCH;
        }
        return Kind.OTHER;
    }

    public static int getDeviceIcon(SylarexType type) {
        switch (kindOf(type)) {
            case HOST:
                return R.drawable.icon_dev_host;
            case SWITCH:
                return R.drawable.icon_dev_switch;
            case SOCKET:
                return R.drawable.icon_dev_socket;
            case LIGHT:
                return R.drawable.icon_dev_light;
            case CURTAIN:
                return R.drawable.icon_dev_curtain;
            case LOCK:
                return R.drawable.icon_dev_lock;
            case GAS:
                return R.drawable.icon_dev_gas;
            case PANEL:
                return R.drawable.icon_dev_panel;
            case SMART_PI:
                return R.drawable.icon_dev_smart_pi;
            case LOCATION:
                return R.drawable.icon_dev_location_host;
            default:
                return R.drawable.device_icon_unknown;
        }
    }

    public static int getDeviceTypeName(SylarexType type) {
        switch (kindOf(type)) {
            case HOST:
                return R.string.text_dev_type_host;
            case SWITCH:
                return R.string.text_dev_type_switch;
            case SOCKET:
                return R.string.text_dev_type_socket;
            case LIGHT:
                return R.string.text_dev_type_light;
            case CURTAIN:
                // Curtain and lock use the general strings, not the text_dev_type_ ones.
                return R.string.text_curtain;
            case LOCK:
                return R.string.text_door_lock;
            case GAS:
                return R.string.text_dev_type_gas;
            case PANEL:
                return R.string.text_dev_type_panel;
            case SMART_PI:
                return R.string.text_dev_type_smart_pi;
            case LOCATION:
                return R.string.text_dev_type_location_host;
            default:
                return R.string.text_dev_type_other;
        }
    }
}
