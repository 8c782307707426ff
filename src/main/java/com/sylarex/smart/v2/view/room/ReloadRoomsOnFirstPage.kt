/*
 * Callable that launches a coroutine in the given scope. The coroutine moves the pager back to
 * page 0 and then runs the reload callback.
 */
package com.sylarex.smart.v2.view.room

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@ExperimentalFoundationApi
internal class ReloadRoomsOnFirstPage(
    private val coroutineScope: CoroutineScope, private val pagerState: PagerState,
    private val reloadRoomData: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            // scrollToPage suspends, so reloadRoomData runs only after the pager has reached the
            // first page.
            pagerState.scrollToPage(0)
            reloadRoomData()
        }
    }
}
