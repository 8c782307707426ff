/*
 * Checks the device-to-room editor against the store. The setup is a logged-in home with a control
 * center and one room, Kitchen, set as curRoomInfo. The device's row is then tapped twice, and
 * after each tap the Checked mark on screen and the roomId in the store are compared.
 */
package com.sylarex.smart.v2.view.room

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.gl.ActionFullType
import com.gl.HomeHandle
import com.gl.RoomHandle
import com.gl.RoomInfo
import com.sylarex.smart.v2.ResetAndroidUiDispatcherRule
import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smart.v2.global.curRoomInfo
import com.sylarex.smart.v2.view.main.addControlCenter
import com.sylarex.smart.v2.view.main.loggedInHome
import com.sylarex.smart.v2.view.room.device.DeviceRoomManageActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The room page's "edit room" screen: a tap moves a device into the current room, a second tap out of it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceRoomManageTest {
    @get:Rule(order = 0)
    val resetDispatcher = ResetAndroidUiDispatcherRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    @Test
    fun tapMovesTheDeviceInAndOut() {
        val context: Context = ApplicationProvider.getApplicationContext()
        loggedInHome(context)
        val device = addControlCenter()
        // The room is inserted with id 0 and read back, so its real roomId comes from the store.
        RoomHandle().roomSet(curHomeInfo.homeId, ActionFullType.INSERT, RoomInfo(0, "Kitchen", 0, "", 0))
        // curRoomInfo is set before the launch; first() takes Kitchen, the home's only room.
        curRoomInfo = HomeHandle().getRoomList(curHomeInfo.homeId).first()
        // This re-reads the device list on each call, so each assertion sees the store after the
        // latest tap rather than the copy addControlCenter returned.
        fun roomOfDevice() = HomeHandle().getDeviceListAll(curHomeInfo.homeId).first { it.deviceId == device.deviceId }.roomId

        ActivityScenario.launch<DeviceRoomManageActivity>(Intent(context, DeviceRoomManageActivity::class.java)).use {
            compose.onNodeWithText(device.name).performClick()
            // With a single device, at most one Checked mark can exist, so this one belongs to the
            // tapped row.
            compose.onNode(hasContentDescription("Checked")).assertExists()
            // The first tap stores Kitchen's roomId on the device.
            assertEquals(curRoomInfo.roomId, roomOfDevice())
            compose.onNodeWithText(device.name).performClick()
            compose.onNode(hasContentDescription("Checked")).assertDoesNotExist()
            // The second tap stores roomId 0, the value this test takes as no room.
            assertEquals(0, roomOfDevice())
        }
    }
}
