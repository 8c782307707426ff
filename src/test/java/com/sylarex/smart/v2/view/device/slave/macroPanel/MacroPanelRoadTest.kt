/*
 * Makes a security remote current and opens MacroPanelRoadActivity for key 2, then picks ALL_OFF
 * there. After the scenario closes, it asks the library for the remote's key settings through a
 * callback and compares all four keys. This checks both that key 2 changed and that the others did
 * not.
 */
package com.sylarex.smart.v2.view.device.slave.macroPanel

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
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.gl.MacroPanelInfo
import com.gl.MacroPanelType
import com.sylarex.smart.v2.global.Global
import org.robolectric.shadows.ShadowLooper

/** Picking what one key of the remote does sets that key, and only it, on the device. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MacroPanelRoadTest {
    @get:Rule(order = 0)
    val resetDispatcher = ResetAndroidUiDispatcherRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    @Test
    fun pickingAnActionSetsThatKey() {
        val context: Context = ApplicationProvider.getApplicationContext()
        val remote = currentSlave(context, SlaveType.SECURITY_RC)
        // panelRoadIndex 2 selects the key whose mSubId is 2 in the list checked below, where keys
        // are numbered from 1.
        val intent = Intent(context, MacroPanelRoadActivity::class.java).putExtra("panelRoadIndex", 2)

        ActivityScenario.launch<MacroPanelRoadActivity>(intent).use {
            // The action is picked by its enum name, which the screen shows as text.
            compose.onNodeWithText(MacroPanelType.ALL_OFF.name).performClick()
            compose.waitForIdle()
        }
        var keys: List<MacroPanelInfo> = emptyList()
        // The answer arrives through the callback and is captured into keys; idling the main
        // looper lets a posted answer land before the assertion.
        Global.soLib.slaveHandleImpl.thinkerMacroPanelCheckReq(curHomeInfo.homeId, remote.deviceId) { _, list -> keys = list }
        ShadowLooper.idleMainLooper()
        // Only key 2 holds ALL_OFF. Keys 1, 3 and 4 keep CLEAN, so picking the action changed no
        // other key.
        assertEquals(listOf(1 to MacroPanelType.CLEAN, 2 to MacroPanelType.ALL_OFF, 3 to MacroPanelType.CLEAN,
                4 to MacroPanelType.CLEAN), keys.map { it.mSubId to it.mAction })
    }
}
