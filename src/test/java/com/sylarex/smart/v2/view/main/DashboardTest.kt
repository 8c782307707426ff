/*
 * Checks the two dashboard lists, which show only the home's quick entries. Each test builds a
 * logged-in home with a control center, adds more items and marks just one of them with
 * homeQuickSet. It then launches the list and checks two things: the unmarked item is absent, and
 * clicking the marked one acts on it. For a device, the tile starts the slave detail screen with
 * its deviceId; for a scene, Run shows the done toast and leaves a home record.
 */
package com.sylarex.smart.v2.view.main

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.gl.ActionFullType
import com.gl.HomeHandle
import com.gl.HomeQuickInfo
import com.gl.HomeQuickType
import com.gl.MacroFullInfo
import com.gl.MacroHandle
import com.gl.SecurityModeType
import com.gl.SlaveType
import com.gl.ThinkerHandle
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.ResetAndroidUiDispatcherRule
import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smart.v2.global.extend.gl.deviceListAll
import com.sylarex.smart.v2.view.main.dashboard.DashboardDeviceActivity
import com.sylarex.smart.v2.view.main.dashboard.DashboardMacroActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The home page's "more" lists of favourites: a favourite device's tile opens its detail; a favourite scene runs. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DashboardTest {
    @get:Rule(order = 0)
    val resetDispatcher = ResetAndroidUiDispatcherRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * Both tests share the application context; the stored state each one needs is rebuilt by
     * loggedInHome under a fresh account.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun favouriteDeviceTileOpensItsDetail() {
        loggedInHome(context)
        val host = addControlCenter()
        // This scans a relay named Hall switch under the host, and the looper is idled so the new
        // slave reaches curHomeInfo.deviceListAll before it is looked up by name.
        ThinkerHandle().thinkerScanReq(curHomeInfo.homeId, host.deviceId, 0, "", SlaveType.RELAY.ordinal, "Hall switch")
        ShadowLooper.idleMainLooper()
        val slave = curHomeInfo.deviceListAll.first { it.name == "Hall switch" }
        // The only quick entry is the slave (type DEVICE, its deviceId, macro id 0), so the host,
        // although it is in the home, must not be listed.
        HomeHandle().homeQuickSet(curHomeInfo.homeId, arrayListOf(HomeQuickInfo(HomeQuickType.DEVICE, slave.deviceId, 0)))
        ActivityScenario.launch<DashboardDeviceActivity>(Intent(context, DashboardDeviceActivity::class.java)).use { scenario ->
            compose.onNodeWithText(host.name).assertDoesNotExist()
            compose.onNodeWithText("Hall switch").performClick()
            scenario.onActivity {
                // nextStartedActivity removes the intent from the shadow's queue, so it is read
                // once for the one click.
                val next = shadowOf(it).nextStartedActivity
                assertEquals("com.sylarex.smart.v2.view.device.slave.SlaveDetailActivity", next.component?.className)
                assertEquals(slave.deviceId, next.getIntExtra("deviceId", 0))
            }
        }
    }

    @Test
    fun favouriteSceneRuns() {
        loggedInHome(context)
        addControlCenter()
        // Two scenes are inserted with id 0 and empty lists, and Movie's macroId is then read back
        // from the store by name rather than taken from the inserted object.
        listOf("Movie", "Away").forEach {
            MacroHandle().macroSetReq(curHomeInfo.homeId, ActionFullType.INSERT,
                MacroFullInfo(0, it, 0, false, false, "", arrayListOf(), arrayListOf(), arrayListOf(), 0, SecurityModeType.NONE))
        }
        val movie = MacroHandle().macroListLoad(curHomeInfo.homeId).first { it.name == "Movie" }
        // A MACRO quick entry carries deviceId 0 and the scene's macroId; Away stays unmarked, so
        // it must not be listed.
        HomeHandle().homeQuickSet(curHomeInfo.homeId, arrayListOf(HomeQuickInfo(HomeQuickType.MACRO, 0, movie.macroId)))
        ActivityScenario.launch<DashboardMacroActivity>(Intent(context, DashboardMacroActivity::class.java)).use {
            compose.onNodeWithText("Away").assertDoesNotExist()
            // Only one scene is listed, so exactly one Run button exists; with two,
            // onNodeWithContentDescription would fail on the ambiguity.
            compose.onNodeWithContentDescription("Run").performClick()
            compose.waitForIdle()
            ShadowLooper.idleMainLooper()
        }
        // The toast and the newest home record (count 1) are read after the activity has closed;
        // the record's message is "scene " followed by the name, here "scene Movie".
        assertEquals(context.getString(R.string.text_done), ShadowToast.getTextOfLatestToast())
        assertEquals("scene Movie", HomeHandle().getHomeRecordList(curHomeInfo.homeId, 1).first().message)
    }
}
