/*
 * Builds the "More" screen for hotel mode: the signed-in user name, the control-center name, a
 * firmware-update count badge, entries that open other activities, and a red logout button. Three
 * remembered states hold the name, control-center label and update count. refreshHomeData fills
 * the last two from curHomeInfo, and runs on composition, on the "ON_HOME_CHANGE" broadcast and on
 * ON_RESUME. In preview (inspection mode) none of this runs, so the defaults are shown. Multi
 * Control and room-data upload open only when a control center is set; otherwise a toast appears.
 */
package com.sylarex.smart.v2.view.hotel.main

import android.content.Intent
import android.widget.Toast
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Badge
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Build
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material.icons.outlined.Share
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.PreviewFontScale
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.global.Global
import com.sylarex.smart.v2.global.compose.LocalBroadcastReceiver
import com.sylarex.smart.v2.global.compose.OnLifecycleEvent
import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smart.v2.global.extend.gl.ctrlCenterInfo
import com.sylarex.smart.v2.global.extend.gl.upgradeAbleDevices
import com.sylarex.smart.v2.old.utils.GatherUtil
import com.sylarex.smart.v2.ui.GLScaffold
import com.sylarex.smart.v2.ui.button.GLBottomButton
import com.sylarex.smart.v2.ui.listView.GLListColumn
import com.sylarex.smart.v2.ui.listView.GLListItem
import com.sylarex.smart.v2.ui.listView.GLListSection
import com.sylarex.smart.v2.ui.theme.AppTheme
import com.sylarex.smart.v2.view.device.sylarex.firmwareUpdate.FirmwareUpdateListActivity
import com.sylarex.smart.v2.view.hotel.dataConfig.template.TemplateUploadActivity
import com.sylarex.smart.v2.view.hotel.main.home.HotelCenterActivity
import com.sylarex.smart.v2.view.more.aboutUs.AboutUsActivity
import com.sylarex.smart.v2.view.more.mgtCenter.bleUpgrade.BleUpdateTypeActivity
import com.sylarex.smart.v2.view.more.mgtCenter.multiControl.MultiControlActivity

