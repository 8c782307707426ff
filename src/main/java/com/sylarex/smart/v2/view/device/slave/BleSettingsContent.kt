/*
 * Draws the BLE settings rows of a slave device inside a column. It walks settingList, picks a
 * list row for each entry's type, and puts dividers between rows. The switches read
 * networkLockChecked and ledChecked, so changing those states redraws them. adminIsMe is a plain
 * Ref.BooleanRef, not Compose state, so changing it alone does not trigger a redraw. Taps on rows
 * are handed to action objects built from activity and context.
 */
package com.sylarex.smart.v2.view.device.slave

import android.content.Context

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.Divider
import androidx.compose.material.Switch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.ui.listView.GLListItem

import kotlin.jvm.internal.Ref

@Composable
internal fun ColumnScope.BleSettingsContent(
    settingList: SnapshotStateList<SlaveDetailActivity.SettingItem>,
    adminIsMe: Ref.BooleanRef,
    activity: SlaveDetailActivity,
    context: Context,
    networkLockChecked: MutableState<Boolean>,
    ledChecked: MutableState<Boolean>
)
{
    settingList.forEach { item ->
        // Render each setting based on its type
        when (item.type) {
            // This row gets enable = false and no click handler, so any interaction is left to the
            // switch built in endContent.
            SlaveDetailSettingType.NET_LOCK -> {
                GLListItem(
                    text = stringResource(id = R.string.text_pairing_setup_lock),
                    enable = false,
                    onClick = null,
                    endContent = {
                        NetworkLockSwitch(
                            adminIsMe = adminIsMe,
                            activity = activity,
                            networkLockChecked = networkLockChecked
                        )()
                    }
                )
            }

            // The LED switch is enabled only when adminIsMe.element is true at composition time.
            SlaveDetailSettingType.SWITCH_LED_ON -> {
                GLListItem(
                    text = stringResource(id = R.string.text_slave_led_on),
                    onClick = null,
                    endContent = {
                        val checked = ledChecked.value
                        Switch(
                            checked = checked,
                            enabled = adminIsMe.element,
                            onCheckedChange = remember(activity, ledChecked) {
                                // Because of remember, keyed on activity and ledChecked, the same
                                // callback object is kept across recompositions and rebuilt only
                                // when a key changes.
                                LedCheckedChange(activity, ledChecked)
                            },
                        )
                    }
                )
            }

            // The row is enabled by adminIsMe, and a tap opens the default-state setting through
            // OpenDefaultOnAction.
            SlaveDetailSettingType.SWITCH_DEFAULT_ON -> {
                GLListItem(
                    text = stringResource(id = R.string.text_slave_default_state),
                    enable = adminIsMe.element,
                    onClick = OpenDefaultOnAction(
                        activity,
                        context
                    ),
                )
            }

            // Unlike the default-state row, no enable value is passed here, so this row is not
            // gated by adminIsMe.
            SlaveDetailSettingType.SWITCH_ROAD_EXCLUSIVE -> {
                GLListItem(
                    text = stringResource(id = R.string.text_slave_mutually_exclusive),
                    onClick = OpenRoadExclusiveAction(
                        activity,
                        context
                    ),
                )
            }

            else -> {}
        }
        // Rows are compared by equality with settingList.last(), so no divider follows the final
        // entry; an empty list draws nothing.
        if (item != settingList.last()) {
            Divider(startIndent = 16.dp)
        }
    }
}
