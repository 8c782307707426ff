package com.sylarex.smart.v2.view.device.slave.bleRelay

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.gl.SlaveType
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.ResetAndroidUiDispatcherRule
import com.sylarex.smart.v2.view.device.slave.fixture.currentSlave
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Learning a remote on the relay that receives no code shows the failure and keeps the screen open. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BleRelayRcAddTest {
    @get:Rule(order = 0)
    val resetDispatcher = ResetAndroidUiDispatcherRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    @Test
    fun learningWithNoCodeShowsTheFailure() {
        val context: Context = ApplicationProvider.getApplicationContext()
        currentSlave(context, SlaveType.IR_BLE_SLAVE)

        ActivityScenario.launch<BleRelayRcAddActivity>(Intent(context, BleRelayRcAddActivity::class.java)).use { scenario ->
            compose.onNodeWithText(context.getString(R.string.text_learn)).performClick()
            compose.waitForIdle()
            assertEquals(context.getString(R.string.text_state_failed) + " (FAILED)", ShadowToast.getTextOfLatestToast())
            scenario.onActivity { assertFalse(it.isFinishing) }
        }
    }
}
