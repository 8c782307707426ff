/*
 * Maps one road of the current screen switch to a scene of the home. onCreate reads the road and
 * an optional title from the intent and asks the device for its panel list. The entry for that
 * road supplies the selected macro id. The macro list is loaded on each composition. Choosing a
 * macro sends a panel entry of type ONE_FBS carrying the macro id in its state field, then selects
 * that macro at once.
 */
package com.sylarex.smart.v2.view.device.slave.screenSwitch

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.material.Divider
import androidx.compose.material.RadioButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.gl.MacroHandle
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
 * The scene (macro) one road of the current screen switch runs: the home's macros, one row each.
 * The chosen macro's id is kept as the state of the switch's key for that road (its sub id).
 */
class ScreenSwitchMacroListActivity : BaseComposeActivity() {
    private val handle = ThinkerHandle()
    /**
     * Holds the selected macro id, 0 until the device reply sets it.
     */
    private val macroId = mutableStateOf(0)
    private var road = 0
    /**
     * Null means the default macro title is shown.
     */
    private var title: String? = null

    @Composable
    fun MyContent() {
        // Loaded directly during composition, so every recomposition reads the list again.
        val macros = MacroHandle().macroListLoad(curHomeInfo.homeId)
        GLScaffold(topBar = { GLTopAppBar(title = title ?: stringResource(R.string.text_macro)) }) { paddingValues ->
            GLListColumn(contentPadding = paddingValues) {
                GLListSection {
                    // A tap sends MacroPanelInfo(road, ONE_FBS, macro id, device md5) without
                    // waiting for a reply and then moves the selection; macro 7 on road 2 sends
                    // (2, ONE_FBS, 7, md5).
                    macros.forEach { macro ->
                        GLListItem(
                            text = macro.mName,
                            endContent = { RadioButton(selected = macroId.value == macro.mMacroId, onClick = null) },
                            onClick = {
                                handle.thinkerMacroPanelSetReq(
                                    curHomeInfo.homeId, curDeviceInfo.deviceId,
                                    MacroPanelInfo(road, MacroPanelType.ONE_FBS, macro.mMacroId, curDeviceInfo.md5)
                                )
                                macroId.value = macro.mMacroId
                            }
                        )
                        // Divider between rows, compared by equality with the last macro.
                        if (macro != macros.last()) {
                            Divider(startIndent = 16.dp)
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra means road 0.
        road = intent.getIntExtra("roadIndex", 0)
        title = intent.getStringExtra("title")
        // On OK, the entry whose mSubId equals the road sets the selection from its mState; a
        // missing entry or a failed reply leaves the selection unchanged.
        Global.soLib.slaveHandleImpl.thinkerMacroPanelCheckReq(curHomeInfo.homeId, curDeviceInfo.deviceId) { state, list ->
            if (state == StateType.OK) list.firstOrNull { it.mSubId == road }?.let { macroId.value = it.mState }
        }
        setContent {
            AppTheme {
                MyContent()
            }
        }
    }
}
