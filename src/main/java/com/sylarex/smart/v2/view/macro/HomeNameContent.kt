/*
 * Lays out a home icon, an 8 dp gap and the home name in semibold subtitle style inside a row.
 */
package com.sylarex.smart.v2.view.macro

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.sylarex.smart.v2.R

@Composable
internal fun RowScope.HomeNameContent(name: String) {
    Icon(
        painter = painterResource(R.drawable.icon_home),
        contentDescription = "Home",
    )
    // Keeps the name from touching the icon.
    Spacer(modifier = Modifier.width(8.dp))
    Text(
        text = name,
        fontWeight = FontWeight.SemiBold,
        style = MaterialTheme.typography.subtitle1,
    )
}
