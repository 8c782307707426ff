/*
 * Jumps the pager to page 0 without animation, then calls reloadRoomData. It is suspending, so it
 * must run inside a coroutine.
 */
package com.sylarex.smart.v2.view.room

import androidx.compose.foundation.pager.PagerState

internal class ReloadFirstPage(
    private val pagerState: PagerState,
    private val reloadRoomData: () -> Unit
) {

    suspend fun invoke() {
        pagerState.scrollToPage(0)
        reloadRoomData()
    }
}
