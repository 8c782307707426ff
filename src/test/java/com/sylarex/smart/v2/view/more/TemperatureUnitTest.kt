/*
 * Launches the temperature unit screen through createAndroidComposeRule and clicks the Fahrenheit
 * entry, found by its string resource. It then checks that TemperatureTool.getTemperatureUnit
 * returns FAHRENHEIT, so the choice is stored where the tool reads it.
 */
package com.sylarex.smart.v2.view.more

import android.app.Application
import android.content.Context
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.ResetAndroidUiDispatcherRule
import com.sylarex.smart.v2.bean.GLTemperatureUnit
import com.sylarex.smart.v2.tool.user.TemperatureTool
import com.sylarex.smart.v2.view.more.userInfo.temperature.TemperatureUnitActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Picking Fahrenheit on the temperature unit screen keeps it for the app. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TemperatureUnitTest {
    @get:Rule(order = 0)
    val resetDispatcher = ResetAndroidUiDispatcherRule()

    /**
     * The rule starts the activity before the test body runs, inside the dispatcher rule at order
     * 0.
     */
    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<TemperatureUnitActivity>()

    @Test
    fun pickingFahrenheitKeepsIt() {
        val context: Context = ApplicationProvider.getApplicationContext()
        // The label comes from the string resource, so the test follows whatever text the current
        // resources give.
        compose.onNodeWithText(context.getString(R.string.text_fahrenheit_unit_item)).performClick()
        // Waiting for idle lets the click's save finish before the stored unit is read.
        compose.waitForIdle()
        assertEquals(GLTemperatureUnit.FAHRENHEIT, TemperatureTool.getTemperatureUnit(context))
    }
}
