/*
 * Builds the room screen: a top bar, a horizontal pager with one page per entry of the view
 * model's room list, a dropdown menu of actions, and dialogs for picking a home or room.
 * MainRoomScreen keeps the home name and admin flag in remembered state. reloadRoomData copies
 * both from curHomeInfo and then asks the model to reload. Broadcast receivers and ON_RESUME call
 * reloadRoomData, while a home change resets the pager through ReloadFirstPage. onClickRoomExpand
 * reports the chosen room's index to its caller.
 */
package com.sylarex.smart.v2.view.room

import android.app.Activity
import android.content.Context
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.global.allHomeList
import com.sylarex.smart.v2.global.compose.LocalBroadcastReceiver
import com.sylarex.smart.v2.global.compose.OnLifecycleEvent
import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smart.v2.global.curRoomInfo
import com.sylarex.smart.v2.global.extend.gl.adminIsMe
import com.sylarex.smart.v2.global.extend.gl.deviceListAll
import com.sylarex.smart.v2.tool.HomeTool
import com.sylarex.smart.v2.viewModel.MainRoomData
import com.sylarex.smart.v2.viewModel.MainRoomViewModel
import com.gl.DeviceMainType
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.launch

/**
 * Each of the three items closes the menu, then builds its action with an empty lambda and the
 * context and calls the returned function at once. Only the room manager action gets
 * resultLauncher, so only it can trigger onNeedReload.
 */
@Composable
fun MainRoomScreenDropdownMenu(expanded: Boolean, onDismissRequest: () -> Unit, onNeedReload: () -> Unit) {

    val context = LocalContext.current

    // 返回结果为成功时通知刷新
    val resultLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Only RESULT_OK asks for a reload; a cancelled or failed result leaves the data as it is.
        if (it.resultCode == Activity.RESULT_OK) {
            onNeedReload()
        }
    }

    DropdownMenu(expanded = expanded, onDismissRequest = onDismissRequest) {
        // onDismissRequest runs before the action, so the menu is already closed when the action
        // starts.
        DropdownMenuItem(onClick = {
            onDismissRequest()
            MainRoomDeviceAddAction({}, context)()
        }) {
            MainRoomScreenMenuItemContent(R.string.text_add_device)
        }
        Divider()
        DropdownMenuItem(onClick = {
            onDismissRequest()
            MainRoomManageAction({}, resultLauncher, context)()
        }) {
            MainRoomScreenMenuItemContent(R.string.text_room_manager)
        }
        Divider()
        DropdownMenuItem(onClick = {
            onDismissRequest()
            DeviceRoomManageAction({}, context)()
        }) {
            MainRoomScreenMenuItemContent(R.string.text_edit_room)
        }
    }
}

