/*
 * Shows a screen where the user picks Celsius or Fahrenheit as the temperature unit. onCreate sets
 * the Compose content inside AppTheme. MyContent loads the stored unit through TemperatureTool
 * into Compose state and puts a checkmark on the matching row. A tap on either row updates that
 * state and saves the choice through TemperatureTool, so the checkmark moves at once and the
 * choice is kept for later.
 */
package com.sylarex.smart.v2.view.more.userInfo.temperature

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.PreviewFontScale
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.bean.GLTemperatureUnit
import com.sylarex.smart.v2.tool.user.TemperatureTool
import com.sylarex.smart.v2.ui.GLScaffold
import com.sylarex.smart.v2.ui.listView.GLListAccessoryType
import com.sylarex.smart.v2.ui.listView.GLListColumn
import com.sylarex.smart.v2.ui.listView.GLListItem
import com.sylarex.smart.v2.ui.listView.GLListSection
import com.sylarex.smart.v2.ui.theme.AppTheme
import com.sylarex.smart.v2.view.BaseComposeActivity

class TemperatureUnitActivity : BaseComposeActivity() {

    @Composable
    fun MyContent() {
        val context = LocalContext.current
        // remember keeps the unit across recompositions, so the stored value is read only when
        // this composable first enters composition, not on every redraw.
        var currentUnit by remember { mutableStateOf(TemperatureTool.getTemperatureUnit(context)) }

        GLScaffold { paddingValues ->
            GLListColumn(paddingValues) {
                // Each row is CHECKED only when currentUnit equals its own enum value; if the
                // stored unit matches neither, no row shows a checkmark.
                GLListSection {
                    // 摄氏度选项
                    GLListItem(
                        text = stringResource(R.string.text_celsius_unit_item),
                        accessoryType = if (currentUnit == GLTemperatureUnit.CELSIUS) GLListAccessoryType.CHECKED else GLListAccessoryType.NONE,
                        onClick = {
                            currentUnit = GLTemperatureUnit.CELSIUS
                            TemperatureTool.saveTemperatureUnit(context, currentUnit)
                        }
                    )
                    Divider(startIndent = 16.dp)
                    // 华氏度选项
                    GLListItem(
                        text = stringResource(R.string.text_fahrenheit_unit_item),
                        accessoryType = if (currentUnit == GLTemperatureUnit.FAHRENHEIT) GLListAccessoryType.CHECKED else GLListAccessoryType.NONE,
                        onClick = {
                            currentUnit = GLTemperatureUnit.FAHRENHEIT
                            TemperatureTool.saveTemperatureUnit(context, currentUnit)
                        }
                    )
                }
            }
        }
    }

    /**
     * The preview renders the same MyContent inside AppTheme, once for each font scale and in
     * light and dark mode.
     */
    @PreviewFontScale
    @PreviewLightDark
    @Composable
    fun MyContent_Preview() {
        AppTheme {
            MyContent()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // MyContent is wrapped in AppTheme here too, so the screen gets the same theme as the
        // preview.
        setContent {
            AppTheme {
                MyContent()
            }
        }
    }
}
