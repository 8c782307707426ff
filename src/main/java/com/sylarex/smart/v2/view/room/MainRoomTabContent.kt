/*
 * Emits one Tab per room in list order, so a tab's index is both the room's position and the pager
 * page it targets. The tab whose index equals pagerState.currentPage is marked selected and drawn
 * semi-bold. Clicking any tab runs MainRoomScrollToPageAction with that tab's own index.
 */
package com.sylarex.smart.v2.view.room

import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.Tab
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.text.font.FontWeight
import com.sylarex.smart.v2.viewModel.MainRoomData
import kotlinx.coroutines.CoroutineScope

/**
 * 房间列表内容
 */
internal class MainRoomTabContent(
    private val roomDataList: SnapshotStateList<MainRoomData>,
    private val pagerState: PagerState,
    private val coroutineScope: CoroutineScope
) : @Composable() (() -> Unit) {
    @Composable
    override fun invoke() {
        roomDataList.forEachIndexed { index, roomData ->
            val selected = pagerState.currentPage == index
            // Unselected tabs pass null, which leaves the font weight choice to MainRoomTabTitle.
            val fontWeight = if (selected) {
                FontWeight.SemiBold
            } else {
                null
            }

            Tab(
                selected = selected,
                onClick = MainRoomScrollToPageAction(coroutineScope, pagerState, index),
                text = {
                    MainRoomTabTitle(
                        item = roomData,
                        fontWeight = fontWeight
                    )()
                }
            )
        }
    }
}
