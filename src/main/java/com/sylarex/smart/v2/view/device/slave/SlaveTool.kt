/*
 * Turns device data into row texts for the slave page. Both functions call stringResource, so they
 * run only inside composition.
 */
package com.sylarex.smart.v2.view.device.slave

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.gl.DeviceMainType
import com.gl.MacroPanelInfo
import com.gl.MacroPanelType
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smart.v2.global.extend.gl.deviceListAll

/** Texts of the rows of a paired device's page. */
object SlaveTool {
    /** The name of road 1 to 4 of a security remote (the same labels as its setting rows). */
    @Composable
    fun safeRCRoadName(road: Int): String = when (road) {
        // Roads 1 to 4 have fixed labels. Any other number, such as 5, becomes the road text, a
        // space and the number.
        1 -> stringResource(R.string.text_security)
        2 -> stringResource(R.string.text_leave)
        3 -> stringResource(R.string.text_old_help_add)
        4 -> stringResource(R.string.identify_movement)
        else -> "${stringResource(R.string.text_road)} $road"
    }

    /** What a key of a macro panel does: the switch it works, the door bell, all on or off, or nothing. */
    @Composable
    fun macroPanelString(info: MacroPanelInfo): String = when (info.action) {
        // Searches every device of the current home for a SLAVE whose subId matches the key's. The
        // first match's name is used, and no match gives an empty string.
        MacroPanelType.ONE_FBS -> curHomeInfo.deviceListAll
            .firstOrNull { it.mainType == DeviceMainType.SLAVE && it.subId == info.subId }?.name ?: ""
        MacroPanelType.DOORBELL -> stringResource(R.string.text_door_bell_sound)
        MacroPanelType.ALL_ON -> stringResource(R.string.text_host_fb_all_on)
        MacroPanelType.ALL_OFF -> stringResource(R.string.text_host_fb_all_off)
        else -> stringResource(R.string.text_not_set)
    }
}
