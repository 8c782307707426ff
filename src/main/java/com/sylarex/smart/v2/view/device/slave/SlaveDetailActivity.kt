/*
 * Builds the settings screen for the currently selected slave device, reading everything from the
 * shared curDeviceInfo and curHomeInfo globals rather than from intent extras. settingItemList
 * decides which setting rows apply, based on device type, online state, admin rights and gateway
 * Bluetooth support. SlaveDetailView sorts those rows into display groups, mirrors device state
 * and config values into Compose state, and handles taps. Switch rows call the request helpers at
 * the bottom, which show a progress dialog, send the request through Global.soLib, toast the
 * result and run their onDone callback only when the state is OK. Row taps either open another
 * activity or go through a confirmation or choice dialog first.
 */
package com.sylarex.smart.v2.view.device.slave

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.global.Global
import com.sylarex.smart.v2.global.compose.LocalBroadcastReceiver
import com.sylarex.smart.v2.global.compose.OnLifecycleEvent
import com.sylarex.smart.v2.global.curDeviceInfo
import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smart.v2.global.dialog.GLToastUtils
import com.sylarex.smart.v2.global.dialog.ProgressDialogUtils
import com.sylarex.smart.v2.global.extend.gl.adminIsMe
import com.sylarex.smart.v2.global.extend.gl.ctrlCenterInfo
import com.sylarex.smart.v2.global.extend.gl.deviceListAll
import com.sylarex.smart.v2.global.extend.gl.sylarexInfo
import com.sylarex.smart.v2.global.extend.gl.hostInfo
import com.sylarex.smart.v2.global.extend.gl.noteList
import com.sylarex.smart.v2.global.extend.gl.roomInfo
import com.sylarex.smart.v2.global.extend.gl.slaveInfo
import com.sylarex.smart.v2.global.extend.gl.slaveState
import com.sylarex.smart.v2.global.extend.gl.slaveType
import com.sylarex.smart.v2.global.extend.gl.subDevInfo
import com.sylarex.smart.v2.ui.GLScaffold
import com.sylarex.smart.v2.ui.theme.AppTheme
import com.sylarex.smart.v2.view.BaseComposeActivity
import com.sylarex.smart.v2.view.device.rc.add.SmartMatchACActivity
import com.sylarex.smart.v2.view.device.slave.ble.SlaveFwUpdateActivity
import com.sylarex.smart.v2.view.device.slave.ble.DimmerModeListActivity
import com.sylarex.smart.v2.view.device.slave.calibration.CalibrationActivity
import com.sylarex.smart.v2.view.device.slave.curtain.CurtainReverseActivity
import com.sylarex.smart.v2.view.device.slave.dimmer.DimmerGroupListActivity
import com.sylarex.smart.v2.view.device.slave.macroPanel.MacroPanelRoadActivity
import com.sylarex.smart.v2.view.device.slave.notification.SlaveNotifyActivity
import com.sylarex.smart.v2.view.device.slave.record.SlaveRecordActivity
import com.sylarex.smart.v2.view.device.slave.ringtone.SirenRingtoneActivity
import com.sylarex.smart.v2.view.device.slave.screenSwitch.ScreenSwitchMacroListActivity
import com.sylarex.smart.v2.view.device.sylarex.gasGuard.GasGuardHelpActivity
import com.gl.ActionFullType
import com.gl.DeviceInfo
import com.gl.DevConnectState
import com.gl.DeviceMainType
import com.gl.GatewayChipType
import com.gl.MacroPanelInfo
import com.gl.SlaveStateInfo
import com.gl.SlaveType
import com.gl.StateType
import com.gl.SubDevInfo
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Activity that hosts SlaveDetailView; onCreate only installs the composable inside AppTheme, and
 * all device data comes from the shared current-device globals.
 */
class SlaveDetailActivity : BaseComposeActivity() {

