/*
 * Click callback that opens the remote control add screen by starting BleRelayRcAddActivity from
 * the detail activity, using an explicit intent built from the given context.
 */
package com.sylarex.smart.v2.view.device.slave

import android.content.Intent
import com.sylarex.smart.v2.view.device.slave.bleRelay.BleRelayRcAddActivity

/**
 * Remote Control 列表项点击回调
 */
internal class SlaveDetailViewOpenRemoteCtrl(
    private val activity: SlaveDetailActivity,
    private val context: android.content.Context
) : () -> Unit {
    override fun invoke() {
        activity.startActivity(Intent(context, BleRelayRcAddActivity::class.java))
    }
}
