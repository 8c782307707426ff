/*
 * Composes the safe mode switch row. A Material Switch shows the given checked value, is enabled
 * only while adminIsMe holds true, and sends each change to a remembered SafeModeToggleLambda.
 */
package com.sylarex.smart.v2.view.device.slave

import androidx.compose.material.Switch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlin.jvm.internal.Ref

internal class SwitchRowLambda(private val checked: Boolean, private val activity: SlaveDetailActivity, private val safeRcModeState: MutableState<Boolean>, private val noteSettingList: SnapshotStateList<SlaveDetailActivity.SettingItem>, private val macroSettingList: SnapshotStateList<SlaveDetailActivity.SettingItem>, private val bleSettingList: SnapshotStateList<SlaveDetailActivity.SettingItem>, private val dimmerSettingList: SnapshotStateList<SlaveDetailActivity.SettingItem>, private val otherSettingList: SnapshotStateList<SlaveDetailActivity.SettingItem>, private val macroPanelSafeModeState: MutableState<Boolean>, private val adminIsMe: Ref.BooleanRef) {

    @Composable
    fun content() {
        // remember keeps one toggle handler across recompositions and rebuilds it only when a
        // listed key changes; checked and adminIsMe are not keys because the handler never reads
        // them.
        val onCheckedChange = remember(activity, safeRcModeState, noteSettingList, macroSettingList, bleSettingList, dimmerSettingList, otherSettingList, macroPanelSafeModeState) {
            SafeModeToggleLambda(activity, safeRcModeState, noteSettingList, macroSettingList, bleSettingList, dimmerSettingList, otherSettingList, macroPanelSafeModeState)
        }

        Switch(
            checked = checked,
            onCheckedChange = onCheckedChange,
            enabled = adminIsMe.element
        )
    }
}
