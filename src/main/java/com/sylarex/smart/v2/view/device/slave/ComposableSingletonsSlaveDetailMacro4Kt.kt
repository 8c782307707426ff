/*
 * Builds a 160dp security panel: a background image with a two-by-two grid of arm, disarm, link
 * and SOS labels laid on top. It also holds a lambda that shows SlaveDetailMacro4. Both are stored
 * once as singleton fields, so callers pass the same lambda instance on every recomposition.
 */
package com.sylarex.smart.v2.view.device.slave

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.sylarex.smart.v2.R

object ComposableSingletonsSlaveDetailMacro4Kt {
    @JvmField
    internal val securityPanelKeys: @Composable() () -> Unit =
        @Composable {

            // The Box is 160dp square. The Image is drawn first and fills it, so the Column added
            // after it sits over the image. With a null contentDescription, accessibility services
            // ignore the image.
            Box(modifier = Modifier.size(160.dp), contentAlignment = Alignment.Center) {
                Image(
                    painter = painterResource(id = R.drawable.pannel_security_icon),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize()
                )
                // Two rows of 80dp make 80 + 80 = 160dp, exactly the Column height, so the Center
                // arrangement has no spare space to distribute.
                Column(modifier = Modifier.size(160.dp), verticalArrangement = Arrangement.Center) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(80.dp), verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Each label is 80dp wide, so two labels fill the 160dp row. textAlign
                        // centres the text within its 80dp cell, and the Row centres it
                        // vertically.
                        Text(
                            text = stringResource(id = R.string.text_arm),
                            modifier = Modifier.width(80.dp),
                            textAlign = TextAlign.Center
                        )
                        Text(
                            text = stringResource(id = R.string.text_disarm),
                            modifier = Modifier.width(80.dp),
                            textAlign = TextAlign.Center
                        )
                    }
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(80.dp), verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = stringResource(id = R.string.text_link),
                            modifier = Modifier.width(80.dp),
                            textAlign = TextAlign.Center
                        )
                        // Only the SOS label sets a colour (red). The other labels use the Text
                        // default.
                        Text(
                            text = stringResource(id = R.string.text_sos),
                            modifier = Modifier.width(80.dp),
                            textAlign = TextAlign.Center,
                            color = Color.Red
                        )
                    }
                }
            }
        }

    /**
     * Wraps SlaveDetailMacro4 in a stored lambda so the same instance is reused.
     */
    @JvmField
    internal val slaveDetailMacro4: @Composable() () -> Unit =
        @Composable {
            SlaveDetailMacro4()
        }
}
