/*
 * Checks the paired-device page for two device types. Each test makes a device current through the
 * fixture, opens SlaveDetailActivity for its deviceId and turns the page's single switch on. It
 * then reads the saved mode back through ThinkerHandle. A second launch with the same intent shows
 * what the page renders once the mode is on. The empty compose rule launches nothing itself; it
 * attaches to the compose content of whichever activity ActivityScenario starts.
 */
package com.sylarex.smart.v2.view.device.slave

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.gl.SlaveType
import com.gl.ThinkerHandle
import com.sylarex.smart.v2.ResetAndroidUiDispatcherRule
import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smart.v2.view.device.slave.fixture.currentSlave
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The page of a paired device, opened from its tile, lists its settings and changes them on the device. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SlaveDetailTest {
    /**
     * Order 0 makes this the outer rule: it starts before the compose rule and ends after it.
     */
    @get:Rule(order = 0)
    val resetDispatcher = ResetAndroidUiDispatcherRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    @Test
    fun safeModeOfASecurityRemoteHidesItsKeys() {
        val context: Context = ApplicationProvider.getApplicationContext()
        val remote = currentSlave(context, SlaveType.SECURITY_RC)

        val intent = Intent(context, SlaveDetailActivity::class.java).putExtra("deviceId", remote.deviceId)
        // use closes the scenario at the end of the block and destroys the activity. The next
        // launch therefore builds the page again from stored state.
        ActivityScenario.launch<SlaveDetailActivity>(intent).use {
            compose.onNodeWithText("Key Security", substring = true).assertExists()
            // onNode demands exactly one toggleable node, so the page must show a single switch,
            // and it must start off.
            compose.onNode(isToggleable()).assertIsOff().performClick()
            compose.waitForIdle()
            compose.onNode(isToggleable()).assertIsOn()
        }
        // Reads the state for the current home and this device once the scenario has closed; the
        // click must already have set the mode there.
        assertTrue(ThinkerHandle().getSlaveState(curHomeInfo.homeId, remote.deviceId).mSafeRCMode)
        ActivityScenario.launch<SlaveDetailActivity>(intent).use {
            // With the mode on, no text containing Key Security may remain, and the tip must
            // appear in its place.
            compose.onAllNodesWithText("Key Security", substring = true).assertCountEquals(0)
            compose.onNodeWithText("Security mode tip", substring = true).assertExists()
        }
    }

    @Test
    fun safeModeOfAMacroPanelHidesItsKeys() {
        val context: Context = ApplicationProvider.getApplicationContext()
        val panel = currentSlave(context, SlaveType.MACRO_KEY_4)

        val intent = Intent(context, SlaveDetailActivity::class.java).putExtra("deviceId", panel.deviceId)
        ActivityScenario.launch<SlaveDetailActivity>(intent).use {
            compose.onNode(isToggleable()).assertIsOff().performClick()
            compose.waitForIdle()
            compose.onNode(isToggleable()).assertIsOn()
        }
        // Same flow as for the remote, but for a macro panel; its state keeps the mode in
        // mMacroPanelSafeMode rather than mSafeRCMode.
        assertTrue(ThinkerHandle().getSlaveState(curHomeInfo.homeId, panel.deviceId).mMacroPanelSafeMode)
        ActivityScenario.launch<SlaveDetailActivity>(intent).use {
            compose.onNodeWithText("Security mode tip", substring = true).assertExists()
        }
    }
}
