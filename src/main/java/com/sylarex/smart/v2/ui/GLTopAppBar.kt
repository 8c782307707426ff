/*
 * Builds the app's top bars on the theme background: a general bar with a title, a navigation icon
 * and trailing actions, plus shortcuts for a plain back bar and for a bar inside a navigation
 * graph. The back helpers differ: GLBackIcon finishes the hosting activity, while the navigation
 * version pops the NavController instead.
 */
package com.sylarex.smart.v2.ui

import android.app.Activity
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavController

/** Back arrow that closes the screen it sits on. */
@Composable
fun GLBackIcon() {
    val context = LocalContext.current
    // The context is finished only if it is an Activity; otherwise the tap does nothing.
    IconButton(onClick = { (context as? Activity)?.finish() }) {
        Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = "Back")
    }
}

/**
 * Top bar with a title, a back arrow that closes the screen (or the given navigation icon) and
 * the actions given at its end.
 */
@Composable
fun GLTopAppBar(
    title: String,
    elevation: Dp = AppBarDefaults.TopAppBarElevation,
    navigationIcon: @Composable () -> Unit = { GLBackIcon() },
    endActionNode: @Composable RowScope.() -> Unit = {}
) {
    // The title is cut to one line with an ellipsis, so a long name never pushes the actions off
    // the bar.
    TopAppBar(
        title = { Text(text = title, maxLines = 1, overflow = TextOverflow.Ellipsis) },
        navigationIcon = navigationIcon,
        actions = endActionNode,
        backgroundColor = MaterialTheme.colors.background,
        elevation = elevation
    )
}

/** Top bar of a screen inside a navigation graph: the back arrow pops the graph. */
@Composable
fun GLTopAppBarNav(navController: NavController, title: String) {
    // The arrow pops the navigation stack and leaves the activity open, so it returns to the
    // previous destination.
    GLTopAppBar(title = title, navigationIcon = {
        IconButton(onClick = { navController.popBackStack() }) {
            Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = "Back")
        }
    })
}

/** Top bar with a title and a back arrow. */
@Composable
fun GLToolBar(title: String) {
    // Same as GLTopAppBar with the default elevation and the finishing back arrow.
    GLTopAppBar(title = title)
}
