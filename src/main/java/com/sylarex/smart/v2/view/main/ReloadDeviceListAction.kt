/*
 * Gives a no-argument action that runs reloadDeviceList on the device snapshot list it holds.
 */
package com.sylarex.smart.v2.view.main

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.gl.DeviceInfo

class ReloadDeviceListAction(
    private val deviceList: SnapshotStateList<DeviceInfo>
) : () -> Unit {
    override fun invoke() {
        deviceList.reloadDeviceList()
    }
}