@Composable
fun HotelMoreView() {
    // The same context is used to resolve the fallback string, start every activity, show the
    // toasts and go to the login page.
    val context = LocalContext.current
    // When true, as in the IDE preview, the block below is skipped, so Global and curHomeInfo are
    // never read and the screen shows "Account", "--" and no badge.
    val inspectionMode = LocalInspectionMode.current

    // 用户信息
    val userName = remember { mutableStateOf("Account") }

    // 家庭信息
    val ctrlCenterName = remember { mutableStateOf("--") }

    // 固件升级数量
    val updateCount = remember { mutableIntStateOf(0) }

    // Reads curHomeInfo fresh on each call rather than caching it. For example, three upgradable
    // devices set the count to 3, and a null ctrlCenterInfo shows the text_not_set string, so "--"
    // only appears before the first refresh or in preview.
    val refreshHomeData = {
        // 获取升级数量
        updateCount.intValue = curHomeInfo.upgradeAbleDevices.size

        curHomeInfo.ctrlCenterInfo.let { host ->
            ctrlCenterName.value = host?.name ?: context.getString(R.string.text_not_set)
        }
    }

    if (!inspectionMode) {
        // Assigned in the composition body, so the user name is read again on every recomposition,
        // not just the first.
        userName.value = Global.soLib.mApi.curUsername

        // Also in the composition body, so this runs on every recomposition. The broadcast and
        // resume hooks below cover changes made while the screen is not recomposing.
        refreshHomeData()
        // Given the action name "ON_HOME_CHANGE" and a callback that reruns refreshHomeData, so
        // switching homes updates the count and control-center name.
        LocalBroadcastReceiver("ON_HOME_CHANGE") {
            refreshHomeData()
        }

        // Only ON_RESUME triggers a refresh; every other lifecycle event is ignored. Returning
        // from the firmware or control-center screens therefore updates the badge and label.
        OnLifecycleEvent { event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    refreshHomeData()
                }

                else -> {}
            }
        }
    }
    // The first lambda is the top bar. The padding values handed to the content are passed on to
    // GLListColumn so the list does not sit under that bar.
    GLScaffold({
        TopAppBar(title = { Text(text = stringResource(id = R.string.text_more)) })
    }) { paddingValues ->
        GLListColumn(paddingValues) {

            // --------------------------- account information ---------------------------
            Text(
                text = userName.value,
                modifier = Modifier
                    .padding(vertical = 16.dp)
                    .fillMaxWidth(),
                style = MaterialTheme.typography.h4
            )

            // --------------------------- control center ---------------------------
            GLListSection {
                // Shows the label from ctrlCenterName, but opens HotelCenterActivity whether or
                // not a control center is set.
                GLListItem(
                    text = stringResource(id = R.string.text_home_control_center),
                    value = ctrlCenterName.value,
                    icon = { Icon(Icons.Outlined.Home, contentDescription = null) },
                    onClick = {
                        context.startActivity(
                            Intent(
                                context,
                                HotelCenterActivity::class.java
                            )
                        )
                    })
            }

            // --------------------------- device management ---------------------------
            GLListSection {
                //region Firmware Update
                GLListItem(
                    text = stringResource(id = R.string.text_firmware_update),
                    icon = { Icon(Icons.Outlined.Refresh, contentDescription = null) },
                    endContent = {
                        if (updateCount.intValue > 0) {
                            // Drawn only when the count is above zero, so 0 shows no badge and 5
                            // shows "5".
                            Badge {
                                Text("${updateCount.intValue}")
                            }
                        }
                    },
                    onClick = {
                        context.startActivity(
                            Intent(
                                context,
                                FirmwareUpdateListActivity::class.java
                            )
                        )
                    }
                )
                Divider(startIndent = 72.dp)
                //endregion

                //region Multi Control
                GLListItem(
                    text = stringResource(id = R.string.text_multi_control),
                    icon = { Icon(Icons.Outlined.Settings, contentDescription = null) },
                    onClick = {
                        // 查询是否设置了中控主机
                        if (curHomeInfo.ctrlCenterInfo != null) {
                            // The check reads curHomeInfo.ctrlCenterInfo at click time, not the
                            // ctrlCenterName label, so it follows the current home even if the
                            // label is stale.
                            val intent = Intent(context, MultiControlActivity::class.java)
                            // The control-center object travels to MultiControlActivity under the
                            // key "hostInfo".
                            intent.putExtra("hostInfo", curHomeInfo.ctrlCenterInfo)
                            context.startActivity(intent)
                        } else {
                            // Without a control center there is no navigation; only a long toast
                            // with text_NEED_CTRL_CENTER is shown.
                            Toast.makeText(
                                context,
                                R.string.text_NEED_CTRL_CENTER,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                )
                Divider(startIndent = 72.dp)
                //endregion

                //region 上传房间数据
                GLListItem(
                    text = "上传房间数据",
                    icon = { Icon(Icons.Outlined.Share, contentDescription = null) },
                    onClick = {
                        // 查询是否设置了中控主机
                        if (curHomeInfo.ctrlCenterInfo != null) {
                            // Same control-center check as Multi Control, but no extra is
                            // attached; TemplateUploadActivity is started with a bare intent.
                            val intent = Intent(context, TemplateUploadActivity::class.java)
                            context.startActivity(intent)
                        } else {
                            // Same long toast as Multi Control when no control center is set.
                            Toast.makeText(
                                context,
                                R.string.text_NEED_CTRL_CENTER,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                )
                Divider(startIndent = 72.dp)
                //endregion

                //region Bluetooth Firmware Update
                GLListItem(
                    text = stringResource(id = R.string.text_bluetooth_firmware_upgrade),
                    icon = { Icon(Icons.Outlined.Build, contentDescription = null) },
                    onClick = {
                        context.startActivity(
                            Intent(
                                context,
                                BleUpdateTypeActivity::class.java
                            )
                        )
                    }
                )
                //endregion
            }

            // --------------------------- about us ---------------------------
            GLListSection {
                //region About Us
                GLListItem(
                    text = stringResource(id = R.string.text_about_us),
                    icon = { Icon(Icons.Outlined.Info, contentDescription = null) },
                    onClick = {
                        context.startActivity(Intent(context, AboutUsActivity::class.java))
                    })
                //endregion
            }

            // --------------------------- logout ---------------------------
            GLBottomButton(
                text = stringResource(id = R.string.text_logout),
                color = Color.Red,
                onClick = {
                    GatherUtil.gotoLoginPage(context, true)
                })


        }
    }
}

/**
 * Renders in light and dark themes and at several font scales. Because inspection mode is on, no
 * app state is read.
 */
@PreviewLightDark
@PreviewFontScale
@Composable
private fun HotelMoreView_Preview() {
    // AppTheme supplies the MaterialTheme that the user-name text's h4 style is read from.
    AppTheme {
        HotelMoreView()
    }
}
