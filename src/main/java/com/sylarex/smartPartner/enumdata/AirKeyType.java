/*
 * Six air-conditioner keys, with separate temperature-plus and temperature-minus constants.
 */
package com.sylarex.smartPartner.enumdata;

/**
 * 空调按键类型
 */

public enum AirKeyType {
    AIR_SWITCH,
    AIR_MODE,
    AIR_WIN_DIR,
    AIR_WIN_SPEED,
    AIR_TEMP_PLUS,
    AIR_TEMP_MINUS,
}
