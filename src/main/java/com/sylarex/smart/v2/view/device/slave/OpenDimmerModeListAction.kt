/*
 * A click action that opens DimmerModeListActivity with the global curDeviceInfo under the
 * "deviceInfo" extra, the same launch the dimmer mode switch makes.
 */
package com.sylarex.smart.v2.view.device.slave

import android.content.Context
import android.content.Intent

import com.sylarex.smart.v2.global.curDeviceInfo
import com.sylarex.smart.v2.view.device.slave.ble.DimmerModeListActivity

internal class OpenDimmerModeListAction(
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        val intent = Intent(context, DimmerModeListActivity::class.java)
        intent.putExtra("deviceInfo", curDeviceInfo)
        context.startActivity(intent)
    }
}
