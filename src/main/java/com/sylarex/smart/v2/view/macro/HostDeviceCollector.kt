/*
 * Reacts to each emitted page index by requesting the macros of the host device on that page for
 * the current home; page 2 requests hostList[2]'s device.
 */
package com.sylarex.smart.v2.view.macro

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smart.v2.global.Global
import com.gl.DeviceInfo
import kotlinx.coroutines.flow.FlowCollector

private class HostDeviceCollector(
    private val hostList: SnapshotStateList<DeviceInfo>,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // Skipped when no hosts are loaded, since indexing an empty list would throw.
        if (hostList.isNotEmpty()) {
            Global.soLib.macroHandleImpl.macroGetReq(
                // current home id
                curHomeInfo.homeId,
                hostList[value].deviceId,
                EmptyStateTypeHandler,
            )
        }
    }
}
