/*
 * Wraps a PagerState as a function returning its page index on each call.
 */
package com.sylarex.smart.v2.view.macro

import androidx.compose.foundation.pager.PagerState

private class CurrentPageProvider(
    private val pagerState: PagerState,
) : () -> Int {
    override fun invoke(): Int = pagerState.currentPage
}
