/*
 * Dismiss callback that hides the clear-connect-module alert by setting its shared visibility flag
 * to false.
 */
package com.sylarex.smart.v2.view.device.slave

import androidx.compose.runtime.MutableState

internal class ClearConnectModuleAlertDismissLambda(private val showClearConnectModuleAlertState: MutableState<Boolean>) : Function0<Unit> {
    override operator fun invoke() {
        showClearConnectModuleAlertState.value = false
    }
}
