/*
 * Renders the macro list as one grid item, handing MainPageMacro the shared snapshot list and a
 * callback that runs reloadMacroList on it.
 */
package com.sylarex.smart.v2.view.main

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.sylarex.smart.v2.view.main.dashboard.DashboardMacroInfo
import com.sylarex.smart.v2.view.main.mainPage.MainPageMacro

/**
 * Because macroList is a SnapshotStateList, composables that read it recompose when its contents
 * change.
 */
class MacroListItem(private val macroList: SnapshotStateList<DashboardMacroInfo>) : @Composable (LazyGridItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope) {
        MainPageMacro(
            macroList
        ) {
            macroList.reloadMacroList()
        }
    }
}
