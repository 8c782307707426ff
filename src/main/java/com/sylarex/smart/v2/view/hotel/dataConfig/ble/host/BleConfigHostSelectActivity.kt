/*
 * Declares a Compose activity whose onCreate sets themed content built on a scaffold. A preview
 * function renders the same content in light, dark and scaled-font variants.
 */
package com.sylarex.smart.v2.view.hotel.dataConfig.ble.host

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.PreviewFontScale
import androidx.compose.ui.tooling.preview.PreviewLightDark
import com.sylarex.smart.v2.ui.GLScaffold
import com.sylarex.smart.v2.ui.theme.AppTheme
import com.sylarex.smart.v2.view.BaseComposeActivity

class BleConfigHostSelectActivity : BaseComposeActivity() {

    @Composable
    @PreviewLightDark
    @PreviewFontScale
    fun MyContent_Preview() {
        AppTheme {
            MyContent()
        }
    }

    @Composable
    fun MyContent() {
        // Both slots are empty lambdas, so the scaffold renders with no top bar content and no
        // body.
        GLScaffold(
            topBar = {
            },
            content = {

            },
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Wraps MyContent in AppTheme the same way the preview does, so both render the same
        // themed tree.
        setContent {
            AppTheme {
                MyContent()
            }
        }
    }
}
