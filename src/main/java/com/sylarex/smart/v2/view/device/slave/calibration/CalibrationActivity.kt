/*
 * Reads the stored temperature and humidity offsets once into Compose state. Each +/- tap builds a
 * fresh pair that is sent to the device and shown at once. The local set function is the only
 * write path. Both steppers call it with one field changed and the other taken from the current
 * state, so changing one offset resends the other unchanged. Nothing handles a failure: the shown
 * value is the one that was sent.
 */
package com.sylarex.smart.v2.view.device.slave.calibration

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.ui.GLScaffold
import com.sylarex.smart.v2.ui.GLTopAppBar
import com.sylarex.smart.v2.ui.listView.GLListColumn
import com.sylarex.smart.v2.ui.listView.GLListItem
import com.sylarex.smart.v2.ui.listView.GLListSection
import androidx.compose.ui.res.stringResource
import androidx.compose.material.Divider
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Row
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.gl.TempHumInfo
import com.gl.ThinkerHandle
import com.sylarex.smart.v2.global.curDeviceInfo
import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smart.v2.ui.theme.AppTheme
import com.sylarex.smart.v2.view.BaseComposeActivity

/**
 * Calibrates the current sensor: the offsets added to its temperature (tenths of a degree) and
 * humidity (percent), each stepped by one, sent to the device at once.
 */
class CalibrationActivity : BaseComposeActivity() {
    private val handle = ThinkerHandle()

    @Composable
    fun MyContent() {
        // Remembered so recompositions keep the edited value instead of reloading it from the
        // handle.
        var offset by remember { mutableStateOf(handle.getTempHumOffset(curHomeInfo.homeId, curDeviceInfo.deviceId)) }
        // Always sends both offsets together, and the UI updates without waiting for the device.
        fun set(temp: Int, hum: Int) {
            val info = TempHumInfo(temp, hum)
            handle.toDeviceTempHumOffsetSet(curHomeInfo.homeId, curDeviceInfo.deviceId, info)
            offset = info
        }
        // Has no minimum or maximum: each tap moves the value by exactly one, so 0 followed by two
        // taps on "-" gives -2.
        @Composable
        fun stepper(value: Int, onChange: (Int) -> Unit) {
            Row {
                TextButton(onClick = { onChange(value - 1) }) { Text(text = "-") }
                Text(text = value.toString())
                TextButton(onClick = { onChange(value + 1) }) { Text(text = "+") }
            }
        }
        GLScaffold(topBar = { GLTopAppBar(title = stringResource(R.string.text_sensor_calibration)) }) { paddingValues ->
            GLListColumn(contentPadding = paddingValues) {
                GLListSection {
                    // Temperature offset in 0.1 °C units, so 5 shown here means half a degree; the
                    // humidity offset is carried over from the current state.
                    GLListItem(text = "℃ x0.1", endContent = { stepper(offset.mTempOffset) { set(it, offset.mHumOffset) } })
                    Divider(startIndent = 16.dp)
                    // Humidity changes here while the temperature offset is kept from the current
                    // state.
                    GLListItem(text = "%RH", endContent = { stepper(offset.mHumOffset) { set(offset.mTempOffset, it) } })
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                MyContent()
            }
        }
    }
}
