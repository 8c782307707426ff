/*
 * Opens the siren ringtone screen from the slave detail activity and always sets the boolean
 * "isBell" extra to true.
 */
package com.sylarex.smart.v2.view.device.slave

import android.content.Context
import android.content.Intent
import com.sylarex.smart.v2.view.device.slave.ringtone.SirenRingtoneActivity

internal class OpenSirenRingtoneLambda(private val context: Context, private val activity: SlaveDetailActivity) : Function0<Unit> {
    override operator fun invoke() {
        Intent(context, SirenRingtoneActivity::class.java).apply {
            // The extra goes in before startActivity inside the apply block, so the launched
            // screen receives it.
            putExtra("isBell", true)
            activity.startActivity(this)
        }
    }
}
