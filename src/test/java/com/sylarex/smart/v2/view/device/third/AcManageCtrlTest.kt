/*
 * Checks that the air conditioner page of an AC manager sends power, temperature and mode changes
 * to the unit's state. The test adds an AC_MANAGE control center as the current device and records
 * the starting temperature from AirConHandle. It then opens AcManageCtrlActivity with the device
 * and AirConSubType.AC as intent extras. After power is toggled, plus is pressed once and HEATING
 * is chosen, both the label on screen and the stored state must show one degree above the start.
 */
package com.sylarex.smart.v2.view.device.third

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.gl.AirConHandle
import com.gl.AirConModeType
import com.gl.AirConSubType
import com.gl.SylarexType
import com.sylarex.smart.v2.ResetAndroidUiDispatcherRule
import com.sylarex.smart.v2.global.curDeviceInfo
import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smart.v2.view.device.third.acManage.AcManageCtrlActivity
import com.sylarex.smart.v2.view.main.addControlCenter
import com.sylarex.smart.v2.view.main.loggedInHome
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The AC manager's air conditioner page (opened from its sheet): power, temperature and mode reach the unit. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AcManageCtrlTest {
    @get:Rule(order = 0)
    val resetDispatcher = ResetAndroidUiDispatcherRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    @Test
    fun powerTemperatureAndModeReachTheUnit() {
        val context: Context = ApplicationProvider.getApplicationContext()
        loggedInHome(context)
        curDeviceInfo = addControlCenter(SylarexType.AC_MANAGE)
        // The temperature is read before any tap, so the test does not depend on the unit's
        // default value.
        val start = AirConHandle().getState(curHomeInfo.homeId, curDeviceInfo.deviceId).mAirConTemperature
        val intent = Intent(context, AcManageCtrlActivity::class.java)
            .putExtra("deviceInfo", curDeviceInfo)
            .putExtra("airConSubType", AirConSubType.AC)
        ActivityScenario.launch<AcManageCtrlActivity>(intent).use {
            // The single toggleable node is the power switch; since the final check expects mPower
            // to be true, the unit must start switched off.
            compose.onNode(isToggleable()).performClick()
            compose.onNodeWithText("+").performClick()
            // The mode button is found by the enum constant's name, so the screen must show the
            // raw text HEATING.
            compose.onNodeWithText(AirConModeType.HEATING.name).performClick()
            // One tap of + raises the temperature by one degree; for example, a start of 24 must
            // show "25℃".
            compose.onNodeWithText("${start + 1}℃").assertExists()
        }
        // The state is read from a fresh handle after the scenario closes, so the values come from
        // stored state.
        val state = AirConHandle().getState(curHomeInfo.homeId, curDeviceInfo.deviceId)
        assertTrue(state.mPower)
        assertEquals(start + 1, state.mAirConTemperature)
        assertEquals(AirConModeType.HEATING, state.mAirConMode)
    }
}
