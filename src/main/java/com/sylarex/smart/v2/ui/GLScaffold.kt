/*
 * Wraps Material's Scaffold with the theme background and the system-bar insets, and takes the top
 * bar from either a title or a supplied composable.
 */
package com.sylarex.smart.v2.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * The screens' scaffold on the theme's background, inside the system bars. The top bar is either
 * given whole (topBar) or built from a title.
 */
@Composable
fun GLScaffold(
    topBar: @Composable () -> Unit = {},
    modifier: Modifier = Modifier,
    title: (@Composable () -> Unit)? = null,
    content: @Composable (PaddingValues) -> Unit
) {
    // systemBarsPadding on the outer modifier keeps everything clear of the status and navigation
    // bars, since BaseComposeActivity draws edge to edge.
    Scaffold(
        modifier = modifier.systemBarsPadding(),
        topBar = {
            if (title != null) {
                // A title wins over topBar when both are given, and this bar is flat, with zero
                // elevation.
                TopAppBar(title = title, backgroundColor = MaterialTheme.colors.background, elevation = androidx.compose.ui.unit.Dp(0f))
            } else {
                topBar()
            }
        },
        backgroundColor = MaterialTheme.colors.background,
        content = content
    )
}
