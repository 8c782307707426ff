/*
 * Provides the app's form buttons: two 48dp-tall, fully rounded bottom buttons, one with optional
 * colour overrides and one whose content follows a GLProgressType, and an icon button that turns
 * into a spinner while loading. The bottom buttons take the caller's modifier and add only the
 * height, so width and padding stay the caller's choice.
 */
package com.sylarex.smart.v2.ui.button

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.sylarex.smart.v2.ui.data.GLProgressType

/**
 * The wide rounded button at the bottom of a form. color tints its text, backgroundColor fills
 * it (the theme's primary colour when not given).
 */
@Composable
fun GLBottomButton(
    text: String,
    modifier: Modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
    enabled: Boolean = true,
    color: Color? = null,
    backgroundColor: Color? = null,
    onClick: () -> Unit
) {
    // Colours resolve in this order: backgroundColor if given, else the surface colour when only
    // color is given, else primary; the text uses color or onPrimary. For example, color = Red
    // alone gives red text on the surface colour, and nothing given gives onPrimary on primary.
    Button(
        onClick = onClick,
        modifier = modifier.height(48.dp),
        enabled = enabled,
        shape = RoundedCornerShape(24.dp),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = backgroundColor ?: if (color != null) MaterialTheme.colors.surface else MaterialTheme.colors.primary,
            contentColor = color ?: MaterialTheme.colors.onPrimary
        )
    ) {
        Text(text = text)
    }
}

/**
 * A bottom button that shows a request's progress: its text when Normal, a spinner while
 * InProgress, a tick or a cross for the result.
 */
@Composable
fun GLBottomProgressButton(
    modifier: Modifier,
    text: String,
    enabled: Boolean,
    progressType: GLProgressType,
    onClick: () -> Unit
) {
    // Uses the default button colours, so the spinner and the icons sit on the primary fill.
    Button(
        onClick = onClick,
        modifier = modifier.height(48.dp),
        enabled = enabled,
        shape = RoundedCornerShape(24.dp)
    ) {
        // Whether the button is enabled stays up to the caller in every state, so taps while
        // InProgress still reach onClick unless enabled is false.
        when (progressType) {
            GLProgressType.Normal -> Text(text = text)
            // Tinted onPrimary because the indicator's default colour is primary, which would
            // vanish on the primary fill.
            GLProgressType.InProgress -> CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                color = MaterialTheme.colors.onPrimary,
                strokeWidth = 2.dp
            )
            GLProgressType.Succeed -> Icon(imageVector = Icons.Filled.Check, contentDescription = "Succeed")
            GLProgressType.Failed -> Icon(imageVector = Icons.Filled.Close, contentDescription = "Failed")
        }
    }
}

/** An icon button that shows a spinner instead of its icon while loading, and is then disabled. */
@Composable
fun GLIconButton(onClick: () -> Unit, loading: Boolean = false, content: @Composable () -> Unit) {
    // Disabled while loading, so repeated taps cannot start the action a second time.
    IconButton(onClick = onClick, enabled = !loading) {
        if (loading) {
            CircularProgressIndicator(modifier = Modifier.size(24.dp), strokeWidth = 2.dp)
        } else {
            content()
        }
    }
}
