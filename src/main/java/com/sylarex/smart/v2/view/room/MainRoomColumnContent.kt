/*
 * Composable that lays out the room screen header: a flat top app bar, then a row with the room
 * tabs and, for long room lists, an expand button, then a divider. The shared PagerState ties the
 * parts together. The tab row reads currentPage to mark the selected tab, and the top bar, the
 * tabs and the expand action all receive the pager state with the coroutine scope so they can move
 * the pager. Because the room list is a SnapshotStateList, changing it recomposes this content and
 * checks both conditions in the row again.
 */
package com.sylarex.smart.v2.view.room

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScrollableTabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.sylarex.smart.v2.viewModel.MainRoomData
import kotlinx.coroutines.CoroutineScope

internal class MainRoomColumnContent(
    private val homeName: MutableState<String>,
    private val context: Context,
    private val isAdmin: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val pagerState: PagerState,
    private val reloadRoomData: () -> Unit,
    private val roomDataList: SnapshotStateList<MainRoomData>
) : @Composable() (() -> Unit) {

    @Composable
    override fun invoke() {
        val background = MaterialTheme.colors.background
        // Zero elevation together with the background colour makes the app bar blend into the
        // screen without a shadow.
        val appbarElevation = 0.dp
        Column(
            verticalArrangement = Arrangement.Top
        ) {
            // MainRoomTopBarContent returns a function that takes the app bar's RowScope, and it
            // is invoked with this, so its items are placed inside the bar's row.
            TopAppBar(
                backgroundColor = background,
                elevation = appbarElevation,
                content = {
                    MainRoomTopBarContent(
                        homeNameState = homeName,
                        context = context,
                        isAdminState = isAdmin,
                        coroutineScope = scope,
                        pagerState = pagerState,
                        reloadRoomData = reloadRoomData
                    )(this)
                }
            )
            Row(
                verticalAlignment = Alignment.CenterVertically
            ){
                // 房间Tab栏
                if (roomDataList.isNotEmpty()) {
                    // The tab row is built only when at least one room exists. Its weight with
                    // fill = false lets it take up to the remaining width but shrink to its
                    // content, which keeps space for the expand button beside it.
                    ScrollableTabRow(
                        selectedTabIndex = pagerState.currentPage,
                        modifier = Modifier.weight(1f, fill = false),
                        backgroundColor = MaterialTheme.colors.background,
                        contentColor = MaterialTheme.colors.primary,
                        edgePadding = 0.dp,
                        indicator = MainRoomTabIndicator(pagerState = pagerState),
                        divider = ComposableSingletonsMainRoomScreenKt.noDivider,
                        tabs = MainRoomTabContent(roomDataList, pagerState, scope)
                    )
                }
                // The expand button appears only above five rooms: six rooms show it, exactly five
                // do not. A new ExpandRoomsAction with the current scope, pager, list and context
                // is created on each recomposition.
                if (roomDataList.size > 5) {
                    // 拓展房间列表
                    IconButton(
                        onClick = ExpandRoomsAction(
                            scope = scope,
                            pagerState = pagerState,
                            roomDataList = roomDataList,
                            context = context
                        ),
                        content = ComposableSingletonsMainRoomScreenKt.roomListButtonIcon
                    )
                }
            }
            // A divider under the row separates the header from the content below it.
            TabRowDefaults.Divider()
        }
    }

}
