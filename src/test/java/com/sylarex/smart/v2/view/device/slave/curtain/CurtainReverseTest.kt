/*
 * Stores reverse as on for a curtain before the screen opens, then opens CurtainReverseActivity.
 * It switches reverse off and checks that the stored value follows. The order matters, because the
 * screen's starting state is asserted from what the device already keeps.
 */
package com.sylarex.smart.v2.view.device.slave.curtain

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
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

/** The curtain reverse screen shows the motor direction the curtain keeps and switches it back. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CurtainReverseTest {
    @get:Rule(order = 0)
    val resetDispatcher = ResetAndroidUiDispatcherRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    @Test
    fun switchingReverseOffSetsTheCurtain() {
        val context: Context = ApplicationProvider.getApplicationContext()
        val curtain = currentSlave(context, SlaveType.CURTAIN)
        // Sets entry 1 of the curtain's config to 1. The empty callback ignores the reply.
        Global.soLib.slaveHandleImpl.toDeviceSlaveConfigSetReq(curHomeInfo.homeId, curtain.deviceId, 1, 1) {}
        // Runs the posted reply, so the value is stored before the screen reads it.
        ShadowLooper.idleMainLooper()

        ActivityScenario.launch<CurtainReverseActivity>(Intent(context, CurtainReverseActivity::class.java)).use {
            // The switch must start on, reflecting the stored value, and one click turns it off.
            compose.onNode(isToggleable()).assertIsOn().performClick()
            compose.waitForIdle()
            compose.onNode(isToggleable()).assertIsOff()
        }
        // Entry 1 reads 0 again, so the click wrote the change back to the device.
        assertEquals(0, slaveConfig(curtain)[1])
    }
}
