/*
 * Renders the scenario screen for the current home: a top bar with the home name and the selected
 * gateway host, and a horizontal pager with one page per gateway host, or an empty-state message
 * when there are none. The host list is rebuilt from curHomeInfo on first composition and on three
 * local broadcasts. Paging to a host makes its room current through modifyCurRoom. Tapping the
 * home name opens showChangeHomeDialog, which passes the chosen home to HomeTool.setHomeInfo.
 * Tapping the host name opens onClickHostExpand, and the pager scrolls to the index it returns.
 */
package com.sylarex.smart.v2.view.macro

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.PreviewFontScale
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.global.allHomeList
import com.sylarex.smart.v2.global.compose.LocalBroadcastReceiver
import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smart.v2.global.curRoomInfo
import com.sylarex.smart.v2.global.extend.gl.adminIsMe
import com.sylarex.smart.v2.global.extend.gl.deviceListAll
import com.sylarex.smart.v2.global.extend.gl.sylarexInfo
import com.sylarex.smart.v2.global.extend.gl.hostList
import com.sylarex.smart.v2.tool.HomeTool
import com.sylarex.smart.v2.ui.theme.AppTheme
import com.gl.DeviceInfo
import com.gl.DeviceMainType
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.launch

/**
 * In a preview LocalInspectionMode is true, so the loader and receivers below are skipped and the
 * screen keeps the default title and shows the empty-host message.
 */
@PreviewFontScale
@PreviewLightDark
@Composable
fun MainScenarioView_Preview() {
    AppTheme {
        ScenarioView()
    }
}

@Composable
fun ScenarioView() {
    val context = LocalContext.current
    val isPreview = LocalInspectionMode.current
    // Shown until the first reload replaces it with curHomeInfo.name; previews never reload, so
    // they keep this value.
    var homeName by remember { mutableStateOf("My Home") }
    var isAdmin by remember { mutableStateOf(false) }
    val hostList = remember { mutableStateListOf<DeviceInfo>() }
    val coroutineScope = rememberCoroutineScope()
    // The page count is read through a lambda over the snapshot list, so adding or removing hosts
    // changes the pager's page count without recreating the state.
    val pagerState = rememberPagerState(pageCount = { hostList.size })

    // Refreshes the home name, admin flag and the sorted list of gateway hosts of the current home
    val reloadHostList = {
        homeName = curHomeInfo.name
        isAdmin = curHomeInfo.adminIsMe
        hostList.clear()
        hostList.addAll(curHomeInfo.deviceListAll
            .filter { deviceInfo -> deviceInfo.mainType == DeviceMainType.SYLAREX && deviceInfo.sylarexInfo.isGateway }
            .sortedBy { deviceInfo -> deviceInfo.roomId })
    }

    LaunchedEffect(pagerState) {
        // snapshotFlow emits the current page when collection starts and then only when the page
        // changes, so reloading the list while the pager stays on the same page does not run this
        // block again.
        snapshotFlow { pagerState.currentPage }.collect { currentPage ->
            val homeInfo = curHomeInfo
            // The indices check covers a page index left over from a longer list; for example,
            // page 3 after a reload down to two hosts is skipped rather than throwing.
            if (hostList.isNotEmpty() && currentPage in hostList.indices) {
                // 切换版区
                val roomId = hostList[currentPage].roomId
                // Skips modifyCurRoom when the paged host's room is already current, so landing on
                // a host in the current room makes no extra call.
                if (roomId != curRoomInfo.roomId) {
                    homeInfo.modifyCurRoom(roomId)
                }
            }
        }
    }

    if (!isPreview) {
        // This runs once when the screen enters composition; later changes arrive through the
        // broadcasts below.
        LaunchedEffect(Unit) { reloadHostList() }
        // A home change rebuilds the list and returns to the first page; scrollToPage is a suspend
        // function, which is why it runs inside a launched coroutine.
        LocalBroadcastReceiver("ON_HOME_CHANGE") { intent ->
            coroutineScope.launch {
                reloadHostList()
                // pageCount already reflects the reloaded list at this point, so a new home with
                // no hosts skips the scroll.
                if (pagerState.pageCount != 0) pagerState.scrollToPage(0)
            }
        }
        // Device download and home-assignment responses only rebuild the list; the pager keeps its
        // current page index.
        LocalBroadcastReceiver("HomeHandleImpl_homeDeviceDownloadResp") { intent -> reloadHostList() }
        LocalBroadcastReceiver("DeviceHandleImpl_deviceHomeSetResp") { intent -> reloadHostList() }
    }

    Scaffold(topBar = {
        Surface(color = MaterialTheme.colors.background) {
            Row(modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically) {
                Text(modifier = Modifier
                        .clip(CircleShape)
                        .clickable { showChangeHomeDialog(context) }
                        .padding(4.dp), text = homeName, fontWeight = FontWeight.Bold)
                Spacer(modifier = Modifier.weight(1f))
                // The host label and its picker appear only when there is at least one host;
                // getOrNull yields an empty label if the page index runs past the list.
                if (hostList.isNotEmpty()) {
                    Text(modifier = Modifier
                            .clip(CircleShape)
                            .clickable { onClickHostExpand(context) { curIndex -> coroutineScope.launch { pagerState.scrollToPage(curIndex) } } }
                            .padding(4.dp), text = hostList.getOrNull(pagerState.currentPage)?.name ?: "")
                }
            }
        }
    }, content = { paddingValues ->
        when {
            hostList.isEmpty() -> {
                Column(modifier = Modifier
                        .padding(paddingValues)
                        .fillMaxSize()
                        .padding(16.dp), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
                    Image(painter = painterResource(id = R.drawable.icon_home_empty), contentDescription = null)
                    Spacer(modifier = Modifier.height(24.dp))
                    Text(text = stringResource(id = R.string.text_host_list_empty), fontWeight = FontWeight.Medium)
                }
            }

            else -> {
                // Each page draws a vertical gradient chosen by theme, with five stops in dark
                // theme and two in light, then paints the theme background at 35% alpha over it,
                // because a later background modifier draws on top of an earlier one.
                HorizontalPager(modifier = Modifier
                        .padding(paddingValues)
                        .fillMaxSize(), state = pagerState, pageContent = { page ->
                    val hostName = hostList[page].name
                    val background = if (isSystemInDarkTheme()) listOf(Color(0xFF520E58), Color(0xFF01042E), Color(0xFF100835), Color(0xFF0B0647), Color(0xFF1F0D76))
                    else listOf(Color(0xFFffefba), Color(0xFFffffff))
                    Column(modifier = Modifier
                            .fillMaxSize()
                            .background(brush = Brush.verticalGradient(background))
                            .background(MaterialTheme.colors.background.copy(0.35f))
                            .navigationBarsPadding()
                            .imePadding()
                            .verticalScroll(rememberScrollState()),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.CenterHorizontally) {

                        Spacer(modifier = Modifier.height(16.dp))
                        Text(text = hostName, style = MaterialTheme.typography.body2)
                    }
                })
            }
        }
    })
}

