/*
 * Loads a home's template from a web service, shows its devices and scenes, pushes them to the
 * control center, and writes each slave unit's address over a USB serial link. onCreate wires the
 * views, the broadcasts and the list adapter, checks for a USB device, and starts the template
 * fetch. A successful fetch fills templateData, lists the slave devices and enables the buttons.
 * Tapping a row builds a 15-byte frame and writes it to the open port, and serialListener decodes
 * the reply for the device chosen last. Sync results come back as broadcasts to onMyReceive, which
 * chains the scene uploads one at a time.
 */
package com.sylarex.smartPartner.activity.hotel.configurable

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.hardware.usb.UsbManager
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager

import com.sylarex.smart.v2.R
import com.sylarex.smartPartner.activity.BaseActivity
import com.sylarex.smartPartner.activity.hotel.configurable.bean.TemplateData
import com.sylarex.smartPartner.activity.hotel.configurable.bean.TemplateDevice
import com.sylarex.smartPartner.binding.HotelConfigurableBinding
import com.sylarex.smartPartner.data.Global
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils
import com.sylarex.smartPartner.utils.dialog.ToastUtils
import com.sylarex.smartPartner.utils.network.OkHttpUtil
import com.gl.StateType
import com.google.gson.Gson
import com.hoho.android.usbserial.driver.UsbSerialPort
import com.hoho.android.usbserial.driver.UsbSerialProber
import com.hoho.android.usbserial.util.SerialInputOutputManager

