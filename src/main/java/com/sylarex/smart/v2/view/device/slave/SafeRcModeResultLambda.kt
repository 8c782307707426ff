/*
 * Result callback for a safe RC mode request: when a SlaveStateInfo arrives, it writes the
 * captured onOff into safeRcModeState and rebuilds the note, macro, BLE, dimmer and other setting
 * lists.
 */
package com.sylarex.smart.v2.view.device.slave

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.gl.SlaveStateInfo

internal class SafeRcModeResultLambda(private val onOff: Boolean, private val safeRcModeState: MutableState<Boolean>, private val noteSettingList: SnapshotStateList<SlaveDetailActivity.SettingItem>, private val macroSettingList: SnapshotStateList<SlaveDetailActivity.SettingItem>, private val bleSettingList: SnapshotStateList<SlaveDetailActivity.SettingItem>, private val dimmerSettingList: SnapshotStateList<SlaveDetailActivity.SettingItem>, private val otherSettingList: SnapshotStateList<SlaveDetailActivity.SettingItem>, private val activity: SlaveDetailActivity) : Function1<SlaveStateInfo, Unit> {
    override operator fun invoke(it: SlaveStateInfo) {
        // The state info argument is ignored; the flag comes from the value SafeModeToggleLambda
        // captured when it built this callback.
        safeRcModeState.value = onOff
        setSettingList(noteSettingList, macroSettingList, bleSettingList, dimmerSettingList, otherSettingList, activity)
    }
}
