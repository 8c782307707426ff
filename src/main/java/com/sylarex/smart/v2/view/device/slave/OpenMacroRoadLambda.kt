/*
 * Opens the macro panel road screen for the given setting item, behaving the same as
 * OpenMacroRoadItemLambda with the road under the "road" key.
 */
package com.sylarex.smart.v2.view.device.slave

import android.content.Context
import android.content.Intent
import com.sylarex.smart.v2.view.device.slave.macroPanel.MacroPanelRoadActivity

internal class OpenMacroRoadLambda(private val context: Context, private val item: SlaveDetailActivity.SettingItem, private val activity: SlaveDetailActivity) : Function0<Unit> {
    override operator fun invoke() {
        Intent(context, MacroPanelRoadActivity::class.java).apply {
            // The key string must stay identical to the one MacroPanelRoadActivity reads for the
            // road.
            putExtra("road", item.road)
            activity.startActivity(this)
        }
    }
}
