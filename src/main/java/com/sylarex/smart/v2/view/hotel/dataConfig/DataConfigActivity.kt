/*
 * Lists the devices of a room template and writes each one to its device over a USB serial port.
 * OTGConfigViewModel owns the port, the device list, the room code and the progress sets. This
 * screen opens the USB device and fetches the data once, then reads the view model on each
 * composition to mark the device in progress and the ones already done. A sync button stores the
 * chosen device in tempDevice first, and then asks the view model to send the scan command.
 */
package com.sylarex.smart.v2.view.hotel.dataConfig

import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.dp
import com.sylarex.smart.v2.ui.GLScaffold
import com.sylarex.smart.v2.ui.GLTopAppBar
import com.sylarex.smart.v2.ui.listView.GLListAccessoryType
import com.sylarex.smart.v2.ui.listView.GLListColumn
import com.sylarex.smart.v2.ui.listView.GLListItem
import com.sylarex.smart.v2.ui.listView.GLListSection
import com.sylarex.smart.v2.ui.theme.AppTheme
import com.sylarex.smart.v2.view.BaseComposeActivity
import com.sylarex.smart.v2.viewModel.hotel.OTGConfigViewModel

/**
 * Configures a room's devices from the hotel backend's template over a USB (OTG) serial adapter:
 * the template's devices are listed, and each is written to its device in turn.
 */
class DataConfigActivity : BaseComposeActivity() {
    /**
     * Obtained through viewModels, so the same instance, with its USB port and lists, survives
     * configuration changes of the activity.
     */
    private val viewModel: OTGConfigViewModel by viewModels()

    @Composable
    fun MyContent() {
        // True until getConfigurableData reports back; while it is true, every sync button is
        // disabled.
        var loading by remember { mutableStateOf(true) }
        // Keyed on Unit, so the USB device is opened and the data fetched once when this screen
        // enters composition, not on each recomposition.
        LaunchedEffect(Unit) {
            viewModel.openUsbDevice(this@DataConfigActivity)
            viewModel.getConfigurableData(this@DataConfigActivity) { _, error ->
                loading = false
                // The flag is cleared whether or not an error came back. An error text is shown as
                // a long toast.
                if (error != null) Toast.makeText(this@DataConfigActivity, error, Toast.LENGTH_LONG).show()
            }
        }
        GLScaffold(topBar = { GLTopAppBar(title = "数据配置") }) { paddingValues ->
            GLListColumn(contentPadding = paddingValues) {
                GLListSection(title = "房号编码：" + viewModel.roomCode) {
                    viewModel.slaveList.forEach { device ->
                        GLListItem(
                            text = device.name,
                            accessoryType = when {
                                // The in-progress mark is checked before the done mark, so a
                                // device that is being written again shows progress even if it was
                                // written before.
                                viewModel.scanDevice == device -> GLListAccessoryType.IN_PROGRESS
                                viewModel.okList.contains(device) -> GLListAccessoryType.CHECKED
                                else -> GLListAccessoryType.NONE
                            },
                            endContent = {
                                TextButton(
                                    enabled = !loading && !viewModel.isInSlaveScan && viewModel.usbSerialPort != null,
                                    onClick = {
                                        viewModel.tempDevice = device
                                        viewModel.sendScanCmdToUSB { error ->
                                            runOnUiThread {
                                                // The toast is posted through runOnUiThread. A null
                                                // error counts as success and shows the fixed
                                                // success text.
                                                Toast.makeText(this@DataConfigActivity, error ?: "同步成功", Toast.LENGTH_SHORT).show()
                                            }
                                        }
                                    }
                                ) { Text(text = "同步") }
                            }
                        )
                        // A divider goes under every device except the last, compared by equality.
                        if (device != viewModel.slaveList.last()) Divider(startIndent = 16.dp)
                    }
                }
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
