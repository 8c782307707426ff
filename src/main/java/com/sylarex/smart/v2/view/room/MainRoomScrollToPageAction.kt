/*
 * Wraps a paged scroll as a no-argument callback, so a click handler can start the animation
 * without suspending itself.
 */
package com.sylarex.smart.v2.view.room

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Animates the pager to the given page
@OptIn(ExperimentalFoundationApi::class)
internal class MainRoomScrollToPageAction(private val coroutineScope: CoroutineScope,
    private val pagerState: PagerState,
    private val index: Int) : Function0<Unit> {
  override fun invoke() {
    // Launching is needed because animateScrollToPage suspends, so invoke returns at once.
    coroutineScope.launch{
      pagerState.animateScrollToPage(index)
    }
  }
}
