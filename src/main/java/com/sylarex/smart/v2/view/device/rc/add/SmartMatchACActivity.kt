/*
 * Runs AC code matching on one screen. The match row asks the control host to start matching, each
 * "onSmartMatchResponse" broadcast refills the list of codes, and tapping a numeric code binds it.
 * The intent extras read in onCreate decide whether either step can happen.
 */
package com.sylarex.smart.v2.view.device.rc.add

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.gl.ActionFullType
import com.gl.DeviceInfo
import com.gl.StateType
import com.gl.ThinkerHandle
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.global.Global
import com.sylarex.smart.v2.global.compose.LocalBroadcastReceiver
import com.sylarex.smart.v2.global.curDeviceInfo
import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smart.v2.global.dialog.GLToastUtils
import com.sylarex.smart.v2.global.dialog.ProgressDialogUtils
import com.sylarex.smart.v2.global.extend.gl.subDevInfo
import com.sylarex.smart.v2.ui.GLScaffold
import com.sylarex.smart.v2.ui.GLTopAppBar
import com.sylarex.smart.v2.ui.listView.GLListColumn
import com.sylarex.smart.v2.ui.listView.GLListItem
import com.sylarex.smart.v2.ui.listView.GLListSection
import com.sylarex.smart.v2.ui.theme.AppTheme
import com.sylarex.smart.v2.view.BaseComposeActivity

/**
 * Matches an air conditioner's code set through the control host ("ctrlHost"): "Match" puts the
 * host into matching, the code sets it reports ("matchList") are listed, and the chosen one is
 * bound to the current AC panel ("isAcPanelBind"): its file id, the host's md5 and sub id are set
 * on the panel and sent as an UPDATE; the screen closes when that succeeds.
 */
class SmartMatchACActivity : BaseComposeActivity() {
    private val handle = ThinkerHandle()
    /**
     * A snapshot list, so clearing it or adding entries recomposes the code rows.
     */
    private val matchList = mutableStateListOf<String>()
    private var ctrlHost: DeviceInfo? = null
    private var isAcPanelBind = false

    private fun bind(fileId: Int) {
        val host = ctrlHost ?: return
        // Both checks return silently, with no progress dialog or toast.
        if (!isAcPanelBind) return
        ProgressDialogUtils.showRequesting(this)
        val sub = curDeviceInfo.subDevInfo.apply {
            mFileId = fileId
            mACMD5 = host.md5
            mACSubId = host.subId
        }
        // The callback closes the progress dialog and toasts the state in every case; only OK
        // closes the screen, so after a failure another code can be tried.
        Global.soLib.slaveHandleImpl.thinkerSubSetReqSub(curHomeInfo.homeId, curDeviceInfo.deviceId, ActionFullType.UPDATE, sub) { state, _, _ ->
            ProgressDialogUtils.dismiss()
            GLToastUtils.showState(this, state)
            if (state == StateType.OK) finish()
        }
    }

    @Composable
    fun MyContent() {
        // Each response replaces the whole list; a response with no list, or an empty one, leaves
        // no rows and shows a FAILED toast.
        LocalBroadcastReceiver("onSmartMatchResponse") { intent ->
            matchList.clear()
            intent.getStringArrayListExtra("matchList")?.let { matchList.addAll(it) }
            if (matchList.isEmpty()) GLToastUtils.showState(this, StateType.FAILED)
        }
        GLScaffold(topBar = { GLTopAppBar(title = stringResource(R.string.air_conditioning_label)) }) { paddingValues ->
            GLListColumn(contentPadding = paddingValues) {
                GLListSection {
                    // Enabled only when a host came in the intent; the tap only starts matching,
                    // and the codes arrive later by broadcast.
                    GLListItem(text = stringResource(R.string.text_learn), enable = ctrlHost != null, onClick = {
                        ctrlHost?.let { handle.thinkerEnterMatch(curHomeInfo.homeId, it.deviceId) }
                    })
                }
                GLListSection {
                    matchList.forEach { code ->
                        GLListItem(text = code, onClick = { code.toIntOrNull()?.let { bind(it) } })
                        // Codes are compared by value, so every row equal to the last code, not
                        // just the final one, goes without a divider.
                        if (code != matchList.last()) {
                            Divider(startIndent = 16.dp)
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // as? gives null when the extra is missing or is not a DeviceInfo, which disables matching
        // and makes bind return.
        ctrlHost = intent.getSerializableExtra("ctrlHost") as? DeviceInfo
        // Defaults to false, so without the extra no code is ever bound.
        isAcPanelBind = intent.getBooleanExtra("isAcPanelBind", false)
        setContent {
            AppTheme {
                MyContent()
            }
        }
    }
}
