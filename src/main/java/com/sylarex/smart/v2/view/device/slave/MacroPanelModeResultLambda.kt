/*
 * Result callback for a macro panel mode change: when a SlaveStateInfo arrives, it stores the
 * requested mode in the shared macro panel safe-mode state and rebuilds the note, macro, BLE,
 * dimmer and other setting lists through setSettingList.
 */
package com.sylarex.smart.v2.view.device.slave

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.gl.SlaveStateInfo

internal class MacroPanelModeResultLambda(private val onOff: Boolean, private val macroPanelSafeModeState: MutableState<Boolean>, private val noteSettingList: SnapshotStateList<SlaveDetailActivity.SettingItem>, private val macroSettingList: SnapshotStateList<SlaveDetailActivity.SettingItem>, private val bleSettingList: SnapshotStateList<SlaveDetailActivity.SettingItem>, private val dimmerSettingList: SnapshotStateList<SlaveDetailActivity.SettingItem>, private val otherSettingList: SnapshotStateList<SlaveDetailActivity.SettingItem>, private val activity: SlaveDetailActivity) : Function1<SlaveStateInfo, Unit> {
    override operator fun invoke(it: SlaveStateInfo) {
        // The incoming state info is not read; the flag takes the onOff value captured when
        // SafeModeToggleLambda built this callback.
        macroPanelSafeModeState.value = onOff
        setSettingList(noteSettingList, macroSettingList, bleSettingList, dimmerSettingList, otherSettingList, activity)
    }
}
