/*
 * Checks that the door lock's record screen shows the time of an event stored for the lock. A
 * control request through ThinkerHandle leaves a record, and the main looper is drained so the
 * record lands. The single record's time is formatted with the default short date-time style. The
 * activity must then render that exact text, so it has to use the same format and locale as the
 * test.
 */
package com.sylarex.smart.v2.view.device.slave.record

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
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import androidx.compose.ui.test.onNodeWithText
import com.gl.ThinkerHandle
import java.text.DateFormat
import java.util.Date
import org.robolectric.shadows.ShadowLooper

/** The record screen lists the events the device keeps, with their time. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SlaveRecordTest {
    @get:Rule(order = 0)
    val resetDispatcher = ResetAndroidUiDispatcherRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    @Test
    fun listsTheDevicesEvents() {
        val context: Context = ApplicationProvider.getApplicationContext()
        val lock = currentSlave(context, SlaveType.DOOR_LOCK)
        val handle = ThinkerHandle()
        handle.thinkerCtrlDoorLockReq(curHomeInfo.homeId, lock.deviceId, "")
        ShadowLooper.idleMainLooper()
        // The request must leave exactly one record; single() fails on none or several.
        val record = handle.getSubRecordList(curHomeInfo.homeId, lock.deviceId).single()
        // record.time is in seconds, so it is scaled to milliseconds for Date; for example, 1,000
        // s becomes 1,000,000 ms.
        val time = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(Date(record.time * 1000L))

        ActivityScenario.launch<SlaveRecordActivity>(Intent(context, SlaveRecordActivity::class.java)).use {
            compose.onNodeWithText(time).assertExists()
        }
    }
}
