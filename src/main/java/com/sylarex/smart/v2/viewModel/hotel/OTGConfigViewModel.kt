/*
 * Holds screen state for configuring slave devices over a USB serial (OTG) link.
 * getConfigurableData fills the device, macro and slave lists and the room code from
 * OTGConfigTool, and openUsbDevice opens the first serial driver and starts a background reader.
 * Each sendScanCmdToUSB call writes one frame for tempDevice and parks its callback in
 * onScanResult. finishScan fires that callback when a reply arrives, the reader fails or the write
 * throws. Devices acknowledged with a success status accumulate in okList, and the port is
 * released when the ViewModel is cleared.
 */
package com.sylarex.smart.v2.viewModel.hotel

import android.content.Context
import android.hardware.usb.UsbManager

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel

import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smart.v2.tool.device.OTGConfigTool
import com.sylarex.smartPartner.activity.hotel.configurable.bean.TemplateDevice
import com.sylarex.smartPartner.activity.hotel.configurable.bean.TemplateMacro
import com.hoho.android.usbserial.driver.UsbSerialPort
import com.hoho.android.usbserial.driver.UsbSerialProber
import com.hoho.android.usbserial.util.SerialInputOutputManager

import java.io.IOException
import java.util.concurrent.Executors

class OTGConfigViewModel : ViewModel() {
    val deviceList: SnapshotStateList<TemplateDevice> = mutableStateListOf<TemplateDevice>()
    val macroList: SnapshotStateList<TemplateMacro> = mutableStateListOf<TemplateMacro>()
    val slaveList: SnapshotStateList<TemplateDevice> = mutableStateListOf<TemplateDevice>()
    var roomCode by mutableIntStateOf(0)
        private set

    /**
     * Filled only by the serial listener, with devices whose reply reported status 1.
     */
    val okList: SnapshotStateList<TemplateDevice> = mutableStateListOf<TemplateDevice>()

    /**
     * tempDevice is the device the next frame is built from; scanDevice holds it only while a scan
     * is pending and is reset by finishScan.
     */
    var tempDevice by mutableStateOf<TemplateDevice?>(null)
    var scanDevice by mutableStateOf<TemplateDevice?>(null)

    var isInSlaveScan by mutableStateOf(false)

    var usbSerialPort: UsbSerialPort? = null
    private var usbIoManager: SerialInputOutputManager? = null
    /**
     * Callback of the pending scan; finishScan invokes it and then clears it, so one scan gets one
     * answer.
     */
    private var onScanResult: ((String?) -> Unit)? = null

    fun getConfigurableData(context: Context, onDone: (Boolean, String?) -> Unit) {
        OTGConfigTool.getConfigurableData(
            context,
            curHomeInfo.homeId,
            { data ->

                deviceList.clear()
                deviceList.addAll(data.device_list)
                macroList.clear()
                macroList.addAll(data.macro_list)

                // An empty configuration is reported as onDone(true, null) and skips the slave
                // filter and room-code request, so slaveList and roomCode keep their previous
                // values.
                if (data.device_list.isEmpty() && data.macro_list.isEmpty()) {
                    onDone(true, null)
                } else {
                    slaveList.clear()
                    slaveList.addAll(data.device_list.filter { it.main_type == "slave" })

                    OTGConfigTool.getRoomCode(
                        context,
                        curHomeInfo.homeId,
                        {
                            if (it.msg == "success") {
                                // Content that does not parse as an integer leaves roomCode
                                // unchanged but still reports success.
                                it.content.toIntOrNull()?.let { code ->
                                    roomCode = code
                                }
                                onDone(false, null)
                            } else {
                                // Any msg other than "success" is reported as this fixed
                                // instruction text.
                                onDone(false, "房号编码未设置\n请到可配置后台，进入\"模版管理\"-\"房号管理\"页面，按要求给当前房间和其他房间添加房号编码。")
                            }
                        },
                        {
                            onDone(false, it)
                        }
                    )
                }

            },
            {
                onDone(false, it)
            }
        )
    }

