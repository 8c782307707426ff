/*
 * Composable callable that draws a text button with a home icon followed by the given name.
 * Tapping the button opens the change-home dialog, using the context captured at construction.
 */
package com.sylarex.smart.v2.view.room

import android.content.Context
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.view.macro.showChangeHomeDialog

internal class HomeRoomButton(private val context: Context) : @Composable (String) -> Unit {
    @Composable
    override fun invoke(name: String) {
        // The content color comes from the surrounding LocalContentColor, so the icon and text
        // match their container instead of the text button's default primary color.
        TextButton(
            onClick = { showChangeHomeDialog(context) },
            colors = ButtonDefaults.textButtonColors(
                contentColor = LocalContentColor.current
            )
        ) {
            Icon(
                painter = painterResource(id = R.drawable.icon_home),
                contentDescription = "Home"
            )
            // A fixed 8dp gap separates the icon from the name.
            Spacer(Modifier.width(8.dp))
            Text(
                text = name,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.subtitle1
            )
        }
    }
}
