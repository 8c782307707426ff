/*
 * Draws the tab row's indicator under the pager's current page. The tab row passes its list of tab
 * positions, and the standard indicator is moved onto the entry at currentPage, inset on both
 * sides and clipped to its shape.
 */
package com.sylarex.smart.v2.view.macro

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.TabPosition
import androidx.compose.material.TabRowDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

internal class TabIndicator(
    private val pagerState: PagerState
) : @Composable (List<TabPosition>) -> Unit {

    @Composable
    override operator fun invoke(
        tabPositions: List<TabPosition>
    ) {


        // The 28dp side padding shrinks the bar by 56dp, so a 120dp tab gets a 64dp indicator.
        val modifier = with(TabRowDefaults) {
            // tabPositions must hold more than currentPage entries or indexing throws; with 3 tabs
            // on page 2 it takes the last entry.
            Modifier.tabIndicatorOffset(
                tabPositions[pagerState.currentPage]
            )
        }
            .padding(
                horizontal = 28.dp,
                vertical = 0.dp
            )
        // Only the top corners of the indicator are rounded
        val shape = RoundedCornerShape(
            topStart = 3.dp,
            topEnd = 3.dp,
            bottomStart = 0.dp,
            bottomEnd = 0.dp
        )
        TabRowDefaults.Indicator(
            modifier = modifier.clip(shape)
        )
    }
}
