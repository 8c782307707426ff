/*
 * Draws the set-password screen's app bar. The caller decides through rightEnable whether a done
 * action appears at all, and the button only forwards its click to onRight, which does nothing
 * unless one is given.
 */
package com.sylarex.smart.v2.view.login

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.ui.GLTopAppBar
import com.sylarex.smart.v2.ui.button.GLIconButton
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Done

/**
 * Top bar of the set-password screen. With rightEnable a done button at its end calls onRight.
 */
@Composable
fun TopBar(rightEnable: Boolean, onRight: () -> Unit = {}) {
    GLTopAppBar(title = stringResource(R.string.text_set_password), 0.dp) {
        if (rightEnable) {
            // A null contentDescription gives the icon no spoken label for accessibility services.
            GLIconButton(onClick = onRight) {
                Icon(imageVector = Icons.Filled.Done, contentDescription = null)
            }
        }
    }
}
