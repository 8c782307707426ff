package com.sylarex.smart.v2.view.device.slave

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

/** An icon (a drawable) on a small circle of its colour, as at the end of a row that opens something. */
@Composable
fun CircleSVG(src: Int, modifier: Modifier = Modifier, iconColor: Color = LocalContentColor.current) {
    Box(
        modifier = modifier.size(28.dp).clip(CircleShape).background(iconColor.copy(alpha = 0.15f)),
        contentAlignment = Alignment.Center
    ) {
        Icon(painterResource(src), contentDescription = null, tint = iconColor, modifier = Modifier.size(16.dp))
    }
}

/** The on/off switch at the end of a setting row. */
@Composable
fun GLSwitch(checked: Boolean, onCheckedChange: (Boolean) -> Unit, modifier: Modifier = Modifier, enabled: Boolean = true) {
    Switch(checked = checked, onCheckedChange = onCheckedChange, modifier = modifier, enabled = enabled)
}

/** The extras a screen is opened with. */
class ActivityParams(val intent: Intent) {
    fun intParam(key: String, value: Int) {
        intent.putExtra(key, value)
    }
}

/** Opens the screen T with the extras the block puts. */
inline fun <reified T : Activity> Context.GoToActivity(params: ActivityParams.() -> Unit = {}) {
    val intent = Intent(this, T::class.java)
    ActivityParams(intent).params()
    startActivity(intent)
}
