/*
 * Renders a list section of read-only status rows for the currently selected slave device.
 * getStateTypeList decides which rows appear, based on whether the slave is offline and what type
 * it is. SlaveDetailStatus copies the needed fields from curDeviceInfo into local values, then
 * draws one GLListItem per row type in list order. In inspection mode curDeviceInfo is never read,
 * and the section shows a single TYPE row built from the hard-coded defaults.
 */
package com.sylarex.smart.v2.view.device.slave.ui

import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.global.curDeviceInfo
import com.sylarex.smart.v2.global.extend.gl.hostInfo
import com.sylarex.smart.v2.global.extend.gl.slaveInfo
import com.sylarex.smart.v2.global.extend.gl.slaveState
import com.sylarex.smart.v2.global.extend.gl.slaveType
import com.sylarex.smart.v2.global.extend.gl.typeName
import com.sylarex.smart.v2.ui.listView.GLListItem
import com.sylarex.smart.v2.ui.listView.GLListSection
import com.gl.ConnectState
import com.gl.DevConnectState
import com.gl.SlaveType

@Composable
fun SlaveDetailStatus(
) {
    // Defaults shown in preview / inspection mode
    var slaveType = SlaveType.RELAY
    var hostName = "My Host"
    var stateTypeList = arrayListOf(SlaveDetailStateType.TYPE)
    // These remembered states are overwritten from curDeviceInfo on every composition outside
    // preview, so the initial values only matter in inspection mode.
    var connectState by remember { mutableStateOf(ConnectState.OFFLINE) }
    var version by remember { mutableIntStateOf(1) }
    var relayBattery by remember { mutableIntStateOf(0) }
    var sensorBattery by remember {mutableIntStateOf(0)}
    var doorLockV1State by remember {mutableIntStateOf(0)}
    var doorLockV1Battery by remember {mutableIntStateOf(0)}
    var doorLockV2Battery by remember {mutableIntStateOf(0)}
    val isPreview = LocalInspectionMode.current
    if (!isPreview) {
        slaveType = curDeviceInfo.slaveType
        hostName = curDeviceInfo.hostInfo?.name ?: ""
        // The list is rebuilt on each composition, so rows appear or disappear as the slave's
        // online flag and type change.
        stateTypeList = getStateTypeList()
        connectState = curDeviceInfo.slaveState.connectState
        version = curDeviceInfo.slaveState.ver
        sensorBattery = curDeviceInfo.slaveState.sensorBattery
        relayBattery = curDeviceInfo.slaveState.relayState.battery
        doorLockV1State = curDeviceInfo.slaveState.doorState.v1State
        doorLockV1Battery = curDeviceInfo.slaveState.doorState.v1Battery
        doorLockV2Battery = curDeviceInfo.slaveState.doorState.v2Battery
    }
    GLListSection {
        // Rows come out in the order getStateTypeList adds them: the four fixed rows first, then
        // any state or battery rows.
        stateTypeList.forEach { stateType ->
            when (stateType) {
                SlaveDetailStateType.TYPE -> {
                    GLListItem(
                        text = stringResource(R.string.text_type),
                        value = stringResource(slaveType.typeName)
                    )
                }

                SlaveDetailStateType.HOST -> {
                    GLListItem(
                        text = stringResource(R.string.text_host),
                        value = hostName
                    )
                }

                SlaveDetailStateType.VERSION -> {
                    GLListItem(
                        text = stringResource(R.string.text_firmware_version),
                        value = version.toString()
                    )
                }

                SlaveDetailStateType.ONLINE -> {
                    GLListItem(
                        text = stringResource(R.string.text_connection_status),
                        value = stringResource(connectState.typeName)
                    )
                }

                // The raw relay battery value is treated as tenths, so 7 is shown as 70%.
                SlaveDetailStateType.RELAY_BATTERY -> {
                    GLListItem(
                        text = stringResource(R.string.text_battery_level),
                        value = "${relayBattery * 10}%"
                    )
                }

                // Only a v1State of exactly 1 reads as unlocked. Every other value, including 0,
                // reads as locked.
                SlaveDetailStateType.DOOR_LOCK_STATE -> {
                    GLListItem(
                        text = stringResource(R.string.text_status),
                        value = if (doorLockV1State == 1) {
                            stringResource(R.string.text_no_locked_up)
                        } else {
                            stringResource(R.string.text_locked_up)
                        }
                    )
                }

                SlaveDetailStateType.DOOR_LOCK_BATTERY -> {
                    GLListItem(
                        text = stringResource(R.string.text_battery_level),
                        value = if (curDeviceInfo.slaveType == SlaveType.DOOR_LOCK) {
                            if (doorLockV1Battery == 0) {
                                stringResource(R.string.text_battery_normal)
                            } else {
                                stringResource(R.string.text_battery_low)
                            }
                        } else {
                            "${doorLockV2Battery}%"
                        }
                    )
                }

                // Sensor battery uses steps of 20, so a raw 3 is shown as 60%.
                SlaveDetailStateType.SENSOR_BATTERY -> {
                    GLListItem(
                        text = stringResource(R.string.text_battery_level),
                        value = "${sensorBattery * 20}%"
                    )
                }

                // Bluetooth remotes share the sensorBattery field but scale by 10, so the same raw
                // 3 is shown as 30% here.
                SlaveDetailStateType.BLE_RC_BATTERY -> {
                    GLListItem(
                        text = stringResource(R.string.text_battery_level),
                        value = "${sensorBattery * 10}%"
                    )
                }
            }
            // No row type is added twice, so comparing against last() leaves only the final row
            // without a divider.
            if (stateType != stateTypeList.last()) {
                Divider(startIndent = 16.dp)
            }
        }
    }
}

