/*
 * Fills a top app bar row: the current home name takes the remaining width on the left, and an
 * overflow icon on the right opens details for the host on the current page.
 */
package com.sylarex.smart.v2.view.macro

import android.content.Context
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.gl.DeviceInfo

@Composable
internal fun RowScope.ScenarioTopBarActions(
    homeName: MutableState<String>,
    context: Context,
    hostList: SnapshotStateList<DeviceInfo>,
    isAdmin: MutableState<Boolean>,
    pagerState: PagerState,
) {
    // weight(1f) lets the name box claim all width left after the action row is measured.
    Box(
        modifier = Modifier.weight(1f),
    ) {
        // Crossfade animates between the old and new name whenever homeName.value changes.
        Crossfade(
            targetState = homeName.value,
            label = "家庭改变",
        ) { targetHomeName ->
            HomeNameButton(context, targetHomeName)
        }
    }

    Row(verticalAlignment = Alignment.CenterVertically) {
        // The icon appears only for admins with at least one host, which also keeps
        // OpenScenarioInfoAction from indexing an empty list.
        if (isAdmin.value and hostList.isNotEmpty()) {
            Box {
                IconButton(
                    onClick = OpenScenarioInfoAction(hostList, pagerState, context),
                ) {
                    Icon(
                        imageVector = Icons.Default.MoreVert,
                        contentDescription = null,
                    )
                }
            }
        }
    }
}
