/*
 * Emits one material Tab per entry in hostList, labelled with that device's name, so the row
 * recomposes when the snapshot list changes. The tab at pagerState.currentPage is marked selected
 * and drawn semi-bold. Clicking any tab launches an animated scroll to its page in scope, and the
 * pager state drives which tab is selected.
 */
package com.sylarex.smart.v2.view.macro

import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Tab
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.text.font.FontWeight
import com.gl.DeviceInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class TabsContent(
    private val hostList: SnapshotStateList<DeviceInfo>,
    private val pagerState: PagerState,
    private val scope: CoroutineScope
) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {

        // List index doubles as the pager page, so entry idx always maps to page idx.
        hostList.forEachIndexed { idx, hostInfo ->

            val selected = (pagerState.currentPage == idx)
            val fontWeight = if (selected) {
                FontWeight.SemiBold
            } else {
                // null leaves the Text at its default weight for unselected tabs.
                null
            }
            Tab(
                selected,
                {
                    scope.launch {
                        pagerState.animateScrollToPage(
                            page = idx
                        )
                    }
                },
                text = {
                    Text(
                        hostInfo.name,
                        color = MaterialTheme.colors.onSurface,
                        fontWeight = fontWeight
                    )
                }
            )
        }
    }
}
