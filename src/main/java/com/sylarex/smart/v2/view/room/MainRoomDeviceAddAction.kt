/*
 * A callable that runs the dismiss callback first, then hands the context to
 * DeviceAddTool.goDeviceAddActivity to open device adding.
 */
package com.sylarex.smart.v2.view.room

import android.content.Context

import com.sylarex.smart.v2.view.device.add.DeviceAddTool

internal class MainRoomDeviceAddAction(
    private val onDismissRequest: () -> Unit,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        onDismissRequest()
        DeviceAddTool.goDeviceAddActivity(context)
    }
}
