/*
 * Replaces the contents of a Compose snapshot list with a received macro panel list, so any UI
 * reading that list recomposes.
 */
package com.sylarex.smart.v2.view.device.slave

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.gl.MacroPanelInfo

/**
 * MacroPanelListUpdate 回调 Lambda
 * 用 SnapshotStateList 驱动 Compose 刷新
 */
internal class SlaveDetailViewMacroPanelListUpdater(
    private val macroPanelInfoList: SnapshotStateList<MacroPanelInfo>
) : (ArrayList<MacroPanelInfo>) -> Unit {
    override fun invoke(it: ArrayList<MacroPanelInfo>) {
        // Clearing first means no old entry survives an update.
        macroPanelInfoList.clear()
        macroPanelInfoList.addAll(it)
    }
}
