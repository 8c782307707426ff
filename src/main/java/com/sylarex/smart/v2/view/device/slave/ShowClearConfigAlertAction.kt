/*
 * Zero-argument action that opens the clear-configuration alert by setting its shared flag to
 * true.
 */
package com.sylarex.smart.v2.view.device.slave

import androidx.compose.runtime.MutableState

internal class ShowClearConfigAlertAction(
    private val showClearConfigAlert: MutableState<Boolean>
) : Function0<Unit> {

    override fun invoke() {
        showClearConfigAlert.value = true
    }
}
