/*
 * Supplies, on each call, the first visible grid item's current scroll offset in pixels.
 */
package com.sylarex.smart.v2.view.main

import androidx.compose.foundation.lazy.grid.LazyGridState

class FirstVisibleOffset(
    private val lazyGridState: LazyGridState
) : () -> Int {
    override fun invoke(): Int = lazyGridState.firstVisibleItemScrollOffset
}
