/*
 * Draws a square, rounded grid tile with a device's icon and name, and the device's main type
 * decides what a tap does. A slave device becomes the global current device and its detail page
 * opens for a result. Every other device just triggers onChanged. Both paths end in onChanged, so
 * the caller has one place to refresh its grid.
 */
package com.sylarex.smart.v2.ui

import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.gl.DeviceInfo
import com.gl.DeviceMainType
import com.sylarex.smart.v2.global.curDeviceInfo
import com.sylarex.smart.v2.global.extend.gl.icon
import com.sylarex.smart.v2.view.device.slave.SlaveDetailActivity

/**
 * A device's tile in a grid: its icon and name. A tap on a device paired to a host opens its
 * page; onChanged is called when the page closes, so the grid can read the device again.
 * isCustom: the tile sits in the user's own (favourite) grid.
 */
@Composable
fun DeviceItemCell(device: DeviceInfo, isCustom: Boolean, onChanged: () -> Unit) {
    val context = LocalContext.current
    // The callback ignores the result code, so closing the page with back still calls onChanged.
    val pageLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { onChanged() }
    Surface(
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colors.surface,
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(1f)
            .clickable {
                if (device.mainType == DeviceMainType.SLAVE) {
                    // The global current device is replaced before the page starts, in addition to
                    // the id sent as an extra.
                    curDeviceInfo = device
                    pageLauncher.launch(
                        Intent(context, SlaveDetailActivity::class.java)
                            .putExtra("deviceId", device.deviceId)
                    )
                } else {
                    // Non-slave devices open nothing; the tap only asks the grid to refresh.
                    onChanged()
                }
            }
    ) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.SpaceBetween) {
            Icon(painter = painterResource(device.icon), contentDescription = null, modifier = Modifier.size(32.dp))
            Text(
                text = device.name,
                maxLines = if (isCustom) 1 else 2,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.body2
            )
        }
    }
}
