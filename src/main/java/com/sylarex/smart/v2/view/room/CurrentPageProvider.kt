/*
 * Callable that reads the pager's current page index each time it is invoked, so callers get the
 * value at call time rather than a captured copy.
 */
package com.sylarex.smart.v2.view.room

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerState

@OptIn(ExperimentalFoundationApi::class)
internal class CurrentPageProvider(private val pagerState: PagerState) : () -> Int {
    override fun invoke(): Int {
        return pagerState.currentPage
    }
}
