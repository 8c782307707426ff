/*
 * Shows the current device's firmware version and lets the user request an update through the
 * shared library's device handle. The state is read once into Compose state when the screen first
 * composes. The update button sends the latest version as its target and disables itself while the
 * request runs. On the callback it clears that flag, toasts the outcome and re-reads the state, so
 * the shown version and the button's enabled rule follow the device's data.
 */
package com.sylarex.smart.v2.view.device.slave.ble

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.gl.GlDeviceHandle
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.global.Global
import com.sylarex.smart.v2.global.curDeviceInfo
import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smart.v2.global.dialog.GLToastUtils
import com.sylarex.smart.v2.ui.GLScaffold
import com.sylarex.smart.v2.ui.GLTopAppBar
import com.sylarex.smart.v2.ui.button.GLBottomButton
import com.sylarex.smart.v2.ui.listView.GLListColumn
import com.sylarex.smart.v2.ui.listView.GLListItem
import com.sylarex.smart.v2.ui.listView.GLListSection
import com.sylarex.smart.v2.ui.theme.AppTheme
import com.sylarex.smart.v2.view.BaseComposeActivity

/** Firmware of the current device over Bluetooth: its version, and an update when a newer one exists. */
class SlaveFwUpdateActivity : BaseComposeActivity() {

    @Composable
    fun MyContent() {
        // Remembered so one handle serves every recomposition; the update callback uses it again
        // to re-read the state.
        val stateHandle = remember { GlDeviceHandle() }
        // Read synchronously in the first composition for the current home and device; later
        // compositions keep this value until the update callback replaces it.
        var state by remember { mutableStateOf(stateHandle.getGLDeviceStateInfo(curHomeInfo.homeId, curDeviceInfo.deviceId)) }
        // True from the tap until the callback runs, and used only to block a second request
        // meanwhile.
        var updating by remember { mutableStateOf(false) }
        GLScaffold(topBar = { GLTopAppBar(title = stringResource(R.string.text_bluetooth_firmware_upgrade)) }) { paddingValues ->
            GLListColumn(contentPadding = paddingValues) {
                GLListSection {
                    GLListItem(text = curDeviceInfo.name, value = state.curVer)
                }
                // Enabled only when no request is in flight and the two version strings differ;
                // the same string in both keeps it off.
                GLBottomButton(
                    text = stringResource(R.string.text_go_update),
                    modifier = Modifier.width(280.dp).padding(start = 16.dp),
                    enabled = !updating && state.latestVer != state.curVer,
                    onClick = {
                        updating = true
                        Global.soLib.deviceHandleImpl.deviceFirmwareUpdateReq(curHomeInfo.homeId, curDeviceInfo.deviceId, state.latestVer) {
                            // Cleared whatever the outcome, so a failed request can be tried
                            // again.
                            updating = false
                            GLToastUtils.showState(this@SlaveFwUpdateActivity, it)
                            // Re-read rather than assumed, so curVer comes from the device data
                            // afterwards and the button turns off if it now equals latestVer.
                            state = stateHandle.getGLDeviceStateInfo(curHomeInfo.homeId, curDeviceInfo.deviceId)
                        }
                    }
                )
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
