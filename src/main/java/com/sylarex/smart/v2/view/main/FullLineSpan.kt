/*
 * A reusable span function for lazy-grid items, declared as an object so that one instance serves
 * every call.
 */
package com.sylarex.smart.v2.view.main

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

object FullLineSpan : (LazyGridItemSpanScope) -> GridItemSpan {
    /**
     * Spans the item across the whole row, whatever the column count.
     */
    override fun invoke(scope: LazyGridItemSpanScope): GridItemSpan = GridItemSpan(scope.maxLineSpan)
}
