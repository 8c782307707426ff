/*
 * Shows the administrator's tool list for the current home and starts the chosen tool's screen.
 * Each row opens its own activity. The multi-control row first needs the home's control center,
 * which it passes along as hostInfo, and shows a toast instead when there is none. The firmware
 * row shows how many of the home's devices can be upgraded.
 */
package com.sylarex.smart.v2.view.more.mgtCenter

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
import android.content.Intent
import android.widget.Toast
import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smart.v2.global.extend.gl.ctrlCenterInfo
import com.sylarex.smart.v2.global.extend.gl.upgradeAbleDevices
import com.sylarex.smart.v2.ui.listView.GLListAccessoryType
import com.sylarex.smart.v2.view.device.sylarex.firmwareUpdate.FirmwareUpdateListActivity
import com.sylarex.smart.v2.view.more.mgtCenter.bleUpgrade.BleUpdateTypeActivity
import com.sylarex.smart.v2.view.more.mgtCenter.multiControl.MultiControlActivity
import com.sylarex.smart.v2.ui.theme.AppTheme
import com.sylarex.smart.v2.view.BaseComposeActivity

/** The home administrator's tools: firmware updates, multi-control, Bluetooth firmware. */
class ManageCenterActivity : BaseComposeActivity() {

    @Composable
    fun MyContent() {
        GLScaffold(topBar = { GLTopAppBar(title = stringResource(R.string.text_management_center)) }) { paddingValues ->
            GLListColumn(contentPadding = paddingValues) {
                GLListSection {
                    // The count is read from curHomeInfo when the row is composed.
                    GLListItem(
                        text = stringResource(R.string.text_firmware_update),
                        value = curHomeInfo.upgradeAbleDevices.size.toString(),
                        accessoryType = GLListAccessoryType.ARROW,
                        onClick = { startActivity(Intent(this@ManageCenterActivity, FirmwareUpdateListActivity::class.java)) }
                    )
                    Divider(startIndent = 16.dp)
                    // The control center is looked up when the row is tapped, not when the list is
                    // drawn.
                    GLListItem(
                        text = stringResource(R.string.text_multi_control),
                        accessoryType = GLListAccessoryType.ARROW,
                        onClick = {
                            val host = curHomeInfo.ctrlCenterInfo
                            if (host != null) {
                                // MultiControlActivity receives the center under the key hostInfo.
                                startActivity(Intent(this@ManageCenterActivity, MultiControlActivity::class.java).putExtra("hostInfo", host))
                            } else {
                                // Without a center no screen opens, and a long toast says that one
                                // is needed.
                                Toast.makeText(this@ManageCenterActivity, R.string.text_NEED_CTRL_CENTER, Toast.LENGTH_LONG).show()
                            }
                        }
                    )
                    Divider(startIndent = 16.dp)
                    // The Bluetooth upgrade screen opens directly, with no check for a control
                    // center.
                    GLListItem(
                        text = stringResource(R.string.text_bluetooth_firmware_upgrade),
                        accessoryType = GLListAccessoryType.ARROW,
                        onClick = { startActivity(Intent(this@ManageCenterActivity, BleUpdateTypeActivity::class.java)) }
                    )
                }
            }
        }
    }

    /**
     * onCreate only sets the themed Compose content; the list reads its data from global home
     * state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                MyContent()
            }
        }
    }
}
