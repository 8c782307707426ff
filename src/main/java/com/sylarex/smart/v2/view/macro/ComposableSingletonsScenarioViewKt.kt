/*
 * Holds two composable lambdas that are created once, so callers pass the same instances on every
 * recomposition: an empty slot for the tab row's divider and a down-arrow icon.
 */
package com.sylarex.smart.v2.view.macro

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.runtime.Composable

/** The fixed parts of the scenario tab row: no divider of its own, and the host list button's icon. */
internal object ComposableSingletonsScenarioViewKt {
    val noDivider: @Composable () -> Unit = {}
    val hostListButtonIcon: @Composable () -> Unit = { Icon(imageVector = Icons.Filled.KeyboardArrowDown, contentDescription = null) }
}
