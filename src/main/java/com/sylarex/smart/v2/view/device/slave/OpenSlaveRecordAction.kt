/*
 * Click action that opens SlaveRecordActivity. It builds the intent from the given context but
 * starts it through the detail activity, and passes no extras.
 */
package com.sylarex.smart.v2.view.device.slave

import android.content.Context
import android.content.Intent

import com.sylarex.smart.v2.view.device.slave.record.SlaveRecordActivity

internal class OpenSlaveRecordAction(
    private val activity: SlaveDetailActivity,
    private val context: Context
) : Function0<Unit> {
    override fun invoke() {
        activity.startActivity(Intent(context, SlaveRecordActivity::class.java))
    }
}
