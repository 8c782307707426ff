/*
 * Launches the slave notification screen from the detail activity, using an explicit intent built
 * from the given context with no extras.
 */
package com.sylarex.smart.v2.view.device.slave

import android.content.Context
import android.content.Intent
import com.sylarex.smart.v2.view.device.slave.notification.SlaveNotifyActivity

internal class OpenSlaveNotifyLambda(private val activity: SlaveDetailActivity, private val context: Context) : Function0<Unit> {
    override operator fun invoke() {
        activity.startActivity(Intent(context, SlaveNotifyActivity::class.java))
    }
}
