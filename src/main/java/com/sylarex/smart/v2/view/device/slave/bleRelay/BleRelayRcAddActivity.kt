/*
 * Drives one learn cycle between a tap, the relay and a local broadcast. Tapping the row asks the
 * relay to enter learning. The result arrives later as an "onThinkerStudyResponse" broadcast whose
 * extras carry the state, the type and the learned data. Only then is a key written, through a
 * separate remote-control handle. Leaving the screen by any path cancels learning in onDestroy.
 */
package com.sylarex.smart.v2.view.device.slave.bleRelay

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.gl.ActionFullType
import com.gl.KeyInfo
import com.gl.KeyType
import com.gl.RcHandle
import com.gl.StateType
import com.gl.ThinkerHandle
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.global.compose.LocalBroadcastReceiver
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
 * Adds a remote control to the current BLE relay: "Learn" puts the relay into learning; a code it
 * receives (study state 0) is stored as a new key and the screen closes, anything else is a
 * failure.
 */
class BleRelayRcAddActivity : BaseComposeActivity() {
    /**
     * One handle both starts learning and cancels it in onDestroy.
     */
    private val handle = ThinkerHandle()

    @Composable
    fun MyContent() {
        LocalBroadcastReceiver("onThinkerStudyResponse") { intent ->
            if (intent.getIntExtra("studyState", -1) == 0) {
                // The key gets id 0, the learned type from the broadcast (0 if absent), the first
                // KeyType constant and the generic remote label as its name.
                val key = KeyInfo(0, intent.getIntExtra("studyType", 0), 0, KeyType.values()[0], getString(R.string.text_remote))
                // INSERT adds the key with the raw learned data passed beside it; no callback is
                // given, so the OK toast and finish follow straight after the request.
                RcHandle().thinkerKeySetReq(curHomeInfo.homeId, curDeviceInfo.deviceId, ActionFullType.INSERT, key, intent.getStringExtra("studyData"))
                GLToastUtils.showState(this, StateType.OK)
                finish()
            } else {
                GLToastUtils.showState(this, StateType.FAILED)
            }
        }
        GLScaffold(topBar = { GLTopAppBar(title = stringResource(R.string.text_remote)) }) { paddingValues ->
            GLListColumn(contentPadding = paddingValues) {
                GLListSection {
                    // Each tap sends another enter-learning request; nothing here blocks repeats.
                    GLListItem(text = stringResource(R.string.text_learn), onClick = {
                        handle.thinkerEnterStudy(curHomeInfo.homeId, curDeviceInfo.deviceId)
                    })
                }
            }
        }
    }

    override fun onDestroy() {
        // Runs on every destroy, also after a successful learn, and before super.onDestroy.
        handle.thinkerCancelStudy(curHomeInfo.homeId, curDeviceInfo.deviceId)
        super.onDestroy()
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
