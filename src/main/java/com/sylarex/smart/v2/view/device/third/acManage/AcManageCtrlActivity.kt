/*
 * Shows and changes the state of one AC manager unit. onCreate reads the unit and its kind from
 * the intent, or falls back to the global current device and the AC kind. It then loads the unit's
 * state from AirConHandle into a Compose state holder. MyContent reads that holder to draw the
 * power switch, the temperature steppers and, for AC only, the mode and speed choices. Every
 * control goes through send, which builds a changed copy, pushes it to the device and then
 * replaces the holder so the screen redraws. state must be set before setContent, because
 * MyContent reads it on first composition.
 */
package com.sylarex.smart.v2.view.device.third.acManage

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Row
import androidx.compose.material.Divider
import androidx.compose.material.RadioButton
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.gl.AirConHandle
import com.gl.AirConModeType
import com.gl.AirConSpeedType
import com.gl.AirConState
import com.gl.AirConSubType
import com.gl.DeviceInfo
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.global.curDeviceInfo
import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smart.v2.ui.GLScaffold
import com.sylarex.smart.v2.ui.GLTopAppBar
import com.sylarex.smart.v2.ui.listView.GLListColumn
import com.sylarex.smart.v2.ui.listView.GLListItem
import com.sylarex.smart.v2.ui.listView.GLListSection
import com.sylarex.smart.v2.ui.theme.AppTheme
import com.sylarex.smart.v2.view.BaseComposeActivity

/**
 * Controls one unit of an AC manager ("deviceInfo"), of the kind "airConSubType": its power, and
 * for an air conditioner the mode, fan speed and temperature, for underfloor heating the
 * temperature. Each change is sent to the device at once.
 */
class AcManageCtrlActivity : BaseComposeActivity() {
    /**
     * One handle serves both the first read in onCreate and every write in send.
     */
    private val handle = AirConHandle()
    /**
     * Starts as the global current device and is replaced in onCreate when the intent carries a
     * DeviceInfo under "deviceInfo".
     */
    private var deviceInfo: DeviceInfo = curDeviceInfo
    private var subType = AirConSubType.AC
    /**
     * Set in onCreate before setContent; being lateinit, reading it earlier throws. Holding the
     * state in a MutableState is what makes MyContent recompose after each send.
     */
    private lateinit var state: androidx.compose.runtime.MutableState<AirConState>

    /**
     * Copies every field of the current state into a new AirConState and applies change to the
     * copy, so the object on screen is never changed in place. For example, turning the switch off
     * builds a copy with mPower false and the other ten fields unchanged, sends it, then stores
     * it.
     */
    private fun send(change: AirConState.() -> Unit) {
        val old = state.value
        val next = AirConState(
            old.mPower, old.mAirConMode, old.mAirConSpeed, old.mAirConTemperature, old.mRoomTemperature,
            old.mFreshMode, old.mFreshPM25, old.mFreshVOC, old.mHeatingTemperature,
            old.mHeatingDetectTemperature, old.mHeatingFrostProtection
        ).apply(change)
        // The device receives the whole state, not just the changed field, keyed by the current
        // home's id and this unit's id. state.value is set straight after this call, with nothing
        // read back from the device.
        handle.setState(curHomeInfo.homeId, deviceInfo.deviceId, next)
        state.value = next
    }

    /**
     * Plus and minus buttons with the current value shown between them in degrees Celsius. At 24,
     * the buttons report 23 and 25 to onChange. The stepper holds no state, so the caller's state
     * decides what is shown next.
     */
    @Composable
    private fun Stepper(value: Int, onChange: (Int) -> Unit) {
        Row {
            TextButton(onClick = { onChange(value - 1) }) { Text(text = "-") }
            Text(text = "$value℃")
            TextButton(onClick = { onChange(value + 1) }) { Text(text = "+") }
        }
    }

    @Composable
    fun MyContent() {
        // The when covers every AirConSubType as an expression, so adding a kind to that enum
        // stops this from compiling until the new kind gets a title.
        val title = when (subType) {
            AirConSubType.AC -> stringResource(R.string.air_conditioning_label)
            AirConSubType.FRESH_AIR -> stringResource(R.string.fresh_air_system_label)
            AirConSubType.UNDERFLOOR_HEATING -> stringResource(R.string.underfloor_heating_label)
        }
        // Read once per composition, and every control below compares against this snapshot.
        val st = state.value
        GLScaffold(topBar = { GLTopAppBar(title = title) }) { paddingValues ->
            GLListColumn(contentPadding = paddingValues) {
                GLListSection {
                    GLListItem(text = deviceInfo.name, endContent = {
                        Switch(checked = st.mPower, onCheckedChange = { on -> send { mPower = on } })
                    })
                    // Only the AC kind shows the air temperature stepper and, further down, the
                    // mode and speed lists. Underfloor heating shows its heating temperature
                    // instead, and fresh air shows the power switch alone.
                    if (subType == AirConSubType.AC) {
                        Divider(startIndent = 16.dp)
                        GLListItem(text = "℃", endContent = {
                            Stepper(st.mAirConTemperature) { t -> send { mAirConTemperature = t } }
                        })
                    }
                    if (subType == AirConSubType.UNDERFLOOR_HEATING) {
                        Divider(startIndent = 16.dp)
                        GLListItem(text = "℃", endContent = {
                            Stepper(st.mHeatingTemperature) { t -> send { mHeatingTemperature = t } }
                        })
                    }
                }
                if (subType == AirConSubType.AC) {
                    GLListSection {
                        // One row per AirConModeType value, in enum order. The radio button has no
                        // click handler of its own, so a tap anywhere on the row sends that mode.
                        AirConModeType.values().forEach { mode ->
                            GLListItem(
                                text = mode.name,
                                endContent = { RadioButton(selected = st.mAirConMode == mode, onClick = null) },
                                onClick = { send { mAirConMode = mode } }
                            )
                        }
                    }
                    GLListSection {
                        // Same pattern for fan speed: one row per AirConSpeedType value, and a tap
                        // on the row sends it.
                        AirConSpeedType.values().forEach { speed ->
                            GLListItem(
                                text = speed.name,
                                endContent = { RadioButton(selected = st.mAirConSpeed == speed, onClick = null) },
                                onClick = { send { mAirConSpeed = speed } }
                            )
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (intent.getSerializableExtra("deviceInfo") as? DeviceInfo)?.let { deviceInfo = it }
        (intent.getSerializableExtra("airConSubType") as? AirConSubType)?.let { subType = it }
        // The state is read synchronously here, before the first frame, so that frame already
        // shows the device's values.
        state = mutableStateOf(handle.getState(curHomeInfo.homeId, deviceInfo.deviceId))
        setContent {
            AppTheme {
                MyContent()
            }
        }
    }
}
