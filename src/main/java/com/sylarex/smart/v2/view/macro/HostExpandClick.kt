/*
 * Acts as a zero-argument click handler: it calls onClickHostExpand with the context and scrolls
 * the pager, animated, to any index passed back.
 */
package com.sylarex.smart.v2.view.macro

import android.content.Context
import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class HostExpandClick(
    private val scope: CoroutineScope,
    private val pagerState: PagerState,
    private val context: Context
) : () -> Unit {
    override fun invoke() {

        onClickHostExpand(
            context = context,
        ) { idx ->
            scope.launch {
                // Launched in scope because the animated scroll suspends.
                pagerState.animateScrollToPage(
                    page = idx
                )
            }
        }
    }
}
