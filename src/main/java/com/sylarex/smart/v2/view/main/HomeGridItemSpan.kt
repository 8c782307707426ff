/*
 * Adapts a span function that also needs the device to the grid's two-argument span form by
 * looking up the device at the given index in items and passing it along.
 */
package com.sylarex.smart.v2.view.main

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

import com.gl.DeviceInfo

class HomeGridItemSpan(
    private val span: (LazyGridItemSpanScope, Int, DeviceInfo) -> GridItemSpan,
    private val items: List<DeviceInfo>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(
        scope: LazyGridItemSpanScope,
        index: Int
    ): GridItemSpan = span(scope, index, items[index])
}
