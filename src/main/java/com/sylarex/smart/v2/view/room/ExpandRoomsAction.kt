/*
 * Click handler that builds a ScrollToPageHandler from the same scope and pager state, then passes
 * it with the room list and context to onClickRoomExpand.
 */
package com.sylarex.smart.v2.view.room

import android.content.Context
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.sylarex.smart.v2.viewModel.MainRoomData
import kotlinx.coroutines.CoroutineScope

internal class ExpandRoomsAction(
    private val scope: CoroutineScope,
    private val pagerState: PagerState,
    private val roomDataList: SnapshotStateList<MainRoomData>,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        // A new handler is built on each click, so it always uses this action's current scope and
        // pager.
        val scrollToPageHandler = ScrollToPageHandler(
            scope = scope,
            pagerState = pagerState
        )
        onClickRoomExpand(roomDataList, context, scrollToPageHandler)
    }
}
