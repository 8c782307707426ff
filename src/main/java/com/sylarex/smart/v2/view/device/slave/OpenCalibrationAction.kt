/*
 * Zero-argument action that starts CalibrationActivity, building the intent from the given context
 * but launching it through the slave detail activity.
 */
package com.sylarex.smart.v2.view.device.slave

import android.content.Context
import android.content.Intent
import com.sylarex.smart.v2.view.device.slave.calibration.CalibrationActivity

internal class OpenCalibrationAction(
    private val context: Context,
    private val activity: SlaveDetailActivity
) : Function0<Unit> {

    override fun invoke() {
        val intent = Intent(context, CalibrationActivity::class.java)
        activity.startActivity(intent)
    }
}
