/*
 * Builds the room screen's top bar content: a home name that crossfades when homeNameState changes
 * and, only when isAdminState is true, an overflow button that opens a management dropdown. Both
 * values come from MutableState objects passed in, so writing them elsewhere recomposes the bar.
 * The dropdown's reload callback is a ReloadRoomsOnFirstPage built from the shared coroutine
 * scope, the pager state and reloadRoomData.
 */
package com.sylarex.smart.v2.view.room

import android.content.Context
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposableTarget
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalFoundationApi::class)
internal class MainRoomTopBarContent(private val homeNameState: MutableState<String>,
    private val context: Context,
    private val isAdminState: MutableState<Boolean>,
    private val coroutineScope: CoroutineScope,
    private val pagerState: PagerState,
    private val reloadRoomData: () -> Unit) {
  @Composable
  @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
  operator fun invoke(
    topAppBarScope: RowScope,
  ) {
    // weight(1f) gives the title the width left over after the action row, and one line with an
    // ellipsis keeps long names from pushing the icons out.
    Box(modifier = with(topAppBarScope) { Modifier.weight(1f) },
        content = { 
      Crossfade(targetState = homeNameState.value,
          label = "家庭改变",
          content = {
        Text(text = it,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1)
      })
    })
    Row(verticalAlignment = Alignment.CenterVertically,
        content = { 
      if (isAdminState.value) {
        Box(content = { 
          val isDropDown = remember { mutableStateOf(false) }
          IconButton(content = {
              Icon(imageVector = Icons.Default.MoreVert, contentDescription = null)
          }, onClick = 
              { setManagerDropDown(isDropDown, true) })
          MainRoomScreenDropdownMenu(expanded = isManagerDropDown(isDropDown), onDismissRequest = 
              { setManagerDropDown(isDropDown, false) }, onNeedReload = 
              ReloadRoomsOnFirstPage(coroutineScope, pagerState, reloadRoomData))
        })
      }
    })
  }

  /**
   * These helpers hold no state of their own; they only read or write the flag passed to them.
   */
  private companion object {
    private fun isManagerDropDown(
      isDropDown: MutableState<Boolean>,
    ): Boolean {
      return isDropDown.value
    }

    private fun setManagerDropDown(
      isDropDown: MutableState<Boolean>,
      value: Boolean,
    ) {
      isDropDown.value = value
    }
  }
}
