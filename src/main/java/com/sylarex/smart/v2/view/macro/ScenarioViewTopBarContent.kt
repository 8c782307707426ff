/*
 * Builds the top area of the scenario screen. It stacks an app bar of actions, then a scrollable
 * tab row of hosts when there is more than one host, then a divider. The selected tab follows
 * pagerState.currentPage, and pagerState and coroutineScope go to the tab and expand-click
 * handlers. The host list, home name and admin flag are Compose state, so changes to them
 * recompose this bar.
 */
package com.sylarex.smart.v2.view.macro

import android.content.Context
import androidx.compose.foundation.ExperimentalFoundationApi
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
import com.gl.DeviceInfo
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalFoundationApi::class)
internal class ScenarioViewTopBarContent(
    private val hostList: SnapshotStateList<DeviceInfo>,
    private val homeNameDelegate: MutableState<String>,
    private val context: Context,
    private val isAdminDelegate: MutableState<Boolean>,
    private val pagerState: PagerState,
    private val coroutineScope: CoroutineScope
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column {
            TopAppBar(
                backgroundColor = MaterialTheme.colors.background,
                elevation = 0.dp,
                content = {
                    ScenarioTopBarActions(
                    homeNameDelegate,
                    context,
                    hostList,
                    isAdminDelegate,
                    pagerState
                ) }
            )
            // With zero or one host no tab row is shown, because there is nothing to switch
            // between.
            if (hostList.size > 1) Row(
                modifier = Modifier,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A weight with fill = false lets the tab row take only the width it needs, which
                // leaves room for the expand button.
                ScrollableTabRow(
                    modifier = Modifier.weight(1F, fill = false),
                    selectedTabIndex = pagerState.currentPage,
                    backgroundColor = MaterialTheme.colors.background,
                    contentColor = MaterialTheme.colors.primary,
                    edgePadding = 0.dp,
                    indicator = TabIndicator(pagerState),
                    divider = ComposableSingletonsScenarioViewKt.noDivider,
                    tabs = TabsContent(hostList, pagerState, coroutineScope)
                )
                // The expand button appears only above five hosts. Six hosts show it; five do not.
                if (hostList.size > 5) IconButton(
                    onClick = HostExpandClick(coroutineScope, pagerState, context),
                    content = ComposableSingletonsScenarioViewKt.hostListButtonIcon
                )
            }
            // The divider is drawn even when the tab row is hidden.
            TabRowDefaults.Divider()
        }
    }
}
