/*
 * Checks that a home created through home management becomes the current home and then appears in
 * the management list. The test registers and logs in an email account, asserting OK. It opens
 * HomeManageActivity, taps create new home and captures the started intent through Robolectric's
 * shadow rather than letting it run. That intent launches HomeAddActivity, where the name is typed
 * and the top-bar tick is tapped. curHomeInfo is then checked, and a fresh management screen must
 * list the new home.
 */
package com.sylarex.smart.v2.view.home

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.gl.AccountType
import com.gl.LanguageType
import com.gl.RegisterInfo
import com.gl.StateType
import com.gl.UserHandle
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.ResetAndroidUiDispatcherRule
import com.sylarex.smart.v2.global.Global
import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smart.v2.view.home.info.HomeAddActivity
import com.sylarex.smart.v2.tool.LoginTool
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** A home created from home management becomes the current home and is listed as managed by me. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HomeAddTest {
    @get:Rule(order = 0)
    val resetDispatcher = ResetAndroidUiDispatcherRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    @Test
    fun createdHomeBecomesCurrentAndIsListed() {
        val context: Context = ApplicationProvider.getApplicationContext()
        val account = "home.add@example.com"
        // Registration comes first so that the login below has an account to accept.
        UserHandle().toServerUserRegister(RegisterInfo(AccountType.EMAIL, account, "home1234", "", "", LoginTool.companyType, LanguageType.ENGLISH))
        Global.init(context)
        var state: StateType? = null
        // The callback only stores the result; draining the main looper lets it run before the
        // assertion.
        LoginTool.toServerUserLogin(context, account, "home1234", "", "") { state = it }
        ShadowLooper.idleMainLooper()
        assertEquals(StateType.OK, state)

        var toAdd: Intent? = null
        ActivityScenario.launch<HomeManageActivity>(Intent(context, HomeManageActivity::class.java)).use { scenario ->
            compose.onNodeWithText(context.getString(R.string.text_create_new_home)).performClick()
            // nextStartedActivity takes the intent that the tap started; this scenario itself
            // never shows that screen.
            scenario.onActivity { toAdd = shadowOf(it).nextStartedActivity }
        }
        // The !! fails the test if the tap started no activity.
        ActivityScenario.launch<HomeAddActivity>(toAdd!!).use {
            compose.onNode(hasSetTextAction()).performTextInput("Beach House")
            // the tick at the top bar's end (the other button is the back arrow)
            compose.onNode(hasClickAction() and !hasSetTextAction() and !hasContentDescription("Back")).performClick()
            compose.waitForIdle()
            ShadowLooper.idleMainLooper()
        }
        assertEquals("Beach House", curHomeInfo.name)

        ActivityScenario.launch<HomeManageActivity>(Intent(context, HomeManageActivity::class.java)).use {
            // Idling after launch lets the list load before the new home is looked for.
            ShadowLooper.idleMainLooper()
            compose.onNodeWithText("Beach House").assertExists()
        }
    }
}
