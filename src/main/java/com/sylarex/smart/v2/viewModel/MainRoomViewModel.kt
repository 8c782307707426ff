/*
 * Keeps the current home's rooms, each paired with the devices read for that room, in a snapshot
 * list that the rooms tab draws from. reload rereads everything from HomeHandle, and firstCheck
 * calls it only while the list is empty.
 */
package com.sylarex.smart.v2.viewModel

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import com.gl.DeviceInfo
import com.gl.HomeHandle
import com.gl.RoomInfo
import com.sylarex.smart.v2.global.curHomeInfo

/** One room of the rooms tab and its devices. */
data class MainRoomData(val roomInfo: RoomInfo, val deviceList: List<DeviceInfo>)

/** The rooms of the current home, each with its devices. */
class MainRoomViewModel : ViewModel() {
    private val handle = HomeHandle()
    val roomDataList: SnapshotStateList<MainRoomData> = mutableStateListOf()

    /** Reads the current home's rooms and their devices again. */
    fun reload() {
        val homeId = curHomeInfo.homeId
        // All queries finish before the list is cleared, so the list is never left empty while
        // rooms are being read.
        val list = handle.getRoomList(homeId).map { MainRoomData(it, handle.getDeviceListByRoom(homeId, it.roomId)) }
        roomDataList.clear()
        roomDataList.addAll(list)
    }

    /** Reads the rooms the first time they are needed. */
    fun firstCheck() {
        // A home with no rooms leaves the list empty, so every call reads again.
        if (roomDataList.isEmpty()) reload()
    }
}
