/*
 * Covers the forgot-password path from LogInActivity and a wrong pin code on AccountVerActivity.
 * The first test does not walk the reset screens. It checks that the reset link starts
 * ModifyPwdActivity for a result, delivers the reset's result by hand through receiveResult, then
 * ticks the agreement and logs in. The main activity must open. The account is registered with
 * "newpass2" up front because no reset actually runs here. The second test reads the real pin code
 * from the "GlCloud" log, types a code that differs in every digit, and expects no next screen and
 * a failed-state toast.
 */
package com.sylarex.smart.v2.view.login

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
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
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/**
 * Forgotten password from the log-in screen: "Reset password" opens the reset, whose new password
 * fills the log-in form and logs in; a wrong pin code is refused.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ForgotPasswordTest {
    @get:Rule(order = 0)
    val resetDispatcher = ResetAndroidUiDispatcherRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * The result of toServerUserRegister is returned but never used by the tests.
     */
    private fun register(account: String, password: String) =
        UserHandle().toServerUserRegister(RegisterInfo(AccountType.EMAIL, account, password, "", "", LoginTool.companyType, LanguageType.ENGLISH))

    @Test
    fun resetPasswordFillsTheFormThatLogsIn() {
        val account = "forgot.test@example.com"
        register(account, "newpass2")
        ActivityScenario.launch<LogInActivity>(Intent(context, LogInActivity::class.java)).use { scenario ->
            compose.onNodeWithText(context.getString(R.string.text_reset_password)).performScrollTo().performClick()
            scenario.onActivity {
                // If the link started nothing for a result, reading .intent fails the test right
                // here.
                val reset = shadowOf(it).nextStartedActivityForResult
                assertEquals(ModifyPwdActivity::class.java.name, reset.intent.component?.className)
                // what the reset hands back once PasswordSetActivity is done (see ModifyPwdTest)
                shadowOf(it).receiveResult(reset.intent, Activity.RESULT_OK,
                    Intent().putExtra("account", account).putExtra("password", "newpass2"))
            }
            // Index 1 is the agreement checkbox. Account and password are never typed, so the
            // login can only succeed if the returned result filled the form.
            compose.onAllNodes(isToggleable())[1].performScrollTo().performClick()
            compose.onNodeWithText(context.getString(R.string.text_log_in)).performScrollTo().performClick()
            compose.waitForIdle()
            scenario.onActivity {
                // The main activity is matched by its class-name string.
                assertEquals("com.sylarex.smartPartner.activity.MainActivity", shadowOf(it).nextStartedActivity?.component?.className)
            }
        }
        // The current username is read after the scenario closes, so the login has stuck in the
        // SDK beyond the screen's lifetime.
        assertEquals(account, UserHandle().curUsername)
    }

    @Test
    fun wrongPinCodeIsRefused() {
        val account = "forgot.pin@example.com"
        register(account, "oldpass1")
        // The code is requested for the "reset_password" purpose. The test relies on it being
        // logged as "pin code for <account> <code>", and substringAfterLast(' ') below takes the
        // last word.
        UserHandle().toServerPinCodeSend(AccountType.EMAIL, account, LoginTool.companyType, LanguageType.ENGLISH, "reset_password")
        val intent = Intent(context, AccountVerActivity::class.java).putExtra("account", account)
        ActivityScenario.launch<AccountVerActivity>(intent).use { scenario ->
            val real = ShadowLog.getLogsForTag("GlCloud").last { it.msg.startsWith("pin code for $account") }.msg.substringAfterLast(' ')
            // Each '0' becomes '1' and every other character becomes '0'. For example, "1234"
            // becomes "0000" and "1000" becomes "0111", so the typed code differs from the real
            // one in every position.
            compose.onNode(hasSetTextAction()).performTextInput(real.map { if (it == '0') '1' else '0' }.joinToString(""))
            compose.onNodeWithText(context.getString(R.string.text_next)).performClick()
            compose.waitForIdle()
            // Idling after compose lets the refused check's toast and any main-thread work run
            // before asserting.
            ShadowLooper.idleMainLooper()
            scenario.onActivity { assertNull(shadowOf(it).nextStartedActivity) }
        }
        // ShadowToast keeps the latest toast after the scenario closes, so it can be checked here.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(context.getString(R.string.text_state_failed)))
    }
}
