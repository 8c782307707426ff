/*
 * Small composables for the room screen: the text of a menu entry, and one room's page that lays
 * out its devices in an adaptive grid. Each cell is a DeviceItemCell that receives the reload
 * callback, so a change made from a cell can refresh the rooms. The object keeps two fixed
 * composable lambdas as fields, so the same instances are passed each time they are used.
 */
package com.sylarex.smart.v2.view.room

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.sylarex.smart.v2.ui.DeviceItemCell
import com.sylarex.smart.v2.ui.theme.GLItemSpace
import com.gl.DeviceInfo

/** The label of one entry of the room screen's admin menu. */
@Composable
internal fun MainRoomScreenMenuItemContent(textId: Int) {
    Text(text = stringResource(textId))
}

/** One room's page: its devices in a grid; a device change reloads the rooms. */
@Composable
internal fun MainRoomScreenPage(deviceList: List<DeviceInfo>, reloadRoomData: () -> Unit) {
    // The minimum cell width grows with the font scale: at 1.0 cells are at least 98dp wide and at
    // 1.5 at least 147dp, so larger text gives fewer, wider columns.
    LazyVerticalGrid(
        columns = GridCells.Adaptive(minSize = 98.dp * LocalDensity.current.fontScale),
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(GLItemSpace),
        verticalArrangement = Arrangement.spacedBy(GLItemSpace),
        horizontalArrangement = Arrangement.spacedBy(GLItemSpace),
    ) {
        // Items are addressed by index with no key, so after a reload cells are matched by
        // position.
        items(count = deviceList.size) { index ->
            DeviceItemCell(deviceList[index], false, reloadRoomData)
        }
    }
}

/** The fixed parts of the room tab row: no divider of its own, and the room list button's icon. */
internal object ComposableSingletonsMainRoomScreenKt {
    val noDivider: @Composable () -> Unit = {}
    val roomListButtonIcon: @Composable () -> Unit = { Icon(imageVector = Icons.Filled.KeyboardArrowDown, contentDescription = null) }
}
