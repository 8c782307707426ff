/*
 * Checks that picking a room on the hotel room-switch screen makes it the current home. The test
 * registers and logs in an account, asserting OK, then inserts Room 101 and Room 102. It reloads
 * the home list through the shared soLib before opening HotelHomeChangeActivity. A tap on Room 102
 * must leave curHomeInfo naming that room.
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
import com.gl.HomeHandle
import com.gl.HomeInfo
import com.gl.LanguageType
import com.gl.RegisterInfo
import com.gl.StateType
import com.gl.UserHandle
import com.sylarex.smart.v2.ResetAndroidUiDispatcherRule
import com.sylarex.smart.v2.global.Global
import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smart.v2.tool.LoginTool
import com.sylarex.smart.v2.view.hotel.main.home.HotelHomeChangeActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** Picking another room (home) makes it the one the app shows. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HotelHomeChangeTest {
    @get:Rule(order = 0)
    val resetDispatcher = ResetAndroidUiDispatcherRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    @Test
    fun pickingARoomMakesItCurrent() {
        val context: Context = ApplicationProvider.getApplicationContext()
        val account = "hotel.test@example.com"
        UserHandle().toServerUserRegister(RegisterInfo(AccountType.EMAIL, account, "hotel123", "", "", LoginTool.companyType, LanguageType.ENGLISH))
        Global.init(context)
        var state: StateType? = null
        LoginTool.toServerUserLogin(context, account, "hotel123", "", "") { state = it }
        ShadowLooper.idleMainLooper()
        assertEquals(StateType.OK, state)
        // Two rooms are inserted so the pick must change the current home; Room 102 is the one
        // inserted second.
        HomeHandle().homeSetReq(ActionFullType.INSERT, HomeInfo("", "Room 101", 0, account, ""))
        HomeHandle().homeSetReq(ActionFullType.INSERT, HomeInfo("", "Room 102", 0, account, ""))
        // The reload is drained on the main looper so the screen starts with both rooms listed.
        Global.soLib.homeHandleImpl.homeGetReq { _, _ -> }
        ShadowLooper.idleMainLooper()

        ActivityScenario.launch<HotelHomeChangeActivity>(Intent(context, HotelHomeChangeActivity::class.java)).use {
            compose.onNodeWithText("Room 102").performClick()
            compose.waitForIdle()
        }
        // curHomeInfo is read after the scenario closes, so the choice must outlast the screen.
        assertEquals("Room 102", curHomeInfo.name)
    }
}
