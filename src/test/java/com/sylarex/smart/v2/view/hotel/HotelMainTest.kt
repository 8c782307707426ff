/*
 * Builds one logged-in account with one room that holds a single gateway, and sets the gateway's
 * latest firmware version to "9.9.9". It then opens the hotel main screen and expects an alert
 * whose positive button reads the go-update text. Clicking that button must start
 * FirmwareUpdateListActivity. Setup follows a fixed order: register, Global.init, log in, insert
 * the room, attach the device and set the version. Last, it refetches Global's home list and hands
 * the room to HomeTool, so the screen opens on the room that already carries the newer version.
 */
package com.sylarex.smart.v2.view.hotel

import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.gl.AccountType
import com.gl.ActionFullType
import com.gl.DeviceHandle
import com.gl.DeviceMainType
import com.gl.DiscoverDeviceInfo
import com.gl.DiscoverType
import com.gl.HomeHandle
import com.gl.HomeInfo
import com.gl.LanguageType
import com.gl.RegisterInfo
import com.gl.SylarexType
import com.gl.UserHandle
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.ResetAndroidUiDispatcherRule
import com.sylarex.smart.v2.global.Global
import com.sylarex.smart.v2.tool.HomeTool
import com.sylarex.smart.v2.tool.LoginTool
import com.sylarex.smart.v2.view.device.sylarex.firmwareUpdate.FirmwareUpdateListActivity
import com.sylarex.smart.v2.view.hotel.main.HotelMainActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** The hotel main screen offers the update when a gateway of the room has newer firmware. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HotelMainTest {
    @get:Rule(order = 0)
    val resetDispatcher = ResetAndroidUiDispatcherRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    @Test
    fun newFirmwareOffersTheUpdate() {
        val context: Context = ApplicationProvider.getApplicationContext()
        val account = "hotel.main@example.com"
        UserHandle().toServerUserRegister(RegisterInfo(AccountType.EMAIL, account, "hotel123", "", "", LoginTool.companyType, LanguageType.ENGLISH))
        Global.init(context)
        LoginTool.toServerUserLogin(context, account, "hotel123", "", "") { }
        // Idling here lets the login's queued main-thread work finish before the room is created.
        ShadowLooper.idleMainLooper()
        HomeHandle().homeSetReq(ActionFullType.INSERT, HomeInfo("", "Room 401", 0, account, ""))
        // single() throws if the account has no home or more than one, so this test relies on this
        // room being the account's only home.
        val homeId = HomeHandle().homeList.single().homeId
        // The gateway is attached to the new room, and getHostList below must then return exactly
        // one host.
        DeviceHandle().deviceHomeSetReq(homeId, 0,
            DiscoverDeviceInfo("bead000000000001", "Gateway", "", DeviceMainType.SYLAREX, 0, DiscoverType.NO_HOME, "", SylarexType.THINKER, null), "hotel", false)
        val gateway = HomeHandle().getHostList(homeId).single()
        // the gateway reports that a newer firmware is out
        HomeHandle().getGLDeviceStateInfo(homeId, gateway.deviceId).mLatestVer = "9.9.9"
        // The empty callback ignores the reply. homeGetReq plus idling the looper refetches the
        // list held by Global.soLib, so the home passed to HomeTool is read after the gateway and
        // its version were set.
        Global.soLib.homeHandleImpl.homeGetReq { _, _ -> }
        ShadowLooper.idleMainLooper()
        // HomeTool records which room HotelMainActivity shows, so this call must come before the
        // launch.
        HomeTool.setHomeInfo(context, Global.soLib.homeHandleImpl.homeList.single())

        ActivityScenario.launch<HotelMainActivity>(Intent(context, HotelMainActivity::class.java)).use { scenario ->
            compose.waitForIdle()
            // The cast fails the test if no dialog was shown or if the latest dialog is not an
            // AlertDialog.
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals(context.getString(R.string.text_go_update), dialog.getButton(DialogInterface.BUTTON_POSITIVE).text)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // Idling runs the click's main-thread work before the started activity is read.
            ShadowLooper.idleMainLooper()
            scenario.onActivity {
                assertEquals(FirmwareUpdateListActivity::class.java.name, shadowOf(it).nextStartedActivity?.component?.className)
            }
        }
    }
}
