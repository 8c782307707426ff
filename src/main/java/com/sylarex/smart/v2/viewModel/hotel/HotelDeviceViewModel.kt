/*
 * Keeps the current home's devices in a snapshot list for the hotel device page; reloadDeviceList
 * replaces its contents from curHomeInfo.
 */
package com.sylarex.smart.v2.viewModel.hotel

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import com.gl.DeviceInfo
import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smart.v2.global.extend.gl.deviceListAll

/** The devices of the current home on the hotel's device page. */
class HotelDeviceViewModel : ViewModel() {
    val deviceList: SnapshotStateList<DeviceInfo> = mutableStateListOf()

    /** Reads the current home's devices again. */
    fun reloadDeviceList() {
        // Read before clearing, so the old contents stay until the new list is at hand.
        val list = curHomeInfo.deviceListAll
        deviceList.clear()
        deviceList.addAll(list)
    }
}
