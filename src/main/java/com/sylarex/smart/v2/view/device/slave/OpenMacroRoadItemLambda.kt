/*
 * Opens the macro panel road screen for one setting item and passes that item's road in the intent
 * under the "road" extra key.
 */
package com.sylarex.smart.v2.view.device.slave

import android.content.Context
import android.content.Intent
import com.sylarex.smart.v2.view.device.slave.macroPanel.MacroPanelRoadActivity

internal class OpenMacroRoadItemLambda(private val context: Context, private val item: SlaveDetailActivity.SettingItem, private val activity: SlaveDetailActivity) : Function0<Unit> {
    override operator fun invoke() {
        Intent(context, MacroPanelRoadActivity::class.java).apply {
            // The extra is stored before startActivity runs in the same apply block, so the road
            // is present when the screen starts.
            putExtra("road", item.road)
            activity.startActivity(this)
        }
    }
}
