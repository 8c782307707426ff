/*
 * Checks that a home's administrator can rename or delete the home from its info screen. The
 * helper openHomeInfo registers and logs in an account, inserts one home for it and opens home
 * management. It then taps the home and returns the intent that tap started, without launching it.
 * Each test launches that intent as a plain Activity, acts on the screen and checks HomeHandle's
 * stored list; the rename test also checks curHomeInfo.
 */
package com.sylarex.smart.v2.view.home

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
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
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.ResetAndroidUiDispatcherRule
import com.sylarex.smart.v2.global.Global
import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smart.v2.tool.LoginTool
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The home's administrator renames or deletes it from its info screen, opened from home management. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HomeInfoTest {
    @get:Rule(order = 0)
    val resetDispatcher = ResetAndroidUiDispatcherRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()

    /** Logs account in with one home and opens that home's info screen the way home management does. */
    private fun openHomeInfo(account: String, home: String): Intent {
        UserHandle().toServerUserRegister(RegisterInfo(AccountType.EMAIL, account, "home1234", "", "", LoginTool.companyType, LanguageType.ENGLISH))
        Global.init(context)
        var state: StateType? = null
        LoginTool.toServerUserLogin(context, account, "home1234", "", "") { state = it }
        ShadowLooper.idleMainLooper()
        assertEquals(StateType.OK, state)
        // The home is inserted after login, so it is the account's only home and home management
        // lists it.
        HomeHandle().homeSetReq(ActionFullType.INSERT, HomeInfo("", home, 0, account, ""))
        var next: Intent? = null
        ActivityScenario.launch<HomeManageActivity>(Intent(context, HomeManageActivity::class.java)).use { scenario ->
            ShadowLooper.idleMainLooper()
            compose.onNodeWithText(home).performClick()
            scenario.onActivity { next = shadowOf(it).nextStartedActivity }
        }
        // The !! fails the test if the tap started no screen.
        return next!!
    }

    @Test
    fun renameChangesTheHomeAndTheCurrentHome() {
        // The screen is launched as a generic Activity because the intent already names its class
        // and the test needs no screen-specific calls.
        ActivityScenario.launch<Activity>(openHomeInfo("home.rename@example.com", "Old Flat")).use {
            // Tapping the current name brings up the text field that the next steps edit.
            compose.onNodeWithText("Old Flat").performClick()
            // The field is cleared first so that it holds only the new name after input.
            compose.onNode(hasSetTextAction()).performTextClearance()
            compose.onNode(hasSetTextAction()).performTextInput("New Flat")
            compose.onNodeWithText(context.getString(R.string.text_confirm)).performClick()
            compose.waitForIdle()
            ShadowLooper.idleMainLooper()
            compose.onNodeWithText("New Flat").assertExists()
        }
        // The stored list must hold just the renamed home, which proves the rename updated it
        // rather than adding another.
        assertEquals(listOf("New Flat"), HomeHandle().homeList.map { it.name })
        assertEquals("New Flat", curHomeInfo.name)
    }

    @Test
    fun deleteRemovesTheHome() {
        ActivityScenario.launch<Activity>(openHomeInfo("home.delete@example.com", "Gone Flat")).use {
            // The test expects this single tap to delete the home, with no further confirmation.
            compose.onNodeWithText(context.getString(R.string.text_delete)).performClick()
            compose.waitForIdle()
            ShadowLooper.idleMainLooper()
        }
        // An empty list shows that the only home was removed from storage.
        assertEquals(emptyList<HomeInfo>(), HomeHandle().homeList)
    }
}