@Composable
fun MainRoomScreen(model: MainRoomViewModel = viewModel()) {

    // 定义全局上下文，方便直接调用
    val context = LocalContext.current

    // 预览模式
    val inspectionMode = LocalInspectionMode.current

    // 房间列表 以及对应的 设备列表
    val roomDataList: SnapshotStateList<MainRoomData> = model.roomDataList

    // 当前家庭名称
    val homeNameState = remember { mutableStateOf("My Home") }
    // The delegate and homeNameState share one state object. Writes here also reach
    // MainRoomColumnContent, which receives homeNameState directly.
    var homeName by homeNameState

    // 是否是家庭admin
    val isAdminState = remember { mutableStateOf(false) }
    var isAdmin by isAdminState

    // 定义 协程响应
    val coroutineScope = rememberCoroutineScope()

    // 记录房间切换状态
    val pagerState = rememberPagerState { roomDataList.size }

    // Reads curHomeInfo at call time, so the name and admin flag match the current home before
    // model.reload refreshes the lists.
    val reloadRoomData: () -> Unit = {
        // 更新家庭信息
        homeName = curHomeInfo.name
        isAdmin = curHomeInfo.adminIsMe
        // 刷新房间与设备列表数据
        model.reload()
    }

    // 监听页面切换
    LaunchedEffect(pagerState) {
        // snapshotFlow reruns CurrentPageProvider whenever the pager state it reads changes and
        // passes each new distinct value to RoomInfoCollector. The effect is keyed on pagerState,
        // so it restarts only if that object changes.
        snapshotFlow(CurrentPageProvider(pagerState)).collect(RoomInfoCollector(roomDataList))
    }

    // In preview mode none of this runs, so previews keep the defaults "My Home" and false.
    if (!inspectionMode) {

        // 更新家庭信息
        homeName = curHomeInfo.name
        // These writes run on every recomposition. Writing an equal value to the state does not
        // schedule another recomposition.
        isAdmin = curHomeInfo.adminIsMe

        // 进入页面检查固定更新
        model.firstCheck()

        // 摄像机设备在线状态改变
        LocalBroadcastReceiver("TUTK_CAM_STATE_CHANGE") {
            // Reloads only when the home has a CAMERA device with subType 0. The receiver below
            // uses subType 1 instead.
            if (curHomeInfo.deviceListAll.any { device -> device.mainType == DeviceMainType.CAMERA && device.subType == 0 }) {
                // 刷新房间与设备列表数据
                reloadRoomData()
            }
        }
        // 监听EZ摄像机
        LocalBroadcastReceiver("EZCamTool_EZ_CAM_GET_DONE") {
            if (curHomeInfo.deviceListAll.any { device -> device.mainType == DeviceMainType.CAMERA && device.subType == 1 }) {
                // 刷新房间与设备列表数据
                reloadRoomData()
            }
        }
        // 监听Hey摄像机
        LocalBroadcastReceiver("HeyCamTool_STATE_CHANGE") {
            // 刷新房间与设备列表数据
            reloadRoomData()
        }

        // 监听京东音乐
        LocalBroadcastReceiver("JDPlayTool_onStateChanged") {
            // This broadcast matters only when the home contains a BGM device.
            if (curHomeInfo.deviceListAll.any { device -> device.mainType == DeviceMainType.BGM }) {
                // 刷新房间与设备列表数据
                reloadRoomData()
            }
        }

        // 设备状态响应
        LocalBroadcastReceiver("DeviceControlHandleImpl_deviceStateChangeResp") {
            // 刷新房间与设备列表数据
            reloadRoomData()
        }

        // 家庭切换
        LocalBroadcastReceiver("ON_HOME_CHANGE") {
            // Runs in the screen's coroutine scope, so the work is cancelled when the screen
            // leaves composition.
            coroutineScope.launch {
                ReloadFirstPage(pagerState, reloadRoomData).invoke()
            }
        }

        // 房间数据更新
        LocalBroadcastReceiver("HomeHandleImpl_homeRoomsDownloadResp"){
            // 刷新房间与设备列表数据
            reloadRoomData()
        }

        // 子列表更新
        LocalBroadcastReceiver("DeviceHandleImp_onSubListAutoChangeResp"){
            // 刷新房间与设备列表数据
            reloadRoomData()
        }

        // 页面唤醒时，更新房间与设备列表数据
        OnLifecycleEvent { event ->
            when (event) {
                // Reloading on resume refreshes the data after returning from another screen; all
                // other lifecycle events are ignored.
                Lifecycle.Event.ON_RESUME -> {
                    // 刷新房间与设备列表数据
                    reloadRoomData()
                }
                else -> {}
            }
        }

    }

    // 切换家庭
    fun showChangeHomeDialog() {
        // checkedItem starts at 0, so the first home is preselected if the current one is not in
        // the list. With three homes and the current one second, checkedItem ends as 1.
        val homeList = allHomeList
        var checkedItem = 0
        val homeNames = Array(homeList.size) { index ->
            if (curHomeInfo.homeId == homeList[index].homeId) {
                checkedItem = index
            }
            homeList[index].name
        }
        MaterialAlertDialogBuilder(context, R.style.MaterialAlertDialog_rounded)
            .setTitle(R.string.text_home_switch)
            .setSingleChoiceItems(homeNames, checkedItem) { dialog, which ->
                HomeTool.setHomeInfo(context, homeList[which])
                // Picking a home calls HomeTool.setHomeInfo and then closes the dialog; this
                // function does not reload anything itself.
                dialog.dismiss()
            }
            .show()
    }

    Scaffold(topBar = {
       Surface(color = MaterialTheme.colors.background) {
           // MainRoomColumnContent returns a composable function, which the trailing () calls
           // here.
           MainRoomColumnContent(homeNameState, context, isAdminState, coroutineScope, pagerState, reloadRoomData, roomDataList)()
       }
    }, content = { paddingValues ->
        if (roomDataList.isNotEmpty()) {
            // The pager is built only for a non-empty room list. An empty list leaves the content
            // area blank.
            HorizontalPager(
                modifier = Modifier
                    .padding(paddingValues)
                    .fillMaxSize(),
                state = pagerState,
            ) { page ->
                // 单个房间页面内容
                PagerPageContent(roomDataList, reloadRoomData)(this, page)
            }
        }
    })
}

// 选择房间，选中项的下标回调给 callBack
internal fun onClickRoomExpand(roomDataList: SnapshotStateList<MainRoomData>, context: Context, callBack: (Int) -> Unit) {
    // -1 tells the dialog to check no item, which happens when curRoomInfo's roomId matches no
    // room in the list.
    var checkedItem = -1
    val roomNames = Array(roomDataList.size) { index ->
        if (roomDataList[index].roomInfo.roomId == curRoomInfo.roomId) {
            checkedItem = index
        }
        roomDataList[index].roomInfo.name
    }
    MaterialAlertDialogBuilder(context, R.style.MaterialAlertDialog_rounded)
        .setSingleChoiceItems(roomNames, checkedItem) { dialog, which ->
            callBack(which)
            // The callback receives the index into roomDataList before the dialog closes.
            // Cancelling the dialog never calls it.
            dialog.dismiss()
        }
        .setCancelable(true)
        .show()
}
