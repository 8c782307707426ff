/*
 * Tests the multi control entry of the management center, with and without a control center.
 * openMultiControl registers and logs in the given account, creates a home named Villa and adds a
 * gateway host with a fixed md5. Only when asked does it set that md5 as the home's control
 * center. It then makes the single home current, opens the management center, clicks Multi control
 * and returns the intent that click started, or null. The first test replays that intent after
 * adding a group; the second expects null and a toast.
 */
package com.sylarex.smart.v2.view.more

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
import com.gl.LightMultCtrlInfo
import com.gl.RegisterInfo
import com.gl.SylarexType
import com.gl.UserHandle
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.ResetAndroidUiDispatcherRule
import com.sylarex.smart.v2.global.Global
import com.sylarex.smart.v2.tool.HomeTool
import com.sylarex.smart.v2.tool.LoginTool
import com.sylarex.smart.v2.view.more.mgtCenter.ManageCenterActivity
import com.sylarex.smart.v2.view.more.mgtCenter.multiControl.MultiControlActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Multi control, from the management center, lists the control center's groups; it needs a control center. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ManageCenterTest {
    @get:Rule(order = 0)
    val resetDispatcher = ResetAndroidUiDispatcherRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()

    /** Logs in with a home holding a gateway (the control center if asked) and clicks "Multi control". */
    private fun openMultiControl(account: String, withCenter: Boolean): Intent? {
        // Each test passes its own address, so the two tests register different accounts.
        UserHandle().toServerUserRegister(RegisterInfo(AccountType.EMAIL, account, "home1234", "", "", LoginTool.companyType, LanguageType.ENGLISH))
        Global.init(context)
        LoginTool.toServerUserLogin(context, account, "home1234", "", "") { }
        ShadowLooper.idleMainLooper()
        // The home starts with an empty ctrlCenter; homeList.single() then requires it to be the
        // account's only home.
        HomeHandle().homeSetReq(ActionFullType.INSERT, HomeInfo("", "Villa", 0, account, ""))
        val home = HomeHandle().homeList.single()
        DeviceHandle().deviceHomeSetReq(home.homeId, 0,
            DiscoverDeviceInfo("c0ffee0000000001", "Gateway", "", DeviceMainType.SYLAREX, 0, DiscoverType.NO_HOME, "", SylarexType.THINKER, null), "home", false)
        if (withCenter) {
            // UPDATE resends the whole HomeInfo with the same id and name, changing only
            // ctrlCenter to the gateway's md5.
            HomeHandle().homeSetReq(ActionFullType.UPDATE, HomeInfo(home.homeId, home.name, 0, account, "c0ffee0000000001"))
        }
        // A fresh home request and a looper idle come before the home is read for setHomeInfo, so
        // the home made current is read after the UPDATE above.
        Global.soLib.homeHandleImpl.homeGetReq { _, _ -> }
        ShadowLooper.idleMainLooper()
        HomeTool.setHomeInfo(context, Global.soLib.homeHandleImpl.homeList.single())
        // This stays null when the click starts nothing, which is the case the second test
        // asserts.
        var next: Intent? = null
        ActivityScenario.launch<ManageCenterActivity>(Intent(context, ManageCenterActivity::class.java)).use { scenario ->
            compose.onNodeWithText(context.getString(R.string.text_multi_control)).performClick()
            compose.waitForIdle()
            // The started intent is read inside onActivity while the scenario is still open.
            scenario.onActivity { next = shadowOf(it).nextStartedActivity }
        }
        return next
    }

    @Test
    fun multiControlListsTheControlCenterGroups() {
        // !! fails here with a NullPointerException if the click started nothing.
        val toMulti = openMultiControl("mgt.multi@example.com", true)!!
        val homeId = HomeHandle().homeList.single().homeId
        // single() requires exactly one host: the gateway added in openMultiControl.
        val host = HomeHandle().getHostList(homeId).single()
        // The group is inserted after the management screen has closed and before
        // MultiControlActivity starts, so the list has to come from that screen's own loading.
        DeviceHandle().deviceLightMultCtrlSetReq(homeId, host.deviceId, ActionFullType.INSERT, LightMultCtrlInfo(0, "Hall lights", ArrayList()))
        ActivityScenario.launch<MultiControlActivity>(toMulti).use {
            // Idling lets anything posted during the launch run before the group name is looked
            // for.
            ShadowLooper.idleMainLooper()
            compose.onNodeWithText("Hall lights").assertExists()
        }
    }

    @Test
    fun multiControlWithoutControlCenterAsksForOne() {
        assertNull(openMultiControl("mgt.nocenter@example.com", false))
        // No screen started and the toast reads the need-control-center text.
        assertEquals(context.getString(R.string.text_NEED_CTRL_CENTER), ShadowToast.getTextOfLatestToast())
    }
}
