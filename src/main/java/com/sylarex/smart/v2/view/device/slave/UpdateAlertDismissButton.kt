/*
 * Cancel button for the update alert: a click only sets the shared update flag to false, so the
 * alert closes and nothing else is started.
 */
package com.sylarex.smart.v2.view.device.slave

import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class UpdateAlertDismissButton(
    private val showUpdateAlert: MutableState<Boolean>
) {

    @Composable
    operator fun invoke() {
        TextButton(onClick = {
            showUpdateAlert.value = false
        }, content = ComposableSingletonsSlaveDetailActivityKt.updateCancelLabel)
    }
}
