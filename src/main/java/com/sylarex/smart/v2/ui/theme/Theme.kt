/*
 * Defines the app's spacing constants and its light and dark Material palettes, and AppTheme picks
 * a palette for everything composed inside it.
 */
package com.sylarex.smart.v2.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** Space between the items of a list or grid. */
val GLItemSpace = 12.dp

/** Space around a section of a list. */
val GLSectionSpace = 16.dp

/**
 * Light palette; colours it does not set keep the defaults of lightColors.
 */
private val LightColors = lightColors(
    primary = Color(0xFF1E88E5),
    primaryVariant = Color(0xFF1565C0),
    secondary = Color(0xFF26A69A),
    background = Color(0xFFF2F2F7),
    surface = Color.White,
    onPrimary = Color.White,
    onBackground = Color(0xFF1C1C1E),
    onSurface = Color(0xFF1C1C1E),
)

/**
 * Dark palette; onPrimary is black here but white in the light palette, and GLBottomButton and the
 * progress spinner take their default text colour and tint from it.
 */
private val DarkColors = darkColors(
    primary = Color(0xFF64B5F6),
    primaryVariant = Color(0xFF1E88E5),
    secondary = Color(0xFF4DB6AC),
    background = Color(0xFF000000),
    surface = Color(0xFF1C1C1E),
    onPrimary = Color.Black,
    onBackground = Color(0xFFF2F2F7),
    onSurface = Color(0xFFF2F2F7),
)

/** The app's Material theme: light or dark colours, following the system unless told. */
@Composable
fun AppTheme(darkTheme: Boolean = isSystemInDarkTheme(), content: @Composable () -> Unit) {
    // Only the colours change with darkTheme; typography and shapes stay at MaterialTheme's
    // defaults.
    MaterialTheme(colors = if (darkTheme) DarkColors else LightColors, content = content)
}
