/*
 * A switch for dimmer mode. Flipping it calls toDeviceSlaveConfigSetReq with 5 and 1 for on or 0
 * for off. Only that call's callback updates the shown state, so the switch keeps its old position
 * until the callback runs.
 */
package com.sylarex.smart.v2.view.device.slave

import android.content.Context
import android.content.Intent

import androidx.compose.material.Switch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.sylarex.smart.v2.global.curDeviceInfo
import com.sylarex.smart.v2.view.device.slave.ble.DimmerModeListActivity

import kotlin.jvm.internal.Ref

@Composable
private fun DimmerModeSwitch(
    adminIsMe: Ref.BooleanRef,
    dimmerModeChecked: MutableState<Boolean>,
    activity: SlaveDetailActivity,
    context: Context
) {
    val checked = dimmerModeChecked.value
    Switch(
        checked = checked,
        onCheckedChange = { enabled ->
            activity.toDeviceSlaveConfigSetReq(5, if (enabled) 1 else 0) {
                dimmerModeChecked.value = enabled
                // The value just stored is read back, so the mode list opens only when switching
                // on.
                if (dimmerModeChecked.value) {
                    val intent = Intent(context, DimmerModeListActivity::class.java)
                    // The current device comes from the global curDeviceInfo under the
                    // "deviceInfo" key.
                    intent.putExtra("deviceInfo", curDeviceInfo)
                    context.startActivity(intent)
                }
            }
        },
        enabled = adminIsMe.element
    )
}
