/*
 * Click action that hides the firmware update alert by setting its shared state to false.
 */
package com.sylarex.smart.v2.view.device.slave

import androidx.compose.runtime.MutableState

internal class DismissUpdateAlertAction(
    private val showUpdateAlert: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        showUpdateAlert.value = false
    }
}
