/*
 * Opens DefaultOnActivity on click, building the intent from the given context but starting it
 * through the SlaveDetailActivity.
 */
package com.sylarex.smart.v2.view.device.slave

import android.content.Context
import android.content.Intent
import com.sylarex.smart.v2.view.device.slave.ble.DefaultOnActivity

class OpenDefaultOnAction(
    private val activity: SlaveDetailActivity,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        val intent = Intent(context, DefaultOnActivity::class.java)
        activity.startActivity(intent)
    }
}