    /**
     * Rebuilt on every access, so each read reflects the globals at that moment. An offline device
     * yields an empty array. Otherwise the when on slaveType adds rows in display order. Each row
     * carries a road: 0 for a plain row, 1-based for per-road rows. Example: a MACRO_KEY_4 with
     * macroPanelSafeMode false gives MACRO_PANEL_1_SAFE_MODE (road 0) followed by four
     * MACRO_PANEL_ROAD rows with roads 1, 2, 3 and 4.
     */
    val settingItemList: Array<SettingItem>
        get() {
            val list = ArrayList<SettingItem>()
            // Read once and reused for both the online check and the safe-mode flags below, so
            // every branch sees the same snapshot.
            val slaveState = curDeviceInfo.slaveState
            // Any state other than OFFLINE counts as reachable; an offline device gets no rows at
            // all, and setSettingList then leaves every group empty.
            if (slaveState.online != DevConnectState.OFFLINE) {
                when (curDeviceInfo.slaveType) {
                    // Always adds the mode switch. With safe mode on, only a tip row follows. With
                    // safe mode off, four road rows follow, whose titles get the security, leave,
                    // help and movement suffixes in SlaveDetailView.
                    SlaveType.SECURITY_RC -> {
                        list.add(SettingItem(SlaveDetailSettingType.SAFE_RC_MODE, 0))
                        if (slaveState.safeRCMode) {
                            list.add(SettingItem(SlaveDetailSettingType.SAFE_RC_SAFE_TIP, 0))
                        } else {
                            list.add(SettingItem(SlaveDetailSettingType.SAFE_RC_ROAD, 1))
                            list.add(SettingItem(SlaveDetailSettingType.SAFE_RC_ROAD, 2))
                            list.add(SettingItem(SlaveDetailSettingType.SAFE_RC_ROAD, 3))
                            list.add(SettingItem(SlaveDetailSettingType.SAFE_RC_ROAD, 4))
                        }
                    }

                    // The Bluetooth variant shows the mode switch and, only in safe mode, the tip
                    // row; it never gets per-road rows.
                    SlaveType.BLUETOOTH_SECURITY_RC -> {
                        list.add(SettingItem(SlaveDetailSettingType.SAFE_RC_MODE, 0))
                        if (slaveState.safeRCMode) {
                            list.add(SettingItem(SlaveDetailSettingType.SAFE_RC_SAFE_TIP, 0))
                        }
                    }

                    // Reuses the MACRO_PANEL_1_SAFE_TIP type, which has no trailing widget and
                    // falls through to the empty else branch of the click handler.
                    SlaveType.BLUETOOTH_SOS_RC -> {
                        list.add(SettingItem(SlaveDetailSettingType.MACRO_PANEL_1_SAFE_TIP, 0))
                    }

                    // Adds the doorbell row; its trailing content and tap handling come from the
                    // doorBellAlert and BLE_CTRL_DOORBELL branches in SlaveDetailView.
                    SlaveType.BLUETOOTH_DOORBELL_RC -> {
                        if (curDeviceInfo.slaveType == SlaveType.BLUETOOTH_DOORBELL_RC) {
                            list.add(SettingItem(SlaveDetailSettingType.BLE_CTRL_DOORBELL, 0))
                        }
                    }

                    // A single-key panel shows the safe-mode switch, then either its tip row or
                    // one road row (road 1), depending on macroPanelSafeMode.
                    SlaveType.MACRO_KEY_1 -> {
                        list.add(SettingItem(SlaveDetailSettingType.MACRO_PANEL_1_SAFE_MODE, 0))
                        if (slaveState.macroPanelSafeMode) {
                            list.add(SettingItem(SlaveDetailSettingType.MACRO_PANEL_1_SAFE_TIP, 0))
                        } else {
                            list.add(SettingItem(SlaveDetailSettingType.MACRO_PANEL_ROAD, 1))
                        }
                    }

                    // Uses the same switch type as the single-key panel but its own tip type. When
                    // safe mode is off it shows four road rows, roads 1 to 4.
                    SlaveType.MACRO_KEY_4 -> {
                        list.add(SettingItem(SlaveDetailSettingType.MACRO_PANEL_1_SAFE_MODE, 0))
                        if (slaveState.macroPanelSafeMode) {
                            list.add(SettingItem(SlaveDetailSettingType.MACRO_PANEL_4_SAFE_TIP, 0))
                        } else {
                            list.add(SettingItem(SlaveDetailSettingType.MACRO_PANEL_ROAD, 1))
                            list.add(SettingItem(SlaveDetailSettingType.MACRO_PANEL_ROAD, 2))
                            list.add(SettingItem(SlaveDetailSettingType.MACRO_PANEL_ROAD, 3))
                            list.add(SettingItem(SlaveDetailSettingType.MACRO_PANEL_ROAD, 4))
                        }
                    }

                    // The ringtone row is only offered when the current user is the home admin.
                    SlaveType.SIREN -> {
                        if (curHomeInfo.adminIsMe) {
                            list.add(SettingItem(SlaveDetailSettingType.RINGTONE_SETTING, 0))
                        }
                    }

                    // Relays and the temperature/humidity sensor share the calibration row, again
                    // only for the admin.
                    SlaveType.RELAY, SlaveType.RELAY_BETTER, SlaveType.THI_SENSOR -> {
                        if (curHomeInfo.adminIsMe) {
                            list.add(SettingItem(SlaveDetailSettingType.CALIBRATION, 0))
                        }
                    }

                    // For admins, adds the curtain reverse setting. When the host gateway supports
                    // Bluetooth, it also adds firmware update and clear config; the curtain's
                    // clear config runs a two-step request in the click handler.
                    SlaveType.CURTAIN -> {
                        if (curHomeInfo.adminIsMe) {
                            list.add(SettingItem(SlaveDetailSettingType.CURTAIN_SET, 0))
                            if ((curDeviceInfo.hostInfo?.sylarexInfo?.gatewayInfo?.isSupportBluetooth == true)) {
                                list.add(SettingItem(SlaveDetailSettingType.FIRMWARE_UPDATE, 0))
                                list.add(SettingItem(SlaveDetailSettingType.CLEAR_CONFIG, 0))
                            }
                        }
                    }

                    // Door locks only get the record row, with no admin check.
                    SlaveType.DOOR_LOCK -> {
                        list.add(SettingItem(SlaveDetailSettingType.RECORD, 0))
                    }

                    // The bind row is shown to every user. Firmware update and clear config depend
                    // only on the gateway's Bluetooth support, not on admin rights.
                    SlaveType.THERMOSTAT, SlaveType.THERMOSTAT_2 -> {
                        list.add(SettingItem(SlaveDetailSettingType.AC_PANEL_BIND_AC, 0))
                        val gatewayInfo = curDeviceInfo.hostInfo?.sylarexInfo?.gatewayInfo
                        if (gatewayInfo?.isSupportBluetooth == true) {
                            list.add(SettingItem(SlaveDetailSettingType.FIRMWARE_UPDATE, 0))
                            list.add(SettingItem(SlaveDetailSettingType.CLEAR_CONFIG, 0))
                        }
                    }

                    // Card modules get firmware update and clear config without any gateway or
                    // admin check.
                    SlaveType.CARD_MODULE -> {
                        list.add(SettingItem(SlaveDetailSettingType.FIRMWARE_UPDATE, 0))
                        list.add(SettingItem(SlaveDetailSettingType.CLEAR_CONFIG, 0))
                    }

                    // The help row opens GasGuardHelpActivity in the click handler.
                    SlaveType.MANIPULATOR -> {
                        list.add(SettingItem(SlaveDetailSettingType.HELP_MANUAL, 0))
                    }

                    else -> {
                        // 数据录制
                        if (curDeviceInfo.slaveInfo.isSensor) {
                            // Sensors (slaveInfo.isSensor) get the record row, plus notifications
                            // for the admin; the switch and light branches below are skipped for
                            // them.
                            list.add(SettingItem(SlaveDetailSettingType.RECORD, 0))
                            if (curHomeInfo.adminIsMe) {
                                list.add(SettingItem(SlaveDetailSettingType.NOTIFICATION, 0))
                            }
                        } else if (curDeviceInfo.slaveInfo.switchStateNum > 0) {
                            // 重命名
                            if (curDeviceInfo.slaveInfo.switchStateNum > 1) {
                                // Per-road rename rows are only created for multi-road switches.
                                // For example, switchStateNum 3 adds SWITCH_NOTE rows with roads
                                // 1, 2 and 3, while a value of 1 adds none.
                                for (i in 1..curDeviceInfo.slaveInfo.switchStateNum) {
                                    list.add(SettingItem(SlaveDetailSettingType.SWITCH_NOTE, i))
                                }
                            }
                            // 消息通知
                            if (curHomeInfo.adminIsMe) {
                                // Admin-only notification row for devices with at least one switch
                                // state.
                                list.add(SettingItem(SlaveDetailSettingType.NOTIFICATION, 0))
                            }
                            if (curDeviceInfo.slaveType == SlaveType.CONNECT_MODULE) {
                                if (curHomeInfo.adminIsMe) {
                                    // The connect-module clear row opens a three-choice dialog
                                    // (two startup modes or factory reset) in the click handler.
                                    list.add(SettingItem(SlaveDetailSettingType.CONNECT_MODULE_CLEAR, 0))
                                }
                            }

                            // 固件升级
                            if ((curDeviceInfo.hostInfo?.sylarexInfo?.gatewayInfo?.isSupportBluetooth == true)) {
                                // The switch options and maintenance rows need both a
                                // Bluetooth-capable gateway and admin rights, because their values
                                // are read and written through the slave config requests.
                                if (curHomeInfo.adminIsMe) {
                                    list.add(SettingItem(SlaveDetailSettingType.SWITCH_DEFAULT_ON, 0))
                                    if (curDeviceInfo.slaveInfo.switchCtrlNum > 1) {
                                        // Road exclusivity only makes sense with more than one
                                        // controllable road, so it needs switchCtrlNum > 1.
                                        list.add(SettingItem(SlaveDetailSettingType.SWITCH_ROAD_EXCLUSIVE, 0))
                                    }
                                    if (curDeviceInfo.slaveType == SlaveType.TACT_SWITCH_NEUTRAL_3) {
                                        // Only this switch type gets the dimmer panel mode row.
                                        // setSettingList puts it into the dimmers group, and its
                                        // switch drives config type 3.
                                        list.add(SettingItem(SlaveDetailSettingType.DIMMER_PANEL_MODE, 0))
                                    }
                                    // These rows land in switchOptions (net lock, LED) and
                                    // morePanels (clear config, firmware), because setSettingList
                                    // groups by type.
                                    list.add(SettingItem(SlaveDetailSettingType.NET_LOCK, 0))
                                    list.add(SettingItem(SlaveDetailSettingType.SWITCH_LED_ON, 0))
                                    list.add(SettingItem(SlaveDetailSettingType.CLEAR_CONFIG, 0))
                                    list.add(SettingItem(SlaveDetailSettingType.FIRMWARE_UPDATE, 0))
                                }
                            }
                        } else {
                            // 常规灯具
                            if ((curDeviceInfo.hostInfo?.sylarexInfo?.gatewayInfo?.isSupportBluetooth == true)) {
                                // Devices that are neither sensors nor switches only get rows when
                                // the gateway supports Bluetooth and the user is admin.
                                if (curHomeInfo.adminIsMe) {
                                    if (curDeviceInfo.slaveType == SlaveType.BLE_DIMMER || curDeviceInfo.slaveType == SlaveType.RGBCW_DIMMER) {
                                        // Dimmer types get group, on/off delay and net lock rows;
                                        // the delay rows open DimmerModeListActivity when tapped.
                                        list.add(SettingItem(SlaveDetailSettingType.DIMMER_GROUP, 0))
                                        list.add(SettingItem(SlaveDetailSettingType.DIMMER_ON_DELAY_TIME, 0))
                                        list.add(SettingItem(SlaveDetailSettingType.DIMMER_OFF_DELAY_TIME, 0))
                                        list.add(SettingItem(SlaveDetailSettingType.NET_LOCK, 0))
                                    }
                                    if (curDeviceInfo.slaveType != SlaveType.IR_BLE_SLAVE) {
                                        // Firmware update is offered for every type reaching here
                                        // except IR_BLE_SLAVE.
                                        list.add(SettingItem(SlaveDetailSettingType.FIRMWARE_UPDATE, 0))
                                    }
                                    if (curDeviceInfo.slaveType == SlaveType.CURTAIN || curDeviceInfo.slaveType == SlaveType.BLE_DIMMER
                                        || curDeviceInfo.slaveType == SlaveType.RGBCW_DIMMER || curDeviceInfo.slaveType == SlaveType.THERMOSTAT
                                        || curDeviceInfo.slaveType == SlaveType.THERMOSTAT_2 || curDeviceInfo.slaveType == SlaveType.CARD_MODULE){
                                        // Clear config is added only when the slave type is one of
                                        // the six listed.
                                        list.add(SettingItem(SlaveDetailSettingType.CLEAR_CONFIG, 0))
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The array keeps insertion order, and setSettingList relies on that order for the
            // order of rows inside each group.
            return list.toTypedArray()
        }

    /**
     * Remembered state survives recomposition, but plain locals such as isAdmin,
     * macroPanelCheckFailed, deviceId, subId and notChange are set again each time this function
     * runs. The non-preview block refreshes the remembered state from the globals on every
     * composition, registers the broadcast and lifecycle listeners, and then lays out the grouped
     * rows.
     */
    @Composable
    fun SlaveDetailView() {
        // Stays true in previews, because the block that reads curHomeInfo is skipped there.
        var isAdmin = true
        val mContext = LocalContext.current
        val isPreview = LocalInspectionMode.current
        // Tracks whether the previous macro panel check failed, so a failure toast is shown once
        // per run of failures rather than on every response.
        var macroPanelCheckFailed = false

        // THERMOSTAT is only a placeholder for previews; outside preview it is replaced by
        // curDeviceInfo.slaveType before any row title is built.
        val slaveTypeState = remember {
            mutableStateOf(SlaveType.THERMOSTAT)
        }
        // Holds the device's noteList entries, passed to SlaveViewGroups as notes. Cleared and
        // refilled on each composition.
        val notes = remember {
            mutableStateListOf<Any>()
        }

        // Together with the four lists below, these partition settingItemList by row type;
        // setSettingList is the only place that fills them.
        val switchNotes = remember {
            mutableStateListOf<SettingItem>()
        }
        val switchMacros = remember {
            mutableStateListOf<SettingItem>()
        }
        // 其他设置项
        val switchOptions = remember {
            mutableStateListOf<SettingItem>()
        }
        val dimmers = remember {
            mutableStateListOf<SettingItem>()
        }
        val morePanels = remember {
            mutableStateListOf<SettingItem>()
        }
        val panelButtonInfos = remember {
            mutableStateListOf<MacroPanelInfo>()
        }
        // defaultOn, netLock and ledConfig mirror the slave config types 2, 5 and 1 as booleans:
        // any value above 0 reads as true.
        val defaultOn = remember {
            mutableStateOf(false)
        }
        val netLock = remember {
            mutableStateOf(false)
        }
        val ledConfig = remember {
            mutableStateOf(false)
        }
        // doubleConfig and longConfig hold config types 3 and 4 divided by 10. For example, a raw
        // value of 25 becomes 2.5. doubleConfig also backs the dimmer panel mode switch.
        val doubleConfig = remember {
            mutableDoubleStateOf(0.0)
        }
        val longConfig = remember {
            mutableDoubleStateOf(0.0)
        }
        var notChange = false
        var deviceId = 0
        var subId = 0

        // These four values mirror fields of curDeviceInfo.slaveState, are written only by
        // updateSlaveState, and are updated by the switch callbacks after a successful request.
        val ctrlDoorbell = remember {
            mutableStateOf(false)
        }
        // A fileId above 0 means an AC is already bound, which selects the unbind/rebind dialog
        // instead of the host picker.
        val acPanelBindFileId = remember {
            mutableIntStateOf(0)
        }
        val safeRcMode = remember {
            mutableStateOf(false)
        }
        val macroPanelSafeMode = remember {
            mutableStateOf(false)
        }

        // Copies the current global slave state into Compose state. It runs on composition, after
        // each ON_RESUME single-state check and after an AC bind action.
        fun updateSlaveState() {
            ctrlDoorbell.value = curDeviceInfo.slaveState.ctrlDoorbell
            acPanelBindFileId.intValue = curDeviceInfo.slaveState.acPanelBind.fileId
            safeRcMode.value = curDeviceInfo.slaveState.safeRCMode
            macroPanelSafeMode.value = curDeviceInfo.slaveState.macroPanelSafeMode
        }

        // Clears all five groups first, so a repeated call (for example after AC unbind) rebuilds
        // the groups instead of appending duplicate rows. Types not named in the when fall into
        // morePanels.
        fun setSettingList() {
            switchNotes.clear()
            switchMacros.clear()
            switchOptions.clear()
            dimmers.clear()
            morePanels.clear()
            // Reading settingItemList runs its whole getter, so the row set matches the globals at
            // this moment.
            for (item in settingItemList) {
                when (item.type) {
                    SlaveDetailSettingType.SWITCH_NOTE -> {
                        switchNotes.add(item)
                    }

                    SlaveDetailSettingType.SWITCH_MACRO -> {
                        switchMacros.add(item)
                    }

                    SlaveDetailSettingType.SWITCH_DEFAULT_ON, SlaveDetailSettingType.SWITCH_ROAD_EXCLUSIVE, SlaveDetailSettingType.NET_LOCK, SlaveDetailSettingType.SWITCH_LED_ON -> {
                        switchOptions.add(item)
                    }

                    SlaveDetailSettingType.DIMMER_PANEL_MODE,
                    SlaveDetailSettingType.DIMMER_ON_DELAY_TIME,
                    SlaveDetailSettingType.DIMMER_OFF_DELAY_TIME,
                    SlaveDetailSettingType.DIMMER_GROUP -> {
                        dimmers.add(item)
                    }

                    else -> {
                        morePanels.add(item)
                    }
                }
            }
        }

        // LocalInspectionMode is true in Android Studio previews. Everything that touches the
        // globals, Global.soLib or broadcasts is inside this block, so a preview renders only the
        // default state.
        if (!isPreview) {
            isAdmin = curHomeInfo.adminIsMe
            slaveTypeState.value = curDeviceInfo.slaveType
            // Clearing before addAll keeps the notes list from growing on each recomposition.
            notes.clear()
            notes.addAll(curDeviceInfo.noteList)

            // 更新各功能状态
            updateSlaveState()

            setSettingList()

            deviceId = curDeviceInfo.deviceId
            subId = curDeviceInfo.subId
            // Config values are only requested when the gateway supports Bluetooth, matching the
            // condition under which the switch and dimmer rows are added.
            if (curDeviceInfo.hostInfo?.sylarexInfo?.gatewayInfo?.isSupportBluetooth == true) {
                // Each callback pair is a config type and its raw value; types outside 1 to 5 are
                // ignored. Example: (1, 0) turns the LED switch off, and (4, 12) sets longConfig
                // to 1.2.
                toDeviceSlaveConfigGetReq(resp = { type, value ->
                    if (type == 1) {
                        ledConfig.value = value > 0
                    } else if (type == 2) {
                        defaultOn.value = value > 0
                    } else if (type == 3) {
                        doubleConfig.doubleValue = value / 10.0
                    } else if (type == 4) {
                        longConfig.doubleValue = value / 10.0
                    } else if (type == 5) {
                        netLock.value = value > 0
                    }
                })
            }

            // Receives macro panel check results sent as broadcasts and ignores those for other
            // devices. Only an ok-to-failed transition toasts: for the sequence fail, fail, ok,
            // fail, toasts appear on the first and fourth responses.
            LocalBroadcastReceiver(action = "SlaveHandleImp_thinkerMacroPanelCheckResp") {
                if (it.getIntExtra("deviceId", 0) != curDeviceInfo.deviceId) {
                    return@LocalBroadcastReceiver
                }
                val isOk = it.getStringExtra("stateType") == StateType.OK.name
                if (!isOk && !macroPanelCheckFailed) {
                    Toast.makeText(mContext, R.string.text_state_failed, Toast.LENGTH_SHORT).show()
                }
                macroPanelCheckFailed = !isOk
            }
            // Each resume refreshes the device's state from the host and, for panels without
            // switch roads, its macro list. Returning from a sub-screen therefore shows updated
            // values.
            OnLifecycleEvent { event ->
                when (event) {
                    Lifecycle.Event.ON_RESUME -> {
                        // The callback arguments are ignored; it only re-reads the global slave
                        // state through updateSlaveState.
                        Global.soLib.deviceControlHandleImpl.deviceSingleStateCheckReq(
                            curHomeInfo.homeId,
                            curDeviceInfo.deviceId
                        ) { _, _ ->
                            updateSlaveState()
                        }
                        // 更新模拟面板宏
                        if (curDeviceInfo.slaveInfo.scenarioNum > 0 && curDeviceInfo.slaveInfo.switchCtrlNum == 0) {
                            // Only scenario panels (scenarioNum > 0 and switchCtrlNum == 0) have
                            // macros to show. The response is dropped when safe mode is on, so
                            // panelButtonInfos keeps its previous contents.
                            thinkerMacroPanelCheckReq {
                                if (curDeviceInfo.slaveState.macroPanelSafeMode || curDeviceInfo.slaveInfo.switchCtrlNum > 0) {
                                    return@thinkerMacroPanelCheckReq
                                }
                                // Replaces the list in place. MACRO_PANEL_ROAD and SAFE_RC_ROAD
                                // rows index it by road - 1 to pick their icon.
                                panelButtonInfos.clear()
                                panelButtonInfos.addAll(it)
                            }
                        }
                    }

                    else -> {}
                }
            }
        }
        // The scaffold passes SlaveViewGroups the row groups, the composable slots for label
        // cards, setting rows and the two alert bodies, and a trailing click lambda for row taps.
        GLScaffold(
            topBar = {
                GLAppBar(title = stringResource(id = R.string.text_fast_rule), showBack = true)
            },
            content = {
                SlaveViewGroups(
                    notes = notes,
                    isAdmin = isAdmin,
                    lableCardFun = {
                        GLCardTitleRow(
                            globalPadding = false,
                            contentStartPadding = 10.dp,
                            startContent = {
                                GLRowIconTitle(
                                    icon = {
                                        GLSvg(
                                            src = it,
                                            modifier = Modifier.size(size = 20.dp),
                                            colorFilter = ColorFilter.tint(LocalContentColor.current)
                                        )
                                    },
                                    title = it.title
                                )
                            },
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                        }
                    },
                    settingFun = {
                        GLCardTitleRow(
                            globalPadding = false,
                            contentStartPadding = 10.dp,
                            startContent = {
                                GLRowIconTitle(icon = {
                                    GLSvg(
                                        src = it.type.icon,
                                        modifier = Modifier.size(size = 20.dp),
                                        colorFilter = ColorFilter.tint(LocalContentColor.current)
                                    )
                                }, title = buildAnnotatedString {
                                    // The row title starts with the type's title; per-road rows
                                    // then get a suffix.
                                    append(it.type.title)
                                    // Road 0 marks a row with no road, so it gets no suffix.
                                    if (it.road > 0) {
                                        when (slaveTypeState.value) {
                                            // For the remote types, roads 1 to 4 map to fixed
                                            // named strings instead of numbers. Other road values
                                            // append nothing.
                                            SlaveType.BLUETOOTH_SOS_RC,
                                            SlaveType.SECURITY_RC,
                                            SlaveType.BLUETOOTH_SECURITY_RC -> {
                                                when (it.road) {
                                                    1 -> append(mContext.getString(R.string.text_security))
                                                    2 -> append(mContext.getString(R.string.text_leave))
                                                    3 -> append(mContext.getString(R.string.text_old_help_add))
                                                    4 -> append(mContext.getString(R.string.identify_movement))
                                                }
                                            }

                                            else -> {
                                                // Other devices get the road label and number. For
                                                // example, road 2 appends the road text, a space,
                                                // "2" and a trailing space.
                                                append("${mContext.getString(R.string.text_road)} ${it.road} ")
                                            }
                                        }
                                    }
                                })
                            },
                            verticalAlignment = Alignment.Top,
                        ) {
                            // Chooses the trailing widget for each row type. Switches show the
                            // remembered state, and each one only changes it from its request's
                            // onDone, so after a failed request the switch keeps its previous
                            // position.
                            when (it.type) {
                                SlaveDetailSettingType.FIRMWARE_UPDATE -> {
                                    CircleSVG(
                                        src = R.drawable.arrow_right,
                                        iconColor = Color.LightGray
                                    )
                                }

                                SlaveDetailSettingType.SAFE_RC_MODE -> {
                                    // Sends the new mode through thinkerSafeRcSetReq; safeRcMode
                                    // changes only when the request returns OK.
                                    GLSwitch(checked = safeRcMode.value, onCheckedChange = { st ->
                                        thinkerSafeRcSetReq(
                                            safeRcMode = st,
                                            onDone = {
                                                safeRcMode.value = st
                                            }
                                        )
                                    })
                                }

                                SlaveDetailSettingType.MACRO_PANEL_1_SAFE_MODE -> {
                                    // Drives the macro panel mode through toDeviceMacroPanelMode;
                                    // the row list itself is not rebuilt here.
                                    GLSwitch(
                                        checked = macroPanelSafeMode.value,
                                        onCheckedChange = { st ->
                                            toDeviceMacroPanelMode(
                                                safeMode = st,
                                                onDone = {
                                                    macroPanelSafeMode.value = st
                                                })
                                        })
                                }

                                SlaveDetailSettingType.DIMMER_PANEL_MODE -> {
                                    // Config type 3 is read back divided by 10, so a raw 10 reads
                                    // as 1.0 and shows as checked. Writes send 1 or 0 and, on OK,
                                    // store 1.0 or 0.0 directly.
                                    GLSwitch(
                                        checked = doubleConfig.doubleValue > 0.0,
                                        onCheckedChange = { st ->
                                            toDeviceSlaveConfigSetReq(
                                                type = 3,
                                                value = if (st) {
                                                    1
                                                } else {
                                                    0
                                                },
                                                onDone = {
                                                    doubleConfig.doubleValue =
                                                        if (st) 1.0 else 0.0
                                                })
                                        })
                                }

                                SlaveDetailSettingType.DIMMER_ON_DELAY_TIME,
                                SlaveDetailSettingType.DIMMER_OFF_DELAY_TIME,
                                SlaveDetailSettingType.RINGTONE_SETTING -> {
                                    // Navigation rows with extra padding; their taps are handled
                                    // in the click lambda below.
                                    CircleSVG(
                                        src = R.drawable.arrow_right,
                                        modifier = Modifier.padding(
                                            horizontal = 20.dp,
                                            vertical = 4.dp
                                        ),
                                        iconColor = Color.LightGray
                                    )
                                }

                                SlaveDetailSettingType.MACRO_PANEL_ROAD -> {
                                    // The size check comes before the index, so a road beyond the
                                    // loaded macros never reaches panelButtonInfos. Example: road
                                    // 3 with two entries shows ic_add. An entry with an empty
                                    // macroName also shows ic_add.
                                    CircleSVG(
                                        src = if (panelButtonInfos.size >= it.road
                                            && panelButtonInfos[it.road - 1].macroName.isNotEmpty()
                                        ) {
                                            R.drawable.arrow_right
                                        } else {
                                            R.drawable.ic_add
                                        },
                                        modifier = Modifier.padding(
                                            horizontal = 20.dp,
                                            vertical = 4.dp
                                        ),
                                        iconColor = Color.LightGray
                                    )
                                }

                                SlaveDetailSettingType.SAFE_RC_ROAD -> {
                                    // Same rule as the macro panel roads, except roads 3 and 4
                                    // always show the arrow. Only roads 1 and 2 can show ic_add.
                                    CircleSVG(
                                        src = if (panelButtonInfos.size >= it.road
                                            && panelButtonInfos[it.road - 1].macroName.isNotEmpty()
                                        ) {
                                            R.drawable.arrow_right
                                        } else {
                                            if (it.road > 2) R.drawable.arrow_right else R.drawable.ic_add
                                        },
                                        modifier = Modifier.padding(
                                            horizontal = 20.dp,
                                            vertical = 4.dp
                                        ),
                                        iconColor = Color.LightGray
                                    )
                                }

                                SlaveDetailSettingType.SWITCH_DEFAULT_ON -> {
                                    // Config type 2; sends 1 or 0 and stores the boolean on OK.
                                    GLSwitch(
                                        checked = defaultOn.value,
                                        onCheckedChange = { st ->
                                            toDeviceSlaveConfigSetReq(
                                                type = 2,
                                                value = if (st) 1 else 0,
                                                onDone = {
                                                    defaultOn.value = st
                                                }
                                            )
                                        }
                                    )
                                }

                                SlaveDetailSettingType.NET_LOCK -> {
                                    // Config type 5; same 1/0 write and OK-only update as the
                                    // other config switches.
                                    GLSwitch(
                                        checked = netLock.value,
                                        onCheckedChange = { st ->
                                            toDeviceSlaveConfigSetReq(
                                                type = 5,
                                                value = if (st) 1 else 0,
                                                onDone = {
                                                    netLock.value = st
                                                }
                                            )
                                        }
                                    )
                                }

                                SlaveDetailSettingType.SWITCH_LED_ON -> {
                                    // Config type 1, the same config read into ledConfig at
                                    // composition.
                                    GLSwitch(
                                        checked = ledConfig.value,
                                        onCheckedChange = { st ->
                                            toDeviceSlaveConfigSetReq(
                                                type = 1,
                                                value = if (st) 1 else 0,
                                                onDone = {
                                                    ledConfig.value = st
                                                }
                                            )
                                        }
                                    )
                                }

                                // Tip rows have no trailing widget.
                                SlaveDetailSettingType.SAFE_RC_SAFE_TIP,
                                SlaveDetailSettingType.MACRO_PANEL_1_SAFE_TIP,
                                SlaveDetailSettingType.MACRO_PANEL_4_SAFE_TIP -> {
                                }

                                else -> {
                                    // Every other type, including NOTIFICATION, RECORD and
                                    // CLEAR_CONFIG, shows a plain arrow.
                                    CircleSVG(
                                        src = R.drawable.arrow_right,
                                        iconColor = Color.LightGray
                                    )
                                }
                            }
                        }
                    },

                    rcAlert = {
                        Column(modifier = Modifier.fillMaxSize()) {
                            // The security-remote alert body explains the mode and binds its
                            // switch to the same safeRcMode state as the SAFE_RC_MODE row, so both
                            // stay in step.
                            Text(
                                text = stringResource(id = R.string.text_security_mode_tip),
                                modifier = Modifier.padding(10.dp)
                            )
                            Switch(
                                checked = safeRcMode.value,
                                onCheckedChange = { st ->
                                    thinkerSafeRcSetReq(
                                        safeRcMode = st,
                                        onDone = {
                                            safeRcMode.value = st
                                        })
                                })
                        }
                    },
                    doorBellAlert = {
                        Column(modifier = Modifier.fillMaxSize()) {
                            Text(
                                text = stringResource(id = R.string.text_open_for_device),
                                modifier = Modifier.padding(10.dp)
                            )
                            // The doorbell switch calls BlueToothControl.doorbellCtrl directly,
                            // without a progress dialog or toast, and updates ctrlDoorbell only
                            // when the result is OK.
                            Switch(
                                checked = ctrlDoorbell.value,
                                onCheckedChange = { st ->
                                    BlueToothControl.doorbellCtrl(st) { res ->
                                        if (res == StateType.OK) {
                                            ctrlDoorbell.value = st
                                        }
                                    }
                                })
                        }
                    },
                    switchNotes = switchNotes,
                    dimmers = dimmers,
                    switchOptions = switchOptions,
                    switchMacros = switchMacros,
                    lightOthers = morePanels,
                    depositLists = morePanels
                )
                {
                    // Handles row taps by type; types without a branch here do nothing.
                    when (it.type) {
                        SlaveDetailSettingType.SWITCH_MACRO -> {
                            // The road is passed as the 1-based roadIndex extra.
                            GoToActivity<ScreenSwitchMacroListActivity> {
                                intParam("roadIndex", it.road)
                            }
                        }

                        SlaveDetailSettingType.SWITCH_NOTE -> {
                            // Opens the rename sheet for the tapped road.
                            MdidfyReviewNameSheet(switchRoadIndex = it.road)
                        }

                        SlaveDetailSettingType.NOTIFICATION -> {
                            GoToActivity<SlaveNotifyActivity>()
                        }

                        SlaveDetailSettingType.CALIBRATION -> {
                            GoToActivity<CalibrationActivity>()
                        }

                        SlaveDetailSettingType.CURTAIN_SET -> {
                            GoToActivity<CurtainReverseActivity>()
                        }

                        SlaveDetailSettingType.RINGTONE_SETTING -> {
                            GoToActivity<SirenRingtoneActivity>()
                        }

                        SlaveDetailSettingType.HELP_MANUAL -> {
                            GoToActivity<GasGuardHelpActivity>()
                        }

                        // Tapping these rows does nothing, because their switches handle changes.
                        SlaveDetailSettingType.SAFE_RC_MODE,
                        SlaveDetailSettingType.MACRO_PANEL_1_SAFE_MODE,
                        SlaveDetailSettingType.NET_LOCK,
                        SlaveDetailSettingType.SWITCH_LED_ON,
                        SlaveDetailSettingType.SWITCH_DEFAULT_ON -> {

                        }

                        SlaveDetailSettingType.FIRMWARE_UPDATE -> {
                            GoToActivity<SlaveFwUpdateActivity>()
                        }

                        SlaveDetailSettingType.CLEAR_CONFIG -> {
                            // Curtains need a config write and a location reset before the clear
                            // counts as done; other devices use a single clear-config request.
                            if (curDeviceInfo.slaveType == SlaveType.CURTAIN) {
                                MaterialAlertDialogBuilder(
                                    mContext,
                                    R.style.MaterialAlertDialog_rounded
                                )
                                    .setMessage(R.string.tip_ensure_clear_config_in_gateway_network)
                                    .setPositiveButton(R.string.text_ok) { dialog, which ->
                                        ProgressDialogUtils.showRequesting(
                                            mContext,
                                            false
                                        )
                                        // Step one sends config type 1 with value 0. Only if that
                                        // returns OK does step two send the curtain location
                                        // reset. Otherwise the dialog is dismissed with no toast.
                                        Global.soLib.slaveHandleImpl.toDeviceSlaveConfigSetReq(
                                            curHomeInfo.homeId,
                                            deviceId,
                                            1,
                                            0
                                        ) { state ->
                                            if (state == StateType.OK) {
                                                Global.soLib.slaveHandleImpl.toDeviceCurtainLocationReset(
                                                    curHomeInfo.homeId,
                                                    deviceId
                                                ) { state, _ ->
                                                    ProgressDialogUtils.dismiss()
                                                    // After the reset, the result is toasted and the
                                                    // activity closes only on OK.
                                                    GLToastUtils.showState(mContext, state)
                                                    if (state == StateType.OK) {
                                                        finish()
                                                    }
                                                }
                                            } else {
                                                ProgressDialogUtils.dismiss()
                                            }
                                        }
                                    }
                                    .setNegativeButton(R.string.text_cancel, null)
                                    .show()
                            } else {
                                MaterialAlertDialogBuilder(
                                    mContext,
                                    R.style.MaterialAlertDialog_rounded
                                )
                                    .setMessage(R.string.tip_ensure_clear_config_in_gateway_network)
                                    .setPositiveButton(R.string.text_ok) { dialog, which ->
                                        ProgressDialogUtils.showRequesting(
                                            mContext,
                                            false
                                        )
                                        // Single request; the progress dialog is dismissed and the
                                        // result toasted whatever the state, and the screen stays
                                        // open.
                                        Global.soLib.slaveHandleImpl.toDeviceSlaveClearConfig(
                                            curHomeInfo.homeId,
                                            deviceId
                                        ) { state ->
                                            ProgressDialogUtils.dismiss()
                                            GLToastUtils.showState(mContext, state)
                                        }
                                    }
                                    .setNegativeButton(R.string.text_cancel, null)
                                    .show()
                            }
                        }

                        SlaveDetailSettingType.CONNECT_MODULE_CLEAR -> {
                            // Items 0 and 1 are startup modes and item 2 is factory reset, so the
                            // selected index doubles as the config value.
                            MaterialAlertDialogBuilder(mContext, R.style.MaterialAlertDialog_rounded)
                                .setItems(
                                    arrayOf(
                                        mContext.getString(R.string.text_no_power_all_off),
                                        mContext.getString(R.string.text_power_on_all_off),
                                        mContext.getString(R.string.text_clear_configuration)
                                    )
                                ) { _, which ->
                                    if (which == 2) {
                                        // Index 2 sends the factory reset and toasts its state.
                                        Global.soLib.slaveHandleImpl.toConnectModuleFatoryReset(
                                            curHomeInfo.homeId,
                                            deviceId
                                        ) { state ->
                                            ProgressDialogUtils.dismiss()
                                            GLToastUtils.showState(mContext, state)
                                        }
                                    } else {
                                        ProgressDialogUtils.showRequesting(mContext, false)
                                        // Indexes 0 and 1 are written as config type 2. For
                                        // example, picking the second item sends value 1 and, on
                                        // OK, stores 1 in slaveState.startupConfig on the shared
                                        // current device.
                                        Global.soLib.slaveHandleImpl.toDeviceSlaveConfigSetReq(
                                            curHomeInfo.homeId,
                                            deviceId,
                                            2,
                                            which
                                        ) { state ->
                                            ProgressDialogUtils.dismiss()
                                            GLToastUtils.showState(mContext, state)
                                            if (state == StateType.OK) {
                                                curDeviceInfo.slaveState.startupConfig = which
                                            }

                                        }
                                    }
                                }
                                .setNegativeButton(R.string.text_cancel, null)
                                .show()
                        }

                        SlaveDetailSettingType.RECORD -> {
                            GoToActivity<SlaveRecordActivity>()
                        }

                        // The safe tip row opens the road screen without a panelRoadIndex extra.
                        SlaveDetailSettingType.SAFE_RC_SAFE_TIP -> {
                            GoToActivity<MacroPanelRoadActivity>()
                        }
                        // Both road row types open the same screen and pass the 1-based road as
                        // panelRoadIndex.
                        SlaveDetailSettingType.SAFE_RC_ROAD,
                        SlaveDetailSettingType.MACRO_PANEL_ROAD -> {
                            GoToActivity<MacroPanelRoadActivity> {
                                intParam("panelRoadIndex", it.road)
                            }
                        }
                        SlaveDetailSettingType.BLE_CTRL_DOORBELL -> {

                        }

                        // DIMMER_PANEL_MODE also has its own switch; tapping the row itself opens
                        // the dimmer mode list.
                        SlaveDetailSettingType.DIMMER_PANEL_MODE,
                        SlaveDetailSettingType.DIMMER_ON_DELAY_TIME,
                        SlaveDetailSettingType.DIMMER_OFF_DELAY_TIME -> {
                            GoToActivity<DimmerModeListActivity>()
                        }

                        SlaveDetailSettingType.DIMMER_GROUP -> {
                            GoToActivity<DimmerGroupListActivity>()
                        }

                        SlaveDetailSettingType.AC_PANEL_BIND_AC -> {
                            // A bound AC (fileId > 0) offers unbind or rebind; otherwise the user
                            // goes straight to host selection.
                            if (acPanelBindFileId.intValue > 0) {
                                showBindAcActionAlert {
                                    // 解绑/绑定成功回调
                                    setSettingList()
                                    updateSlaveState()
                                    notChange = false
                                }
                            } else {
                                showBindAcHostAlert()
                            }
                        }

                        else -> {}
                    }
                }
            }
        )
    }

    /**
     * Offers unbind and rebind. Unbind shows a progress dialog, zeroes mFileId, mACMD5 and
     * mACSubId on the SubDevInfo from curDeviceInfo.subDevInfo, and sends that object with
     * ActionFullType.UPDATE; onUnbind runs only when thinkerSubSetReqSub gets OK. Rebind goes to
     * the host picker.
     */
    fun showBindAcActionAlert(onUnbind: () -> Unit) {
        val actionName = arrayOf(
            getString(R.string.text_unbind),
            getString(R.string.text_rebind)
        )
        MaterialAlertDialogBuilder(this, R.style.MaterialAlertDialog_rounded)
            .setItems(actionName) { _, which ->
                if (which == 0) {
                    ProgressDialogUtils.showRequesting(this)
                    curDeviceInfo.subDevInfo.apply {
                        mFileId = 0
                        mACMD5 = ""
                        mACSubId = 0
                    }.also {
                        thinkerSubSetReqSub(it, ActionFullType.UPDATE) {
                            onUnbind() // 解绑成功后回调
                        }
                    }
                } else {
                    // 重新绑定
                    showBindAcHostAlert()
                }
            }
            .show()
    }

    /**
     * Binding needs a control center whose md5 equals this device's md5; otherwise the user gets a
     * local-network-only message and the method returns. The candidate hosts are then gateways
     * with IR support plus RELAY and RELAY_BETTER slaves.
     */
    fun showBindAcHostAlert() {
        if (curHomeInfo.ctrlCenterInfo == null) {
            MaterialAlertDialogBuilder(this, R.style.MaterialAlertDialog_rounded)
                .setMessage(R.string.text_only_local_net_can_bound)
                .setPositiveButton(R.string.text_ok, null)
                .show()
            return
        } else {
            // A device under a different control center is rejected with the same message as a
            // missing control center.
            if (curDeviceInfo.md5 != curHomeInfo.ctrlCenterInfo?.md5) {
                MaterialAlertDialogBuilder(this, R.style.MaterialAlertDialog_rounded)
                    .setMessage(R.string.text_only_local_net_can_bound)
                    .setPositiveButton(R.string.text_ok, null)
                    .show()
                return
            }
        }

        // 可绑定的主机：支持红外的网关、电器主机
        var hosts = curHomeInfo.deviceListAll.filter{
            when (it.mainType) {
                DeviceMainType.SYLAREX -> {
                    // 网关
                    it.sylarexInfo.isSupportIR
                }

                DeviceMainType.SLAVE -> {
                    when (it.slaveType) {
                        // 电器主机
                        SlaveType.RELAY, SlaveType.RELAY_BETTER -> {
                            true
                        }

                        else -> {
                            false
                        }
                    }
                }

                else -> {
                    false
                }
            }
        }
        // ESP_86 网关下只能绑定同一主机
        if (curDeviceInfo.hostInfo?.sylarexInfo?.gatewayInfo?.chipType == GatewayChipType.ESP_86) {
            // Under an ESP_86 gateway, only hosts with the same md5 as this device remain.
            hosts = hosts.filter {
                it.md5 == curDeviceInfo.md5
            }
        }
        if (hosts.isNotEmpty()) {
            // Labels are "name(room)"; a missing roomInfo prints as "null" through the string
            // template. The label order matches hosts, so the dialog's which index maps straight
            // into hosts.
            val deviceName = hosts.map { "${it.name}(${it.roomInfo?.name})" }.toTypedArray()
            MaterialAlertDialogBuilder(this, R.style.MaterialAlertDialog_rounded)
                .setTitle(R.string.text_gateway_host_choose)
                .setItems(deviceName) { _, which ->
                    startBindDBACActivity(hosts[which])
                }
                .show()
        } else {
            // With no candidate host, the user gets the no-host message instead of a picker.
            MaterialAlertDialogBuilder(this, R.style.MaterialAlertDialog_rounded)
                .setMessage(R.string.text_can_not_add_remote_control_without_host)
                .setPositiveButton(R.string.text_ok, null)
                .show()
        }
    }

    /**
     * Starts AC matching with the host's hostInfo as gatewayHost, the host device itself as
     * ctrlHost, and isAcPanelBind set to true. A host without hostInfo is silently ignored.
     */
    private fun startBindDBACActivity(ctrlHost: DeviceInfo) {
        if (ctrlHost.hostInfo != null) {
            val intent = Intent()
            intent.setClass(this@SlaveDetailActivity, SmartMatchACActivity::class.java)
            intent.putExtra("gatewayHost", ctrlHost.hostInfo)
            intent.putExtra("ctrlHost", ctrlHost)
            intent.putExtra("isAcPanelBind", true)
            startActivity(intent)
        }
    }

    /**
     * Queries the macro panel for the current device and forwards only the MacroPanelInfo list,
     * dropping the callback's first argument.
     */
    private fun thinkerMacroPanelCheckReq(resp: (ArrayList<MacroPanelInfo>) -> Unit) {
        // 查询状态
        Global.soLib.slaveHandleImpl.thinkerMacroPanelCheckReq(
            curHomeInfo.homeId,
            curDeviceInfo.deviceId
        ) { _, macroPanelInfoList ->
            resp(macroPanelInfoList)
        }
    }

    /**
     * Shows a progress dialog, sends the mode, then dismisses and toasts the state. Only on OK
     * does it write mSafeRCMode into the slave state object read at the start and pass that object
     * to onDone.
     */
    fun thinkerSafeRcSetReq(safeRcMode: Boolean, onDone: (SlaveStateInfo) -> Unit) {
        val slaveSate = curDeviceInfo.slaveState

        ProgressDialogUtils.showRequesting(this@SlaveDetailActivity)
        Global.soLib.slaveHandleImpl.thinkerSafeRcSetReq(
            curHomeInfo.homeId, curDeviceInfo.deviceId, safeRcMode
        ) { state ->
            ProgressDialogUtils.dismiss()
            GLToastUtils.showState(this@SlaveDetailActivity, state)
            if (state == StateType.OK) {
                slaveSate.mSafeRCMode = safeRcMode
                onDone(slaveSate)
            }
        }

    }

    /**
     * Sends the SubDevInfo with the given action for the current device. The progress, toast and
     * OK-only onDone pattern matches the other set requests; the callback's extra values are
     * ignored.
     */
    fun thinkerSubSetReqSub(
        subDevInfo: SubDevInfo,
        action: ActionFullType,
        onDone: () -> Unit,
    ) {
        ProgressDialogUtils.showRequesting(this@SlaveDetailActivity)
        Global.soLib.slaveHandleImpl.thinkerSubSetReqSub(
            curHomeInfo.homeId,
            curDeviceInfo.deviceId,
            action,
            subDevInfo
        ) { state, _, _ ->
            ProgressDialogUtils.dismiss()
            GLToastUtils.showState(this@SlaveDetailActivity, state)
            if (state == StateType.OK) {
                onDone()
            }
        }
    }

    /**
     * Same flow as thinkerSafeRcSetReq, but it writes mMacroPanelSafeMode into the slave state
     * object before calling onDone.
     */
    fun toDeviceMacroPanelMode(safeMode: Boolean, onDone: (SlaveStateInfo) -> Unit) {
        val slaveSate = curDeviceInfo.slaveState

        ProgressDialogUtils.showRequesting(this@SlaveDetailActivity)
        Global.soLib.slaveHandleImpl.toDeviceMacroPanelMode(
            curHomeInfo.homeId, curDeviceInfo.deviceId, safeMode
        ) { state ->
            ProgressDialogUtils.dismiss()
            GLToastUtils.showState(this@SlaveDetailActivity, state)
            if (state == StateType.OK) {
                slaveSate.mMacroPanelSafeMode = safeMode
                onDone(slaveSate)
            }
        }

    }

    /**
     * Reads the slave config with no progress dialog or toast and passes each (type, value) pair
     * unchanged to resp.
     */
    private fun toDeviceSlaveConfigGetReq(
        resp: (Int, Int) -> Unit,
    ) {
        Global.soLib.slaveHandleImpl.toDeviceSlaveConfigGetReq(
            curHomeInfo.homeId,
            curDeviceInfo.deviceId
        ) { flags, value ->
            resp(flags, value)
        }
    }

    /**
     * Writes one config type and value for the current device. onDone runs only on OK, so callers
     * update their Compose state only after the device accepted the value.
     */
    fun toDeviceSlaveConfigSetReq(type: Int, value: Int, onDone: () -> Unit) {
        ProgressDialogUtils.showRequesting(this@SlaveDetailActivity)
        Global.soLib.slaveHandleImpl.toDeviceSlaveConfigSetReq(
            curHomeInfo.homeId, curDeviceInfo.deviceId, type, value
        ) { state ->
            ProgressDialogUtils.dismiss()
            GLToastUtils.showState(this@SlaveDetailActivity, state)
            if (state == StateType.OK) {
                onDone()
            }
        }
    }

    /**
     * One row: the setting type, plus a road that is 0 for plain rows and 1-based for per-road
     * rows.
     */
    class SettingItem(val type: SlaveDetailSettingType, val road: Int)

    /**
     * Preview in light and dark themes; with LocalInspectionMode true, only the default remembered
     * values are shown.
     */
    @PreviewLightDark
    @Composable
    private fun SlaveDetailView_Preview() {
        AppTheme {
            SlaveDetailView()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets the content once; all data loading happens inside SlaveDetailView's non-preview
        // block and its resume handler.
        setContent {
            AppTheme {
                SlaveDetailView()
            }
        }
    }
}
