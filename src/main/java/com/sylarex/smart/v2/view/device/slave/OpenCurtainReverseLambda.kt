/*
 * Opens the curtain reverse screen with an explicit intent with no extras; the given context only
 * builds the intent, and the activity starts it.
 */
package com.sylarex.smart.v2.view.device.slave

import android.content.Context
import android.content.Intent
import com.sylarex.smart.v2.view.device.slave.curtain.CurtainReverseActivity

internal class OpenCurtainReverseLambda(private val context: Context, private val activity: SlaveDetailActivity) : Function0<Unit> {
    override operator fun invoke() {
        val intent = Intent(context, CurtainReverseActivity::class.java)
        activity.startActivity(intent)
    }
}
