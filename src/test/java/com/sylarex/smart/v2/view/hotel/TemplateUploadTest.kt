/*
 * Sets up one room with a gateway and a single relay named "Bed light", then uploads it from
 * TemplateUploadActivity. Two other screens must then read back the same data.
 * ConfigurableActivity, which reads the separate OldGlobal, must list exactly one item.
 * DataConfigActivity must show the room-code text and the device name. Setup goes through the new
 * Global, while OldGlobal must be given its own soLib, homeInfo and deviceInfo before
 * ConfigurableActivity is built. Results that arrive later are waited for by passing a condition
 * to OldAppHome.await.
 */
package com.sylarex.smart.v2.view.hotel

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.recyclerview.widget.RecyclerView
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
import com.gl.SlaveType
import com.gl.SylarexType
import com.gl.ThinkerHandle
import com.gl.UserHandle
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.ResetAndroidUiDispatcherRule
import com.sylarex.smart.v2.global.Global
import com.sylarex.smart.v2.tool.HomeTool
import com.sylarex.smart.v2.tool.LoginTool
import com.sylarex.smart.v2.view.hotel.dataConfig.DataConfigActivity
import com.sylarex.smart.v2.view.hotel.dataConfig.template.TemplateUploadActivity
import com.sylarex.smartPartner.activity.hotel.configurable.ConfigurableActivity
import com.sylarex.smartPartner.handle.SoLibFactory
import com.sylarex.thinker.OldAppHome
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import com.sylarex.smartPartner.data.Global as OldGlobal

/** A room's data uploaded to the hotel back end (the stand-in) is what the configuration screens then load. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TemplateUploadTest {
    @get:Rule(order = 0)
    val resetDispatcher = ResetAndroidUiDispatcherRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    @Test
    fun uploadedRoomDataIsWhatTheConfigurationScreenLoads() {
        val context: Context = ApplicationProvider.getApplicationContext()
        // The nanoTime suffix gives a different account on each run, so homeList.single() below
        // sees only the room created here.
        val account = "hotel.upload" + System.nanoTime() + "@example.com"
        UserHandle().toServerUserRegister(RegisterInfo(AccountType.EMAIL, account, "hotel123", "", "", LoginTool.companyType, LanguageType.ENGLISH))
        Global.init(context)
        LoginTool.toServerUserLogin(context, account, "hotel123", "", "") { }
        ShadowLooper.idleMainLooper()
        // Unlike the other tests, this HomeInfo carries the same device id that is attached to the
        // room just below.
        HomeHandle().homeSetReq(ActionFullType.INSERT, HomeInfo("", "Room 402", 0, account, "bead000000000002"))
        val homeId = HomeHandle().homeList.single().homeId
        DeviceHandle().deviceHomeSetReq(homeId, 0,
            DiscoverDeviceInfo("bead000000000002", "Gateway", "", DeviceMainType.SYLAREX, 0, DiscoverType.NO_HOME, "", SylarexType.THINKER, null), "hotel", false)
        val gateway = HomeHandle().getHostList(homeId).single()
        // Adds one relay slave named "Bed light" to the gateway. It is the single item
        // ConfigurableActivity should list and the name DataConfigActivity should show.
        ThinkerHandle().thinkerScanReq(homeId, gateway.deviceId, 0, "", SlaveType.RELAY.ordinal, "Bed light")
        // Refetches Global's home list after the room, gateway and relay were added, so HomeTool
        // gets the up-to-date room.
        Global.soLib.homeHandleImpl.homeGetReq { _, _ -> }
        ShadowLooper.idleMainLooper()
        HomeTool.setHomeInfo(context, Global.soLib.homeHandleImpl.homeList.single())

        ActivityScenario.launch<TemplateUploadActivity>(Intent(context, TemplateUploadActivity::class.java)).use { scenario ->
            compose.onNodeWithText("上传").performClick()
            var finishing = false
            // The condition reads isFinishing on the activity's thread and returns it. The
            // assertTrue below fails if await came back without the activity finishing.
            OldAppHome.await {
                scenario.onActivity { finishing = it.isFinishing }
                finishing
            }
            assertTrue(finishing)
        }

        // OldGlobal needs its own SoLib from SoLibFactory. single() requires exactly one home and
        // one host for it, and both must be set before setup() lets ConfigurableActivity read
        // them.
        OldGlobal.soLib = SoLibFactory.create(context)
        OldGlobal.homeInfo = OldGlobal.soLib.homeHandle.homeList.single()
        OldGlobal.deviceInfo = OldGlobal.soLib.deviceHandle.getHostList(homeId).single()
        // setup() drives the activity through create, start and resume, so the recycler view
        // exists when it is looked up.
        val configurable = Robolectric.buildActivity(ConfigurableActivity::class.java).setup().get()
        val list = configurable.findViewById<RecyclerView>(R.id.recycler_view)!!
        // Waits until the adapter has filled. Exactly one item, the relay, is then expected.
        OldAppHome.await { list.adapter!!.itemCount > 0 }
        assertEquals(1, list.adapter!!.itemCount)

        // the OTG data configuration lists the same devices, under the room's code from the back end
        ActivityScenario.launch<DataConfigActivity>(Intent(context, DataConfigActivity::class.java)).use {
            // onAllNodesWithText with fetchSemanticsNodes returns an empty list instead of
            // failing, so it can be waited on until the room-code text appears.
            OldAppHome.await { compose.onAllNodesWithText("房号编码：1").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("房号编码：1").assertExists()
            compose.onNodeWithText("Bed light").assertExists()
        }
    }
}
