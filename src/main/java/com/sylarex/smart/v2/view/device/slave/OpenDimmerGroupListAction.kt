/*
 * Opens DimmerGroupListActivity from the slave detail screen, passing no extras.
 */
package com.sylarex.smart.v2.view.device.slave

import android.content.Intent

import com.sylarex.smart.v2.view.device.slave.dimmer.DimmerGroupListActivity

internal class OpenDimmerGroupListAction(
    private val activity: SlaveDetailActivity,
) : () -> Unit {
    override fun invoke() {
        activity.startActivity(Intent(activity, DimmerGroupListActivity::class.java))
    }
}
