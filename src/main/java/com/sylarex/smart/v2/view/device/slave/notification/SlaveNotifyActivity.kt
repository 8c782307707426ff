/*
 * Shows the current device's duration notifications from a locally held list and lets each one be
 * switched. On first composition it asks the device for the list and loads whatever the handle
 * holds now. The get and set success broadcasts both reload from the handle. A toggle only sends
 * an update; the switch changes once the set broadcast reloads the list with the new state.
 */
package com.sylarex.smart.v2.view.device.slave.notification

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
import androidx.compose.material.Switch
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import com.gl.ActionFullType
import com.gl.SlaveDurationNotify
import com.gl.SlaveHandle
import com.sylarex.smart.v2.global.compose.LocalBroadcastReceiver
import com.sylarex.smart.v2.global.curDeviceInfo
import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smart.v2.ui.theme.AppTheme
import com.sylarex.smart.v2.view.BaseComposeActivity

/** The current device's notifications (e.g. "open longer than"): each can be turned on or off. */
class SlaveNotifyActivity : BaseComposeActivity() {
    /**
     * Used both for requests to the device and for local reads.
     */
    private val handle = SlaveHandle()

    @Composable
    fun MyContent() {
        // Remembered so the broadcasts and the first load share one list; clearing and refilling
        // it triggers recomposition.
        val notifies = remember { mutableStateListOf<SlaveDurationNotify>() }
        // Replaces the whole list with what the handle holds, so removed notifications disappear
        // too.
        fun load() {
            notifies.clear()
            notifies.addAll(handle.getSlaveDurationNotifyList(curHomeInfo.homeId, curDeviceInfo.deviceId))
        }
        LocalBroadcastReceiver("SlaveDurationNotifyGetOk") { load() }
        LocalBroadcastReceiver("SlaveDurationNotifySetOk") { load() }
        // remember runs this block only when the content first enters composition, so the request
        // and the first load are not repeated on recomposition; the true is just a value for
        // remember to hold.
        remember {
            handle.toDeviceSlaveDurationNotifyGet(curHomeInfo.homeId, curDeviceInfo.deviceId)
            load()
            true
        }
        GLScaffold(topBar = { GLTopAppBar(title = stringResource(R.string.text_notification_setting)) }) { paddingValues ->
            GLListColumn(contentPadding = paddingValues) {
                // With no notifications the section is left out entirely.
                if (notifies.isNotEmpty()) {
                    GLListSection {
                        // Walks a snapshot copy of the list. The new item copies every field
                        // except onOff; the switch shows notify.onOff, which changes only after
                        // the set broadcast reloads the list.
                        notifies.toList().forEachIndexed { index, notify ->
                            GLListItem(text = notify.value ?: "", desc = notify.duration.toString(), endContent = {
                                Switch(checked = notify.onOff, onCheckedChange = { on ->
                                    val changed = SlaveDurationNotify(notify.mNotifyId, on, notify.begin, notify.end, notify.week, notify.duration, notify.value)
                                    handle.toDeviceSlaveDurationNotifySet(curHomeInfo.homeId, curDeviceInfo.deviceId, ActionFullType.UPDATE, changed)
                                })
                            })
                            // The index is checked against the size, so dividers go between rows
                            // only.
                            if (index < notifies.size - 1) Divider(startIndent = 16.dp)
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
