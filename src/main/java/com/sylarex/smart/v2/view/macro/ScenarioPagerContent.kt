/*
 * Shows one pager page per host. The pager calls this with a page index, and it shows a
 * ScenarioPage for the host at that index.
 */
package com.sylarex.smart.v2.view.macro

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.gl.DeviceInfo

@OptIn(ExperimentalFoundationApi::class)
internal class ScenarioPagerContent(private val hostList: SnapshotStateList<DeviceInfo>) : @Composable
(PagerScope, Int) -> Unit {
    @Composable
    override fun invoke(pagerScope: PagerScope, index: Int) {
        // An index at or past the end of the list renders an empty page. For example, index 3 with
        // three hosts shows nothing.
        if (hostList.size > index) ScenarioPage(
            hostList = hostList[index]
        )
    }
}
