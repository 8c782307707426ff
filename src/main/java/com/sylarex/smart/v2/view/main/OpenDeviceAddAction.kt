/*
 * Wraps a context in a no-argument action that opens the device-add flow through DeviceAddTool.
 */
package com.sylarex.smart.v2.view.main

import android.content.Context
import com.sylarex.smart.v2.view.device.add.DeviceAddTool

class OpenDeviceAddAction(
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        DeviceAddTool.goDeviceAddActivity(context)
    }
}
