/*
 * Lists the home's upgradable devices and sends one firmware update request per tap. The device
 * list is copied once into Compose state. Each row reads its device's state from the handle as it
 * is composed, to show the current and latest versions. Its button requests the latest version
 * behind a progress dialog. A successful reply removes the row, and a failed one keeps it for
 * another try.
 */
package com.sylarex.smart.v2.view.device.sylarex.firmwareUpdate

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.gl.GlDeviceHandle
import com.gl.StateType
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.global.Global
import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smart.v2.global.dialog.GLToastUtils
import com.sylarex.smart.v2.global.dialog.ProgressDialogUtils
import com.sylarex.smart.v2.global.extend.gl.upgradeAbleDevices
import com.sylarex.smart.v2.ui.GLScaffold
import com.sylarex.smart.v2.ui.GLTopAppBar
import com.sylarex.smart.v2.ui.listView.GLListColumn
import com.sylarex.smart.v2.ui.listView.GLListItem
import com.sylarex.smart.v2.ui.listView.GLListSection
import com.sylarex.smart.v2.ui.theme.AppTheme
import com.sylarex.smart.v2.view.BaseComposeActivity

/** The devices of the home that have newer firmware, each with its versions and an update button. */
class FirmwareUpdateListActivity : BaseComposeActivity() {

    @Composable
    fun MyContent() {
        // Copied on first composition only: devices that become upgradable later are not added
        // while the screen is open, and only OK replies remove entries.
        val devices = remember { mutableStateListOf(*curHomeInfo.upgradeAbleDevices.toTypedArray()) }
        // Remembered so one handle reads every row's state across recompositions.
        val stateHandle = remember { GlDeviceHandle() }
        GLScaffold(topBar = { GLTopAppBar(title = stringResource(R.string.text_firmware_update)) }) { paddingValues ->
            GLListColumn(contentPadding = paddingValues) {
                GLListSection {
                    // Each row's state is read on every composition, so the versions shown follow
                    // the handle's data.
                    devices.forEach { device ->
                        val state = stateHandle.getGLDeviceStateInfo(curHomeInfo.homeId, device.deviceId)
                        // The description reads current then latest version, for example "1.0 ->
                        // 1.2".
                        GLListItem(
                            text = device.name,
                            desc = state.curVer + " -> " + state.latestVer,
                            endContent = {
                                TextButton(onClick = {
                                    ProgressDialogUtils.showRequesting(this@FirmwareUpdateListActivity)
                                    Global.soLib.deviceHandleImpl.deviceFirmwareUpdateReq(curHomeInfo.homeId, device.deviceId, state.latestVer) {
                                        // Dismissed first, whatever the outcome.
                                        ProgressDialogUtils.dismiss()
                                        GLToastUtils.showState(this@FirmwareUpdateListActivity, it)
                                        // Removing from the state list recomposes the section
                                        // without that device, while a non-OK reply leaves the row
                                        // in place.
                                        if (it == StateType.OK) devices.remove(device)
                                    }
                                }) {
                                    Text(text = stringResource(R.string.text_go_update))
                                }
                            }
                        )
                        // Divider between rows only, checked against the current last element,
                        // which changes as rows are removed.
                        if (device != devices.last()) Divider(startIndent = 16.dp)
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
