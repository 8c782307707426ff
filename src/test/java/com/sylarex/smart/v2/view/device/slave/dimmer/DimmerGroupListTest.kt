/*
 * Fills the current home with three devices and opens DimmerGroupListActivity. The devices are a
 * BLE dimmer from the fixture plus an RGBCW dimmer and a curtain added through a scan request on
 * the home's first host. The screen must list both dimmers and leave the curtain out.
 */
package com.sylarex.smart.v2.view.device.slave.dimmer

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.gl.HomeHandle
import com.gl.SlaveType
import com.gl.ThinkerHandle
import com.sylarex.smart.v2.ResetAndroidUiDispatcherRule
import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smart.v2.view.device.slave.fixture.currentSlave
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The dimmer group screen lists the home's dimmers and no other device. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DimmerGroupListTest {
    @get:Rule(order = 0)
    val resetDispatcher = ResetAndroidUiDispatcherRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    @Test
    fun listsTheHomesDimmers() {
        val context: Context = ApplicationProvider.getApplicationContext()
        // Only the side effect is needed: a BLE_DIMMER now exists in the current home, and the
        // screen shows it by its type name.
        currentSlave(context, SlaveType.BLE_DIMMER)
        // first() throws if the home has no host, so at least one host must be present here.
        val host = HomeHandle().getHostList(curHomeInfo.homeId).first().deviceId
        // The type is passed as its ordinal, and the last argument names the device, which is the
        // text the screen is expected to show.
        ThinkerHandle().thinkerScanReq(curHomeInfo.homeId, host, 0, "", SlaveType.RGBCW_DIMMER.ordinal, "Hall light")
        ThinkerHandle().thinkerScanReq(curHomeInfo.homeId, host, 0, "", SlaveType.CURTAIN.ordinal, "Hall curtain")
        // Runs the posted work of both scans, so the devices exist before the screen opens.
        ShadowLooper.idleMainLooper()

        ActivityScenario.launch<DimmerGroupListActivity>(Intent(context, DimmerGroupListActivity::class.java)).use {
            compose.onNodeWithText(SlaveType.BLE_DIMMER.name).assertExists()
            compose.onNodeWithText("Hall light").assertExists()
            // The curtain is in the home but must not be listed.
            compose.onNodeWithText("Hall curtain").assertDoesNotExist()
        }
    }
}