import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class ConfigurableActivity : BaseActivity(), View.OnClickListener {

    private lateinit var binding: HotelConfigurableBinding
    private lateinit var usbManager: UsbManager
    /**
     * Null while no port is open; sendDeviceAddress checks it and refuses to send, and
     * closeUsbDevice sets it back to null.
     */
    private var usbSerialPort: UsbSerialPort? = null
    /**
     * Set together with usbExecutor in connectUsbDevice and cleared together with it in
     * closeUsbDevice.
     */
    private var usbIoManager: SerialInputOutputManager? = null
    private var usbExecutor: ExecutorService? = null

    private lateinit var adapter: PeripheralAdapter
    /**
     * Only one pending request is tracked, so a newer tap replaces the target before the earlier
     * reply arrives.
     */
    private var selectedDevice: TemplateDevice? = null

    /**
     * Handles plug, unplug and permission-result broadcasts; it is registered in onCreate with the
     * matching filter.
     */
    private val usbReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                UsbManager.ACTION_USB_DEVICE_ATTACHED -> {
                    checkUsbStatus()
                }
                UsbManager.ACTION_USB_DEVICE_DETACHED -> {
                    // The port and read thread are released first, so later row taps report
                    // failure instead of writing to a device that is gone.
                    closeUsbDevice()
                    binding.usbStatus.setTextColor(Color.RED)
                    binding.usbStatus.text = "USB设备状态：未插入"
                    adapter.setUsbConnected(false)
                    adapter.notifyDataSetChanged()
                }
                "com.android.example.USB_PERMISSION" -> {
                    if (intent.getBooleanExtra("permission", false)) {
                        checkUsbStatus()
                    } else {
                        binding.usbStatus.setTextColor(Color.RED)
                        binding.usbStatus.text = "USB设备状态：授权被拒绝"
                        adapter.setUsbConnected(false)
                        adapter.notifyDataSetChanged()
                        usbSerialPort?.close()
                    }
                }
            }
        }
    }

    /**
     * Receives bytes from the IO manager's read loop. The loading dialog shown by
     * sendDeviceAddress is dismissed on any data. Only a chunk of at least 16 bytes is decoded, by
     * its byte at index 15: 1 success, 2 timeout, 3 type mismatch, anything else failure.
     */
    private val serialListener = object : SerialInputOutputManager.Listener {
        override fun onNewData(bs: ByteArray?) {
            LoadingDialogUtils.dismiss()
            if (bs != null && bs.size >= 16) runOnUiThread {
                when (bs[15].toInt()) {
                    2 -> {
                        ToastUtils.showState(this@ConfigurableActivity, StateType.TIMEOUT_ERROR)
                    }
                    3 -> {
                        ToastUtils.show(this@ConfigurableActivity, "分机类型不匹配")
                    }
                    1 -> {
                        ToastUtils.showState(this@ConfigurableActivity, StateType.OK)
                        // This marks the device last passed to sendDeviceAddress. The callback
                        // runs on the IO manager thread, so the answer is shown on the UI thread.
                        selectedDevice?.isSync = true
                        adapter.notifyDataSetChanged()
                    }
                    else -> {
                        ToastUtils.showState(this@ConfigurableActivity, StateType.FAILED)
                    }
                }
            }
        }

        override fun onRunError(e: Exception?) {
            // Read-loop errors are only logged; the port stays open until closeUsbDevice runs.
            Log.e("DEBUG", "onRunError: $e")
        }
    }

    /**
     * Assigned only after a successful fetch, and reading it earlier throws
     * UninitializedPropertyAccessException. The buttons that read it are enabled only in the
     * fetch's success path.
     */
    private lateinit var templateData: TemplateData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = HotelConfigurableBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val deviceInfo = Global.deviceInfo
        val homeInfo = Global.homeInfo

        val filter = IntentFilter().apply {
            // These are the two actions onMyReceive handles; this one-argument registerReceiver
            // belongs to BaseActivity.
            addAction("DeviceHandleImp_onDevDefaultSubList")
            addAction("onDevDefaultMacro")
        }
        registerReceiver(filter)

        // 注册USB插拔广播
        val usbFilter = IntentFilter().apply {
            addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
            addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
            addAction("com.android.example.USB_PERMISSION")
        }
        // usbReceiver gets both the plug events and the permission answer that checkUsbStatus asks
        // for.
        registerReceiver(usbReceiver, usbFilter)

        binding.refreshLayout.setOnRefreshListener {
            fetchTemplateData()
        }
        binding.refreshLayout.setColorSchemeResources(R.color.app_theme)
        binding.refreshLayout.setProgressBackgroundColorSchemeResource(R.color.foreground)

        binding.checkPeripheralList.setOnClickListener(this)
        binding.checkMacroList.setOnClickListener(this)
        binding.syncPeripheralList.setOnClickListener(this)
        binding.syncMacroList.setOnClickListener(this)

        // 检查本地控制中心
        if (deviceInfo == null || !homeInfo.ctrlCenter.equals(deviceInfo.md5, true)) {
            // Without device info, or when the home's control center differs from its md5
            // (compared ignoring case), the template-sync panel is hidden and only slave ID
            // setting remains.
            binding.syncDataView.visibility = View.GONE
            binding.slaveConfigLabel.text = "分机ID设置"
        }

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        // Each row tap sends that device's address frame to the USB port.
        adapter = PeripheralAdapter(this) { device ->
            sendDeviceAddress(device)
        }
        binding.recyclerView.adapter = adapter

        usbManager = getSystemService(Context.USB_SERVICE) as UsbManager

        // The adapter must exist before this call, because checkUsbStatus updates it.
        checkUsbStatus()

        fetchTemplateData()
    }

    private fun checkUsbStatus() {
        // 检查是否支持OTG功能
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_USB_HOST)) {
            // The check does not return here, so the attached-device lookup below still runs.
            binding.usbStatus.setTextColor(Color.RED)
            binding.usbStatus.text = "USB设备状态：该手机/平板不支持OTG功能"
        }

        // Only the first attached device is used; when none is attached, the status text is left
        // as it was.
        val deviceList = usbManager.deviceList.values.toList()
        if (deviceList.isEmpty()) {
            return
        }

        val device = deviceList[0]
        if (usbManager.hasPermission(device)) {
            Log.e("DEBUG", "有权限")
            binding.usbStatus.setTextColor(resources.getColor(R.color.green_text))
            binding.usbStatus.text = "USB设备状态：已插入"
            adapter.setUsbConnected(true)
            adapter.notifyDataSetChanged()
            // Posting defers opening the port until the current onCreate or broadcast callback has
            // returned.
            Handler(mainLooper).post {
                connectUsbDevice()
            }

        } else {
            Log.e("DEBUG", "无权限")
            // The result comes back as the USB_PERMISSION broadcast. When it is granted,
            // usbReceiver calls checkUsbStatus again, which then takes the connect branch.
            // Mutable, for the system adds the answer to it; addressed to this app, as a mutable one must be
            val permissionIntent = PendingIntent.getBroadcast(this, 0,
                Intent("com.android.example.USB_PERMISSION").setPackage(packageName), PendingIntent.FLAG_MUTABLE)
            usbManager.requestPermission(device, permissionIntent)
        }
    }

    private fun fetchTemplateData() {
        // Runs on start and on pull-to-refresh; the loading dialog and refresh spinner are cleared
        // in both callbacks.
        LoadingDialogUtils.show(this)

        val homeInfo = Global.homeInfo

        val url = "https://hotel.example/open/getHomeDefaultData.php?home_id=${homeInfo.homeId}"
        Log.e("DEBUG", url)

        val request = Request.Builder()
            .url(OkHttpUtil.address(url))
            .build()

        OkHttpClient().newCall(request).enqueue(object : Callback {
            // OkHttp calls this on a background thread, so the toast and the list update are
            // posted to the main looper.
            override fun onResponse(call: Call, response: Response) {
                Log.e("DEBUG", "onResponse")
                //通过response获取返回的数据
                val body = response.body?.string()
                Log.e("DEBUG","body："+body)
                // parsed is null when the HTTP status is not successful or Gson throws, and either
                // case gives the failure toast.
                val parsed: TemplateData? = if (!response.isSuccessful) null else try {
                    Gson().fromJson(body, TemplateData::class.java)
                } catch (e: Exception) {
                    null
                }
                runOnUiThread {
                    binding.refreshLayout.isRefreshing = false
                    LoadingDialogUtils.dismiss()
                    ToastUtils.show(this@ConfigurableActivity, if (parsed != null) "获取配置数据成功" else "获取配置数据失败")
                }
                if (parsed != null) {
                    // Written on the OkHttp thread before the posted block reads it on the main
                    // thread.
                    templateData = parsed

                    Handler(mainLooper).post{
                        // Only devices whose main_type is "slave" are listed. For example, a list
                        // of one main and two slaves shows two rows, while the sync button still
                        // depends on the whole device_list.
                        val slaveList = mutableListOf<TemplateDevice>()
                        templateData.device_list.forEach { device ->
                            if (device.main_type == "slave") {
                                slaveList.add(device)
                            }
                        }
                        adapter.setDeviceList(slaveList)
                        binding.recyclerView.adapter?.notifyDataSetChanged()

                        binding.checkPeripheralList.isEnabled = true
                        binding.checkMacroList.isEnabled = true

                        binding.syncPeripheralList.isEnabled = templateData.device_list.isNotEmpty()
                        binding.syncMacroList.isEnabled = templateData.macro_list.isNotEmpty()
                    }
                }
            }

            override fun onFailure(call: Call, e: IOException) = runOnUiThread {
                LoadingDialogUtils.dismiss()
                binding.refreshLayout.isRefreshing = false
                ToastUtils.show(context, "获取配置数据失败")
            }
        })
    }

    /**
     * Closes any earlier session first, so repeated calls from attach broadcasts do not leave a
     * second read loop on the port.
     */
    private fun connectUsbDevice() {
        Log.e("DEBUG", "connectUsbDevice 连接USB设备")
        closeUsbDevice()
        val prober = UsbSerialProber.getDefaultProber()
        val availableDrivers = prober.findAllDrivers(usbManager)
        // With no matching driver it returns, leaving usbSerialPort null so sends report failure.
        if (availableDrivers.isEmpty()) {
            return
        }
        Log.e("DEBUG", "availableDrivers.size:"+availableDrivers.size)

        // Uses the first driver and its first port only.
        val driver = availableDrivers[0]
        val connection = usbManager.openDevice(driver.device)
        usbSerialPort = driver.ports[0]
        usbSerialPort?.open(connection)
        // 9600 baud, 8 data bits, 1 stop bit, no parity; the attached unit must use the same
        // settings.
        usbSerialPort?.setParameters(9600, 8, UsbSerialPort.STOPBITS_1, UsbSerialPort.PARITY_NONE)

        Log.e("DEBUG", "usbSerialPort 初始化成功")

        val usbIoManager = SerialInputOutputManager(usbSerialPort, serialListener)
        this.usbIoManager = usbIoManager
        // A new single-thread executor runs the manager's read loop, which delivers data to
        // serialListener.
        usbExecutor = Executors.newSingleThreadExecutor()
        usbExecutor?.submit(usbIoManager)
    }

    private fun closeUsbDevice() {
        // Stops the read loop, then the executor, then the port, and nulls each field. Every step
        // skips a null, so it can run before any connect or twice in a row, and a close failure is
        // only logged.
        usbIoManager?.stop()
        usbIoManager = null
        usbExecutor?.shutdown()
        usbExecutor = null
        try {
            usbSerialPort?.close()
        } catch (e: IOException) {
            Log.e("DEBUG", "close: $e")
        }
        usbSerialPort = null
    }

    override fun onDestroy() {
        // The port is released before the base class finishes destroying the activity.
        closeUsbDevice()
        super.onDestroy()
    }

    private fun sendDeviceAddress(device: TemplateDevice) {
        // Stored before the port check, so it stays set even when sending fails.
        selectedDevice = device

        // 准备发送数据包
        val byteArray = ByteArray(15).apply {
            this[0] = 0xFF.toByte()
            this[1] = 0xEE.toByte()
            this[2] = 0x2B.toByte()
            this[3] = 0x00.toByte()
            this[4] = 0x09.toByte()
            this[5] = 0x00.toByte()
            this[6] = 0x00.toByte()
            this[7] = 0x00.toByte()
            this[8] = device.sub_id.toByte()
            this[9] = device.sub_type.toByte()
            // For example, a UID of 0x12345678 becomes the bytes 0x12, 0x34, 0x56 and 0x78 at
            // indexes 10 to 13.
            this[10] = ((device.UID and 0xFF000000.toInt()) shr 24).toByte()
            this[11] = ((device.UID and 0x00FF0000) shr 16).toByte()
            this[12] = ((device.UID and 0x0000FF00) shr 8).toByte()
            this[13] = (device.UID and 0x000000FF).toByte()
            this[14] = 0x00.toByte()
        }

        // calculate checksum
        var checksum: Byte = 0x00
        // Sums bytes 5 to 13, wrapping modulo 256. For example, sub_id 3, sub_type 2 and UID
        // 0x00000105 give 3 + 2 + 1 + 5 = 11, so byte 14 is 0x0B.
        for (i in 5..13) {
            checksum = (checksum + byteArray[i]).toByte()
        }
        byteArray[14] = checksum

        // send data
        if (usbSerialPort == null) {
            ToastUtils.showState(this, StateType.FAILED)
            return
        }
        // Writes with a 5 ms timeout. The loading dialog shown next stays up until serialListener
        // receives data.
        usbSerialPort?.write(byteArray, 5)

        LoadingDialogUtils.show(this, false)
    }

    override fun onClick(v: View) {
        // Each branch matches one of the four buttons registered in onCreate.
        super.onClick(v)
        if (v == binding.checkPeripheralList) {
            val deviceInfoString = buildString {
                // The first device's UID is shown as the host UID. An empty list shows only a
                // count of 0.
                if (templateData.device_list.isNotEmpty()) {
                    append("主机UID：").append(templateData.device_list[0].UID).append('\n')
                }
                append("设备数量：").append(templateData.device_list.size).append('\n')
                for (device in templateData.device_list) {
                    append("ID:").append(device.sub_id).append(" 名字:").append(device.name).append('\n')
                }
            }
            val builder = AlertDialog.Builder(this).apply {
                setTitle("设备列表")
                setMessage(deviceInfoString)
                setPositiveButton("确定", null)
            }
            builder.create().show()

        } else if (v == binding.checkMacroList) {
            val macroInfoString = buildString {
                append("场景数量：").append(templateData.macro_list.size).append('\n')
                for (macro in templateData.macro_list) {
                    append("ID:").append(macro.macro_id).append(" 名字:").append(macro.name).append("\n")
                        .append("启动条件数:").append(macro.triggers.size)
                        .append(" 附加条件数:").append(macro.additionals.size)
                        .append(" 动作数:").append(macro.actions.size).append("\n\n")
                }
            }
            val builder = AlertDialog.Builder(this).apply {
                setTitle("设备列表")
                setMessage(macroInfoString)
                setPositiveButton("确定", null)
            }
            builder.create().show()

        } else if (v == binding.syncPeripheralList) {
            val builder = AlertDialog.Builder(this).apply {
                setTitle("同步设备数据")
                setMessage("注意：同步模板数据会覆盖原有家庭设备，确定同步模板数据吗？")
                setPositiveButton("同步", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        LoadingDialogUtils.show(this@ConfigurableActivity)
                        // The result arrives as the DeviceHandleImp_onDevDefaultSubList broadcast,
                        // which onMyReceive uses to close the dialog.
                        TemplateSyncHelper.syncDeviceList(Global.deviceInfo, templateData)
                    }
                })
                setNegativeButton("取消", null)
            }
            builder.create().show()

        } else if (v == binding.syncMacroList) {
            val builder = AlertDialog.Builder(this).apply {
                setTitle("同步场景数据")
                setMessage("注意：同步模板数据会覆盖原有场景数据，确定同步模板数据吗？")
                setPositiveButton("同步", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        // Only the first scene is sent here, as index 1, and onMyReceive sends the
                        // rest. With an empty list, nothing is sent.
                        if (templateData.macro_list.isNotEmpty()) {
                            LoadingDialogUtils.show(this@ConfigurableActivity)
                            TemplateSyncHelper.syncMacro(Global.deviceInfo, 1, templateData.macro_list[0])
                        }
                    }
                })
                setNegativeButton("取消", null)
            }
            builder.create().show()
        }
    }

    override fun onMyReceive(intent: Intent) {
        super.onMyReceive(intent)
        // Every broadcast registered in onCreate carries a StateType under "state".
        val state = intent.getSerializableExtra("state") as StateType
        if (state == StateType.OK) {
            when (intent.action) {
                "DeviceHandleImp_onDevDefaultSubList" -> {
                    LoadingDialogUtils.dismiss()
                    binding.peripheralListSyncOk.text = "分机列表数据同步状态：已同步"
                    binding.peripheralListSyncOk.setTextColor(resources.getColor(R.color.green_text))
                }
                "onDevDefaultMacro" -> {
                    // index is the 1-based number of the scene just synced. With three scenes,
                    // index 1 sends macro_list[1] as 2, index 2 sends macro_list[2] as 3, and
                    // index 3 equals the size, which ends the chain.
                    val index = intent.getIntExtra("index", 1)
                    Log.e("DEBUG", "index:"+index)
                    Log.e("DEBUG", "templateData.macro_list.size:"+templateData.macro_list.size)
                    if (index == templateData.macro_list.size) {
                        Log.e("DEBUG", "index == templateData.macro_list.size")
                        LoadingDialogUtils.dismiss()
                        binding.macroListSyncOk.text = "场景列表数据同步状态：已同步"
                        binding.macroListSyncOk.setTextColor(resources.getColor(R.color.green_text))
                    } else {
                        Log.e("DEBUG", "sendMacroList index+1:"+(index+1))
                        TemplateSyncHelper.syncMacro(Global.deviceInfo, index + 1, templateData.macro_list[index])
                    }
                }
            }
        } else {
            // Any state other than OK ends the running sync: the dialog closes and the state is
            // shown as a toast.
            LoadingDialogUtils.dismiss()
            ToastUtils.showState(this, state)
        }
    }
}
