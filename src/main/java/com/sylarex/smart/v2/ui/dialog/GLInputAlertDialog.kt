/*
 * Shows a single-line text prompt whose draft lives inside the dialog until it is confirmed; the
 * caller sees the text only through onSubmit.
 */
package com.sylarex.smart.v2.ui.dialog

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.AlertDialog
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import com.sylarex.smart.v2.R

/**
 * Asks for one line of text, starting from originalValue. Confirm is enabled while isValid
 * accepts the text; it hands the text to onSubmit and closes the dialog through onDismiss.
 */
@Composable
fun GLInputAlertDialog(
    title: String,
    onDismiss: () -> Unit,
    onSubmit: (String) -> Unit,
    originalValue: String = "",
    placeholder: String = "",
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    isValid: (String) -> Boolean = { it.isNotEmpty() }
) {
    // remember has no key, so a new originalValue passed while the dialog is shown does not reset
    // the draft.
    var value by remember { mutableStateOf(originalValue) }
    // The confirm button's enabled state is worked out again from isValid on every keystroke; with
    // the default check, "" disables it but a single space enables it. Confirm calls onSubmit
    // before onDismiss, so the caller gets the text before it hides the dialog.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(text = title) },
        text = {
            OutlinedTextField(
                value = value,
                onValueChange = { value = it },
                placeholder = { Text(text = placeholder) },
                keyboardOptions = keyboardOptions,
                singleLine = true
            )
        },
        confirmButton = {
            TextButton(onClick = {
                onSubmit(value)
                onDismiss()
            }, enabled = isValid(value)) {
                Text(text = stringResource(R.string.text_confirm))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(text = stringResource(R.string.text_cancel))
            }
        }
    )
}
