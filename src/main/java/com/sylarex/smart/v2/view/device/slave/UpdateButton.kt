/*
 * Confirm button of the firmware update alert. Clicking it hides the alert and opens the slave
 * firmware update screen through OpenSlaveFwUpdateAction.
 */
package com.sylarex.smart.v2.view.device.slave

import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

import com.sylarex.smart.v2.R

@Composable
internal fun UpdateButton(
    showUpdateAlert: MutableState<Boolean>,
    activity: SlaveDetailActivity
) {
    TextButton(
        onClick = remember(showUpdateAlert, activity) {
            OpenSlaveFwUpdateAction(activity, showUpdateAlert)
        }
    ) {
        Text(text = stringResource(R.string.text_confirm))
    }
}
