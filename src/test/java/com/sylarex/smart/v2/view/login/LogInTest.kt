/*
 * Uses createAndroidComposeRule on LogInActivity, so the screen is already running when each test
 * body starts. A shared helper registers the fixed account with "right123" and types the account
 * and the given password. It then ticks the agreement and taps log in. The right password must
 * start the main activity and set UserHandle's current user. The wrong one must start nothing and
 * show a toast that begins with the failed-state text.
 */
package com.sylarex.smart.v2.view.login

import android.app.Application
import android.content.Context
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.gl.AccountType
import com.gl.LanguageType
import com.gl.RegisterInfo
import com.gl.UserHandle
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.ResetAndroidUiDispatcherRule
import com.sylarex.smart.v2.tool.LoginTool
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The log-in screen logs in with the right password and shows the error for a wrong one. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LogInTest {
    @get:Rule(order = 0)
    val resetDispatcher = ResetAndroidUiDispatcherRule()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<LogInActivity>()

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val account = "login.test@example.com"

    private fun logIn(password: String) {
        // Registration runs inside the helper, after the rule has already launched the activity.
        // Only the later click depends on it.
        UserHandle().toServerUserRegister(RegisterInfo(AccountType.EMAIL, account, "right123", "", "", LoginTool.companyType, LanguageType.ENGLISH))
        val fields = compose.onAllNodes(hasSetTextAction())
        // Fields are taken by position: the account first, then the password.
        fields[0].performTextInput(account)
        fields[1].performTextInput(password)
        // the second checkbox is the agreement (the first: remember password)
        compose.onAllNodes(isToggleable())[1].performScrollTo().performClick()
        compose.onNodeWithText(context.getString(R.string.text_log_in)).performScrollTo().performClick()
        // Waiting for idle lets the click's outcome settle before the tests read the started
        // activity or the toast.
        compose.waitForIdle()
    }

    @Test
    fun rightPasswordOpensTheMainScreen() {
        logIn("right123")
        val next = shadowOf(compose.activity).nextStartedActivity
        // The main activity is matched by its class-name string.
        assertEquals("com.sylarex.smartPartner.activity.MainActivity", next.component?.className)
        assertEquals(account, UserHandle().curUsername)
    }

    @Test
    fun wrongPasswordShowsTheError() {
        logIn("wrong123")
        // A null here means the wrong password opened no screen.
        assertNull(shadowOf(compose.activity).nextStartedActivity)
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(context.getString(R.string.text_state_failed)))
    }
}
