/*
 * Draws a fixed tip card for an SOS key: a 160 dp square with the one-key panel picture filling it
 * and the SOS text centred on top. It takes no parameters or state, so it looks the same for every
 * device.
 */
package com.sylarex.smart.v2.view.device.slave

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.sylarex.smart.v2.R

/** The tip of a one-key panel in safe mode (and of an SOS remote): its key sends the SOS alarm. */
@Composable
fun SlaveDetailMacro1() {
    Surface(modifier = Modifier
        .fillMaxWidth()
        .padding(8.dp)) {
        // The Box centres its children and draws them in order, so the text lies over the image.
        Box(modifier = Modifier.size(160.dp), contentAlignment = Alignment.Center) {
            Image(
                painter = painterResource(id = R.drawable.icon_1_gang_scene_panel),
                contentDescription = null,
                modifier = Modifier.fillMaxSize()
            )
            Text(text = stringResource(id = R.string.text_sos))
        }
    }
}
