/*
 * Compose helpers for runtime permissions. rRememberPermissionState passes straight through to
 * Accompanist's rememberPermissionState, with a callback that does nothing by default.
 * PermissionAlertItem draws one row of a notice about a permission.
 */
package com.sylarex.smart.v2.global.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionState
import com.google.accompanist.permissions.rememberPermissionState

/** Remembers a runtime permission's state; onPermissionResult gets the answer to a request. */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun rRememberPermissionState(permission: String, onPermissionResult: (Boolean) -> Unit = {}): PermissionState =
    rememberPermissionState(permission, onPermissionResult)

/** One line of a permission notice: the permission's icon, its name and what it is used for. */
@Composable
fun PermissionAlertItem(imageVector: ImageVector, title: String, description: String) {
    // The icon and the text sit 12dp apart, and each row adds 6dp above and below, so two rows in
    // a row are 12dp apart.
    Row(modifier = Modifier.padding(vertical = 6.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        // No content description, because the title next to it already names the permission.
        Icon(imageVector = imageVector, contentDescription = null, modifier = Modifier.size(24.dp))
        Column {
            // Title in subtitle1 over the description in body2, both taken from the current
            // MaterialTheme.
            Text(text = title, style = MaterialTheme.typography.subtitle1)
            Text(text = description, style = MaterialTheme.typography.body2)
        }
    }
}
