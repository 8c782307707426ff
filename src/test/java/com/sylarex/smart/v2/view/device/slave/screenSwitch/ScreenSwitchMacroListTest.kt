/*
 * Checks that choosing a scene on a screen switch's scene list binds the road passed in the intent
 * to that scene. Two scenes are inserted through MacroHandle, and the Evening one is looked up to
 * learn its id. ScreenSwitchMacroListActivity is then opened with roadIndex 2. After a tap on
 * Evening, the panel's key bindings are queried through the shared soLib handle and must hold a
 * single pair of road 2 and Evening's id.
 */
package com.sylarex.smart.v2.view.device.slave.screenSwitch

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
import com.gl.ActionFullType
import com.gl.MacroFullInfo
import com.gl.MacroHandle
import com.gl.MacroPanelInfo
import com.gl.SecurityModeType
import com.sylarex.smart.v2.global.Global
import org.robolectric.shadows.ShadowLooper

/** Picking a scene for one road of a screen switch binds that road's key to the scene. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScreenSwitchMacroListTest {
    @get:Rule(order = 0)
    val resetDispatcher = ResetAndroidUiDispatcherRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    @Test
    fun pickingASceneBindsTheRoad() {
        val context: Context = ApplicationProvider.getApplicationContext()
        val panel = currentSlave(context, SlaveType.FB1_3)
        val macros = MacroHandle()
        // Two scenes are inserted so the tap has to pick one; binding the other scene would give a
        // different id in the final check.
        for (name in listOf("Morning", "Evening")) {
            macros.macroSetReq(curHomeInfo.homeId, ActionFullType.INSERT,
                MacroFullInfo(0, name, 0, false, false, "", ArrayList(), ArrayList(), ArrayList(), 0, SecurityModeType.DISARM))
        }
        // The id is read back by name because the test does not choose it at insert.
        val evening = macros.macroListLoad(curHomeInfo.homeId).first { it.mName == "Evening" }
        val intent = Intent(context, ScreenSwitchMacroListActivity::class.java).putExtra("roadIndex", 2)

        ActivityScenario.launch<ScreenSwitchMacroListActivity>(intent).use {
            compose.onNodeWithText("Evening").performClick()
            compose.waitForIdle()
        }
        var keys: List<MacroPanelInfo> = emptyList()
        // The callback only stores the list; draining the main looper on the next line lets a
        // callback posted there run before keys is checked.
        Global.soLib.slaveHandleImpl.thinkerMacroPanelCheckReq(curHomeInfo.homeId, panel.deviceId) { _, list -> keys = list }
        ShadowLooper.idleMainLooper()
        // Comparing (mSubId, mState) pairs checks that the road is 2, that its state holds the
        // scene id, and that no other key was bound.
        assertEquals(listOf(2 to evening.mMacroId), keys.map { it.mSubId to it.mState })
    }
}
