/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 * The app dispatches on these ordinals (NewDeviceUtils: 1 and 24 relays with temperature/humidity,
 * 7-10 and 12-23 one- to four-gang switches, 11 a dimmer, 25 the curtain, 26-29 thermostats and AC
 * panels, 30-34 the security sensors, 35 the temperature/humidity/light sensor): keep this order.
 */
package com.gl;

public enum SlaveType {
    SECURITY_RC,
    RELAY,
    BLUETOOTH_SECURITY_RC,
    BLUETOOTH_SOS_RC,
    BLUETOOTH_DOORBELL_RC,
    DOOR_LOCK,
    MACRO_KEY_1,
    FB1_1,
    FB1_2,
    FB1_3,
    FEEDBACK_SWITCH_4_SCENARIO_2,
    BLE_DIMMER,
    FB1_NEUTRAL_1,
    FB1_NEUTRAL_2,
    FB1_NEUTRAL_3,
    TACT_SWITCH_NEUTRAL_3,
    MACRO_KEY_4,
    FEEDBACK_SWITCH_WITH_SCENARIO_1,
    FEEDBACK_SWITCH_WITH_SCENARIO_2,
    FEEDBACK_SWITCH_WITH_SCENARIO_3,
    RELAYSWITCH,
    FBE_LIVE_1,
    FBE_LIVE_2,
    FBE_LIVE_3,
    RELAY_BETTER,
    CURTAIN,
    THERMOSTAT,
    THERMOSTAT_2,
    AIR_CON_PANEL,
    AIR_CON_PANEL_2,
    DOOR_SENSOR,
    MOTION_SENSOR,
    WATER_LEAK_SENSOR,
    SMOKE_SENSOR,
    SHAKE_SENSOR,
    THI_SENSOR,
    DOOR_LOCK_V2,
    CARD_MODULE,
    SIREN,
    RGBCW_DIMMER,
    DIMMER_SWITCH,
    IR_BLE_SLAVE,
    BLUETOOTH_SCENE_RC,
    MANIPULATOR,
    CONNECT_MODULE,
    FEEDBACK_OUTLET,
    IO_MODULAR,
    IO_MODULAR_NEUTRAL
}
