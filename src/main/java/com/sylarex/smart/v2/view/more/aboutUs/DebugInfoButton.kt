/*
 * An info icon that toasts the package name and the installed version name, both read from the
 * package manager when the icon is tapped.
 */
package com.sylarex.smart.v2.view.more.aboutUs

import android.widget.Toast
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

/** Shows the app's package and version, for support. */
@Composable
fun DebugInfoButton() {
    val context = LocalContext.current
    // Asks getPackageInfo about the app's own package, with flags 0, which requests no extra data.
    IconButton(onClick = {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        Toast.makeText(context, "${context.packageName} ${info.versionName}", Toast.LENGTH_LONG).show()
    }) {
        Icon(imageVector = Icons.Filled.Info, contentDescription = "Debug info")
    }
}
