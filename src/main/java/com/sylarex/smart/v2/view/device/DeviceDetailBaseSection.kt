/*
 * Renders a device page's name and room rows, and listens for the host's change broadcasts about
 * that device.
 */
package com.sylarex.smart.v2.view.device

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.gl.DeviceInfo
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.global.compose.LocalBroadcastReceiver
import com.sylarex.smart.v2.global.extend.gl.noteList
import com.sylarex.smart.v2.global.extend.gl.roomInfo
import com.sylarex.smart.v2.ui.listView.GLListItem
import com.sylarex.smart.v2.ui.listView.GLListSection

/**
 * The base rows of a device's page: its name and its room. When the host reports that the device
 * changed ("deviceInfoChange" for its id), onChanged runs and onNotesChanged gets its road labels
 * as they now are.
 */
@Composable
fun DeviceDetailBaseSection(deviceInfo: DeviceInfo, onChanged: () -> Unit, onNotesChanged: (List<String>) -> Unit) {
    GLListSection {
        GLListItem(text = stringResource(R.string.text_dev_name), value = deviceInfo.name)
        // A device without a room shows the default-room label.
        GLListItem(
            text = stringResource(R.string.text_room_label),
            value = deviceInfo.roomInfo?.name ?: stringResource(R.string.text_default_room)
        )
    }
    LocalBroadcastReceiver(action = "deviceInfoChange") {
        // A broadcast without deviceId reads as 0, so it matches only a device whose id is 0.
        if (it.getIntExtra("deviceId", 0) == deviceInfo.deviceId) {
            onChanged()
            // The labels are read from the same deviceInfo after onChanged has run.
            onNotesChanged(deviceInfo.noteList)
        }
    }
}
