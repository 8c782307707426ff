/*
 * Checks, under Robolectric, that a motion sensor's notification screen lists a notification
 * already stored on the sensor, and that tapping its switch turns it on in storage. The test seeds
 * one notification through SlaveHandle and drains the main looper so it is stored. It then opens
 * SlaveNotifyActivity with an empty compose rule and drives the single toggleable node. Afterwards
 * it reads the list back from the same handle, so the screen and the test must share the state
 * behind curHomeInfo and the sensor returned by currentSlave.
 */
package com.sylarex.smart.v2.view.device.slave.notification

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.gl.SlaveType
import com.sylarex.smart.v2.ResetAndroidUiDispatcherRule
import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smart.v2.view.device.slave.fixture.currentSlave
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.gl.ActionFullType
import com.gl.SlaveDurationNotify
import com.gl.SlaveHandle
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowLooper

/** The sensor's notifications are listed and one is turned on on the device. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SlaveNotifyTest {
    /**
     * Order 0 makes the dispatcher reset the outer rule, so it wraps the whole compose rule.
     */
    @get:Rule(order = 0)
    val resetDispatcher = ResetAndroidUiDispatcherRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    @Test
    fun turningANotificationOnSetsItOnTheSensor() {
        val context: Context = ApplicationProvider.getApplicationContext()
        val sensor = currentSlave(context, SlaveType.MOTION_SENSOR)
        val handle = SlaveHandle()
        // The notification is inserted switched off with a duration of 60, so the screen must
        // first show the switch off, and the later checks can tell that the toggle kept the
        // duration.
        handle.toDeviceSlaveDurationNotifySet(curHomeInfo.homeId, sensor.deviceId, ActionFullType.INSERT,
            SlaveDurationNotify(0, false, 0, 1439, 127, 60, "Motion"))
        ShadowLooper.idleMainLooper()

        ActivityScenario.launch<SlaveNotifyActivity>(Intent(context, SlaveNotifyActivity::class.java)).use {
            compose.onNodeWithText("Motion").assertExists()
            // onNode fails if more than one node matches, so the screen may hold only one
            // toggleable node.
            compose.onNode(isToggleable()).assertIsOff().performClick()
            compose.waitForIdle()
            compose.onNode(isToggleable()).assertIsOn()
        }
        // Exactly one entry proves that the toggle updated the stored notification rather than
        // inserting a second one.
        val notifies = handle.getSlaveDurationNotifyList(curHomeInfo.homeId, sensor.deviceId)
        assertEquals(1, notifies.size)
        assertTrue(notifies[0].onOff)
        assertEquals(60, notifies[0].duration)
    }
}
