/*
 * Helpers for the slave detail page that sort its setting rows into groups, copy the cached slave
 * state into Compose states and send the dimmer mode setting. The five lists are snapshot lists,
 * so clearing and refilling them recomposes whatever reads them. Within each group, rows keep the
 * order of activity.settingItemList.
 */
package com.sylarex.smart.v2.view.device.slave

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.sylarex.smart.v2.global.curDeviceInfo
import com.sylarex.smart.v2.global.extend.gl.slaveState

/**
 * Refills the setting groups of the slave page from the activity's setting items. Each list is
 * cleared first, so a second call does not duplicate rows; a type named in no group lands in
 * otherSettingList.
 */
internal fun setSettingList(
    noteSettingList: SnapshotStateList<SlaveDetailActivity.SettingItem>,
    macroSettingList: SnapshotStateList<SlaveDetailActivity.SettingItem>,
    bleSettingList: SnapshotStateList<SlaveDetailActivity.SettingItem>,
    dimmerSettingList: SnapshotStateList<SlaveDetailActivity.SettingItem>,
    otherSettingList: SnapshotStateList<SlaveDetailActivity.SettingItem>,
    activity: SlaveDetailActivity,
) {
    noteSettingList.clear()
    macroSettingList.clear()
    bleSettingList.clear()
    dimmerSettingList.clear()
    otherSettingList.clear()
    // A type matches at most one branch, so each item goes into exactly one list.
    for (item in activity.settingItemList) {
        when (item.type) {
            SlaveDetailSettingType.SWITCH_NOTE -> noteSettingList.add(item)
            SlaveDetailSettingType.SWITCH_MACRO -> macroSettingList.add(item)
            // These four switch options share one group; adding another type to a branch here
            // takes it out of otherSettingList.
            SlaveDetailSettingType.SWITCH_DEFAULT_ON, SlaveDetailSettingType.SWITCH_ROAD_EXCLUSIVE,
            SlaveDetailSettingType.NET_LOCK, SlaveDetailSettingType.SWITCH_LED_ON -> bleSettingList.add(item)
            SlaveDetailSettingType.DIMMER_PANEL_MODE, SlaveDetailSettingType.DIMMER_ON_DELAY_TIME,
            SlaveDetailSettingType.DIMMER_OFF_DELAY_TIME, SlaveDetailSettingType.DIMMER_GROUP -> dimmerSettingList.add(item)
            else -> otherSettingList.add(item)
        }
    }
}

/** Copies the cached state of the current slave into the page's states. */
internal fun updateSlaveState(
    ctrlDoorbell: MutableState<Boolean>,
    acPanelBindFileId: MutableIntState,
    safeRCMode: MutableState<Boolean>,
    macroPanelSafeMode: MutableState<Boolean>,
) {
    // slaveState is read once, so all four values come from the same object.
    val state = curDeviceInfo.slaveState
    ctrlDoorbell.value = state.ctrlDoorbell
    acPanelBindFileId.intValue = state.acPanelBind.fileId
    safeRCMode.value = state.safeRCMode
    macroPanelSafeMode.value = state.macroPanelSafeMode
}

/** Turns the dimmer panel mode (config item 5, as DimmerModeSwitch sends it) of the current slave on or off. */
internal fun setDimmerMode(enabled: Boolean, activity: SlaveDetailActivity) {
    // The reply callback is empty, so the caller never learns whether the write worked.
    activity.toDeviceSlaveConfigSetReq(5, if (enabled) 1 else 0) {}
}
