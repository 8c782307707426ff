/*
 * Confirm action for the update alert. It hides the alert first, then starts SlaveFwUpdateActivity
 * from the given detail activity, passing no extras in the intent.
 */
package com.sylarex.smart.v2.view.device.slave

import android.content.Intent

import androidx.compose.runtime.MutableState

import com.sylarex.smart.v2.view.device.slave.ble.SlaveFwUpdateActivity

internal class OpenSlaveFwUpdateAction(
    private val activity: SlaveDetailActivity,
    private val showUpdateAlert: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        showUpdateAlert.value = false
        activity.startActivity(Intent(activity, SlaveFwUpdateActivity::class.java))
    }
}
