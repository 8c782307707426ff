/*
 * Cancel button for the clear-configuration alert: a click only sets the shared flag to false,
 * hiding the alert without sending any request.
 */
package com.sylarex.smart.v2.view.device.slave

import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ClearConfigDismissButton(
    private val showClearConfigAlert: MutableState<Boolean>
) {

    @Composable
    operator fun invoke() {
        TextButton(onClick = {
            showClearConfigAlert.value = false
        }, content = ComposableSingletonsSlaveDetailActivityKt.clearConfigCancelLabel)
    }
}
