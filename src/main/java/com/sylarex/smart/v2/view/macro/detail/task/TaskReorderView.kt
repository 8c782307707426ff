/*
 * Shows a scenario's actions as a list the user can reorder by dragging. The rows and the drag
 * state both read the view model's actions list. The reorder state's move callback changes that
 * same list, so the new order is held in the view model and the rows redraw from it. Each row
 * looks up its device in the current home to build its icon, title and description.
 */
package com.sylarex.smart.v2.view.macro.detail.task

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Reorder
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.PreviewFontScale
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smart.v2.global.extend.gl.deviceListAll
import com.sylarex.smart.v2.global.extend.gl.icon
import com.sylarex.smart.v2.global.extend.gl.roomInfo
import com.sylarex.smart.v2.global.extend.system.glDuration
import com.sylarex.smart.v2.global.extend.system.move
import com.sylarex.smart.v2.tool.macro.MacroActionTool
import com.sylarex.smart.v2.ui.GLScaffold
import com.sylarex.smart.v2.ui.GLTopAppBarNav
import com.sylarex.smart.v2.ui.listView.GLListItem
import com.sylarex.smart.v2.ui.listView.GLListItemIcon
import com.sylarex.smart.v2.ui.listView.GLListLazyColumn
import com.sylarex.smart.v2.ui.listView.GLListSection
import com.sylarex.smart.v2.ui.theme.AppTheme
import com.sylarex.smart.v2.viewModel.ScenarioInfoViewModel
import com.gl.MacroActionType
import org.burnoutcrew.reorderable.ReorderableItem
import org.burnoutcrew.reorderable.detectReorder
import org.burnoutcrew.reorderable.reorderable
import org.burnoutcrew.reorderable.rememberReorderableLazyListState

@Composable
fun TaskReorderView(
  navController: NavController,
  viewModel: ScenarioInfoViewModel
) {
  val dataList = viewModel.actions
  // The library reports the dragged row's old and new positions, and these indices are passed
  // straight to move on the actions list.
  val reorderableState = rememberReorderableLazyListState(onMove = { from, to ->
    viewModel.actions.move(from.index, to.index)
  })

  GLScaffold(
    topBar = { GLTopAppBarNav(navController, stringResource(R.string.text_adjust_order)) }
  ) { paddingValues ->
    GLListLazyColumn(
      modifier = Modifier.reorderable(reorderableState),
      state = reorderableState.listState,
      contentPadding = paddingValues
    ) {
      // Each action object is its own key. Two equal actions in the list would give duplicate
      // keys, which LazyColumn rejects.
      items(dataList.size, key = { dataList[it] }) { index ->
        val item = dataList[index]
        // The item is given the same key as the lazy item, so the library can track the row while
        // it is dragged.
        ReorderableItem(reorderableState, item) { _ ->
          GLListSection {
            // JD Play actions with a camera UID are matched by that UID, all others by md5 and sub id
            val deviceInfo = curHomeInfo.deviceListAll.find {
              return@find if (item.type == MacroActionType.JDPLAY && item.jdPlay.isNotEmpty()) {
                it.camUID == item.jdPlay
              } else {
                it.md5 == item.md5 && it.subId == item.subId
              }
            }
            // These defaults stay in place when no device matches the action, so the row reads as
            // a deleted device with the unknown icon.
            var icon = painterResource(R.drawable.device_icon_unknown)
            var roomName = stringResource(R.string.text_deleted_device)
            var actionText = stringResource(R.string.text_deleted_device)
            // A delay of 0 shows the immediate text. Any other delay shows the formatted duration
            // followed by the "after" text.
            val delayText = if (item.delay == 0) {
              stringResource(R.string.text_immediately)
            } else {
              item.delay.glDuration() + stringResource(R.string.text_after)
            }
            if (deviceInfo != null) {
              icon = painterResource(deviceInfo!!.icon)
              // The room name is appended directly after the device name, with no separator.
              roomName = deviceInfo!!.name + deviceInfo!!.roomInfo?.name
              // The delay text is only added when a device is found, so rows for deleted devices
              // never show their delay.
              actionText =
                MacroActionTool.valueText(
                  deviceInfo!!,
                  item.value,
                  item.subIdList
                ) + delayText
            }
            // Modifier.detectReorder on the end icon lets a drag start from that handle.
            GLListItem(
              text = roomName,
              desc = actionText,
              icon = {
                GLListItemIcon(icon, circleBackground = 2)
              },
              endContent = {
                Icon(
                  imageVector = Icons.Default.Reorder,
                  contentDescription = null,
                  modifier = Modifier.detectReorder(reorderableState),
                )
              },
            )
          }
        }
      }
    }
  }

}

/**
 * The preview renders in light and dark themes and at several font scales, using a fresh nav
 * controller and a default view model.
 */
@PreviewLightDark
@PreviewFontScale
@Composable
private fun ActionReorderView_Preview() {
  AppTheme {
    TaskReorderView(rememberNavController(), viewModel())
  }
}
