/*
 * Shows a hotel home screen: a top bar with the current home's name and an add/configure menu, and
 * a grid of the home's devices (or an empty-state message). Outside previews, it loads the default
 * home and listens for device, camera, background-music and download broadcasts, asking
 * HotelDeviceViewModel to reload its list only when a broadcast concerns a device it already
 * holds. Lifecycle events refresh the title and the list, so the grid always renders from
 * viewModel.deviceList.
 */
package com.sylarex.smart.v2.view.hotel.main

import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.PreviewFontScale
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smart.v2.global.compose.LocalBroadcastReceiver
import com.sylarex.smart.v2.global.compose.OnLifecycleEvent
import com.sylarex.smart.v2.tool.HomeTool
import com.sylarex.smart.v2.ui.DeviceItemCell
import com.sylarex.smart.v2.ui.GLScaffold
import com.sylarex.smart.v2.ui.theme.AppTheme
import com.sylarex.smart.v2.view.device.add.DeviceAddTool
import com.sylarex.smart.v2.view.hotel.dataConfig.DataConfigActivity
import com.sylarex.smart.v2.view.hotel.main.home.HotelHomeChangeActivity
import com.sylarex.smart.v2.viewModel.hotel.HotelDeviceViewModel
import com.gl.DeviceMainType

/**
 * Entry composable; the view model defaults to the one scoped to the hosting owner, so callers
 * normally pass nothing.
 */
