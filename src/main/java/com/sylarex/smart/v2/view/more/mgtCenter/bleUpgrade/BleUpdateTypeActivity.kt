/*
 * Lists the current home's devices whose main type is SLAVE, each with its name and its slave
 * type's name, and opens the firmware upgrade screen for the one tapped. The tapped device reaches
 * the next screen through the global curDeviceInfo, not through the intent, so that global must be
 * set before the activity starts. The list is built on each composition from curHomeInfo without
 * remember, and this screen has no refresh of its own.
 */
package com.sylarex.smart.v2.view.more.mgtCenter.bleUpgrade

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.gl.DeviceMainType
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.global.curDeviceInfo
import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smart.v2.global.extend.gl.deviceListAll
import com.sylarex.smart.v2.global.extend.gl.slaveType
import com.sylarex.smart.v2.global.extend.gl.typeName
import com.sylarex.smart.v2.ui.GLScaffold
import com.sylarex.smart.v2.ui.GLTopAppBar
import com.sylarex.smart.v2.ui.listView.GLListAccessoryType
import com.sylarex.smart.v2.ui.listView.GLListColumn
import com.sylarex.smart.v2.ui.listView.GLListItem
import com.sylarex.smart.v2.ui.listView.GLListSection
import com.sylarex.smart.v2.ui.theme.AppTheme
import com.sylarex.smart.v2.view.BaseComposeActivity
import com.sylarex.smart.v2.view.device.slave.ble.SlaveFwUpdateActivity

/** Bluetooth firmware upgrade: the home's Bluetooth devices; a tap opens the upgrade of that device. */
class BleUpdateTypeActivity : BaseComposeActivity() {

    @Composable
    fun MyContent() {
        // Only SLAVE devices are kept, so hosts and all other main types never appear here.
        val devices = curHomeInfo.deviceListAll.filter { it.mainType == DeviceMainType.SLAVE }
        GLScaffold(topBar = { GLTopAppBar(title = stringResource(R.string.text_bluetooth_firmware_upgrade)) }) { paddingValues ->
            GLListColumn(contentPadding = paddingValues) {
                // With no matching device no section is drawn, and only the top bar shows.
                if (devices.isNotEmpty()) {
                    GLListSection {
                        // A tap first stores the device in curDeviceInfo and then starts
                        // SlaveFwUpdateActivity, so the global already points at this device when
                        // that screen is created; the intent carries no extras.
                        devices.forEach { device ->
                            GLListItem(
                                text = device.name,
                                desc = stringResource(device.slaveType.typeName),
                                accessoryType = GLListAccessoryType.ARROW,
                                onClick = {
                                    curDeviceInfo = device
                                    startActivity(Intent(this@BleUpdateTypeActivity, SlaveFwUpdateActivity::class.java))
                                }
                            )
                            // Dividers go between entries only: with three devices, one follows
                            // the first and one follows the second, and none follows the last.
                            if (device != devices.last()) Divider(startIndent = 16.dp)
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
