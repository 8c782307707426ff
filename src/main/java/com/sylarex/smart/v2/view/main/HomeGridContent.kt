/*
 * Fills the home screen's lazy grid, in order, with a top gap, a scenario section, a device
 * header, the device cells or an empty placeholder, and a locale-dependent bottom gap. The two
 * snapshot lists are read each time the builder runs, so item counts and empty-state rows follow
 * their current contents.
 */
package com.sylarex.smart.v2.view.main

import android.content.Context

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.sylarex.smart.v2.tool.LoginTool
import com.sylarex.smart.v2.ui.DeviceItemCell
import com.sylarex.smart.v2.view.main.dashboard.DashboardMacroInfo
import com.gl.CompanyType
import com.gl.DeviceInfo

import java.util.Locale

internal class HomeGridContent(
    private val macroList: SnapshotStateList<DashboardMacroInfo>,
    private val deviceList: SnapshotStateList<DeviceInfo>,
    private val context: Context
) : (LazyGridScope) -> Unit {
    override fun invoke(grid: LazyGridScope) = grid.run {

        item(
            span = FullLineSpan,
            content = ComposableSingletonsHomeViewKt.topGap
        )

        // The whole scenario section, header included, is left out when the company type is
        // TAIITSU.
        if (LoginTool.companyType != CompanyType.TAIITSU) {

            item(
                span = FullLineSpan,
                content = ScenarioHeaderItem(context)
            )

            // A non-empty macro list becomes one row; an empty one shows the placeholder row
            // instead.
            if (macroList.isNotEmpty()) {
                item(
                    span = FullLineSpan,
                    content = MacroListItem(macroList)
                )
            } else {
                item(
                    span = FullLineSpan,
                    content = ComposableSingletonsHomeViewKt.emptyScenarioRow
                )
            }

        }

        item(
            span = FullLineSpan,
            content = DeviceHeaderItem(context)
        )

        if (deviceList.isNotEmpty()) {
            items(
                count = deviceList.size,
            ) { index ->
                val device = deviceList[index]
                // Remembering keyed on the list instance keeps one reload action across
                // recompositions until a different list is passed.
                DeviceItemCell(
                    device,
                    true,
                    remember(deviceList) { ReloadDeviceListAction(deviceList) }
                )
            }
        } else {
            item(
                span = FullLineSpan,
                content = ComposableSingletonsHomeViewKt.emptyDeviceRow
            )
        }

        // Only these default-locale countries get the trailing gap; for example "US" falls to the
        // empty branch.
        when (Locale.getDefault().country) {
            "CN", "HK", "MO", "TW" -> {

                item(
                    span = FullLineSpan,
                    content = ComposableSingletonsHomeViewKt.bottomGap
                )
            }

            else -> {}
        }

    }
}
