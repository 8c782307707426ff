/*
 * Handles a safe mode switch change by sending one of two device requests, chosen by the current
 * device's slave type. Each request gets a result callback that writes the requested value into
 * its own Compose state and rebuilds the five setting lists. No state is written here, so the UI
 * flags change only when a result callback runs.
 */
package com.sylarex.smart.v2.view.device.slave

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.sylarex.smart.v2.global.curDeviceInfo
import com.sylarex.smart.v2.global.extend.gl.slaveType
import com.gl.SlaveType

internal class SafeModeToggleLambda(private val activity: SlaveDetailActivity, private val safeRcModeState: MutableState<Boolean>, private val noteSettingList: SnapshotStateList<SlaveDetailActivity.SettingItem>, private val macroSettingList: SnapshotStateList<SlaveDetailActivity.SettingItem>, private val bleSettingList: SnapshotStateList<SlaveDetailActivity.SettingItem>, private val dimmerSettingList: SnapshotStateList<SlaveDetailActivity.SettingItem>, private val otherSettingList: SnapshotStateList<SlaveDetailActivity.SettingItem>, private val macroPanelSafeModeState: MutableState<Boolean>) : Function1<Boolean, Unit> {
    override operator fun invoke(onOff: Boolean) {
        // Security remotes use the safe RC request; other slaves switch the macro panel mode
        if (curDeviceInfo.slaveType == SlaveType.SECURITY_RC) {
            // SECURITY_RC devices record the result in safeRcModeState.
            activity.thinkerSafeRcSetReq(onOff, SafeRcModeResultLambda(onOff, safeRcModeState, noteSettingList, macroSettingList, bleSettingList, dimmerSettingList, otherSettingList, activity))
        } else {
            // All other slave types record the result in macroPanelSafeModeState, so the two flags
            // are updated independently.
            activity.toDeviceMacroPanelMode(onOff, MacroPanelModeResultLambda(onOff, macroPanelSafeModeState, noteSettingList, macroSettingList, bleSettingList, dimmerSettingList, otherSettingList, activity))
        }
    }
}
