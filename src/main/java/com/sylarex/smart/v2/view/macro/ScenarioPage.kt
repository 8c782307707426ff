/*
 * Lists the scenes of one host in a scrolling column, one ScenarioPageItem per scene. It holds the
 * single flag that all those items share, so only one scene runs at a time.
 */
package com.sylarex.smart.v2.view.macro

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.sylarex.smart.v2.global.extend.gl.macroList
import com.gl.DeviceInfo

/** One pager page of the scenario tab: the scenes of one host, each with its run button. */
@Composable
internal fun ScenarioPage(hostList: DeviceInfo) {
    // Remembered per page, so scenes on different pages have separate flags. While any item here
    // has its request out, every run button on this page is disabled until that answer arrives.
    var preformEnabled by remember { mutableStateOf(true) }
    Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        hostList.macroList.forEach { macro ->
            ScenarioPageItem(
                macroInfo = macro,
                preformEnabled = preformEnabled,
                setPreformEnabled = { preformEnabled = it },
                ctrlCenterInfo = hostList
            )
        }
    }
}
