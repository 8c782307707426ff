/*
 * Draws the dimmer rows of the slave detail settings, one per entry in dimmerSettingList whose
 * type is a dimmer type, with a divider after each entry except the last. The mode switch updates
 * its state and calls setDimmerMode. While the switch is on, a row that opens the dimmer mode list
 * appears under it. Both delay rows open an activity through one shared launcher. Its result gives
 * a time in seconds, which is sent as slave config 6 (on delay) or 7 (off delay), depending on
 * isSetDimmerOnDelayTime when the result arrives.
 */
package com.sylarex.smart.v2.view.device.slave

import android.app.Activity
import android.content.Context

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.Divider
import androidx.compose.material.Switch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.global.Global
import com.sylarex.smart.v2.global.curDeviceInfo
import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smart.v2.global.dialog.ProgressDialogUtils
import com.sylarex.smart.v2.ui.listView.GLListItem

import kotlin.jvm.internal.Ref

/**
 * adminIsMe and isSetDimmerOnDelayTime are plain Ref holders, not snapshot state, so a change to
 * them does not by itself recompose this section.
 */
@Composable
internal fun ColumnScope.DimmerSettingsSection(
    dimmerSettingList: SnapshotStateList<SlaveDetailActivity.SettingItem>,
    activity: SlaveDetailActivity,
    isSetDimmerOnDelayTime: Ref.BooleanRef,
    dimmerOnDelayTime: MutableDoubleState,
    dimmerOffDelayTime: MutableDoubleState,
    adminIsMe: Ref.BooleanRef,
    dimmerModeChecked: MutableState<Boolean>,
    context: Context
) {
    // Shared by the on and off delay items; isSetDimmerOnDelayTime tells which one was opened
    val delayTimeSetLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
        onResult = { activityResult: ActivityResult ->
            if (activityResult.resultCode == Activity.RESULT_OK) {
                val intent = activityResult.data
                if (intent != null) {
                    // If the TIME extra is missing, the default is 0.0, which is still sent as 0
                    // steps. For example, 2.5 s becomes 5, and 1.2 s becomes 2.4, which toInt
                    // truncates to 2.
                    val time = intent.getDoubleExtra("TIME", 0.0)
                    // The device counts the delay in half-second steps
                    val value = (time / 0.5).toInt()
                    ProgressDialogUtils.showRequesting(activity, true)
                    // Each handler receives the time in seconds rather than the step count, so the
                    // seconds value is what the handler gets to update the delay state.
                    if (isSetDimmerOnDelayTime.element) {
                        Global.soLib.slaveHandleImpl.toDeviceSlaveConfigSetReq(
                            curHomeInfo.homeId,
                            curDeviceInfo.deviceId,
                            6,
                            value,
                            DimmerOnDelayResultHandler(time, dimmerOnDelayTime)
                        )
                    } else {
                        Global.soLib.slaveHandleImpl.toDeviceSlaveConfigSetReq(
                            curHomeInfo.homeId,
                            curDeviceInfo.deviceId,
                            7,
                            value,
                            DimmerOffDelayResultHandler(time, dimmerOffDelayTime)
                        )
                    }
                }
            }
        })
    // Entries of other types draw no row here.
    for (item in dimmerSettingList) {
        when (item.type) {
            SlaveDetailSettingType.DIMMER_PANEL_MODE -> {
                // The switch state changes before setDimmerMode is called, and the switch is
                // enabled only when adminIsMe is set.
                GLListItem(
                    text = stringResource(R.string.text_slave_dimmer_mode),
                    endContent = {
                        Switch(
                            checked = dimmerModeChecked.value,
                            onCheckedChange = {
                                dimmerModeChecked.value = it
                                setDimmerMode(
                                    it,
                                    activity
                                )
                            },
                            enabled = adminIsMe.element
                        )
                    }
                )
                // Reading the state here makes the extra row appear and disappear as the switch
                // toggles.
                if (dimmerModeChecked.value) {
                    Divider(startIndent = 16.dp)
                    GLListItem(
                        text = stringResource(R.string.text_dimmer_list),
                        onClick = object : Function0<Unit> {
                            override fun invoke(): Unit =
                                OpenDimmerModeListAction(context)()
                        }
                    )
                }
            }

            SlaveDetailSettingType.DIMMER_ON_DELAY_TIME -> {
                // The value shows the double's toString plus the short-seconds suffix, for example
                // "2.5" followed by the suffix.
                GLListItem(
                    text = stringResource(R.string.text_dimmer_on_delay_time),
                    value = dimmerOnDelayTime.doubleValue.toString() + stringResource(R.string.text_second_short),
                    enable = adminIsMe.element,
                    onClick = SetDimmerOnDelayAction(
                        isSetDimmerOnDelayTime,
                        context,
                        delayTimeSetLauncher,
                        dimmerOnDelayTime
                    )
                )
            }

            SlaveDetailSettingType.DIMMER_OFF_DELAY_TIME -> {
                GLListItem(
                    text = stringResource(R.string.text_dimmer_off_delay_time),
                    value = dimmerOffDelayTime.doubleValue.toString() + stringResource(R.string.text_second_short),
                    enable = adminIsMe.element,
                    onClick = SetDimmerOffDelayAction(
                        isSetDimmerOnDelayTime,
                        activity,
                        delayTimeSetLauncher,
                        dimmerOffDelayTime
                    )
                )
            }

            SlaveDetailSettingType.DIMMER_GROUP -> {
                GLListItem(
                    text = stringResource(R.string.text_dimmer_groups_of_light),
                    onClick = remember(activity) {
                        object : Function0<Unit> {
                            override fun invoke(): Unit =
                                OpenDimmerGroupListAction(activity)()
                        }
                    }
                )
            }

            else -> {}
        }
        // The check compares with the last element by equality, so an earlier entry equal to the
        // last one also gets no divider.
        if (item != dimmerSettingList.last()) {
            Divider(startIndent = 16.dp)
        }
    }
}
