/*
 * Turns a scene action's value into display words, naming on and off, and puts the comma-joined
 * road ids in front when there are any.
 */
package com.sylarex.smart.v2.tool.macro

import com.gl.DeviceInfo

/** Words for what a scene's action does to a device. */
object MacroActionTool {
    /**
     * The action's value on the roads (channels) it acts on: "1" on, "0" off, anything else as
     * given; e.g. roads [1, 2] with "1" gives "1,2: ON".
     */
    fun valueText(device: DeviceInfo, value: String, subIdList: List<Int>): String {
        val valueText = when (value) {
            "1" -> "ON"
            "0" -> "OFF"
            else -> value
        }
        // With no roads only the word is returned, e.g. "0" gives "OFF".
        return if (subIdList.isEmpty()) valueText else subIdList.joinToString(",") + ": " + valueText
    }
}
