/*
 * Lists every device of the current home and marks the ones whose room is the current room; a tap
 * moves a device into that room or back out of it. Each tap writes the change through RoomHandle
 * and then rereads the whole device list from HomeHandle into the snapshot list, which recomposes
 * the check marks.
 */
package com.sylarex.smart.v2.view.room.device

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
import com.gl.HomeHandle
import com.gl.RoomHandle
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smart.v2.global.curRoomInfo
import com.sylarex.smart.v2.ui.listView.GLListAccessoryType
import com.sylarex.smart.v2.ui.theme.AppTheme
import com.sylarex.smart.v2.view.BaseComposeActivity

/** Which devices of the home are in the current room: a tap moves a device in or out of it. */
class DeviceRoomManageActivity : BaseComposeActivity() {

    @Composable
    fun MyContent() {
        // Filled once from HomeHandle; after that only the tap handler below updates it.
        val devices = remember { mutableStateListOf(*HomeHandle().getDeviceListAll(curHomeInfo.homeId).toTypedArray()) }
        GLScaffold(topBar = { GLTopAppBar(title = curRoomInfo.name) }) { paddingValues ->
            GLListColumn(contentPadding = paddingValues) {
                if (devices.isNotEmpty()) {
                    GLListSection {
                        // A tap toggles the room. With a current room id of 5, a device in room 5
                        // gets mRoomId 0 and a device in room 3 gets 5. roomDeviceSetUpdate then
                        // stores the device, and the list is reread rather than patched in place.
                        devices.toList().forEachIndexed { index, device ->
                            GLListItem(
                                text = device.name,
                                accessoryType = if (device.roomId == curRoomInfo.roomId) GLListAccessoryType.CHECKED else GLListAccessoryType.NONE,
                                onClick = {
                                    device.mRoomId = if (device.roomId == curRoomInfo.roomId) 0 else curRoomInfo.roomId
                                    RoomHandle().roomDeviceSetUpdate(curHomeInfo.homeId, device)
                                    devices.clear()
                                    devices.addAll(HomeHandle().getDeviceListAll(curHomeInfo.homeId))
                                }
                            )
                            // There is no divider after the last entry: with three devices,
                            // dividers follow indexes 0 and 1.
                            if (index < devices.size - 1) Divider(startIndent = 16.dp)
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
