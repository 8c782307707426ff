/*
 * Shows a Material AlertDialog with a fixed camera title and body, and OK and Cancel buttons.
 * Tapping outside or pressing Back calls only onDismissRequest. Each button first calls
 * onDismissRequest and then its own callback, so the caller closes the dialog before the follow-up
 * action runs.
 */
package com.sylarex.smart.v2.global.compose.camera

import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.sylarex.smart.v2.R

/**
 * Asks for the camera: first as a rationale (affirmative asks for the permission), or, once it
 * was refused, as a pointer to the app's settings (affirmative opens them). Either button also
 * closes the dialog.
 */
@Composable
fun CameraPermissionDialog(
    isRationale: Boolean,
    onDismissRequest: () -> Unit,
    onAffirmativeRequest: () -> Unit,
    onNegativeRequest: () -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismissRequest,
        title = { Text(text = stringResource(R.string.text_permission_camera)) },
        text = {
            Text(text = stringResource(R.string.text_take_photo_account_profile))
        },
        confirmButton = {
            TextButton(onClick = { onDismissRequest(); onAffirmativeRequest() }) {
                Text(text = stringResource(R.string.text_ok))
            }
        },
        dismissButton = {
            TextButton(onClick = { onDismissRequest(); onNegativeRequest() }) {
                Text(text = stringResource(R.string.text_cancel))
            }
        }
    )
}
