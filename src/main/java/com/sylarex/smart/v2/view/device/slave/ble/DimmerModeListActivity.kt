/*
 * Shows the current device's dimmer panel mode as a switch and its on and off delays as read-only
 * values. onCreate asks for the device's config values, and the callback fills the three
 * activity-level states by config type. Toggling the switch writes config 3 and updates panelMode
 * only when the reply is OK.
 */
package com.sylarex.smart.v2.view.device.slave.ble

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.material.Divider
import androidx.compose.material.Switch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.gl.StateType
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.global.Global
import com.sylarex.smart.v2.global.curDeviceInfo
import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smart.v2.global.dialog.GLToastUtils
import com.sylarex.smart.v2.ui.GLScaffold
import com.sylarex.smart.v2.ui.GLTopAppBar
import com.sylarex.smart.v2.ui.listView.GLListColumn
import com.sylarex.smart.v2.ui.listView.GLListItem
import com.sylarex.smart.v2.ui.listView.GLListSection
import com.sylarex.smart.v2.ui.theme.AppTheme
import com.sylarex.smart.v2.view.BaseComposeActivity

/**
 * The dimmer settings of the current device: the panel mode (config 3) as a switch, and the on and
 * off delays (configs 6 and 7, counted in half seconds) as read from the device.
 */
class DimmerModeListActivity : BaseComposeActivity() {
    /**
     * These are activity fields rather than remembered state, so the config callback can set them
     * from outside composition.
     */
    private val panelMode = mutableStateOf(false)
    /**
     * Holds the raw value the device sends, which is 0 until it answers; it is shown multiplied by
     * 0.5.
     */
    private val onDelay = mutableStateOf(0)
    private val offDelay = mutableStateOf(0)

    @Composable
    fun MyContent() {
        GLScaffold(topBar = { GLTopAppBar(title = stringResource(R.string.text_dimmer_list)) }) { paddingValues ->
            GLListColumn(contentPadding = paddingValues) {
                GLListSection {
                    GLListItem(text = stringResource(R.string.text_dimmer_system_config_text), endContent = {
                        Switch(checked = panelMode.value, onCheckedChange = { st ->
                            Global.soLib.slaveHandleImpl.toDeviceSlaveConfigSetReq(
                                curHomeInfo.homeId, curDeviceInfo.deviceId, 3, if (st) 1 else 0
                            ) { state ->
                                GLToastUtils.showState(this@DimmerModeListActivity, state)
                                // On failure panelMode is left as it was, so the switch stays in
                                // its old position; the toast shows either result.
                                if (state == StateType.OK) panelMode.value = st
                            }
                        })
                    })
                    Divider(startIndent = 16.dp)
                    // An Int times 0.5 gives a Double, so the text always has a decimal: 3 shows
                    // "1.5s", 4 shows "2.0s", and 0 shows "0.0s" before any reply.
                    GLListItem(text = stringResource(R.string.text_dimmer_on_delay_time), value = "${onDelay.value * 0.5}s")
                    Divider(startIndent = 16.dp)
                    GLListItem(text = stringResource(R.string.text_dimmer_off_delay_time), value = "${offDelay.value * 0.5}s")
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Global.soLib.slaveHandleImpl.toDeviceSlaveConfigGetReq(curHomeInfo.homeId, curDeviceInfo.deviceId) { type, value ->
            when (type) {
                // Each config type maps to one state. Types other than 3, 6 and 7 are ignored, and
                // a repeated type overwrites the earlier value.
                3 -> panelMode.value = value > 0
                6 -> onDelay.value = value
                7 -> offDelay.value = value
            }
        }
        setContent {
            AppTheme {
                MyContent()
            }
        }
    }
}
