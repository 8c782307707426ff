/*
 * Callback that stores a received DeviceInfo as the global current device, replacing the previous
 * one.
 */
package com.sylarex.smart.v2.view.device.slave

import com.sylarex.smart.v2.global.curDeviceInfo
import com.gl.DeviceInfo

internal object SlaveDetailViewDeviceInfoSetter : ((DeviceInfo) -> Unit) {
    override fun invoke(it: DeviceInfo) {
        curDeviceInfo = it
    }
}
