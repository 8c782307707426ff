/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public enum SylarexType {
    WIFI_LOCK,
    THINKER_MINI,
    THINKER_MINI_86,
    DIMMING_PANEL,
    LOCATION_HOST,
    PLUG,
    PLUG_FOUR,
    PLUG_POWER,
    RGBW_BULB,
    GAS_GUARD,
    FEEDBACK_SWITCH_1,
    SMART_SOCKET,
    SMART_WALL_SWITCH,
    SMART_WALL_SWITCH3,
    SMART_WALL_SWITCH4,
    SOCKET,
    WALL_SWITCH,
    WALL_SWITCH3,
    DIMMER,
    GAS_HELP,
    THINKER,
    THINKER_BLE,
    THINKER_485,
    SMART_PI,
    THINKER_PRO,
    VOICE_PANEL,
    ACCESSORY,
    FEEDBACK_SWITCH_2,
    FEEDBACK_SWITCH_3,
    FEEDBACK_SWITCH_4,
    AC_MANAGE,
    RGBW_LIGHT_STRIP,
    WIFI_CURTAIN
}
