/*
 * Keeps one switch state in sync with slave config type 1 of the current curtain. onCreate asks
 * the device for its config before the content is set, and the callback fills in the switch when
 * that type arrives. A toggle sends the requested value, and the switch moves only once the device
 * answers OK. Every answer is toasted.
 */
package com.sylarex.smart.v2.view.device.slave.curtain

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.material.Switch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.res.stringResource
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
 * Whether the current curtain's motor direction is reversed (config 1, the one clearing the curtain's config sets back to 0), as a switch.
 */
class CurtainReverseActivity : BaseComposeActivity() {
    /**
     * Held on the activity, not remembered in composition, so the config callback in onCreate can
     * write it before or after the first frame.
     */
    private val checked = mutableStateOf(false)

    @Composable
    fun MyContent() {
        GLScaffold(topBar = { GLTopAppBar(title = stringResource(R.string.text_curtain_reverse)) }) { paddingValues ->
            GLListColumn(contentPadding = paddingValues) {
                GLListSection {
                    // The switch does not flip on tap: it sends 1 for on and 0 for off and waits
                    // for the reply.
                    GLListItem(text = stringResource(R.string.text_curtain_reverse), endContent = {
                        Switch(checked = checked.value, onCheckedChange = { st ->
                            Global.soLib.slaveHandleImpl.toDeviceSlaveConfigSetReq(
                                curHomeInfo.homeId, curDeviceInfo.deviceId, 1, if (st) 1 else 0
                            ) { state ->
                                GLToastUtils.showState(this@CurtainReverseActivity, state)
                                // Only an OK reply commits the new position; any other state keeps
                                // the old one and just shows the toast.
                                if (state == StateType.OK) checked.value = st
                            }
                        })
                    })
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback can report any config type, and only type 1 is used. Any value above 0
        // counts as reversed, so 2 turns the switch on. Until that reply arrives the switch shows
        // off.
        Global.soLib.slaveHandleImpl.toDeviceSlaveConfigGetReq(curHomeInfo.homeId, curDeviceInfo.deviceId) { type, value ->
            if (type == 1) checked.value = value > 0
        }
        setContent {
            AppTheme {
                MyContent()
            }
        }
    }
}
