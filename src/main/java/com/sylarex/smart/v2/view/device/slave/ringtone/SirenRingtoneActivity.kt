/*
 * Chooses one of eight voices for the current siren, for either its ALARM or its DOORBELL setting
 * as picked from the intent in onCreate. The siren list held by the handle seeds the selection
 * before the content is set. Each tap sends a SirenInfo with the chosen voice and the current
 * volume, then marks that row at once without waiting for the device.
 */
package com.sylarex.smart.v2.view.device.slave.ringtone

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.material.Divider
import androidx.compose.material.RadioButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.gl.SirenInfo
import com.gl.SirenSetType
import com.gl.ThinkerHandle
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
 * The tune of the current siren: its door-bell tune when opened with "isBell", else its alarm
 * tune. The chosen tune is sent to the device at once; the volume stays.
 */
class SirenRingtoneActivity : BaseComposeActivity() {
    private val handle = ThinkerHandle()
    /**
     * Rows are numbered from 1 to voiceCount, so voices are 1-based.
     */
    private val voiceCount = 8
    private var type = SirenSetType.ALARM
    /**
     * Used when the handle has no entry of the chosen type: voice 1 and volume 50. Its own type
     * stays ALARM even on the doorbell screen, but a tap sends the screen's type.
     */
    private val current = mutableStateOf(SirenInfo(SirenSetType.ALARM, 1, 50))

    @Composable
    fun MyContent() {
        // The title follows the type chosen in onCreate.
        val title = if (type == SirenSetType.DOORBELL) stringResource(R.string.text_doorbell_ringtone) else stringResource(R.string.text_dev_type_siren)
        GLScaffold(topBar = { GLTopAppBar(title = title) }) { paddingValues ->
            GLListColumn(contentPadding = paddingValues) {
                GLListSection {
                    // A tap builds a SirenInfo from the screen's type, the row's voice and the
                    // current volume, so only the voice changes.
                    for (voice in 1..voiceCount) {
                        GLListItem(
                            text = voice.toString(),
                            endContent = { RadioButton(selected = current.value.mVoice == voice, onClick = null) },
                            onClick = {
                                val info = SirenInfo(type, voice, current.value.mVolume)
                                handle.thinkerSirenSetReq(curHomeInfo.homeId, curDeviceInfo.deviceId, info)
                                current.value = info
                            }
                        )
                        // Divider after every voice but the last.
                        if (voice != voiceCount) {
                            Divider(startIndent = 16.dp)
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be set before the lookup below and before setContent, because both read type.
        type = if (intent.getBooleanExtra("isBell", false)) SirenSetType.DOORBELL else SirenSetType.ALARM
        // Only an entry of the matching type replaces the default, and the first match wins.
        handle.getSirenList(curHomeInfo.homeId, curDeviceInfo.deviceId).firstOrNull { it.mType == type }?.let {
            current.value = it
        }
        setContent {
            AppTheme {
                MyContent()
            }
        }
    }
}
