/*
 * Builds the sub-device detail screen top to bottom inside the caller's ColumnScope: a device
 * image, base info with editable notes, an optional IR remote-control row, status, up to five
 * settings sections, an admin-only delete button with a confirmation dialog, and a grey
 * devId/subId footer. The caller owns all state and passes it in. Each settings section renders
 * only while its SettingItem list is non-empty, so filling a list after the first composition
 * makes its section appear. Values held in Ref objects (adminIsMe, deviceId, subId,
 * isSetDimmerOnDelayTime) are plain reads, so changing them alone does not trigger recomposition;
 * only snapshot-state reads do.
 */
package com.sylarex.smart.v2.view.device.slave

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.AlertDialog
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.global.curDeviceInfo
import com.sylarex.smart.v2.global.extend.gl.detailImg
import com.sylarex.smart.v2.global.extend.gl.slaveState
import com.sylarex.smart.v2.global.extend.gl.slaveType
import com.sylarex.smart.v2.ui.button.GLBottomButton
import com.sylarex.smart.v2.ui.listView.GLListSection
import com.sylarex.smart.v2.view.device.DeviceDetailBaseSection
import com.sylarex.smart.v2.view.device.slave.ui.SlaveDetailStatus
import com.gl.DevConnectState
import com.gl.MacroPanelInfo
import com.gl.SlaveType
import kotlin.jvm.internal.Ref

/**
 * Composable函数：子设备详情页内容
 */
