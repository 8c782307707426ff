/*
 * Reads and writes the temperature unit as an integer preference through SharePrefUtil.
 */
package com.sylarex.smart.v2.tool.user

import android.content.Context
import com.sylarex.smart.v2.bean.GLTemperatureUnit
import com.sylarex.smartPartner.utils.SharePrefUtil

/**
 * The temperature unit the user picked, in the setting the rest of the app reads ("TEM_UNIT":
 * 0 Celsius, any other value Fahrenheit).
 */
object TemperatureTool {
    private const val KEY = "TEM_UNIT"

    /**
     * A missing key reads as 0, so Celsius is the default.
     */
    fun getTemperatureUnit(context: Context): GLTemperatureUnit =
        if (SharePrefUtil.getInt(context, KEY, 0) == 0) GLTemperatureUnit.CELSIUS else GLTemperatureUnit.FAHRENHEIT

    fun saveTemperatureUnit(context: Context, unit: GLTemperatureUnit) {
        // Stored as the enum's ordinal, which the reader compares with 0, so reordering
        // GLTemperatureUnit changes what saved values mean.
        SharePrefUtil.putInt2(context, KEY, unit.ordinal)
    }
}
