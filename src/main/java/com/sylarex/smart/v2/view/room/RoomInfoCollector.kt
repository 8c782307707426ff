/*
 * Flow collector that receives a page index and stores that page's room info into the global
 * curRoomInfo.
 */
package com.sylarex.smart.v2.view.room

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.sylarex.smart.v2.global.curRoomInfo
import com.sylarex.smart.v2.viewModel.MainRoomData
import kotlinx.coroutines.flow.FlowCollector

internal class RoomInfoCollector(private val roomDataList:SnapshotStateList<MainRoomData>) :
    FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // An empty list skips the update. Otherwise value must be a valid index into the list; for
        // example, index 3 on a three-item list would throw.
        if (!roomDataList.isEmpty()) {
            curRoomInfo =
                roomDataList[value].roomInfo
        }
    }
}
