/*
 * Builds the home screen: a top bar and either an empty-device prompt or a scrollable grid of
 * quick-access macros and devices. HomeView keeps its own Compose state, which reloadMainPageData
 * refills from curHomeInfo. Broadcast receivers and lifecycle events trigger a full or partial
 * refill. The two SnapshotStateList extensions rebuild the device and macro lists in the order of
 * the home's quick list, and they replace the contents in place so the grid recomposes. In
 * inspection (preview) mode, no data is loaded, so the state keeps its initial values.
 */
package com.sylarex.smart.v2.view.main

import android.content.res.Configuration
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateList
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
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.global.compose.LocalBroadcastReceiver
import com.sylarex.smart.v2.global.compose.OnLifecycleEvent
import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smart.v2.global.extend.gl.adminIsMe
import com.sylarex.smart.v2.global.extend.gl.ctrlCenterInfo
import com.sylarex.smart.v2.global.extend.gl.deviceListAll
import com.sylarex.smart.v2.global.extend.gl.hostList
import com.sylarex.smart.v2.global.extend.gl.quickDeviceList
import com.sylarex.smart.v2.global.extend.gl.securityMode
import com.sylarex.smart.v2.global.extend.gl.macroList
import com.sylarex.smart.v2.ui.theme.AppTheme
import com.sylarex.smart.v2.ui.theme.GLItemSpace
import com.sylarex.smart.v2.view.main.dashboard.DashboardMacroInfo
import com.sylarex.smart.v2.view.main.mainPage.MainPageTopBar
import com.sylarex.smart.v2.view.more.aboutUs.AppUpdateTool
import com.gl.DeviceInfo
import com.gl.DeviceMainType
import com.gl.HomeQuickType
import com.gl.SecurityModeType

