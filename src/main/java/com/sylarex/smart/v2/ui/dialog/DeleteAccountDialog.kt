/*
 * Shows a dialog that confirms deleting an account, with the account text as its body and a red
 * delete action.
 */
package com.sylarex.smart.v2.ui.dialog

import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.sylarex.smart.v2.R

/** Asks to confirm deleting the named account; confirm calls onSubmit, cancel onDismiss. */
@Composable
fun DeleteAccountDialog(account: String, onDismiss: () -> Unit, onSubmit: () -> Unit) {
    // Confirm calls only onSubmit, so the dialog stays shown until the caller stops composing it;
    // back or a tap outside calls onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(text = stringResource(R.string.text_delete_account)) },
        text = { Text(text = account) },
        confirmButton = {
            TextButton(onClick = onSubmit) {
                Text(text = stringResource(R.string.text_delete), color = Color.Red)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(text = stringResource(R.string.text_cancel))
            }
        }
    )
}
