/*
 * Fills the full width with an 8 dp inset Surface whose content comes wholly from
 * securityPanelKeys on ComposableSingletonsSlaveDetailMacro4Kt.
 */
package com.sylarex.smart.v2.view.device.slave

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.sylarex.smart.v2.ui.theme.AppTheme

@Composable
fun SlaveDetailMacro4() {
    Surface(modifier = Modifier
        .fillMaxWidth()
        .padding(8.dp),
        content = { ComposableSingletonsSlaveDetailMacro4Kt.securityPanelKeys() })
}

@Composable
@Preview(showBackground = true)
private fun SlaveDetailMacro4_Preview() {
    // AppTheme must wrap the preview so the Surface has theme colors and typography to read
    // outside the running app.
    AppTheme {
        SlaveDetailMacro4()
    }
}
