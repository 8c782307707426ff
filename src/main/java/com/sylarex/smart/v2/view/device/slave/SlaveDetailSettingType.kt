/*
 * Enumerates setting kinds as bare constants, with no fields or behaviour, so each value is
 * identified only by its name and ordinal.
 */
package com.sylarex.smart.v2.view.device.slave

enum class SlaveDetailSettingType {
    RECORD,
    BLE_CTRL_DOORBELL,
    SAFE_RC_MODE,
    SAFE_RC_SAFE_TIP,
    SAFE_RC_ROAD,
    MACRO_PANEL_ROAD,
    MACRO_PANEL_1_SAFE_TIP,
    MACRO_PANEL_4_SAFE_TIP,
    SWITCH_NOTE,
    CONNECT_MODULE_CLEAR,
    SWITCH_MACRO,
    RINGTONE_SETTING,
    AC_PANEL_BIND_AC,
    NOTIFICATION,
    CURTAIN_SET,
    HELP_MANUAL,
    CALIBRATION,
    SWITCH_DEFAULT_ON,
    SWITCH_ROAD_EXCLUSIVE, // 设置开关通道为互锁关系
    NET_LOCK,
    SWITCH_LED_ON,
    DIMMER_PANEL_MODE,// 调光
    DIMMER_ON_DELAY_TIME,// 调光
    DIMMER_OFF_DELAY_TIME,// 调光
    FIRMWARE_UPDATE,
    CLEAR_CONFIG, // 清除配置
    DIMMER_GROUP, //编组
    /**
     * Adding new constants after this one keeps every existing ordinal unchanged; inserting
     * earlier shifts all later ordinals.
     */
    MACRO_PANEL_1_SAFE_MODE
}
