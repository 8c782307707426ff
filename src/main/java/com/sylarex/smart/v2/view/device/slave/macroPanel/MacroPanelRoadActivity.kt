/*
 * Picks the action of one key of the current macro panel from all MacroPanelType values. onCreate
 * reads the key index from the intent and asks the device for its panel list. The callback puts
 * the entry for that key into state, which selects its radio row. Choosing a row builds a new
 * entry, sends it and shows it at once.
 */
package com.sylarex.smart.v2.view.device.slave.macroPanel

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.material.Divider
import androidx.compose.material.RadioButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.gl.MacroPanelInfo
import com.gl.MacroPanelType
import com.gl.StateType
import com.gl.ThinkerHandle
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.global.Global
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
 * What one key (road, the panel's sub id) of the current macro panel does: one row per action,
 * the chosen one is sent to the device at once.
 */
class MacroPanelRoadActivity : BaseComposeActivity() {
    /**
     * Used only to send the new setting; the read goes through the shared library's slave handle.
     */
    private val handle = ThinkerHandle()
    /**
     * Null until the device answers OK with an entry for this key; while it is null no row is
     * selected.
     */
    private val current = mutableStateOf<MacroPanelInfo?>(null)
    /**
     * Set in onCreate before the content is shown, and not changed afterwards.
     */
    private var road = 0

    @Composable
    fun MyContent() {
        GLScaffold(topBar = { GLTopAppBar(title = stringResource(R.string.text_mt_road_name, road.toString())) }) { paddingValues ->
            GLListColumn(contentPadding = paddingValues) {
                GLListSection {
                    // One row per enum constant, labelled by its constant name. A tap keeps mState
                    // and mMd5 of the old entry, or uses 0 and the device's md5 when there is
                    // none; with no entry found it sends MacroPanelInfo(road, type, 0,
                    // curDeviceInfo.md5). The row is marked without waiting for a reply.
                    MacroPanelType.values().forEach { type ->
                        GLListItem(
                            text = type.name,
                            endContent = { RadioButton(selected = current.value?.mAction == type, onClick = null) },
                            onClick = {
                                val old = current.value
                                val info = MacroPanelInfo(road, type, old?.mState ?: 0, old?.mMd5 ?: curDeviceInfo.md5)
                                handle.thinkerMacroPanelSetReq(curHomeInfo.homeId, curDeviceInfo.deviceId, info)
                                current.value = info
                            }
                        )
                        // Divider after every row but the last constant.
                        if (type != MacroPanelType.values().last()) {
                            Divider(startIndent = 16.dp)
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The detail screen passes the key as "panelRoadIndex", its row actions as "road".
        road = intent.getIntExtra("road", intent.getIntExtra("panelRoadIndex", 0))
        // A failed reply leaves current unchanged, while an OK list with no entry for this key
        // sets it to null.
        Global.soLib.slaveHandleImpl.thinkerMacroPanelCheckReq(curHomeInfo.homeId, curDeviceInfo.deviceId) { state, list ->
            if (state == StateType.OK) current.value = list.firstOrNull { it.mSubId == road }
        }
        setContent {
            AppTheme {
                MyContent()
            }
        }
    }
}
