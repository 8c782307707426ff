/*
 * Tests the user info screen for a freshly logged-in account. open registers and logs in the given
 * account, clears Global.openLoginAty and launches UserInfoActivity with the user info as
 * "userInfo". Each test acts through the screen and then checks UserHandle: the nickname after
 * editing, and the login state after logout, along with the log-in screen being started.
 */
package com.sylarex.smart.v2.view.more

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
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
import com.sylarex.smart.v2.tool.LoginTool
import com.sylarex.smart.v2.view.login.LogInActivity
import com.sylarex.smart.v2.view.more.userInfo.UserInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The user info screen (opened from "more" with the account's info) changes the nickname and logs out. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserInfoTest {
    @get:Rule(order = 0)
    val resetDispatcher = ResetAndroidUiDispatcherRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * The application context is shared by both tests and is also cast to Application to read
     * started activities.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * The caller owns the returned scenario and must close it; both tests do so with use.
     */
    private fun open(account: String): ActivityScenario<UserInfoActivity> {
        UserHandle().toServerUserRegister(RegisterInfo(AccountType.EMAIL, account, "user1234", "", "", LoginTool.companyType, LanguageType.ENGLISH))
        Global.init(context)
        var state: StateType? = null
        LoginTool.toServerUserLogin(context, account, "user1234", "", "") { state = it }
        ShadowLooper.idleMainLooper()
        // Login must report OK before the screen opens, or later failures would point at the
        // screen.
        assertEquals(StateType.OK, state)
        Global.openLoginAty = false // as the log-in screen leaves it once logged in
        val intent = Intent(context, UserInfoActivity::class.java).putExtra("userInfo", UserHandle().userInfo)
        return ActivityScenario.launch(intent)
    }

    @Test
    fun changingTheNicknameKeepsIt() {
        open("user.nick@example.com").use {
            // Clicking the nickname row brings up the edit field; it is cleared first because
            // performTextInput adds to existing text.
            compose.onNodeWithText(context.getString(R.string.text_nickname)).performClick()
            compose.onNode(hasSetTextAction()).performTextClearance()
            compose.onNode(hasSetTextAction()).performTextInput("Sunny")
            compose.onNodeWithText(context.getString(R.string.text_confirm)).performClick()
            compose.waitForIdle()
            // Idling the main looper runs what the confirm posted, so the row shows the new name
            // before it is looked for.
            ShadowLooper.idleMainLooper()
            compose.onNodeWithText("Sunny").assertExists()
        }
        // The nickname is checked again after the scenario closes, showing it is stored in
        // UserHandle and not only on screen.
        assertEquals("Sunny", UserHandle().userInfo.nickname)
    }

    @Test
    fun logoutOpensTheLogInScreen() {
        open("user.logout@example.com").use { scenario ->
            compose.onNodeWithText(context.getString(R.string.text_logout)).performScrollTo().performClick()
            compose.waitForIdle()
            // The class name is compared via safe calls, so a missing start shows up as a failed
            // equality rather than an exception.
            assertEquals(LogInActivity::class.java.name, shadowOf(context as Application).nextStartedActivity?.component?.className)
        }
        // After the scenario closes, the user must no longer be logged in.
        assertFalse(UserHandle().hasLogin())
    }
}
