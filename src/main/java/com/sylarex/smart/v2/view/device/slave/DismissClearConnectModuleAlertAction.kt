/*
 * Click action that hides the clear-connect-module alert by setting its shared state to false.
 */
package com.sylarex.smart.v2.view.device.slave

import androidx.compose.runtime.MutableState

internal class DismissClearConnectModuleAlertAction(
    private val showClearConnectModuleAlert: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        showClearConnectModuleAlert.value = false
    }
}
