/*
 * Shows the multi-control groups of one host device, each with its name and the number of lights
 * in it. The host arrives as the serializable extra "hostInfo", read in onCreate before
 * setContent. Each time the screen resumes, the groups are requested from the native device handle
 * for the current home and that host. The callback then replaces the contents of the snapshot
 * list, which recomposes the list.
 */
package com.sylarex.smart.v2.view.more.mgtCenter.multiControl

import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.gl.DeviceInfo
import com.gl.LightMultCtrlInfo
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.global.Global
import com.sylarex.smart.v2.global.compose.OnLifecycleEvent
import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smart.v2.ui.GLScaffold
import com.sylarex.smart.v2.ui.GLTopAppBar
import com.sylarex.smart.v2.ui.listView.GLListColumn
import com.sylarex.smart.v2.ui.listView.GLListItem
import com.sylarex.smart.v2.ui.listView.GLListSection
import com.sylarex.smart.v2.ui.theme.AppTheme
import com.sylarex.smart.v2.view.BaseComposeActivity
import androidx.lifecycle.Lifecycle

/** The multi-control groups (lights switched together) of the control center ("hostInfo"). */
class MultiControlActivity : BaseComposeActivity() {
    /**
     * Null when the extra is absent or is not a DeviceInfo; in that case no request is ever sent
     * and the list stays empty.
     */
    private var hostInfo: DeviceInfo? = null

    @Composable
    fun MyContent() {
        val groups = remember { mutableStateListOf<LightMultCtrlInfo>() }
        // Fetching on every ON_RESUME, not once, means the groups are read again after coming back
        // from another screen.
        OnLifecycleEvent { event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                hostInfo?.let { host ->
                    Global.soLib.deviceHandleImpl.deviceLightMultCtrlGetReq(curHomeInfo.homeId, host.deviceId) { _, list ->
                        groups.clear()
                        groups.addAll(list)
                    }
                }
            }
        }
        GLScaffold(topBar = { GLTopAppBar(title = stringResource(R.string.text_multi_control)) }) { paddingValues ->
            GLListColumn(contentPadding = paddingValues) {
                if (groups.isNotEmpty()) {
                    GLListSection {
                        // The value column is the size of lightCtrls, and a null list counts as 0.
                        groups.forEach { group ->
                            GLListItem(text = group.name, value = (group.lightCtrls?.size ?: 0).toString())
                            if (group != groups.last()) Divider(startIndent = 16.dp)
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The typed getSerializableExtra exists from API 33 (TIRAMISU). Older versions use the
        // untyped call with a safe cast, which yields null on a wrong type.
        hostInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("hostInfo", DeviceInfo::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("hostInfo") as? DeviceInfo
        }
        setContent {
            AppTheme {
                MyContent()
            }
        }
    }
}
