/*
 * Shows the home name as a text button that opens the change-home dialog when tapped.
 */
package com.sylarex.smart.v2.view.macro

import android.content.Context
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.LocalContentColor
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable

@Composable
internal fun HomeNameButton(context: Context, name: String) {
    // Content color follows the surrounding LocalContentColor rather than the button theme's
    // default color.
    TextButton(
        onClick = ShowChangeHomeDialogAction(context),
        colors = ButtonDefaults.textButtonColors(contentColor = LocalContentColor.current),
    ) {
        HomeNameContent(name)
    }
}
