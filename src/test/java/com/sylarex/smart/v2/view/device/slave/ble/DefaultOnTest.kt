/*
 * Makes an FB1_2 device current and opens DefaultOnActivity with an intent that carries no extras.
 * It clicks the screen's only switch, then checks both the switch and the device's config. Because
 * nothing in the intent names the device, the activity has to find it on its own.
 */
package com.sylarex.smart.v2.view.device.slave.ble

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.gl.SlaveType
import com.sylarex.smart.v2.ResetAndroidUiDispatcherRule
import com.sylarex.smart.v2.view.device.slave.fixture.currentSlave
import com.sylarex.smart.v2.view.device.slave.fixture.slaveConfig
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The screen sets whether the switch is on when power comes back, as the device keeps it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DefaultOnTest {
    /**
     * Runs outside the compose rule, so whatever it prepares surrounds the whole compose session.
     */
    @get:Rule(order = 0)
    val resetDispatcher = ResetAndroidUiDispatcherRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    @Test
    fun switchingOnSetsThePowerOnState() {
        val context: Context = ApplicationProvider.getApplicationContext()
        val device = currentSlave(context, SlaveType.FB1_2)

        ActivityScenario.launch<DefaultOnActivity>(Intent(context, DefaultOnActivity::class.java)).use {
            // One click is expected to bring the switch to on; its starting state is not asserted.
            compose.onNode(isToggleable()).performClick()
            compose.waitForIdle()
            compose.onNode(isToggleable()).assertIsOn()
        }
        // Entry 2 of what slaveConfig returns for this device must read 1 after the switch went
        // on.
        assertEquals(1, slaveConfig(device)[2])
    }
}
