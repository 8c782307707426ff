/*
 * Opens RoadExclusiveActivity on click, building the intent from the given context but starting it
 * through the SlaveDetailActivity.
 */
package com.sylarex.smart.v2.view.device.slave

import android.content.Context
import android.content.Intent
import com.sylarex.smart.v2.view.device.slave.ble.RoadExclusiveActivity

class OpenRoadExclusiveAction(
    private val activity: SlaveDetailActivity,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        val intent = Intent(context, RoadExclusiveActivity::class.java)
        activity.startActivity(intent)
    }
}
