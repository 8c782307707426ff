/*
 * Checks that the firmware update list shows a device whose latest version is newer than its
 * current one, and that its update button brings the device up to that version. The test logs into
 * a home and adds a control center. It then sets mLatestVer on the state object that
 * GlDeviceHandle returns, which the screen must read back. After the tap, the device must drop off
 * the list and its curVer must equal 1.1.0.
 */
package com.sylarex.smart.v2.view.device.sylarex

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.gl.GlDeviceHandle
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.ResetAndroidUiDispatcherRule
import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smart.v2.view.device.sylarex.firmwareUpdate.FirmwareUpdateListActivity
import com.sylarex.smart.v2.view.main.addControlCenter
import com.sylarex.smart.v2.view.main.loggedInHome
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The firmware update list (from the management centre) lists a device with newer firmware; its button updates it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FirmwareUpdateListTest {
    @get:Rule(order = 0)
    val resetDispatcher = ResetAndroidUiDispatcherRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    @Test
    fun updateBringsTheDeviceToTheLatestVersion() {
        val context: Context = ApplicationProvider.getApplicationContext()
        loggedInHome(context)
        val host = addControlCenter()
        // the cloud reports a newer version for the host
        GlDeviceHandle().getGLDeviceStateInfo(curHomeInfo.homeId, host.deviceId).mLatestVer = "1.1.0"
        ActivityScenario.launch<FirmwareUpdateListActivity>(Intent(context, FirmwareUpdateListActivity::class.java)).use {
            compose.onNodeWithText(host.name).assertExists()
            compose.onNodeWithText(context.getString(R.string.text_go_update)).performClick()
            compose.waitForIdle()
            // Both compose work and tasks posted to the main looper are run, so the list can
            // refresh before the device is checked to be gone.
            ShadowLooper.idleMainLooper()
            compose.onNodeWithText(host.name).assertDoesNotExist()
        }
        // A fresh GlDeviceHandle reads the same stored state, so curVer shows that the update
        // reached storage and not just the screen.
        assertEquals("1.1.0", GlDeviceHandle().getGLDeviceStateInfo(curHomeInfo.homeId, host.deviceId).curVer)
    }
}
