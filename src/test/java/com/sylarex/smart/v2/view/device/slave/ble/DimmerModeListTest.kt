/*
 * Writes two config values for a BLE dimmer through the library before the screen opens, then
 * checks that they show as delays. It then turns on the screen's single switch and checks the
 * stored config. Writing first and idling the main looper makes both values present by the time
 * DimmerModeListActivity reads them.
 */
package com.sylarex.smart.v2.view.device.slave.ble

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.gl.SlaveType
import com.sylarex.smart.v2.ResetAndroidUiDispatcherRule
import com.sylarex.smart.v2.global.Global
import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smart.v2.view.device.slave.fixture.currentSlave
import com.sylarex.smart.v2.view.device.slave.fixture.slaveConfig
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The dimmer settings screen shows the dimmer's delays and turns its panel mode on. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DimmerModeListTest {
    @get:Rule(order = 0)
    val resetDispatcher = ResetAndroidUiDispatcherRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    @Test
    fun showsDelaysAndSetsPanelMode() {
        val context: Context = ApplicationProvider.getApplicationContext()
        val dimmer = currentSlave(context, SlaveType.BLE_DIMMER)
        // The empty callbacks ignore the replies; only the values these calls store matter to the
        // test.
        Global.soLib.slaveHandleImpl.toDeviceSlaveConfigSetReq(curHomeInfo.homeId, dimmer.deviceId, 6, 5) {}
        Global.soLib.slaveHandleImpl.toDeviceSlaveConfigSetReq(curHomeInfo.homeId, dimmer.deviceId, 7, 3) {}
        // Runs everything posted so far, so both set requests have finished before the launch.
        ShadowLooper.idleMainLooper()

        ActivityScenario.launch<DimmerModeListActivity>(Intent(context, DimmerModeListActivity::class.java)).use {
            // The stored 5 and 3 are expected to appear as 2.5s and 1.5s. Each text must match
            // exactly one node, or assertExists fails.
            compose.onNodeWithText("2.5s").assertExists()
            compose.onNodeWithText("1.5s").assertExists()
            compose.onNode(isToggleable()).performClick()
            compose.waitForIdle()
            compose.onNode(isToggleable()).assertIsOn()
        }
        // Entry 3 of the dimmer's config list holds 1 once the switch is on.
        assertEquals(1, slaveConfig(dimmer)[3])
    }
}
