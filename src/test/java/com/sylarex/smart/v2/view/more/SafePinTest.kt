/*
 * Drives the safe PIN settings screen, launched by createAndroidComposeRule, through four steps:
 * switching on, a rejected PIN, an accepted PIN and switching off. After each save it checks what
 * SafePinTool.getPin reads back.
 */
package com.sylarex.smart.v2.view.more

import android.app.Application
import android.content.Context
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.ResetAndroidUiDispatcherRule
import com.sylarex.smart.v2.view.more.safePin.SafePinSettingActivity
import com.sylarex.smart.v2.view.more.safePin.SafePinTool
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Switching the safe PIN on keeps a PIN of 4 to 6 digits for the app; switching it off clears it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SafePinTest {
    @get:Rule(order = 0)
    val resetDispatcher = ResetAndroidUiDispatcherRule()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<SafePinSettingActivity>()

    @Test
    fun settingAndClearingThePin() {
        val context: Context = ApplicationProvider.getApplicationContext()
        val confirm = context.getString(R.string.text_confirm)
        // At this point only one toggleable node exists, so onNode matches the PIN switch;
        // switching it on brings up the text field used below.
        compose.onNode(isToggleable()).performClick()
        // "12a" holds a letter and only three characters, so confirm must stay disabled.
        compose.onNode(hasSetTextAction()).performTextInput("12a")
        compose.onNodeWithText(confirm).assertIsNotEnabled()
        // The field is cleared first because performTextInput adds to the text already there.
        compose.onNode(hasSetTextAction()).performTextClearance()
        // "2580" has four digits, the shortest length the screen accepts, so confirm becomes
        // enabled and saves it.
        compose.onNode(hasSetTextAction()).performTextInput("2580")
        compose.onNodeWithText(confirm).performClick()
        compose.waitForIdle()
        assertEquals("2580", SafePinTool.getPin(context))

        // on (API 28+) a second switch appears for the fingerprint; the first is the PIN's
        compose.onAllNodes(isToggleable())[0].performClick()
        compose.waitForIdle()
        // Once switched off, getPin gives an empty string, not null.
        assertEquals("", SafePinTool.getPin(context))
    }
}