@Composable
public fun ColumnScope.SlaveDetailSection(
    noteList: SnapshotStateList<String>,
    adminIsMe: Ref.BooleanRef,
    swNoteSettingList: SnapshotStateList<SlaveDetailActivity.SettingItem>,
    swMacroSettingList: SnapshotStateList<SlaveDetailActivity.SettingItem>,
    swBleSettingList: SnapshotStateList<SlaveDetailActivity.SettingItem>,
    dimmerSettingList: SnapshotStateList<SlaveDetailActivity.SettingItem>,
    otherSettingList: SnapshotStateList<SlaveDetailActivity.SettingItem>,
    deviceId: Ref.IntRef,
    subId: Ref.IntRef,
    slaveType: MutableState<SlaveType>,
    activity: SlaveDetailActivity,
    context: Context,
    networkLockChecked: MutableState<Boolean>,
    ledChecked: MutableState<Boolean>,
    isSetDimmerOnDelayTime: Ref.BooleanRef,
    dimmerOnDelayTime: MutableDoubleState,
    dimmerOffDelayTime: MutableDoubleState,
    dimmerModeChecked: MutableState<Boolean>,
    acPanelBindFileId: MutableIntState,
    macroPanelInfoList: SnapshotStateList<MacroPanelInfo>,
    ctrlDoorbell: MutableState<Boolean>,
    safeRCMode: MutableState<Boolean>,
    macroPanelSafeMode: MutableState<Boolean>
) {
    // =========================================================
    // 1. 设备顶部图标与基础信息
    // =========================================================
    Image(
        painter = painterResource(id = slaveType.value.detailImg),
        contentDescription = null,
        modifier = Modifier
            .size(240.dp)
            .padding(vertical = 20.dp)
    )

    // 设备基础信息
    val deviceInfoSectionNoteList: (List<String>) -> Unit = remember(noteList) {
        { notes ->
            noteList.clear()
            // The callback replaces the notes rather than appending: it clears, then adds all.
            // Reporting ["A","B"] after ["X"] leaves exactly ["A","B"]. remember keyed on noteList
            // keeps the same lambda instance across recompositions until a different list is
            // passed in.
            noteList.addAll(notes)
        }
    }
    // Reads the global curDeviceInfo, not the slaveType state parameter. The empty lambda fills
    // the second argument, and the note callback above is the third.
    DeviceDetailBaseSection(
        curDeviceInfo,
        {},
        deviceInfoSectionNoteList
    )

    // =========================================================
    // 2. IR-BLE 专属区（仅 IR_BLE_SLAVE 在线且管理员可见）
    // =========================================================
    if (curDeviceInfo.slaveType == SlaveType.IR_BLE_SLAVE
    && curDeviceInfo.slaveState.online != DevConnectState.OFFLINE
    && adminIsMe.element) {
        // All three conditions must hold. The type check uses curDeviceInfo.slaveType rather than
        // the slaveType parameter, and any connection state other than OFFLINE counts as online.
        GLListSection {
            // The helper returns a function that takes the section's receiver; invoking it with
            // this draws the row inside this GLListSection. The note, macro and other-settings
            // sections below follow the same pattern.
            SlaveDetailViewRemoteCtrlItem(activity = activity, context = context)(this)
        }
    }

    // =========================================================
    // 3. 子设备状态区
    // =========================================================
    SlaveDetailStatus()

    // =========================================================
    // 4. 按钮配置区（根据数据列表动态渲染）
    // =========================================================
    // 4.1 开关备注设置
    if (swNoteSettingList.isNotEmpty()) {
        // isNotEmpty on a SnapshotStateList is a snapshot read, so this section enters or leaves
        // composition as the list gains or loses items.
        GLListSection {
            // Receives the same noteList that the base-info callback rewrites, so note edits
            // reported there reach this section too.
            SwitchNoteSection(
                swNoteSettingList = swNoteSettingList,
                noteList = noteList,
                adminIsMe = adminIsMe,
                activity = activity
            )(this)
        }
    }

    // 4.2 开关宏设置
    if (swMacroSettingList.isNotEmpty()) {
        GLListSection {
            SwitchMacroSection(
                swMacroSettingList = swMacroSettingList,
                adminIsMe = adminIsMe,
                context = context,
                activity = activity
            )(this)
        }
    }

    // 4.3 开关蓝牙设置
    if (swBleSettingList.isNotEmpty()) {
        GLListSection {
            // Unlike the note and macro sections, BleSettingsContent is called directly in the
            // section lambda rather than returning a function to invoke with this.
            BleSettingsContent(
                settingList = swBleSettingList,
                adminIsMe = adminIsMe,
                activity = activity,
                context = context,
                networkLockChecked = networkLockChecked,
                ledChecked = ledChecked
            )
        }
    }

    // 4.4 调光设置
    if (dimmerSettingList.isNotEmpty()) {
        GLListSection {
            // The delay times are passed as MutableDoubleState, so edits made inside the section
            // write back to the caller's state and recompose readers. isSetDimmerOnDelayTime is a
            // Ref, so writes to it do not recompose.
            DimmerSettingsSection(
                dimmerSettingList = dimmerSettingList,
                activity = activity,
                isSetDimmerOnDelayTime = isSetDimmerOnDelayTime,
                dimmerOnDelayTime = dimmerOnDelayTime,
                dimmerOffDelayTime = dimmerOffDelayTime,
                adminIsMe = adminIsMe,
                dimmerModeChecked = dimmerModeChecked,
                context = context
            )
        }
    }

    // 4.5 其他设置（门铃、宏面板列表、类型特定开关等）
    // 只有列表非空时才渲染
    if (otherSettingList.isNotEmpty()) {
        GLListSection {
            // Besides its own list, this section receives the four other setting lists, so what it
            // renders can depend on which other sections exist.
            SettingItemsColumnContent(
                otherSettingList = otherSettingList,
                adminIsMe = adminIsMe,
                acPanelBindFileId = acPanelBindFileId,
                activity = activity,
                macroPanelInfoList = macroPanelInfoList,
                context = context,
                ctrlDoorbell = ctrlDoorbell,
                slaveType = slaveType,
                safeRCMode = safeRCMode,
                macroPanelSafeMode = macroPanelSafeMode,
                swNoteSettingList = swNoteSettingList,
                swMacroSettingList = swMacroSettingList,
                swBleSettingList = swBleSettingList,
                dimmerSettingList = dimmerSettingList
            )(this)
        }
    }

    // =========================================================
    // 5. 底部删除按钮（仅管理员可见）
    // =========================================================
    if (adminIsMe.element) {
        // The flag is remembered inside the admin branch. If this branch leaves composition, the
        // flag is discarded and starts false again when the branch returns.
        val showDeleteAlert = remember { mutableStateOf(false) }
        // Clicking only opens the confirmation dialog; the delete content is reached through the
        // dialog's confirm button. remember keyed on showDeleteAlert keeps the click lambda
        // stable.
        GLBottomButton(
            text = stringResource(id = R.string.text_delete),
            color = Color.Red,
            onClick = remember(showDeleteAlert) {
                { showDeleteAlert.value = true }
            }
        )

        // 删除确认弹窗
        if (showDeleteAlert.value) {
            // A dismiss request sets the flag false, which removes the dialog on the next
            // recomposition. The confirm and cancel contents receive the same flag, and the
            // confirm content also receives the activity.
            AlertDialog(
                onDismissRequest = remember(showDeleteAlert) {
                    { showDeleteAlert.value = false }
                },
                confirmButton = {
                    SlaveDetailViewDeleteButtonContent(showDeleteAlert, activity)()
                },
                dismissButton = {
                    SlaveDetailViewCancelButtonContent(showDeleteAlert)()
                },
                title = { Text(text = stringResource(id = R.string.text_delete)) }
            )
        }
    }

    // 底部 DEV ID 信息
    Text(
        text = "devId:${deviceId.element} subId:${subId.element}",
        color = Color.Gray,
        style = MaterialTheme.typography.overline
    )
}
