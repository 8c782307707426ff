/*
 * Sets a BLE dimmer's current and latest versions on the state object that GlDeviceHandle returns,
 * then opens the firmware screen. It presses the update button and checks both the screen and the
 * stored state. The versions are written onto the returned object directly, and the screen is
 * expected to show them.
 */
package com.sylarex.smart.v2.view.device.slave.ble

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.gl.GlDeviceHandle
import com.gl.SlaveType
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.ResetAndroidUiDispatcherRule
import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smart.v2.view.device.slave.fixture.currentSlave
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The firmware screen updates a device that has a newer version to it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SlaveFwUpdateTest {
    @get:Rule(order = 0)
    val resetDispatcher = ResetAndroidUiDispatcherRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    @Test
    fun updatingBringsTheNewVersion() {
        val context: Context = ApplicationProvider.getApplicationContext()
        val dimmer = currentSlave(context, SlaveType.BLE_DIMMER)
        val state = GlDeviceHandle().getGLDeviceStateInfo(curHomeInfo.homeId, dimmer.deviceId)
        state.mCurVer = "1.0"
        // Current 1.0 against latest 1.2 is what makes an update available.
        state.mLatestVer = "1.2"

        ActivityScenario.launch<SlaveFwUpdateActivity>(Intent(context, SlaveFwUpdateActivity::class.java)).use {
            compose.onNodeWithText("1.0").assertExists()
            // The button is found by its string resource, so the lookup follows whatever text that
            // resource holds.
            compose.onNodeWithText(context.getString(R.string.text_go_update)).performClick()
            compose.waitForIdle()
            compose.onNodeWithText("1.2").assertExists()
            // After the update the latest version shows, and the button is disabled because
            // nothing newer remains.
            compose.onNodeWithText(context.getString(R.string.text_go_update)).assertIsNotEnabled()
        }
        // A fresh lookup must report 1.2 as the current version once the screen has closed.
        assertEquals("1.2", GlDeviceHandle().getGLDeviceStateInfo(curHomeInfo.homeId, dimmer.deviceId).mCurVer)
    }
}
