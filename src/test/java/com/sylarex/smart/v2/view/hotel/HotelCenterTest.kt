/*
 * Checks that choosing a gateway on a hotel room's center screen sets it as the room's control
 * center. The test registers and logs in an account, creates Room 301 and attaches two THINKER
 * gateways to it by md5. It then reloads homes through the shared soLib and makes the room current
 * with HomeTool.setHomeInfo. After Gateway B is tapped, both the stored home and curHomeInfo must
 * name B's md5 as ctrlCenter.
 */
package com.sylarex.smart.v2.view.hotel

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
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
import com.sylarex.smart.v2.ResetAndroidUiDispatcherRule
import com.sylarex.smart.v2.global.Global
import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smart.v2.tool.HomeTool
import com.sylarex.smart.v2.tool.LoginTool
import com.sylarex.smart.v2.view.hotel.main.home.HotelCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** Picking a gateway of the room makes it the room's control center. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HotelCenterTest {
    @get:Rule(order = 0)
    val resetDispatcher = ResetAndroidUiDispatcherRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    @Test
    fun pickingAGatewayMakesItTheControlCenter() {
        val context: Context = ApplicationProvider.getApplicationContext()
        val account = "hotel.center@example.com"
        UserHandle().toServerUserRegister(RegisterInfo(AccountType.EMAIL, account, "hotel123", "", "", LoginTool.companyType, LanguageType.ENGLISH))
        Global.init(context)
        // The login result is ignored here; the single() calls below fail if the home was not
        // created.
        LoginTool.toServerUserLogin(context, account, "hotel123", "", "") { }
        ShadowLooper.idleMainLooper()
        HomeHandle().homeSetReq(ActionFullType.INSERT, HomeInfo("", "Room 301", 0, account, ""))
        val homeId = HomeHandle().homeList.single().homeId
        // Two gateways make the pick meaningful; B's md5 is the value both final checks expect.
        for ((md5, name) in listOf("a1b2c3d4e5f60001" to "Gateway A", "a1b2c3d4e5f60002" to "Gateway B")) {
            DeviceHandle().deviceHomeSetReq(homeId, 0,
                DiscoverDeviceInfo(md5, name, "", DeviceMainType.SYLAREX, 0, DiscoverType.NO_HOME, "", SylarexType.THINKER, null), "hotel", false)
        }
        // Homes are reloaded after the devices are added and the looper is drained, so the home
        // passed to setHomeInfo comes from that reload.
        Global.soLib.homeHandleImpl.homeGetReq { _, _ -> }
        ShadowLooper.idleMainLooper()
        // Making the room current before launch gives the screen the room whose gateways it lists.
        HomeTool.setHomeInfo(context, Global.soLib.homeHandleImpl.homeList.single())

        ActivityScenario.launch<HotelCenterActivity>(Intent(context, HotelCenterActivity::class.java)).use {
            compose.onNodeWithText("Gateway B").performClick()
            compose.waitForIdle()
            ShadowLooper.idleMainLooper()
        }
        assertEquals("a1b2c3d4e5f60002", HomeHandle().homeList.single().ctrlCenter)
        // curHomeInfo must match as well, so the pick updates the in-memory current home along
        // with storage.
        assertEquals("a1b2c3d4e5f60002", curHomeInfo.ctrlCenter)
    }
}
