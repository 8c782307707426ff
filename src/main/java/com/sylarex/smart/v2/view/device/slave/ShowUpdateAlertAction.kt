/*
 * Zero-argument action that opens the update alert by setting its shared flag to true.
 */
package com.sylarex.smart.v2.view.device.slave

import androidx.compose.runtime.MutableState

internal class ShowUpdateAlertAction(private val showUpdateAlert: MutableState<Boolean>) :
    Function0<Unit> {

    override fun invoke() {
        showUpdateAlert.value = true
    }
}
