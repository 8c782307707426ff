/*
 * Opens DimmerDelaySetActivity for a result, with a starting delay of 2.5 under the TIME key. It
 * types values into the screen's only text field and checks when the confirm button is enabled.
 * The accepted value must come back as the result under the same key. No device is involved; the
 * screen works only on the number it is given and returns.
 */
package com.sylarex.smart.v2.view.device.slave.dimmer

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.sylarex.smart.v2.ResetAndroidUiDispatcherRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The dimmer delay screen takes half-second steps up to a minute and hands the chosen delay back. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DimmerDelaySetTest {
    @get:Rule(order = 0)
    val resetDispatcher = ResetAndroidUiDispatcherRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    @Test
    fun aHalfSecondStepIsHandedBack() {
        val context: Context = ApplicationProvider.getApplicationContext()
        // The extra is a double, and the screen must show it as 2.5.
        val intent = Intent(context, DimmerDelaySetActivity::class.java).putExtra("TIME", 2.5)
        // Matches the confirm button as the only clickable node that is neither the text field nor
        // the Back icon. onNode needs exactly one such node.
        val done = hasClickAction() and !hasSetTextAction() and !hasContentDescription("Back")

        ActivityScenario.launchActivityForResult<DimmerDelaySetActivity>(intent).use { scenario ->
            compose.onNodeWithText("2.5").assertExists()
            val field = compose.onNode(hasSetTextAction())
            // 4.3 is not a multiple of 0.5, so confirm must stay disabled.
            field.performTextReplacement("4.3")
            compose.onNode(done).assertIsNotEnabled()
            // 61 is a whole number but out of range, so confirm stays disabled too. 4.5 is the
            // first value that is both in range and a half-second step.
            field.performTextReplacement("61")
            compose.onNode(done).assertIsNotEnabled()
            field.performTextReplacement("4.5")
            compose.onNode(done).assertIsEnabled().performClick()
            compose.waitForIdle()
            // The result must be RESULT_OK and carry the chosen delay as a double under TIME. The
            // delta of 0.0 demands the exact value 4.5.
            assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
            assertEquals(4.5, scenario.result.resultData.getDoubleExtra("TIME", 0.0), 0.0)
        }
    }
}
