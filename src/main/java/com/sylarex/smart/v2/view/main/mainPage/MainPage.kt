/*
 * Builds the parts of the home page: its top bar, a clickable section header and the
 * favourite-scenes block. The scenes block gets a state list of DashboardMacroInfo from its
 * caller. A more entry, or any entry without a scene, renders as a header that opens the full
 * favourite list; every other entry renders as a runnable scene row. All scene rows in the block
 * share one remembered run flag.
 */
package com.sylarex.smart.v2.view.main.mainPage

import android.content.Intent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.gl.SecurityModeType
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.view.device.add.DeviceAddTool
import com.sylarex.smart.v2.view.macro.ScenarioPageItem
import com.sylarex.smart.v2.view.main.dashboard.DashboardMacroActivity
import com.sylarex.smart.v2.view.main.dashboard.DashboardMacroInfo
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

/**
 * The home page's bar: the home's name, its security mode, and for the home's administrator a
 * button that adds a device (only once the home has a control center).
 */
@Composable
fun MainPageTopBar(isAdmin: Boolean, homeName: String, isNoHomeCenter: Boolean, securityMode: SecurityModeType) {
    val context = LocalContext.current
    TopAppBar(backgroundColor = MaterialTheme.colors.background, elevation = 0.dp) {
        Column(modifier = Modifier.weight(1f).padding(start = 8.dp)) {
            Text(text = homeName, style = MaterialTheme.typography.h6, fontWeight = FontWeight.SemiBold)
            // Both DISARM and NONE read as disarmed; every other mode reads as armed.
            Text(
                text = stringResource(if (securityMode == SecurityModeType.DISARM || securityMode == SecurityModeType.NONE) R.string.text_disarm else R.string.text_arm),
                style = MaterialTheme.typography.caption
            )
        }
        // The add button is shown only when both hold: the user is the administrator and
        // isNoHomeCenter is false.
        if (isAdmin && !isNoHomeCenter) {
            IconButton(onClick = { DeviceAddTool.goDeviceAddActivity(context) }) {
                Icon(imageVector = Icons.Filled.Add, contentDescription = null)
            }
        }
    }
}

/** The title of a home page section; a tap opens the section's full list. */
@Composable
fun MainPageSectionHeader(title: String, onClick: () -> Unit) {
    // The whole row is the tap target. Because padding comes after clickable, the padding lies
    // inside the touch area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(text = title, style = MaterialTheme.typography.subtitle1, fontWeight = FontWeight.SemiBold)
        Icon(imageVector = Icons.Filled.KeyboardArrowRight, contentDescription = null)
    }
}

/**
 * The favourite scenes on the home page, each with its run button; the "more" entry opens all
 * favourite scenes. onRefresh reads the list again after that page closes.
 */
@Composable
fun MainPageMacro(macroList: SnapshotStateList<DashboardMacroInfo>, onRefresh: () -> Unit) {
    val context = LocalContext.current
    // One flag serves the whole block, so running any scene disables every run button here until
    // its answer arrives.
    var preformEnabled by remember { mutableStateOf(true) }
    Column {
        macroList.forEach { item ->
            val macro = item.macro
            // A null macro is treated like the more entry, so it never reaches ScenarioPageItem,
            // which needs a scene.
            if (item.isMore || macro == null) {
                MainPageSectionHeader(stringResource(R.string.text_more)) {
                    context.startActivity(Intent(context, DashboardMacroActivity::class.java))
                    // onRefresh is called in the same click, right after startActivity is asked to
                    // open the page.
                    onRefresh()
                }
            } else {
                // item.host may be null, and then this row's run button stays disabled.
                ScenarioPageItem(
                    macroInfo = macro,
                    preformEnabled = preformEnabled,
                    setPreformEnabled = { preformEnabled = it },
                    ctrlCenterInfo = item.host
                )
            }
        }
    }
}
