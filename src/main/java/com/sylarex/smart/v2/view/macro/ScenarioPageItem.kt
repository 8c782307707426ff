/*
 * Renders one scene row and sends the run request for it. The enabled flag lives in the caller and
 * comes in with a setter. The row switches the flag off before sending and back on in the answer
 * callback, then shows the returned state as a toast.
 */
package com.sylarex.smart.v2.view.macro

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.gl.DeviceInfo
import com.gl.MacroInfo
import com.sylarex.smart.v2.global.Global
import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smart.v2.global.dialog.GLToastUtils

/**
 * One scene: its name and a run button. Only one scene runs at a time: preformEnabled is shared
 * by the list, turned off while this one's request is out and on again when it answers.
 */
@Composable
fun ScenarioPageItem(
    macroInfo: MacroInfo,
    preformEnabled: Boolean,
    setPreformEnabled: (Boolean) -> Unit,
    ctrlCenterInfo: DeviceInfo?
) {
    val context = LocalContext.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, end = 4.dp, top = 4.dp, bottom = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(text = macroInfo.name, style = MaterialTheme.typography.subtitle1, modifier = Modifier.weight(1f))
        // Disabled while any scene sharing the flag is running, and always disabled when
        // ctrlCenterInfo is null. The request itself is sent with the global curHomeInfo's homeId,
        // not with ctrlCenterInfo, which only decides whether the button is enabled.
        IconButton(
            enabled = preformEnabled && ctrlCenterInfo != null,
            onClick = {
                setPreformEnabled(false)
                Global.soLib.macroHandleImpl.macroExecuteReq(curHomeInfo.homeId, macroInfo.macroId) { state ->
                    setPreformEnabled(true)
                    GLToastUtils.showState(context, state)
                }
            }
        ) {
            Icon(imageVector = Icons.Filled.PlayArrow, contentDescription = "Run")
        }
    }
}
