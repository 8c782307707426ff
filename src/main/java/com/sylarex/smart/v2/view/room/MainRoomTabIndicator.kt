/*
 * Draws a tab row's indicator bar under the tab matching the pager's current page, inset from each
 * side and rounded only on top; an instance is passed where a tab row expects its indicator
 * lambda.
 */
package com.sylarex.smart.v2.view.room

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.TabPosition
import androidx.compose.material.TabRowDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposableTarget
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

@OptIn(ExperimentalFoundationApi::class)
internal class MainRoomTabIndicator(private val pagerState: PagerState) : @Composable (List<TabPosition>) -> Unit {
  @Composable
  @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
  override operator fun invoke(
    tabPositions: List<TabPosition>,
  ) {
    // currentPage indexes tabPositions directly, so the list must have more entries than
    // currentPage or this throws. The offset modifier comes before the padding, so the bar spans
    // the tab's width minus 28dp on each side.
    TabRowDefaults.Indicator(modifier = with(TabRowDefaults) { Modifier.tabIndicatorOffset(currentTabPosition = tabPositions[pagerState.currentPage]) }
        .padding(horizontal = 28.dp)
        .clip(shape = RoundedCornerShape(topStart = 3.dp, topEnd = 3.dp, bottomEnd = 0.dp, bottomStart = 0.dp)), )
  }
}
