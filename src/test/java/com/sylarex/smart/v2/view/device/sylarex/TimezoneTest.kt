/*
 * Checks that choosing the Lord Howe Island zone on the time zone screen stores it on the current
 * device as 630 minutes and closes the screen. The shared helper pickZone scrolls the list to the
 * zone, taps it, runs a test-specific close step and asserts that the activity is finishing. For a
 * control center, the zone lands in DeviceHandle at once. For a Wi-Fi lock, a soLib built by
 * SoLibFactory answers later, so the close step polls for the sync note dialog and confirms it
 * before the zone is read from LowEnergyHandle.
 */
package com.sylarex.smart.v2.view.device.sylarex

import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.appcompat.app.AlertDialog
import com.gl.DeviceHandle
import com.gl.LowEnergyHandle
import com.gl.SylarexType
import com.sylarex.smartPartner.handle.SoLibFactory
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.ResetAndroidUiDispatcherRule
import com.sylarex.smart.v2.global.curDeviceInfo
import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smart.v2.view.device.sylarex.setting.timezone.TimezoneActivity
import com.sylarex.smart.v2.view.main.addControlCenter
import com.sylarex.smart.v2.view.main.loggedInHome
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import com.sylarex.smartPartner.data.Global as AppGlobal

/** Picking a zone on a device's time zone screen sets it on the device (in minutes) and closes the screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TimezoneTest {
    @get:Rule(order = 0)
    val resetDispatcher = ResetAndroidUiDispatcherRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * The label comes from the same resources the screen uses, so matching it by text does not
     * depend on the language.
     */
    private val zone = context.getString(R.string.timezone_gmt_plus_10_30_lord_howe_island)

    /** Opens the screen for the current device, picks the zone, runs closeStep and checks that the screen closes. */
    private fun pickZone(closeStep: () -> Unit) {
        ActivityScenario.launch<TimezoneActivity>(Intent(context, TimezoneActivity::class.java)).use { scenario ->
            compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(zone))
            // The scroll above must come first, because a scrollable list may not have the zone's
            // row on screen until it is scrolled to.
            compose.onNodeWithText(zone).performClick()
            compose.waitForIdle()
            ShadowLooper.idleMainLooper()
            // closeStep runs after the looper drain, so any dialog raised by the pick has already
            // been posted.
            closeStep()
            // isFinishing is true once finish() has been called, even while the activity is still
            // being torn down.
            scenario.onActivity { assertTrue(it.isFinishing) }
        }
    }

    @Test
    fun pickingAZoneSetsItOnTheHost() {
        loggedInHome(context)
        curDeviceInfo = addControlCenter()
        pickZone {}
        // UTC+10:30 gives 10 × 60 + 30 = 630 minutes, which the host stores as a Short.
        assertEquals(630.toShort(), DeviceHandle().getTimezoneInfo(curHomeInfo.homeId, curDeviceInfo.deviceId).timezone)
    }

    /** A Wi-Fi lock answers when it wakes up; the screen closes once the sync note is confirmed. */
    @Test
    fun aWifiLockGetsTheZoneWhenItWakes() {
        // The shared soLib is replaced before login, so this test uses the factory-made library,
        // whose answer for the lock does not come within a single looper drain.
        AppGlobal.soLib = SoLibFactory.create(context)
        loggedInHome(context)
        curDeviceInfo = addControlCenter(SylarexType.WIFI_LOCK)
        pickZone {
            // Polls up to 30 times, 100 ms apart (about 3 s), draining the main looper each time
            // so a dialog posted there can appear; the cast below fails the test if none came.
            for (i in 0 until 30) {
                if (ShadowDialog.getLatestDialog() is AlertDialog) break
                Thread.sleep(100)
                ShadowLooper.idleMainLooper()
            }
            val note = ShadowDialog.getLatestDialog() as AlertDialog
            // Confirming the note is the step that closes the screen in the lock's case.
            note.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            ShadowLooper.idleMainLooper()
        }
        // The lock keeps the same 630 minutes in its low-energy info, which is compared here as an
        // Int.
        assertEquals(630, LowEnergyHandle().getLowEnergyInfo(curHomeInfo.homeId, curDeviceInfo.deviceId).timezone)
    }
}
