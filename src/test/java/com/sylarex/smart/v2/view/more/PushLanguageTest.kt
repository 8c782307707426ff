/*
 * Logs a fixed account in and opens the push language screen with the current user info as its
 * "userInfo" extra. The test picks the entry labelled 简体中文 and presses the screen's one non-back
 * button. It then reads the user info again and expects SIMPLIFIED_CHINESE. Registration uses
 * ENGLISH, so a pass shows the choice was saved rather than already present.
 */
package com.sylarex.smart.v2.view.more

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.gl.AccountType
import com.gl.LanguageType
import com.gl.RegisterInfo
import com.gl.StateType
import com.gl.UserHandle
import com.sylarex.smart.v2.ResetAndroidUiDispatcherRule
import com.sylarex.smart.v2.global.Global
import com.sylarex.smart.v2.tool.LoginTool
import com.sylarex.smart.v2.view.more.userInfo.language.PushLanguageActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** Saving another push language stores it in the user's profile. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PushLanguageTest {
    @get:Rule(order = 0)
    val resetDispatcher = ResetAndroidUiDispatcherRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    @Test
    fun savedLanguageIsInTheProfile() {
        val context: Context = ApplicationProvider.getApplicationContext()
        val account = "language.test@example.com"
        // Registration must come before Global.init and the login below, which use this account
        // and password.
        UserHandle().toServerUserRegister(RegisterInfo(AccountType.EMAIL, account, "lang1234", "", "", LoginTool.companyType, LanguageType.ENGLISH))
        Global.init(context)
        var state: StateType? = null
        // The callback records the login state, and idling the main looper lets it run before the
        // state is checked.
        LoginTool.toServerUserLogin(context, account, "lang1234", "", "") { state = it }
        ShadowLooper.idleMainLooper()
        assertEquals(StateType.OK, state)

        // The extra is taken after login, so it is the logged-in account's info.
        val intent = Intent(context, PushLanguageActivity::class.java).putExtra("userInfo", UserHandle().userInfo)
        ActivityScenario.launch<PushLanguageActivity>(intent).use {
            compose.onNodeWithText("简体中文").performClick()
            // The save button is told apart from the back arrow by its content description; a
            // second matching button would make the click fail.
            compose.onNode(
                SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button) and !hasContentDescription("Back")
            ).performClick()
            // waitForIdle lets the save finish before the scenario closes.
            compose.waitForIdle()
        }
        // The language is read fresh from UserHandle after the screen has closed, not from the
        // info passed in the extra.
        assertEquals(LanguageType.SIMPLIFIED_CHINESE, UserHandle().userInfo.language)
    }
}
