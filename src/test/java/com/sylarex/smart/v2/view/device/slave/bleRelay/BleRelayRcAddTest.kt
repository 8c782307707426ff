/*
 * Makes an IR BLE relay current, opens BleRelayRcAddActivity and starts learning from its button.
 * It then sends a remote key press through NewDevices. The test checks that exactly one key was
 * stored for the relay and that the screen is finishing, all before the scenario closes.
 */
package com.sylarex.smart.v2.view.device.slave.bleRelay

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.gl.NewDevices
import com.gl.RcHandle
import com.gl.SlaveType
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.ResetAndroidUiDispatcherRule
import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smart.v2.view.device.slave.fixture.currentSlave
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Learning a remote on the relay: the key pressed at it is stored as a key of the relay, and the screen closes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BleRelayRcAddTest {
    @get:Rule(order = 0)
    val resetDispatcher = ResetAndroidUiDispatcherRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    @Test
    fun aKeyPressedWhileLearningIsStored() {
        val context: Context = ApplicationProvider.getApplicationContext()
        val relay = currentSlave(context, SlaveType.IR_BLE_SLAVE)

        ActivityScenario.launch<BleRelayRcAddActivity>(Intent(context, BleRelayRcAddActivity::class.java)).use { scenario ->
            compose.onNodeWithText(context.getString(R.string.text_learn)).performClick()
            compose.waitForIdle()
            // Feeds a key press in from the library's side while learning is running; waitForIdle
            // then lets the screen handle it.
            NewDevices.pressRemoteKey("a1b2c3")
            compose.waitForIdle()
            // Exactly one key must now be stored for the relay in the current home.
            assertEquals(1, RcHandle().getKeyList(curHomeInfo.homeId, relay.deviceId).size)
            // onActivity runs on the main thread. isFinishing shows that the screen called finish
            // after storing the key.
            scenario.onActivity { assertTrue(it.isFinishing) }
        }
    }
}
