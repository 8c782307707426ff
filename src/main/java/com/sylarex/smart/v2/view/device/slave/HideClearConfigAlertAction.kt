/*
 * Zero-argument action that hides the clear-configuration alert by setting its shared flag to
 * false.
 */
package com.sylarex.smart.v2.view.device.slave

import androidx.compose.runtime.MutableState

internal class HideClearConfigAlertAction(
    private val showClearConfigAlert: MutableState<Boolean>
) : Function0<Unit> {

    override fun invoke() {
        showClearConfigAlert.value = false
    }
}
