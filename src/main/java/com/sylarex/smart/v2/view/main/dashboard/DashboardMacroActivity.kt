/*
 * Lists the current home's favourite scenes as ScenarioPageItem rows that share one run flag, so
 * only one scene runs at a time. Favourite ids come from the quick list's MACRO entries, and the
 * scenes are loaded from the home's macro list, so they keep that list's order. Each row is
 * enabled only when the home has a control center.
 */
package com.sylarex.smart.v2.view.main.dashboard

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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.gl.HomeQuickType
import com.gl.MacroHandle
import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smart.v2.global.extend.gl.ctrlCenterInfo
import com.sylarex.smart.v2.global.extend.gl.quickDeviceList
import com.sylarex.smart.v2.view.macro.ScenarioPageItem
import com.sylarex.smart.v2.ui.theme.AppTheme
import com.sylarex.smart.v2.view.BaseComposeActivity

/** All the home's favourite scenes, each with its run button. */
class DashboardMacroActivity : BaseComposeActivity() {

    @Composable
    fun MyContent() {
        val quickIds = curHomeInfo.quickDeviceList.filter { it.type == HomeQuickType.MACRO }.map { it.macroId }
        // macroListLoad is called on every composition of MyContent, and a quick id with no scene
        // behind it is skipped.
        val macros = MacroHandle().macroListLoad(curHomeInfo.homeId).filter { it.macroId in quickIds }
        val host = curHomeInfo.ctrlCenterInfo
        var preformEnabled by remember { mutableStateOf(true) }
        GLScaffold(topBar = { GLTopAppBar(title = stringResource(R.string.text_common_scenario)) }) { paddingValues ->
            GLListColumn(contentPadding = paddingValues) {
                // With no favourite scenes, the list stays empty and has no section.
                if (macros.isNotEmpty()) {
                    GLListSection {
                        macros.forEach { macro ->
                            ScenarioPageItem(macro, preformEnabled, { preformEnabled = it }, host)
                            // Dividers go between rows only, none after the last row.
                            if (macro != macros.last()) Divider(startIndent = 16.dp)
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                MyContent()
            }
        }
    }
}
