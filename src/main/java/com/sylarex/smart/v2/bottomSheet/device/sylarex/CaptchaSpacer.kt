/*
 * A Spacer 8dp wide with no height modifier, so it only separates its neighbours sideways.
 */
package com.sylarex.smart.v2.bottomSheet.device.sylarex

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** The gap between a code field and the code's picture. */
@Composable
fun CaptchaSpacer() {
    Spacer(modifier = Modifier.width(8.dp))
}
