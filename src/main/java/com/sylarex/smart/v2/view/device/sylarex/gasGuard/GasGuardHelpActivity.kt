/*
 * Shows the gas guard's help manual as one screen: a top bar with the manual's title above a body
 * that is a single block of text from string resources.
 */
package com.sylarex.smart.v2.view.device.sylarex.gasGuard

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.ui.GLScaffold
import com.sylarex.smart.v2.ui.GLTopAppBar
import com.sylarex.smart.v2.ui.listView.GLListColumn
import com.sylarex.smart.v2.ui.listView.GLListItem
import com.sylarex.smart.v2.ui.listView.GLListSection
import androidx.compose.ui.res.stringResource
import androidx.compose.material.Divider
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.ui.Modifier
import com.sylarex.smart.v2.ui.theme.AppTheme
import com.sylarex.smart.v2.view.BaseComposeActivity

/** How to set up the gas guard: its help manual. */
class GasGuardHelpActivity : BaseComposeActivity() {

    @Composable
    fun MyContent() {
        GLScaffold(topBar = { GLTopAppBar(title = stringResource(R.string.text_help_manual)) }) { paddingValues ->
            GLListColumn(contentPadding = paddingValues) {
                // The whole manual is one string resource drawn as a single Text. It is padded
                // 16dp on each side so it lines up with the list items on other screens.
                Text(text = stringResource(R.string.text_gas_guard_config_text), modifier = Modifier.padding(horizontal = 16.dp))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content is set once in onCreate and wrapped in AppTheme, so the scaffold and the
        // text use the app's theme.
        setContent {
            AppTheme {
                MyContent()
            }
        }
    }
}