@Composable
fun HomeView() {
    val context = LocalContext.current
    val isInspection = LocalInspectionMode.current

    // These initial values are only what the preview shows. Outside inspection mode,
    // reloadMainPageData overwrites them during the first composition.
    var homeName by remember { mutableStateOf("My Home") }
    var isAdmin by remember { mutableStateOf(true) }
    var isNoHomeCenter by remember { mutableStateOf(true) }
    var securityMode by remember { mutableStateOf(SecurityModeType.HOME) }
    var isHomeDeviceEmpty by remember { mutableStateOf(true) }

    // The lists are remembered once and then mutated in place by the reload extensions. The grid
    // keeps observing the same list objects.
    val deviceList = remember { mutableStateListOf<DeviceInfo>() }
    val macroList = remember { mutableStateListOf<DashboardMacroInfo>() }

    // Copies every field that the top bar and body read from curHomeInfo. The partial receivers
    // below refresh only a subset of these fields.
    fun reloadMainPageData() {
        homeName = curHomeInfo.name
        isAdmin = curHomeInfo.adminIsMe
        isNoHomeCenter = curHomeInfo.ctrlCenterInfo == null
        securityMode = curHomeInfo.securityMode
        isHomeDeviceEmpty = curHomeInfo.deviceListAll.isEmpty()
        deviceList.reloadDeviceList()
        macroList.reloadMacroList()
    }

    // In inspection mode, curHomeInfo is never read and no receivers or lifecycle hooks are
    // registered.
    if (!isInspection) {
        reloadMainPageData()

        // Camera and device state broadcasts refresh only the device list. Header fields and
        // macros stay unchanged.
        LocalBroadcastReceiver("TUTK_CAM_STATE_CHANGE") {
            deviceList.reloadDeviceList()
        }
        LocalBroadcastReceiver("EZCamTool_EZ_CAM_GET_DONE") {
            deviceList.reloadDeviceList()
        }
        // Reloads only when the broadcast "hid" extra matches the camUID of a home camera whose
        // subType is 4. Broadcasts for other cameras are ignored.
        LocalBroadcastReceiver("HeyCamTool_STATE_CHANGE") { intent ->
            val hid = intent.getStringExtra("hid")
            if (curHomeInfo.deviceListAll.any { it.mainType == DeviceMainType.CAMERA && it.subType == 4 && it.camUID == hid }) {
                deviceList.reloadDeviceList()
            }
        }
        // Reloads only if the home has at least one BGM device.
        LocalBroadcastReceiver("JDPlayTool_onStateChanged") {
            if (curHomeInfo.deviceListAll.any { it.mainType == DeviceMainType.BGM }) {
                deviceList.reloadDeviceList()
            }
        }
        LocalBroadcastReceiver("DeviceControlHandleImpl_deviceStateChangeResp") {
            deviceList.reloadDeviceList()
        }
        // Home switches and home, quick-list or sub-list download responses can change every
        // field, so they run the full reload.
        LocalBroadcastReceiver("ON_HOME_CHANGE") {
            reloadMainPageData()
        }
        LocalBroadcastReceiver("HomeHandleImpl_homeDeviceDownloadResp") {
            reloadMainPageData()
        }
        LocalBroadcastReceiver("HomeHandleImpl_homeQuickDownloadResp") {
            reloadMainPageData()
        }
        LocalBroadcastReceiver("DeviceHandleImp_onSubListAutoChangeResp") {
            reloadMainPageData()
        }
        // A macro response rebuilds only the macro list.
        LocalBroadcastReceiver("CenterMacroHandleImpl_macroGetResp") {
            macroList.reloadMacroList()
        }
        // A security mode response updates only the mode shown in the top bar.
        LocalBroadcastReceiver("SecurityHandleImp_modeResponse") {
            securityMode = curHomeInfo.securityMode
        }

        // On create, an update check runs only when AppUpdateTool.isHaveUserUpdate is set. On each
        // resume, the whole page reloads to pick up changes made on other screens.
        OnLifecycleEvent { event ->
            when (event) {
                Lifecycle.Event.ON_CREATE -> {
                    if (AppUpdateTool.isHaveUserUpdate) {
                        AppUpdateTool.check(context, false)
                    }
                }

                Lifecycle.Event.ON_RESUME -> {
                    reloadMainPageData()
                }

                else -> {}
            }
        }
    }

    val lazyGridState = rememberLazyGridState()

    // The divider under the top bar is shown while the first visible grid item's scroll offset is
    // above 0.
    val dividerVisible = remember { mutableStateOf(false) }
    // Keyed on lazyGridState, so the collector starts once and keeps running while the state
    // object stays the same.
    LaunchedEffect(lazyGridState) {
        snapshotFlow { lazyGridState.firstVisibleItemScrollOffset }
            .collect { dividerVisible.value = it > 0 }
    }

    Scaffold(
        topBar = {
            Column(verticalArrangement = Arrangement.Top) {
                MainPageTopBar(isAdmin, homeName, isNoHomeCenter, securityMode)
                AnimatedVisibility(visible = dividerVisible.value) {
                    Divider()
                }
            }
        },
    ) {
        // The empty prompt is never shown in preview. There, the grid is rendered even though
        // isHomeDeviceEmpty stays true.
        if (isHomeDeviceEmpty && !isInspection) {
            Column(
                modifier = Modifier
                    .padding(it)
                    .fillMaxSize()
                    .padding(16.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Image(painter = painterResource(R.drawable.icon_home_empty), contentDescription = null)
                Spacer(modifier = Modifier.height(24.dp))
                Text(
                    text = stringResource(R.string.text_device_list_is_empty),
                    fontWeight = FontWeight.Medium,
                )

                // Only admins get the "Add Device" button. Other users see just the icon and the
                // text.
                if (isAdmin) {
                    Spacer(modifier = Modifier.height(42.dp))
                    Button(
                        onClick = { OpenDeviceAddAction(context)() }, modifier = Modifier.width(280.dp),
                        elevation = ButtonDefaults.elevation(0.dp, 0.dp)
                    ) {
                        Text("Add Device")
                    }
                }
            }
        } else {
            // Extra horizontal space for large screens (currently the same on all sizes)
            val horizontalExtraSpace =
                if ((context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) 0.dp else 0.dp
            // Cells scale with the font. For example, at fontScale 1.3 the minimum cell width is
            // 98 × 1.3 = 127.4dp, so fewer columns fit. The Scaffold's top padding goes into
            // contentPadding rather than onto the grid's modifier, so items scroll under the top
            // bar but the first row starts below it.
            LazyVerticalGrid(
                columns = GridCells.Adaptive(minSize = 98.dp * LocalDensity.current.fontScale),
                modifier = Modifier.background(MaterialTheme.colors.background),
                state = lazyGridState,
                contentPadding = PaddingValues(
                    start = GLItemSpace + horizontalExtraSpace,
                    top = GLItemSpace + it.calculateTopPadding(),
                    end = GLItemSpace + horizontalExtraSpace,
                    bottom = GLItemSpace,
                ),
                verticalArrangement = Arrangement.spacedBy(GLItemSpace),
                horizontalArrangement = Arrangement.spacedBy(GLItemSpace),
            ) {
                // HomeGridContent returns a grid-scope builder, which is invoked here on this
                // LazyGridScope.
                HomeGridContent(macroList, deviceList, context)(this)
            }
        }
    }
}

/**
 * Reload device list
 */
internal fun SnapshotStateList<DeviceInfo>.reloadDeviceList() {
    // The result follows the quick list's order. Non-DEVICE entries, and entries whose deviceId
    // matches no device, are skipped. A deviceId listed twice appears twice. If several devices
    // share an id, only the first is used.
    val quickDeviceList = curHomeInfo.quickDeviceList
    val list = mutableListOf<DeviceInfo>()

    quickDeviceList.forEach { quickInfo ->
        val first = curHomeInfo.deviceListAll.firstOrNull {
            it.deviceId == quickInfo.deviceId && quickInfo.type == HomeQuickType.DEVICE
        }
        if (first != null) {
            list.add(first)
        }
    }

    // The contents are replaced in place rather than by assigning a new list, so existing
    // observers of this SnapshotStateList see the change.
    clear()
    addAll(list)
}

/**
 * Reload macro list
 */
internal fun SnapshotStateList<DashboardMacroInfo>.reloadMacroList() {
    // For each MACRO quick entry, every host whose deviceId matches and every macro on that host
    // whose macroId matches produce one entry. A single quick entry can therefore yield several
    // entries, or none.
    val quickDeviceList = curHomeInfo.quickDeviceList
    val list = mutableListOf<DashboardMacroInfo>()

    quickDeviceList.forEach { quickDeviceInfo ->
        if (quickDeviceInfo.type == HomeQuickType.MACRO) {
            curHomeInfo.hostList.forEach { host ->
                if (host.deviceId == quickDeviceInfo.deviceId) {
                    host.macroList.forEach { macro ->
                        if (macro.macroId == quickDeviceInfo.macroId) {
                            list.add(DashboardMacroInfo(host, macro, false))
                        }
                    }
                }
            }
        }
    }

    // When six or more macros are found, one extra entry with null host and macro and the flag set
    // to true is appended. For example, 6 matches give 7 entries, while 5 matches stay at 5.
    if (list.size >= 6) {
        list.add(DashboardMacroInfo(null, null, true))
    }

    clear()
    addAll(list)
}

/**
 * Renders HomeView in light and dark themes and at several font scales. In inspection mode, only
 * the initial state values appear.
 */
@PreviewLightDark
@PreviewFontScale
@Composable
private fun HomeView_Preview() {
    AppTheme {
        HomeView()
    }
}
