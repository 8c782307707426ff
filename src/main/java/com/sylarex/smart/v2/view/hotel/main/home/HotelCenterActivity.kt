/*
 * Lists the gateways of the current home and makes the tapped one its control center. The checked
 * row is the host whose md5 matches the home's ctrlCenter, compared without regard to case. A tap
 * sends an UPDATE, behind a progress dialog, with a copy of the current home whose ctrlCenter is
 * that host's md5. On OK the saved home is read back from homeList, made current, and the screen
 * closes; otherwise the state is shown.
 */
package com.sylarex.smart.v2.view.hotel.main.home

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.gl.ActionFullType
import com.gl.HomeInfo
import com.gl.StateType
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.global.Global
import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smart.v2.global.dialog.GLToastUtils
import com.sylarex.smart.v2.global.dialog.ProgressDialogUtils
import com.sylarex.smart.v2.global.extend.gl.hostList
import com.sylarex.smart.v2.tool.HomeTool
import com.sylarex.smart.v2.ui.GLScaffold
import com.sylarex.smart.v2.ui.GLTopAppBar
import com.sylarex.smart.v2.ui.listView.GLListAccessoryType
import com.sylarex.smart.v2.ui.listView.GLListColumn
import com.sylarex.smart.v2.ui.listView.GLListItem
import com.sylarex.smart.v2.ui.listView.GLListSection
import com.sylarex.smart.v2.ui.theme.AppTheme
import com.sylarex.smart.v2.view.BaseComposeActivity

/** Picks which gateway of the home is its control center (the one that runs its scenes). */
class HotelCenterActivity : BaseComposeActivity() {

    @Composable
    fun MyContent() {
        GLScaffold(topBar = { GLTopAppBar(title = stringResource(R.string.text_home_control_center)) }) { paddingValues ->
            GLListColumn(contentPadding = paddingValues) {
                GLListSection {
                    // hostList is read from the current home on each composition.
                    val hosts = curHomeInfo.hostList
                    hosts.forEach { host ->
                        GLListItem(
                            text = host.name,
                            accessoryType = if (host.md5.equals(curHomeInfo.ctrlCenter, ignoreCase = true)) GLListAccessoryType.CHECKED else GLListAccessoryType.NONE,
                            onClick = {
                                val home = curHomeInfo
                                val info = HomeInfo(home.homeId, home.name, home.imgId, home.admin, host.md5)
                                ProgressDialogUtils.showRequesting(this@HotelCenterActivity)
                                Global.soLib.homeHandleImpl.homeSetReq(ActionFullType.UPDATE, info) { state ->
                                    ProgressDialogUtils.dismiss()
                                    if (state == StateType.OK) {
                                        // If the home can't be found in homeList, the current home
                                        // isn't refreshed, but the screen still closes.
                                        Global.soLib.homeHandleImpl.homeList.firstOrNull { it.homeId == info.homeId }?.let {
                                            HomeTool.setHomeInfo(this@HotelCenterActivity, it)
                                        }
                                        finish()
                                    } else {
                                        // On failure the screen stays open and the check mark
                                        // stays on the old center, because curHomeInfo was not
                                        // changed.
                                        GLToastUtils.showState(this@HotelCenterActivity, state)
                                    }
                                }
                            }
                        )
                        // A divider goes under every host except the last, compared by equality.
                        if (host != hosts.last()) Divider(startIndent = 16.dp)
                    }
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
