/*
 * Shows one switch for whether the current device's roads are mutually exclusive. It fetches the
 * device's config values on creation and writes config 4 on a toggle. The activity's checked field
 * is the only source for the Switch: the read reply sets it from type 4, and the write reply sets
 * it after an OK.
 */
package com.sylarex.smart.v2.view.device.slave.ble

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
 * Whether the roads of the current device are mutually exclusive, so turning one on turns the others off (config 4, 1 = exclusive), as a switch.
 */
class RoadExclusiveActivity : BaseComposeActivity() {
    /**
     * A field of the activity, so device callbacks can change it outside composition; it stays
     * false until the read answers.
     */
    private val checked = mutableStateOf(false)

    @Composable
    fun MyContent() {
        GLScaffold(topBar = { GLTopAppBar(title = stringResource(R.string.text_slave_mutually_exclusive)) }) { paddingValues ->
            GLListColumn(contentPadding = paddingValues) {
                GLListSection {
                    GLListItem(text = stringResource(R.string.text_slave_mutually_exclusive), endContent = {
                        Switch(checked = checked.value, onCheckedChange = { st ->
                            Global.soLib.slaveHandleImpl.toDeviceSlaveConfigSetReq(
                                curHomeInfo.homeId, curDeviceInfo.deviceId, 4, if (st) 1 else 0
                            ) { state ->
                                GLToastUtils.showState(this@RoadExclusiveActivity, state)
                                // The switch does not move on a tap by itself. Only an OK reply
                                // flips checked, so a failed write leaves the old position
                                // showing, with a toast either way.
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
        // Replies for other config types are skipped. For type 4, any value above 0 counts as
        // exclusive, so a value of 2 would also show the switch on.
        Global.soLib.slaveHandleImpl.toDeviceSlaveConfigGetReq(curHomeInfo.homeId, curDeviceInfo.deviceId) { type, value ->
            if (type == 4) checked.value = value > 0
        }
        setContent {
            AppTheme {
                MyContent()
            }
        }
    }
}
