/*
 * Checks that tapping tune "3" on the siren's ringtone screen changes only the alarm entry of the
 * siren's settings. No tunes are seeded here, so the starting values come from the siren that
 * currentSlave sets up. After the scenario closes, the list from getSirenList is keyed by type.
 * The alarm volume of 50 and the doorbell voice of 1 show that the other fields and entries were
 * left alone.
 */
package com.sylarex.smart.v2.view.device.slave.ringtone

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
import com.gl.SirenSetType
import com.gl.ThinkerHandle

/** Picking a tune on the siren's ringtone screen sets the siren's alarm tune and keeps its volume. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SirenRingtoneTest {
    @get:Rule(order = 0)
    val resetDispatcher = ResetAndroidUiDispatcherRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    @Test
    fun pickingATuneSetsTheAlarmTune() {
        val context: Context = ApplicationProvider.getApplicationContext()
        val siren = currentSlave(context, SlaveType.SIREN)

        ActivityScenario.launch<SirenRingtoneActivity>(Intent(context, SirenRingtoneActivity::class.java)).use {
            // onNodeWithText needs exactly one node with the text "3", so that label must be
            // unique on the screen.
            compose.onNodeWithText("3").performClick()
            compose.waitForIdle()
        }
        // associateBy keeps the last entry for each type, and getValue throws if a type is
        // missing, which fails the test.
        val tunes = ThinkerHandle().getSirenList(curHomeInfo.homeId, siren.deviceId).associateBy { it.mType }
        assertEquals(3, tunes.getValue(SirenSetType.ALARM).mVoice)
        assertEquals(50, tunes.getValue(SirenSetType.ALARM).mVolume)
        assertEquals(1, tunes.getValue(SirenSetType.DOORBELL).mVoice)
    }
}