    fun openUsbDevice(context: Context) {
        val usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager

        val availableDrivers =
            UsbSerialProber.getDefaultProber().findAllDrivers(usbManager)

        // With no serial driver found it returns silently, before closeUsbDevice, so any earlier
        // port stays open.
        if (availableDrivers.isEmpty()) return

        val driver = availableDrivers.first()
        // Closing first stops the previous reader and port, so a second reader is not left running
        // on the old port.
        closeUsbDevice()
        val connection = usbManager.openDevice(driver.device)

        usbSerialPort = driver.ports.first()
        usbSerialPort?.open(connection)
        // 9600 baud, 8 data bits, 1 stop bit and parity 0, which is no parity in the usb-serial
        // library.
        usbSerialPort?.setParameters(9600, 8, 1, 0)

        val listener = object : SerialInputOutputManager.Listener {
            override fun onNewData(data: ByteArray) {
                // Replies shorter than 16 bytes are ignored and the scan stays pending. Byte 15 is
                // the status: for example, 1 adds tempDevice to okList and finishes with null,
                // while 3 finishes with a type-mismatch message.
                if (data.size >= 16) {
                    val errorCode = data[15]
                    val errorMessage = when (errorCode.toInt()) {
                        1 -> null
                        2 -> "同步超时"
                        3 -> "分机类型不匹配"
                        else -> "同步失败"
                    }
                    if (errorCode.toInt() == 1) {
                        tempDevice?.let {
                            okList.add(it)
                        }
                    }
                    finishScan(errorMessage)
                }
            }

            // A reader failure ends the pending scan with the generic failure text.
            override fun onRunError(e: Exception) {
                finishScan("同步失败")
            }
        }
        val usbIoManager = SerialInputOutputManager(usbSerialPort, listener)
        this.usbIoManager = usbIoManager

        // The manager's run loop blocks while reading, so it gets its own thread, and the listener
        // callbacks run on that thread.
        Executors.newSingleThreadExecutor().submit(usbIoManager)
    }

    @OptIn(ExperimentalStdlibApi::class)
    fun sendScanCmdToUSB(onResult: (String?) -> Unit) {
        onScanResult = onResult

        tempDevice?.also {
            isInSlaveScan = true
            scanDevice = it

            // A UID of 0 is replaced by roomCode on the device object itself, so later scans of
            // the same device send that code.
            if (it.UID == 0) {
                it.UID = roomCode
            }

            val data = ByteArray(15) // 固定长度 15 字节
            var index = 0

            // 帧头
            data[index++] = 0xFF.toByte()
            data[index++] = 0xEE.toByte()
            data[index++] = 0x2B.toByte()

            // 数据长度: 9
            data[index++] = 0x00.toByte()
            data[index++] = 0x09.toByte()

            // 目标地址 (5字节)
            data[index++] = 0x00.toByte()
            data[index++] = 0x00.toByte()
            data[index++] = 0x00.toByte()
            // toByte() keeps only the low 8 bits of sub_id and sub_type.
            data[index++] = it.sub_id.toByte()
            data[index++] = it.sub_type.toByte()

            // UiD 4字节
            data[index++] = (it.UID and 0xFF000000.toInt() shr 24).toByte()
            data[index++] = (it.UID and 0x00FF0000.toInt() shr 16).toByte()
            data[index++] = (it.UID and 0x0000FF00.toInt() shr 8).toByte()
            data[index++] = (it.UID and 0x000000FF.toInt()).toByte()


            // 校验和
            var checksum = 0x00.toByte()
            // The checksum is the wrapping byte sum of indices 5 to 13, the address and UID bytes.
            // For example, sub_id 1, sub_type 2 and UID 3 sum to 0x06.
            for (i in 5..<index) {
                checksum = checksum.plus(data[i]).toByte()
            }

            data[index++] = checksum // CheckSum
            var temp = ""
            data.forEach {
                temp += "%02X ".format(it)
            }

            try {
                // The second argument is the write timeout in milliseconds. A failed write ends
                // the scan at once instead of waiting for a reply.
                usbSerialPort?.write(data, 5)
            } catch (_: IOException) {
                finishScan("同步失败")
            }
        }
    }

    /**
     * Resets both scan flags before invoking the callback, then clears it so a late reply or
     * reader error cannot call it twice.
     */
    private fun finishScan(errorMessage: String?) {
        isInSlaveScan = false
        scanDevice = null
        onScanResult?.invoke(errorMessage)
        onScanResult = null
    }

    private fun closeUsbDevice() {
        // The reader is stopped before the port closes. A close IOException is swallowed so the
        // fields are still reset.
        usbIoManager?.stop()
        usbIoManager = null
        try {
            usbSerialPort?.close()
        } catch (_: IOException) {}
        usbSerialPort = null
    }

    /**
     * Releases the USB reader and port when the ViewModel goes away.
     */
    override fun onCleared() {
        closeUsbDevice()
        super.onCleared()
    }
}
