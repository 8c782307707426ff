/*
 * Suspends until the pager reaches page 0, then reloads the host list.
 */
package com.sylarex.smart.v2.view.macro

import androidx.compose.foundation.pager.PagerState

private suspend fun scrollToFirstPageAndReload(
    pagerState: PagerState,
    reloadHostList: () -> Boolean,
) {
    pagerState.animateScrollToPage(0)
    reloadHostList()
}
