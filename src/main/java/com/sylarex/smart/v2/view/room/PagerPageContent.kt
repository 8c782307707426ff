/*
 * Renders one pager page by giving the device list of the room at that index, together with the
 * reload callback, to MainRoomScreenPage.
 */
package com.sylarex.smart.v2.view.room

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.sylarex.smart.v2.viewModel.MainRoomData

internal class PagerPageContent(
    private val roomDataList: SnapshotStateList<MainRoomData>,
    private val reloadRoomData: () -> Unit
): @Composable() (PagerScope, Int) -> Unit {
    @Composable
    override fun invoke(pagerScope: PagerScope, index: Int) {
        // The bounds check skips pages past the end of the list, leaving them blank. For example,
        // index 3 is skipped when only three rooms remain after a reload.
        if (roomDataList.size > index)
            MainRoomScreenPage(
                roomDataList[index].deviceList,
                reloadRoomData
            )
    }
}
