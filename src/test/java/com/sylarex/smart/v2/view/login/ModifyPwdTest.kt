/*
 * Walks the reset-password screens in order. ModifyPwdActivity takes the account and opens the
 * verification screen. That screen takes the pin code read from the "GlCloud" log and opens
 * PasswordSetActivity. PasswordSetActivity is launched for a result and must finish with
 * RESULT_OK. Each earlier screen runs through step, which returns the intent it started so the
 * next step can launch it. Two direct logins then check that "newpass2" gives StateType.OK and
 * "oldpass1" gives StateType.FAILED.
 */
package com.sylarex.smart.v2.view.login

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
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
import com.sylarex.smart.v2.tool.LoginTool
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper

/** Reset password (account, pin code, new password): the new password logs in, the old one no longer. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ModifyPwdTest {
    @get:Rule(order = 0)
    val resetDispatcher = ResetAndroidUiDispatcherRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * last throws if no matching line was logged, so a missing pin code fails at once. The code is
     * the last space-separated word of the message.
     */
    private fun pinCodeOf(account: String): String =
        ShadowLog.getLogsForTag("GlCloud").last { it.msg.startsWith("pin code for $account") }.msg.substringAfterLast(' ')

    /**
     * Each screen is launched as a plain Activity, the UI steps run, then compose settles before
     * the next started intent is read. The !! throws if a step opened nothing, so every step must
     * lead on to another screen.
     */
    private fun step(intent: Intent, steps: () -> Unit): Intent {
        var next: Intent? = null
        ActivityScenario.launch<Activity>(intent).use { scenario ->
            steps()
            compose.waitForIdle()
            scenario.onActivity { next = shadowOf(it).nextStartedActivity }
        }
        return next!!
    }

    private fun login(account: String, password: String): StateType? {
        var state: StateType? = null
        // state stays null unless the callback runs, either directly or while the main looper is
        // idled below.
        LoginTool.toServerUserLogin(context, account, password, "", "") { state = it }
        ShadowLooper.idleMainLooper()
        return state
    }

    @Test
    fun resetPasswordChangesWhichPasswordLogsIn() {
        val account = "reset.test@example.com"
        UserHandle().toServerUserRegister(
            RegisterInfo(AccountType.EMAIL, account, "oldpass1", "", "", LoginTool.companyType, LanguageType.ENGLISH)
        )

        val toVerify = step(Intent(context, ModifyPwdActivity::class.java)) {
            compose.onNode(hasSetTextAction()).performTextInput(account)
            compose.onNodeWithText(context.getString(R.string.text_next)).performClick()
        }
        val toPassword = step(toVerify) {
            compose.onNode(hasSetTextAction()).performTextInput(pinCodeOf(account))
            compose.onNodeWithText(context.getString(R.string.text_next)).performClick()
        }
        // Launching for a result is what makes scenario.result hold the code the screen finished
        // with.
        ActivityScenario.launchActivityForResult<PasswordSetActivity>(toPassword).use { scenario ->
            compose.onNode(hasSetTextAction()).performTextInput("newpass2")
            compose.onNodeWithText(context.getString(R.string.text_done)).performClick()
            compose.waitForIdle()
            assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
        }

        assertEquals(StateType.OK, login(account, "newpass2"))
        // The old password is tried after the new one, and it must now be refused.
        assertEquals(StateType.FAILED, login(account, "oldpass1"))
    }
}
