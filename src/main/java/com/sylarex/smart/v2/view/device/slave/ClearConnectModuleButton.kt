package com.sylarex.smart.v2.view.device.slave

import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

import com.sylarex.smart.v2.R

/**
 * This is the alert's cancel button. It only closes the alert and clears nothing.
 */
@Composable
internal fun ClearConnectModuleButton(
    showClearConnectModuleAlert: MutableState<Boolean>
) {
    TextButton(
        onClick = remember(showClearConnectModuleAlert) {
            DismissClearConnectModuleAlertAction(showClearConnectModuleAlert)
        }
    ) {
        Text(text = stringResource(R.string.text_cancel))
    }
}
