/*
 * Makes a temperature and humidity sensor current and opens CalibrationActivity. It then clicks
 * the step buttons: each step is expected to show on screen and to reach the sensor. The offsets
 * read back through ThinkerHandle after the scenario closes must match the screen.
 */
package com.sylarex.smart.v2.view.device.slave.calibration

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.gl.SlaveType
import com.sylarex.smart.v2.ResetAndroidUiDispatcherRule
import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smart.v2.view.device.slave.fixture.currentSlave
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.gl.ThinkerHandle
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The calibration screen steps the sensor's offsets and sends each step to it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CalibrationTest {
    @get:Rule(order = 0)
    val resetDispatcher = ResetAndroidUiDispatcherRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    @Test
    fun steppingOffsetsSetsThemOnTheSensor() {
        val context: Context = ApplicationProvider.getApplicationContext()
        val sensor = currentSlave(context, SlaveType.THI_SENSOR)

        ActivityScenario.launch<CalibrationActivity>(Intent(context, CalibrationActivity::class.java)).use {
            // Buttons are picked by position. The first + is expected to step the temperature
            // offset and the second - the humidity offset. From 0, two clicks give temperature 2,
            // and one click gives humidity -1.
            compose.onAllNodesWithText("+")[0].performClick()
            compose.onAllNodesWithText("+")[0].performClick()
            compose.onAllNodesWithText("-")[1].performClick()
            compose.waitForIdle()
            // Each of 2 and -1 must appear as exactly one node on screen.
            compose.onNodeWithText("2").assertExists()
            compose.onNodeWithText("-1").assertExists()
        }
        // Read after the scenario has closed, so the values must already have been sent while the
        // screen was open.
        val offset = ThinkerHandle().getTempHumOffset(curHomeInfo.homeId, sensor.deviceId)
        assertEquals(2, offset.mTempOffset)
        assertEquals(-1, offset.mHumOffset)
    }
}