/**
 * Lists the names from curHomeInfo.hostList in a single-choice dialog and passes the tapped index
 * to callBack before dismissing. The preselected item is the last host whose roomId matches the
 * current room; when nothing matches, indexOfLast gives -1, which leaves no item checked.
 */
internal fun onClickHostExpand(context: Context, callBack: (Int) -> Unit) {
    val hostList = curHomeInfo.hostList
    val items = hostList.map { it.name }.toTypedArray()
    val selectedItem = hostList.indexOfLast { it.roomId == curRoomInfo.roomId }
    MaterialAlertDialogBuilder(context, R.style.MaterialAlertDialog_rounded).setSingleChoiceItems(items, selectedItem) { dialog, item ->
        callBack.invoke(item)
        dialog.dismiss()
    }.setCancelable(true).show()
}

/**
 * Offers every home in allHomeList in a single-choice dialog and applies the tapped one through
 * HomeTool.setHomeInfo before dismissing. The current home is preselected by homeId, and
 * coerceAtLeast(0) checks the first home when no homeId matches.
 */
internal fun showChangeHomeDialog(context: Context) {
    val homeList = allHomeList
    val items = homeList.map { it.name }.toTypedArray()
    val selectedItem = homeList.indexOfLast { it.homeId == curHomeInfo.homeId }.coerceAtLeast(0)
    MaterialAlertDialogBuilder(context, R.style.MaterialAlertDialog_rounded).setTitle(R.string.text_home_switch).setSingleChoiceItems(items, selectedItem) { dialog, item ->
        HomeTool.setHomeInfo(context, homeList[item])
        dialog.dismiss()
    }.show()
}
