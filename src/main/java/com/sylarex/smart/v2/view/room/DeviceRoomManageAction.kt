/*
 * A callable that runs the dismiss callback and then starts DeviceRoomManageActivity from the
 * given context, usable wherever a () -> Unit handler is expected.
 */
package com.sylarex.smart.v2.view.room

import android.content.Context
import android.content.Intent

import com.sylarex.smart.v2.view.room.device.DeviceRoomManageActivity

internal class DeviceRoomManageAction(
    private val onDismissRequest: () -> Unit,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        onDismissRequest()
        context.startActivity(Intent(context, DeviceRoomManageActivity::class.java))
    }
}
