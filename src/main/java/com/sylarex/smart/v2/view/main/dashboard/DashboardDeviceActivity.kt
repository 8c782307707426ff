/*
 * Shows the current home's favourite devices in an adaptive grid. The favourite ids come from the
 * home's quick list, taking only entries of type DEVICE. The devices themselves are taken from the
 * home's full device list, in that list's order.
 */
package com.sylarex.smart.v2.view.main.dashboard

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.ui.GLScaffold
import com.sylarex.smart.v2.ui.GLTopAppBar
import com.sylarex.smart.v2.ui.listView.GLListColumn
import com.sylarex.smart.v2.ui.listView.GLListItem
import com.sylarex.smart.v2.ui.listView.GLListSection
import androidx.compose.ui.res.stringResource
import androidx.compose.material.Divider
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.ui.Modifier
import com.gl.HomeQuickType
import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smart.v2.global.extend.gl.deviceListAll
import com.sylarex.smart.v2.global.extend.gl.quickDeviceList
import com.sylarex.smart.v2.ui.DeviceItemCell
import com.sylarex.smart.v2.ui.theme.AppTheme
import com.sylarex.smart.v2.view.BaseComposeActivity

/** All the home's favourite devices as tiles. */
class DashboardDeviceActivity : BaseComposeActivity() {

    @Composable
    fun MyContent() {
        // Quick entries of other types, such as scenes, are dropped before the ids are taken.
        val quickIds = curHomeInfo.quickDeviceList.filter { it.type == HomeQuickType.DEVICE }.map { it.deviceId }
        // The order follows deviceListAll, not the quick list, and a favourite id with no device
        // in the home is skipped.
        val devices = curHomeInfo.deviceListAll.filter { it.deviceId in quickIds }
        // Adaptive(98.dp) fits as many columns as 98 dp cells allow. For example, a 360 dp grid
        // minus 32 dp of padding leaves 328 dp, and with 16 dp spacing (328+16)/(98+16) gives 3
        // columns.
        GLScaffold(topBar = { GLTopAppBar(title = stringResource(R.string.text_common_device)) }) { paddingValues ->
            LazyVerticalGrid(
                columns = GridCells.Adaptive(98.dp),
                modifier = Modifier.padding(paddingValues),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                items(devices) { device -> DeviceItemCell(device, true) {} }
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
