/*
 * Keeps a single composable lambda that draws a check icon. Its content description is read from
 * the localized "done" string each time the icon is composed.
 */
package com.sylarex.smart.v2.view.hotel

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.sylarex.smart.v2.R

internal object ComposableSingletonsServerHostSetActivity {
    val doneIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.Check, stringResource(R.string.text_done)
        )
    }
}
