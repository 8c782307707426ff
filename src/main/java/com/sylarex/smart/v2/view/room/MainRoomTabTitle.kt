/*
 * Shows a room's name as tab text in the theme's onSurface colour; a null fontWeight leaves the
 * weight unset.
 */
package com.sylarex.smart.v2.view.room

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposableTarget
import androidx.compose.ui.text.font.FontWeight
import com.sylarex.smart.v2.viewModel.MainRoomData

/**
 * item and fontWeight are fixed at construction, so changing either needs a new instance.
 */
internal class MainRoomTabTitle(private val item: MainRoomData, private val fontWeight: FontWeight?) {
  @Composable
  @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
  operator fun invoke() {
    Text(text = item.roomInfo.name,
        color = MaterialTheme.colors.onSurface,
        fontWeight = fontWeight)
  }
}
