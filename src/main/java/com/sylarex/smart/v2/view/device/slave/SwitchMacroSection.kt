/*
 * Renders one list entry per SWITCH_MACRO setting, labelled with its road as a letter. Each entry
 * opens ScreenSwitchMacroListActivity and passes that label as the "title" extra. Items of other
 * types draw no entry but still get dividers.
 */
package com.sylarex.smart.v2.view.device.slave

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.ui.listView.GLListItem
import com.sylarex.smart.v2.view.device.slave.screenSwitch.ScreenSwitchMacroListActivity
import kotlin.jvm.internal.Ref

class SwitchMacroSection(
    private val swMacroSettingList: SnapshotStateList<SlaveDetailActivity.SettingItem>,
    private val adminIsMe: Ref.BooleanRef,
    private val context: Context,
    private val activity: SlaveDetailActivity,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        swMacroSettingList.forEach { item ->
            if (item.type == SlaveDetailSettingType.SWITCH_MACRO) {
                // Adding 64 maps the road number to a letter, so road 1 becomes 'A' (65) and road
                // 3 becomes 'C'.
                val label = stringResource(
                    id = R.string.text_screen_switch_macro_label,
                    "${(item.road + 64).toChar()}"
                )
                // Whether the entry can be clicked is read from adminIsMe.element each time it is
                // composed.
                GLListItem(
                    text = label,
                    enable = adminIsMe.element,
                    onClick = {
                        val intent = Intent(context, ScreenSwitchMacroListActivity::class.java)
                        intent.putExtra("title", label)
                        activity.startActivity(intent)
                    }
                )
            }
            // The check uses equals, so any earlier item equal to the last one also gets no
            // divider.
            if (item != swMacroSettingList.last()) {
                Divider(startIndent = 16.dp)
            }
        }
    }
}