/**
 * Builds the ordered row list for the current slave. The four identity and connection rows are
 * always included. Type-specific rows are appended only when the slave is not offline.
 */
private fun getStateTypeList(): ArrayList<SlaveDetailStateType> {
    val typeList =
        arrayListOf(
            SlaveDetailStateType.TYPE,
            SlaveDetailStateType.HOST,
            SlaveDetailStateType.VERSION,
            SlaveDetailStateType.ONLINE
        )
    // The online check reads slaveState.online, a DevConnectState, while the connection row
    // displays slaveState.connectState.
    if (curDeviceInfo.slaveState.online != DevConnectState.OFFLINE) {
        when (curDeviceInfo.slaveType) {
            // A first-generation door lock gets both a lock-state row and a battery row. The V2
            // lock gets only the battery row.
            SlaveType.DOOR_LOCK -> {
                typeList.add(SlaveDetailStateType.DOOR_LOCK_STATE)
                typeList.add(SlaveDetailStateType.DOOR_LOCK_BATTERY)
            }

            SlaveType.DOOR_LOCK_V2 -> {
                typeList.add(SlaveDetailStateType.DOOR_LOCK_BATTERY)
            }

            SlaveType.RELAY, SlaveType.RELAY_BETTER -> {
                typeList.add(SlaveDetailStateType.RELAY_BATTERY)
            }

            SlaveType.BLUETOOTH_SOS_RC,
            SlaveType.BLUETOOTH_DOORBELL_RC,
            SlaveType.BLUETOOTH_SECURITY_RC,
            SlaveType.BLUETOOTH_SCENE_RC -> {
                typeList.add(SlaveDetailStateType.BLE_RC_BATTERY)
            }

            else -> {
                // Any remaining type gets a battery row only if slaveInfo marks it as a sensor.
                // Otherwise it keeps just the four base rows.
                if (curDeviceInfo.slaveInfo.isSensor) {
                    typeList.add(SlaveDetailStateType.SENSOR_BATTERY)
                }
            }
        }
    }
    return typeList
}
