/*
 * Drives sign-up across three screens and then checks the new account by logging in.
 * SignUpActivity takes the e-mail and the agreement tick and must open AccountVerActivity. That
 * screen takes the pin code read from the "GlCloud" log and must open PasswordSetActivity.
 * PasswordSetActivity is launched for a result and must finish with RESULT_OK and the account in
 * its data. Each intent returned by step is the next screen's launch intent, so the screens must
 * run in this order. A direct LoginTool call with "secret123" must then report StateType.OK.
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
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.gl.StateType
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.ResetAndroidUiDispatcherRule
import com.sylarex.smart.v2.tool.LoginTool
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper

/** Sign-up (e-mail, pin code, password) registers an account that can then log in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SignUpTest {
    @get:Rule(order = 0)
    val resetDispatcher = ResetAndroidUiDispatcherRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()

    /** The pin code the SDK stand-in wrote to the log for the account. */
    private fun pinCodeOf(account: String): String =
        ShadowLog.getLogsForTag("GlCloud").last { it.msg.startsWith("pin code for $account") }.msg.substringAfterLast(' ')

    /** Launches the screen, runs the steps, and returns the screen it opened next. */
    private fun step(intent: Intent, steps: () -> Unit): Intent {
        // next stays null if the screen started nothing, and the !! below then throws.
        var next: Intent? = null
        ActivityScenario.launch<Activity>(intent).use { scenario ->
            steps()
            compose.waitForIdle()
            scenario.onActivity { next = shadowOf(it).nextStartedActivity }
        }
        return next!!
    }

    @Test
    fun signUpRegistersAccountThatCanLogIn() {
        val account = "signup.test@example.com"
        val toVerify = step(Intent(context, SignUpActivity::class.java)) {
            compose.onNode(hasSetTextAction()).performTextInput(account)
            // onNode requires exactly one toggleable node, the agreement, which must be ticked
            // before next is tapped.
            compose.onNode(isToggleable()).performClick()
            compose.onNodeWithText(context.getString(R.string.text_next)).performClick()
        }
        assertEquals(AccountVerActivity::class.java.name, toVerify.component?.className)

        val toPassword = step(toVerify) {
            // The pin code is read only now, after the previous step caused it to be sent.
            compose.onNode(hasSetTextAction()).performTextInput(pinCodeOf(account))
            compose.onNodeWithText(context.getString(R.string.text_next)).performClick()
        }
        assertEquals(PasswordSetActivity::class.java.name, toPassword.component?.className)

        ActivityScenario.launchActivityForResult<PasswordSetActivity>(toPassword).use { scenario ->
            compose.onNode(hasSetTextAction()).performTextInput("secret123")
            compose.onNodeWithText(context.getString(R.string.text_done)).performClick()
            compose.waitForIdle()
            assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
            // The account comes back under the "account" extra, the same key ForgotPasswordTest
            // hands to LogInActivity.
            assertEquals(account, scenario.result.resultData.getStringExtra("account"))
        }

        var state: StateType? = null
        LoginTool.toServerUserLogin(context, account, "secret123", "", "") { state = it }
        // Idling the looper lets a callback posted to the main thread set state.
        ShadowLooper.idleMainLooper()
        // Checking for null first tells a callback that never ran apart from one that reported a
        // different state.
        assertNotNull(state)
        assertEquals(StateType.OK, state)
    }
}
