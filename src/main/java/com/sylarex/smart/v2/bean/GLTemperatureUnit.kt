/*
 * Celsius comes first, so a stored 0 means Celsius and 1 means Fahrenheit.
 */
package com.sylarex.smart.v2.bean

/** The unit temperatures are shown in; ordinal is the value stored for it. */
enum class GLTemperatureUnit {
    CELSIUS, FAHRENHEIT
}
