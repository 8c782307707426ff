/*
 * Click action that shows the clear-connect-module alert by setting its shared state to true.
 */
package com.sylarex.smart.v2.view.device.slave

import androidx.compose.runtime.MutableState

internal class ShowClearConnectModuleAlertAction(
    private val showClearConnectModuleAlert: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        showClearConnectModuleAlert.value = true
    }
}
