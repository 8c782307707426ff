/*
 * Turns a page index into an animated pager scroll launched in the given scope, so non-suspending
 * click callbacks can call it.
 */
package com.sylarex.smart.v2.view.room

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ScrollToPageHandler(
    private val scope: CoroutineScope,
    private val pagerState: PagerState
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        scope.launch {
            pagerState.animateScrollToPage(index)
        }
    }
}