@Composable
fun HotelDeviceView(viewModel: HotelDeviceViewModel = viewModel()) {

    val context = LocalContext.current// 获取当前 Context

    //当前是否为预览环境变量
    val isInspectionMode = LocalInspectionMode.current

    // Placeholder title kept until a lifecycle event replaces it; in preview it is never replaced.
    var homeName by remember { mutableStateOf("Home") }

    // Previews have no running app or broadcasts, so home loading, receivers and lifecycle hooks
    // are skipped there and only the layout is drawn.
    if (!isInspectionMode) {

        //加载当前 Home 信息
        HomeTool.loadDefaultHome(
            ctx = context
        )

        /*** 子设备列表自动变更时 ***/
        LocalBroadcastReceiver(
            action = "DeviceHandleImp_onSubListAutoChangeResp"
        ) {
            // Reloads for every change to the sub-device list, with no filtering on the
            // broadcast's content.
            viewModel.reloadDeviceList()
        }

        /*** 家庭设备从服务器下载到本地的结果 ***/
        LocalBroadcastReceiver(
            action = "HomeHandleImpl_homeDeviceDownloadResp"
        ) {
            viewModel.reloadDeviceList()
        }

        /*** 检测到 Tutk 摄像头状态更新 ***/
        LocalBroadcastReceiver(
            action = "TUTK_CAM_STATE_CHANGE"
        ) {
            // Only reloads if the list holds a camera with subType 0, so these broadcasts do not
            // cause reloads for homes without such cameras.
            if (viewModel.deviceList.any { it.mainType == DeviceMainType.CAMERA && it.subType == 0 }) {
                viewModel.reloadDeviceList()
            }
        }

        /*** 检测到 Ezviz 摄像头状态更新 ***/
        LocalBroadcastReceiver(
            action = "EZCamTool_EZ_CAM_GET_DONE"
        ) {
            // Same filter as the previous receiver, keyed on camera subType 1.
            if (viewModel.deviceList.any { it.mainType == DeviceMainType.CAMERA && it.subType == 1 }) {
                viewModel.reloadDeviceList()
            }
        }

        /*** 检测到 Heye 摄像头状态更新 ***/
        LocalBroadcastReceiver(
            action = "HeyCamTool_STATE_CHANGE"
        ) {
            // A missing "hid" extra gives null, which then matches only cameras whose camUID is
            // also null.
            val hid = it.getStringExtra("hid")
            // Needs all three to match: camera type, subType 4, and the UID from the broadcast.
            if (viewModel.deviceList.any { device -> device.mainType == DeviceMainType.CAMERA && device.subType == 4 && device.camUID == hid }) {
                viewModel.reloadDeviceList()
            }
        }

        /*** 当收到Bgm设备状态变更通知时 ***/
        LocalBroadcastReceiver(
            action = "JDPlayTool_onStateChanged"
        ) {
            // Any BGM device in the list is enough to reload; the broadcast itself is not
            // inspected.
            if (viewModel.deviceList.any { it.mainType == DeviceMainType.BGM }) {
                viewModel.reloadDeviceList()
            }
        }

        // 通知设备状态有所变化
        LocalBroadcastReceiver(
            action = "DeviceControlHandleImpl_deviceStateChangeResp"
        ) {
            // Defaults to 0 when the extra is absent, so a device whose id is 0 would still
            // trigger a reload.
            val deviceId = it.getIntExtra("deviceId", 0)
            if (viewModel.deviceList.any { it.deviceId == deviceId }) {
                viewModel.reloadDeviceList()
            }
        }

        // ON_CREATE only sets the title; ON_RESUME also reloads, so returning from the screens
        // launched in the top bar shows current data.
        OnLifecycleEvent { event ->
            when (event) {
                Lifecycle.Event.ON_CREATE -> {
                    // An empty home name falls back to the localized "no home" text instead of
                    // showing a blank title.
                    homeName = curHomeInfo.name.ifEmpty {
                        context.getString(R.string.text_no_home)
                    }
                }

                Lifecycle.Event.ON_RESUME -> {
                    homeName = curHomeInfo.name.ifEmpty {
                        context.getString(R.string.text_no_home)
                    }
                    // Reload is done on resume in addition to the broadcast receivers.
                    viewModel.reloadDeviceList()
                }

                else -> {}
            }
        }
    }

    GLScaffold(
        topBar = {
            TopAppBar(
                backgroundColor = MaterialTheme.colors.background,
            ) {

                // The weight pushes the menu box to the trailing edge and lets the home button
                // take the remaining width.
                Box(
                    modifier = Modifier.weight(1f)
                ) {
                    // Tapping the home name opens the home-change screen; the new name appears on
                    // the next ON_RESUME.
                    TextButton(
                        onClick = {
                            context.startActivity(Intent(context, HotelHomeChangeActivity::class.java))
                        },
                        colors = ButtonDefaults.textButtonColors(
                            contentColor = LocalContentColor.current
                        )
                    ) {
                        Icon(
                            painter = painterResource(id = R.drawable.icon_home),
                            contentDescription = "Home"
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        Text(
                            text = homeName,
                            fontWeight = FontWeight.SemiBold,
                            style = MaterialTheme.typography.subtitle1
                        )
                    }
                }

                Box {
                    // Menu open state lives inside this Box, so it resets if the Box leaves
                    // composition.
                    var expanded by remember { mutableStateOf(false) }

                    IconButton(
                        onClick = {
                            expanded = true
                        }
                    ) {

                    }

                    DropdownMenu(
                        expanded = expanded,
                        onDismissRequest = { expanded = false }
                    ) {
                        // Closes the menu after starting the add-device flow so it is not still
                        // open on return.
                        DropdownMenuItem(
                            onClick = {
                                DeviceAddTool.goDeviceAddActivity(ctx = context)
                                expanded = false
                            }
                        ) {

                        }

                        Divider()

                        // Second entry, after the divider, opens the data configuration screen and
                        // likewise closes the menu.
                        DropdownMenuItem(
                            onClick = {
                                // 跳转到数据配置页面
                                val intent = Intent(context, DataConfigActivity::class.java)
                                context.startActivity(intent)
                                expanded = false
                            }
                        ) {

                        }
                    }

                }
            }
        }
    ) { _ ->

        if (viewModel.deviceList.isEmpty()) {
            // Empty state fills the area and centers an illustration above the "device list is
            // empty" text.
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(painterResource(R.drawable.icon_home_empty), null)
                Spacer(modifier = Modifier.height(24.dp))
                Text(
                    text = stringResource(R.string.text_device_list_is_empty),
                    fontWeight = FontWeight.Medium
                )
            }
        } else {
            // Cell width scales with the font: at 1.0 the minimum is 98dp, at 1.5 it is 147dp.
            // With 368dp usable width and 16dp gaps, three 98dp cells fit (326dp) but four do not
            // (440dp); at 147dp only two fit (310dp).
            val minCellSize = 98.dp * LocalDensity.current.fontScale

            LazyVerticalGrid(
                columns = GridCells.Adaptive(minSize = minCellSize),
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // Items are addressed by index into the live list, so each cell reads the current
                // element on recomposition.
                items(
                    count = viewModel.deviceList.size,
                ) { index ->

                    DeviceItemCell(
                        device = viewModel.deviceList[index],
                        isCustom = false
                    ) {
                        // The cell's callback triggers a full list reload rather than updating one
                        // item.
                        viewModel.reloadDeviceList()
                    }
                }
            }

        }

    }


}

/**
 * Renders the screen at several font scales and in both light and dark UI modes.
 */
@PreviewFontScale
@PreviewLightDark
@Composable
private fun HotelDeviceView_Preview() {
    // The theme is fixed to light here, whatever UI mode the preview annotation uses.
    AppTheme(
        darkTheme = false
    ) {
        // Uses the default view model; in preview mode no receivers or lifecycle hooks run, so the
        // grid reflects whatever list it starts with.
        HotelDeviceView()
    }
}
