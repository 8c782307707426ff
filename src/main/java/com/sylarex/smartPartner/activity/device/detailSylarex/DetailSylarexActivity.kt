/*
 * An Android screen that lists one device's properties as rows and lets the home's admin change
 * them. onCreate reads the current device from Global and cached state from the native handles,
 * builds the adapter and registers the broadcast actions it listens for. onResume then rebuilds
 * the rows from cached state in refreshItemList and sends fresh queries in refreshDeviceState.
 * Replies come back as broadcasts to onMyReceive, which updates adapter fields and rebuilds the
 * list. Edit actions send a request, show a loading dialog and post timeOutRunnable on the
 * handler; the matching broadcast dismisses the dialog and removes the runnable.
 */
package com.sylarex.smartPartner.activity.device.detailSylarex

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.PopupMenu
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.sylarex.smart.v2.R
import com.sylarex.smartPartner.databinding.DeviceDetailThinkerBinding
import com.sylarex.smartPartner.activity.BaseActivity
import com.sylarex.smartPartner.activity.device.detailSylarex.DetailSylarexAdapter.ItemType
import com.sylarex.smartPartner.activity.device.detailSylarex.GSM.GsmModelAty
import com.sylarex.smartPartner.activity.device.detailSylarex.bellSong.ChooseSongAty
import com.sylarex.smartPartner.activity.device.detailSylarex.connectDevice.ThinkerConnectDevs
import com.sylarex.smartPartner.activity.device.detailSylarex.dimmer.ColorTemperatureSettingActivity
import com.sylarex.smartPartner.activity.device.detailSylarex.gasHelp.GasHelpActivity
import com.sylarex.smartPartner.activity.device.detailSylarex.renameDebug.HostRemoteDebugAty
import com.sylarex.smartPartner.activity.device.detailSylarex.timezone.TimezoneActivity
import com.sylarex.smartPartner.activity.device.detailSylarex.updateHistory.FirmwareUpdataHistory
import com.sylarex.smartPartner.activity.device.detailSylarex.wanSetting.HostWanSetActivity
import com.sylarex.smartPartner.activity.device.detailSylarex.wifiSetting.HostWiFiSetActivity
import com.sylarex.smartPartner.activity.device.detailSylarex.wifiSwitch.SwitchCtrHistoryActivity
import com.sylarex.smartPartner.activity.device.detailSylarex.wifiSwitch.SwitchTimerActivity
import com.sylarex.smartPartner.activity.hotel.configurable.ConfigurableActivity
import com.sylarex.smartPartner.listener.ActivityEventListener
import com.sylarex.smartPartner.data.Global
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener
import com.sylarex.smartPartner.utils.HomeUtils
import com.sylarex.smartPartner.utils.SharePrefUtil
import com.sylarex.smartPartner.utils.TimeoutRunnable
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils
import com.sylarex.smartPartner.utils.dialog.ToastUtils
import com.gl.ActionFullType
import com.gl.ActionType
import com.gl.CarrierType
import com.gl.ColorTempRangeInfo
import com.gl.CompanyType
import com.gl.DevConnectState
import com.gl.SylarexType
import com.gl.GlDevStateInfo
import com.gl.LowEnergyHelper
import com.gl.LowEnergyInfo
import com.gl.RoomInfo
import com.gl.StateType
import com.gl.SubDevInfo
import com.gl.TimezoneAction
import com.gl.TimezoneActionInfo
import org.json.JSONException
import org.json.JSONObject

/**
 * 设备属性界面
 */
class DetailSylarexActivity : BaseActivity(), ActivityEventListener {
    private lateinit var binding: DeviceDetailThinkerBinding
    /**
     * Built once in onCreate and fed new snapshots and labels by setters as replies arrive; each
     * change is followed by notifyDataSetChanged.
     */
    private lateinit var adapter: DetailSylarexAdapter

    /**
     * Row types in display order. refreshItemList clears and refills this same list object rather
     * than replacing it, and onItemClick indexes it by the clicked position, so the order built
     * there decides what each click does.
     */
    private var itemTypes: ArrayList<ItemType> = ArrayList()
    /**
     * Posted with a 5000 ms delay after rename and note edits and a 3000 ms delay after turning
     * the LED off; removed by the broadcast handlers that end those waits.
     */
    private lateinit var timeOutRunnable: TimeoutRunnable
    /**
     * Loaded once in onCreate and not reloaded, so rooms added while this screen is open do not
     * appear in the picker.
     */
    private lateinit var roomList: List<RoomInfo>
    /**
     * Starts as Global.deviceInfo.name. The rename dialog overwrites it before the device answers,
     * and the state-change broadcast pushes it back into the adapter.
     */
    private var deviceName: String = ""
    /**
     * Reloaded in refreshItemList only for types other than WIFI_LOCK; the MAC row copies its mac
     * field.
     */
    private lateinit var stateInfo: GlDevStateInfo
    /**
     * Reloaded in refreshItemList only for WIFI_LOCK devices; LAST_VER clicks read its updateFlag.
     */
    private lateinit var lowEnergyInfo : LowEnergyInfo

    /**
     * Sets up the screen once. itemTypes is still empty when it is handed to the adapter; the
     * first rows appear when onResume calls refreshItemList.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DeviceDetailThinkerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        //刷新界面相关
        binding.refreshView.setColorSchemeResources(R.color.app_theme)
        binding.refreshView.setProgressBackgroundColorSchemeResource(R.color.foreground_secondary)
        // Pull to refresh only sends queries and clears the spinner at once. The timezone and
        // low-energy handlers in onMyReceive clear it again when their broadcasts arrive.
        binding.refreshView.setOnRefreshListener {
            refreshDeviceState()
            binding.refreshView.isRefreshing = false
        }

        // 获取一下LinearLayoutManager对象
        val layoutManager = LinearLayoutManager(this)
        binding.recyclerView!!.layoutManager = layoutManager
        // 设置适配器
        deviceName = Global.deviceInfo.name
        // Both snapshots are read before the adapter is built because its constructor takes them.
        lowEnergyInfo = LowEnergyHelper.share().getLowEnergyInfo(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId)
        stateInfo = Global.soLib.deviceHandle.getGLDeviceStateInfo(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId)

        adapter = DetailSylarexAdapter(
            this,
            stateInfo,
            lowEnergyInfo,
            itemTypes,
            onDelete = {
                showDeleteHostDialog()
            },
            onLEDSwitch = { isOn ->
                if (!isOn) {
                    showLedOffAlert()
                } else {
                    Global.soLib.colorTempHandle.toDeviceLedswitchAct(
                        Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, ActionType.MODIFY, true
                    )
                }
            },
            onNotifySwitch = { notify ->
                Global.soLib.plugHandle.plugPushSwitch(
                    Global.homeInfo.mHomeId,
                    Global.deviceInfo.mDeviceId,
                    1.toByte(),
                    (if (notify) 1 else 0).toByte()
                )
            })
        adapter.setDeviceName(deviceName)
        // Names for roads 1 to 4 are read whatever the device type. TextUtils.isEmpty is true for
        // null and for empty text, so either case gets the placeholder label.
        var switchNote1 = Global.soLib.roomHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 1)
        var switchNote2 = Global.soLib.roomHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 2)
        var switchNote3 = Global.soLib.roomHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 3)
        var switchNote4 = Global.soLib.roomHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 4)
        if (TextUtils.isEmpty(switchNote1)) {
            switchNote1 = getString(R.string.text_no_setting)
        }
        if (TextUtils.isEmpty(switchNote2)) {
            switchNote2 = getString(R.string.text_no_setting)
        }
        if (TextUtils.isEmpty(switchNote3)) {
            switchNote3 = getString(R.string.text_no_setting)
        }
        if (TextUtils.isEmpty(switchNote4)) {
            switchNote4 = getString(R.string.text_no_setting)
        }
        // The note list has one entry per gang (or dimmer road) of this type: 2, 3 or 4. openSwitchNoteEditor uses
        // road - 1 as its index into this list.
        adapter.switchNotes.clear()
        // SMART_SOCKET and DIMMER get two entries even though refreshItemList shows no SWITCH_NOTE
        // rows for SMART_SOCKET. Any other type leaves the list empty. The placeholder text is
        // stored in the list itself, and openSwitchNoteEditor sends the whole list.
        when (Global.deviceInfo.sylarexType) {
            SylarexType.SMART_SOCKET, SylarexType.SMART_WALL_SWITCH, SylarexType.DIMMER -> {
                adapter.switchNotes.add(switchNote1)
                adapter.switchNotes.add(switchNote2)
            }
            SylarexType.SMART_WALL_SWITCH3 -> {
                adapter.switchNotes.add(switchNote1)
                adapter.switchNotes.add(switchNote2)
                adapter.switchNotes.add(switchNote3)
            }
            SylarexType.SMART_WALL_SWITCH4 -> {
                adapter.switchNotes.add(switchNote1)
                adapter.switchNotes.add(switchNote2)
                adapter.switchNotes.add(switchNote3)
                adapter.switchNotes.add(switchNote4)
            }
            else -> {}
        }

        binding.recyclerView!!.adapter = adapter
        // 添加RecyclerView的点击监听
        binding.recyclerView!!.addOnItemTouchListener(RecyclerItemClickListener(this, binding.recyclerView, this))
        // The default label stays if no room id matches. If several rooms match, the last one in
        // the list wins.
        adapter.setRoom(getString(R.string.text_default_room))
        roomList = Global.soLib.roomHandle.getRoomList(Global.homeInfo.homeId)
        for (roomInfo in roomList) {
            if (roomInfo.roomId == Global.deviceInfo.roomId) {
                adapter.setRoom(roomInfo.name)
            }
        }

        // Must exist before any dialog can post it or any broadcast can remove it.
        timeOutRunnable = TimeoutRunnable(this)
        // 注册需要的广播
        val filter = IntentFilter()
        // Each action added here is a branch of onMyReceive.
        filter.addAction("DeviceHandleImp_deviceStateChangeResp")
        filter.addAction("deviceHomeSetOk")
        filter.addAction("thinkerSubSetOk")
        filter.addAction("onDevTimezoneAction")
        filter.addAction("fromDeviceColorTemActOk")
        filter.addAction("fromDeviceLedswitchActOk")
        filter.addAction("onPlugPushSwitchResponse")
        filter.addAction("onThinkerSetRouterInfoResponse")
        filter.addAction("LowEnergyHelper_onStateGet")
        registerReceiver(filter)
    }

    /**
     * Handles the broadcasts registered in onCreate. Most branches end a pending wait by
     * dismissing the loading dialog and removing timeOutRunnable, then refresh adapter fields and
     * either rebuild the rows or just notify the adapter.
     */
    override fun onMyReceive(intent: Intent) {
        // A broadcast without an action is ignored.
        val action = intent.action ?: return
        when (action) {
            "DeviceHandleImp_deviceStateChangeResp" -> {
                val homeId = intent.getStringExtra("homeId")
                val deviceId = intent.getIntExtra("deviceId", 0)
                val state = intent.getIntExtra("state", 0)
                // Only replies for the shown device in the current home are handled. state is an
                // ordinal of StateType, and any value other than OK's ordinal shows a toast for
                // that constant. A missing extra reads as 0, which is StateType.values()[0].
                if ((homeId == Global.homeInfo.homeId)) {
                    if (deviceId == Global.deviceInfo.deviceId) {
                        handler.removeCallbacks(timeOutRunnable)
                        LoadingDialogUtils.dismiss()
                        if (state != StateType.OK.ordinal) {
                            ToastUtils.showState(this, StateType.values()[state])
                        }
                        // The rename dialog has already stored the new name locally, so
                        // re-applying deviceName here makes the row show it once the device
                        // answers.
                        adapter.setDeviceName(deviceName)
                        refreshItemList()
                    }
                }
            }
            "deviceHomeSetOk" -> {
                // No home or device check is made. It hands result code 1 to the caller and closes
                // the screen only when the user confirms the success dialog.
                handler.removeCallbacks(timeOutRunnable)
                LoadingDialogUtils.dismiss()
                val builder = AlertDialog.Builder(this)
                builder.setTitle(R.string.detail_del_device_success)
                builder.setPositiveButton(R.string.text_confirm) { dialog, which ->
                    setResult(1)
                    finish()
                }
                builder.create().show()
            }
            "thinkerSubSetOk" -> {
                // Ends the wait started by a rename or a note edit. The note text is already in
                // adapter.switchNotes, and the list is not rebuilt here.
                LoadingDialogUtils.dismiss()
                handler.removeCallbacks(timeOutRunnable)
            }
            "onDevTimezoneAction" -> {
                // The timezone result is read from Global.actInfo, not from the intent. Only GET
                // replies update the row, so a MODIFY reply leaves the list alone.
                if (Global.actInfo.mAction == TimezoneAction.TIMEZONE_ACTION_GET) {
                    binding.refreshView.isRefreshing = false
                    adapter.setTimezoneOffset(Global.actInfo.mTimezone)
                    refreshItemList()
                }
            }
            "fromDeviceColorTemActOk" -> {
                refreshItemList()
            }
            "fromDeviceLedswitchActOk" -> {
                // Ends the 3000 ms wait from showLedOffAlert. A missing isOn extra reads as false,
                // so the toggle shows off.
                LoadingDialogUtils.dismiss()
                handler.removeCallbacks(timeOutRunnable)
                adapter.setLedChecked(intent.getBooleanExtra("isOn", false))
                adapter.notifyDataSetChanged()
            }
            "onPlugPushSwitchResponse" -> {
                Log.e("DEBUG", "bundle!!.getInt(\"onOff\", 0):" + intent.extras!!.getInt("onOff", 0))
                // Any non-zero onOff value checks the notification toggle.
                adapter.setNotifyChecked(intent.extras!!.getInt("onOff", 0) != 0)
                adapter.notifyDataSetChanged()
            }
            "onThinkerSetRouterInfoResponse" -> {
                // The extra holds a JSON object, and its action field says which of the two
                // queries from refreshDeviceState it answers. For GetWifiSetting, disabled equal
                // to "0" shows the SSID and anything else shows the closed label. For
                // GetWanSetting, an unknown roto value leaves the row unchanged. Bad JSON or a
                // missing key lands in the catch and skips notifyDataSetChanged.
                try {
                    val jsonObject = JSONObject(intent.extras!!.getString("routerInfo"))
                    val action = jsonObject.getString("action")
                    if (action == "GetWifiSetting") {
                        if (jsonObject.getString("disabled") == "0") {
                            adapter.setWifiSetting(jsonObject.getString("ssid"))
                        } else {
                            adapter.setWifiSetting(getString(R.string.text_close))
                        }
                    } else if (action == "GetWanSetting") {
                        when (jsonObject.getString("roto")) {
                            "static" -> adapter.setWanSetting(getString(R.string.text_static_ip))
                            "sta" -> adapter.setWanSetting(getString(R.string.text_sta))
                            "dhcp" -> adapter.setWanSetting(getString(R.string.text_dyn_ip))
                        }
                    }
                    adapter.notifyDataSetChanged()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
            "LowEnergyHelper_onStateGet" -> {
                // lowEnergyInfo is reloaded inside refreshItemList, so this rebuild picks up the
                // new lock state.
                refreshItemList()
                binding.refreshView.isRefreshing = false
            }
        }
    }

    /**
     * The position indexes itemTypes, so it relies on the adapter showing rows in that list's
     * order.
     */
    override fun onItemClick(view: View?, position: Int) {
        val item = itemTypes[position]
        // 非主权限，除了查看MAC外，都不可以操作
        if (!Global.soLib!!.homeHandle.getHomeAdminIsMe(Global.homeInfo.mHomeId) && item != ItemType.MAC) {
            return
        }
        when (item) {
            ItemType.NAME -> {
                showRenameDialog()
            }
            ItemType.ROOM -> {
                showRoomPicker()
            }
            // Note rows pass a 1-based road, and openSwitchNoteEditor reads index road - 1. For
            // example, SWITCH_NOTE3 reads index 2.
            ItemType.SWITCH_NOTE1 -> openSwitchNoteEditor(1)
            ItemType.SWITCH_NOTE2 -> openSwitchNoteEditor(2)
            ItemType.SWITCH_NOTE3 -> openSwitchNoteEditor(3)
            ItemType.SWITCH_NOTE4 -> openSwitchNoteEditor(4)
            ItemType.CONNECT_DEVICE -> {
                startActivity(Intent(this, ThinkerConnectDevs::class.java))
            }
            ItemType.GSM_MODULE -> {
                startActivity(Intent(this, GsmModelAty::class.java))
            }
            ItemType.REMOTE_DEBUG -> {
                startActivity(Intent(this, HostRemoteDebugAty::class.java))
            }
            ItemType.WAN_SETTING -> {
                startActivity(Intent(this, HostWanSetActivity::class.java))
            }
            ItemType.WIFI_SETTING -> {
                startActivity(Intent(this, HostWiFiSetActivity::class.java))
            }
            ItemType.RECORD -> {
                startActivity(Intent(this, SwitchCtrHistoryActivity::class.java))
            }
            ItemType.TIMER -> {
                startActivity(Intent(this, SwitchTimerActivity::class.java))
            }
            ItemType.TIMEZONE -> startActivity(Intent(this, TimezoneActivity::class.java))
            ItemType.HELP -> {
                startActivity(Intent(this, GasHelpActivity::class.java))
            }
            ItemType.MAC -> {
                val myClipboard = this
                    .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // The copied value comes from stateInfo, whichever device type is shown.
                val myClip = ClipData.newPlainText("Label", stateInfo.mac)
                myClipboard.setPrimaryClip(myClip)
                ToastUtils.show(this@DetailSylarexActivity, R.string.copy_success)
            }
            ItemType.LAST_VER -> {
                // showFirmwareUpdateAlert sets updateFlag to 1. Once it reads 1, a tap only shows
                // a note, and only for the WIFI_LOCK subtype. Otherwise the update prompt is shown
                // again.
                if (lowEnergyInfo.updateFlag == 1) {
                    if (Global.deviceInfo.subType == SylarexType.WIFI_LOCK.ordinal) {
                        AlertDialogUtils.showConfirmResDialog(this, R.string.wifi_lock_update_firmware_note)
                    }
                }else {
                    showFirmwareUpdateAlert()
                }
            }
            ItemType.DATA_SYNC -> {
                val ctrlCenter = Global.homeInfo.ctrlCenter
                // Only the home's control center may open the sync screen, matched by comparing
                // ctrlCenter with the device md5 while ignoring case.
                if (ctrlCenter.equals(Global.deviceInfo.md5, ignoreCase = true)) {
                    startActivity(Intent(this, ConfigurableActivity::class.java))
                } else {
                    AlertDialogUtils.showConfirmMessageDialog(this, "只有家庭中控才能同步数据")
                }
            }
            ItemType.DOORBELL -> {
                // Doorbell and alarm open the same song picker; the bellType extra is true for
                // doorbell and false for alarm.
                val bundle = Bundle()
                bundle.putBoolean("bellType", true)
                val intent = Intent(this@DetailSylarexActivity, ChooseSongAty::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }
            ItemType.ALARM -> {
                val bundle = Bundle()
                bundle.putBoolean("bellType", false)
                val intent = Intent(this@DetailSylarexActivity, ChooseSongAty::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }
            ItemType.UPDATE_HISTORY -> {
                val intent = Intent(context, FirmwareUpdataHistory::class.java)
                // The picker gets the device subtype as devType.
                intent.putExtra("devType", Global.deviceInfo.mSubType)
                startActivity(intent)
            }
            // Dimmer roads open a menu anchored on the tapped row. Item id 0 edits the road's
            // note, and any other id opens the color temperature screen with road 1 or 2.
            ItemType.DIMMING_ROAD1, ItemType.DIMMING_ROAD2 -> {
                val menu = PopupMenu(this@DetailSylarexActivity, view)
                menu.menu.add(0, 0, 0, R.string.text_remark_modify)
                menu.menu.add(0, 1, 0, R.string.text_color_temp_setting)
                menu.setOnMenuItemClickListener { menuItem ->
                    val road = if (item == ItemType.DIMMING_ROAD1) 1 else 2
                    if (menuItem.itemId == 0) {
                        openSwitchNoteEditor(road)
                    } else {
                        val intent = Intent(
                            this@DetailSylarexActivity, ColorTemperatureSettingActivity::class.java
                        )
                        intent.putExtra("road", road)
                        startActivity(intent)
                    }
                    true
                }
                menu.show()
            }
            else -> {}
        }
    }

    /**
     * Long press does nothing on this screen.
     */
    override fun onItemLongClick(view: View?, position: Int) {

    }

    // 请求设备最新状态
    private fun refreshDeviceState() {
        if (Global.deviceInfo.sylarexType == SylarexType.WIFI_LOCK) {
            LowEnergyHelper.share().toStateGet(
                    Global.homeInfo.mHomeId,
                    Global.deviceInfo.mDeviceId
            )
        }else {
            // For a GET, both short fields are sent as zero.
            val timeInfo = TimezoneActionInfo(
                    Global.homeInfo.mHomeId,
                    Global.deviceInfo.mDeviceId,
                    TimezoneAction.TIMEZONE_ACTION_GET,
                    0.toShort(), 0.toShort())
            Global.soLib.deviceHandle.devTimezoneAction(timeInfo)
            Global.soLib.deviceHandle.deviceSingleStateCheckReq(Global.homeInfo.homeId, Global.deviceInfo.deviceId)
            // 请求其它状态
            when (Global.deviceInfo.sylarexType) {
                // SOCKET, WALL_SWITCH and WALL_SWITCH3 get plugPushSwitch with both bytes 0,
                // unlike the notification toggle in onCreate, which sends 1 as the first byte.
                SylarexType.SOCKET, SylarexType.WALL_SWITCH, SylarexType.WALL_SWITCH3 -> Global.soLib!!.plugHandle.plugPushSwitch(
                        Global.homeInfo.mHomeId,
                        Global.deviceInfo.mDeviceId,
                        0.toByte(), 0.toByte()
                )
                SylarexType.DIMMER -> {
                    // Asks for the color temperature state and the LED state. onMyReceive rebuilds
                    // the list for the first and sets the LED toggle for the second.
                    Global.soLib!!.colorTempHandle.toDeviceColorTemAct(
                            Global.homeInfo.mHomeId,
                            Global.deviceInfo.mDeviceId,
                            ActionFullType.GET,
                            ColorTempRangeInfo(
                                    1,
                                    3000,
                                    6000
                            )
                    )
                    Global.soLib!!.colorTempHandle.toDeviceLedswitchAct(
                            Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, ActionType.CHECK, false
                    )
                }
                else -> {
                    when {
                        // Only LAN hosts get the Wi-Fi and WAN queries. Other types in this branch
                        // get no extra query.
                        Global.deviceInfo.sylarexTypeInfo.isHostLan -> {
                            // {\"action\":\"GetWifiSetting\"}
                            Global.soLib!!.thinkerHandle.thinkerSetRouterInfo(
                                    Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId,
                                    "\"{\\\"action\\\":\\\"GetWifiSetting\\\"}\""
                            )
                            // {\"action\":\"GetWanSetting\"}
                            Global.soLib!!.thinkerHandle.thinkerSetRouterInfo(
                                    Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId,
                                    "\"{\\\"action\\\":\\\"GetWanSetting\\\"}\""
                            )
                        }
                        else -> {
                        }
                    }
                }
            }
        }
    }

    // 名称更改
    private fun showRenameDialog() {
        // Stores the new name in deviceName before sending, so the row shows it at the next
        // state-change broadcast. Only the name comes from this screen; the other SubDevInfo
        // fields are fixed values, including an empty note list. The loading dialog and a 5000 ms
        // timeout stay up until thinkerSubSetOk arrives.
        AlertDialogUtils.showNameInputDialog(this, R.string.text_change_name, deviceName,
                object : AlertDialogUtils.ResultCallback {
                    override fun onResult(text: String) {
                        deviceName = text
                        // 修改设备名称
                        val subInfo = SubDevInfo(
                                Global.deviceInfo.mSubId, Global.deviceInfo.mMainType, Global.deviceInfo.mSubType,
                                0, 0, CarrierType.CARRIER_20, deviceName, ArrayList<String>(), "", 0
                        )
                        Global.soLib!!.subDeviceHandle.thinkerSubSetReqSub(
                                Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, ActionFullType.UPDATE, subInfo
                        )
                        LoadingDialogUtils.show(this@DetailSylarexActivity)
                        handler.postDelayed(timeOutRunnable, 5000)
                    }
                }
        )
    }

    // ledSwitch
    private fun showLedOffAlert() {
        // Reached after the user has already flipped the toggle off. Cancel turns it back on
        // locally. Confirm posts the 3000 ms timeout before sending MODIFY with false, and
        // fromDeviceLedswitchActOk ends that wait.
        val builder = AlertDialog.Builder(this)
        builder.setMessage(R.string.text_color_tem_led_off_note)
        builder.setNegativeButton(R.string.text_cancel) { _, _ ->
            adapter.setLedChecked(true)
            adapter.notifyDataSetChanged()
        }
        builder.setPositiveButton(R.string.text_confirm) { _, _ ->
            LoadingDialogUtils.show(this@DetailSylarexActivity)
            handler.postDelayed(timeOutRunnable, 3000)
            Global.soLib!!.colorTempHandle.toDeviceLedswitchAct(
                    Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, ActionType.MODIFY, false
            )
        }
        builder.create().show()
    }

    // 删除设备
    private fun showDeleteHostDialog() {
        // On confirm, sends the unbind request for the home or hotel system and broadcasts
        // deviceInfoChange with isDevDel at once, without waiting for a reply. No loading dialog
        // is shown. The success dialog and finish come from the deviceHomeSetOk broadcast.
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.text_warning)
                .setMessage(R.string.text_delete_host_tip)
                .setNegativeButton(R.string.text_cancel, null)
                .setPositiveButton(R.string.text_confirm) { dialog, which ->
                    Global.soLib!!.deviceHandle.deviceHomeSetNoneReq(
                            Global.homeInfo.homeId, Global.deviceInfo.deviceId, if (Global.isHotelSystem) "hotel" else "home"
                    )
                    sendBroadcast(
                            Intent("deviceInfoChange").putExtra(
                                    "isDevDel",
                                    true
                            )
                    )
                }
        builder.create().show()
    }

    // 设置房间
    private fun showRoomPicker() {
        // Does nothing when there are no rooms. The preselected entry is the one whose name
        // matches the room label, or 0 if none matches. With rooms A, B, C and label B, selectItem
        // is 1.
        if (roomList!!.isEmpty()) {
            return
        }
        val item = arrayOfNulls<CharSequence>(roomList!!.size)
        var selectItem = 0
        for (i in roomList!!.indices) {
            item[i] = roomList!![i].name
            val roomName = adapter.getRoom()
            if (roomName == roomList!![i].name) {
                selectItem = i
            }
        }
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.text_room_label)
        builder.setCancelable(true)
        // The choice changes Global.deviceInfo.mRoomId in place, then sends the update and
        // relabels the row without waiting for a reply.
        builder.setSingleChoiceItems(item, selectItem) { dialog, which ->
            val roomInfo = roomList!![which]
            // 更新服务器
            Global.deviceInfo.mRoomId = roomInfo.mRoomId
            Global.soLib!!.roomHandle.roomDeviceSetUpdate(Global.homeInfo.homeId, Global.deviceInfo)
            val roomName = roomInfo.name
            adapter.setRoom(roomName)
            adapter.notifyDataSetChanged()
            dialog.dismiss()
        }
        builder.create().show()
    }

    // 更新固件
    private fun showFirmwareUpdateAlert() {
        // Asks for updateFlag 1. The callback dismisses the loading dialog, and no timeout is
        // posted. On OK it shows the lock note or a state toast, then calls refreshDeviceState so
        // the low-energy info is fetched again. A failure shows only the state toast.
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.text_pir_upgrade_note)
        builder.setPositiveButton(R.string.text_confirm) { _, _ ->
            LoadingDialogUtils.show(this@DetailSylarexActivity)
            LowEnergyHelper.share()
                    .toUpdateFlagSet(
                            Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 1) { result, _, _ ->
                        LoadingDialogUtils.dismiss()
                        if (result == StateType.OK) {
                            if (Global.deviceInfo.subType == SylarexType.WIFI_LOCK.ordinal) {
                                AlertDialogUtils.showConfirmResDialog(this@DetailSylarexActivity, R.string.wifi_lock_update_firmware_note)
                            } else {
                                ToastUtils.showState(this@DetailSylarexActivity, result)
                            }
                            refreshDeviceState()
                        } else {
                            ToastUtils.showState(this@DetailSylarexActivity, result)
                        }
                    }
        }
        builder.setNegativeButton(R.string.text_cancel, null)
        builder.create().show()
    }

    /**
     * road is 1-based. Reading road - 1 is unchecked, while the write in the callback is skipped
     * when road is outside 1 to the list size. The request sends the whole note list with the name
     * from Global.deviceInfo.mName, not deviceName.
     */
    private fun openSwitchNoteEditor(road: Int) {
        val switchNote = adapter.switchNotes[road - 1] as String?
        AlertDialogUtils.showNameInputDialog(context, R.string.text_input_new_name,
                switchNote, object : AlertDialogUtils.ResultCallback {
            override fun onResult(text: String?) {
                if (road > 0 && road <= adapter.switchNotes.size) {
                    adapter.switchNotes[road - 1] = text.toString()
                }
                val info = SubDevInfo(
                        Global.deviceInfo.mSubId,
                        Global.deviceInfo.mMainType,
                        Global.deviceInfo.mSubType,
                        0,
                        0,
                        CarrierType.CARRIER_20,
                        Global.deviceInfo.mName,
                        adapter.switchNotes,
                        Global.deviceInfo.mMd5, 0
                )
                Global.soLib!!.subDeviceHandle.thinkerSubSetReqSub(
                        Global.homeInfo.mHomeId,
                        Global.deviceInfo.mDeviceId,
                        ActionFullType.UPDATE,
                        info
                )
                // The timeout is posted before the loading dialog appears; thinkerSubSetOk removes
                // both.
                handler.postDelayed(timeOutRunnable, 5000)
                LoadingDialogUtils.show(this@DetailSylarexActivity)
            }
        })
    }

    /**
     * 刷新整个列表
     */
    private fun refreshItemList() {
        // SPACE ends each group. Rows go in as the first group, then the second, then the third,
        // then DELETE. For an online LAN dimmer with two powers, not in the hotel system, seen by
        // the admin: IMAGE, NAME, ROOM, TYPE, ONLINE, SPACE, MAC, TIMEZONE, CUR_VER, LOCAL_IP,
        // SPACE, DIMMING_LED, DIMMING_ROAD1, DIMMING_ROAD2, SPACE, DELETE.
        var type = ItemType.SPACE
        //item : icon、name、room、type
        val firstItems: MutableList<ItemType> = ArrayList()
        firstItems.add(ItemType.IMAGE)
        firstItems.add(ItemType.NAME)
        //酒店系统不需要房间选项
        if (!Global.isHotelSystem) {
            firstItems.add(ItemType.ROOM)
        }
        firstItems.add(ItemType.TYPE)
        // WIFI_LOCK devices get no ONLINE row.
        if (Global.deviceInfo.sylarexType !== SylarexType.WIFI_LOCK) {
            firstItems.add(ItemType.ONLINE)
        }
        // 留一空行
        firstItems.add(type)

        // secondItems: mac、timezone、version、...、space
        val secondItems: MutableList<ItemType> = ArrayList()
        val thirdItems: MutableList<ItemType> = ArrayList()
        // A lock gets the second group only once lowEnergyInfo.isSync is true, with LAST_VER only
        // when lastVer is greater than curVer. It never gets a third group.
        if (Global.deviceInfo.sylarexType === SylarexType.WIFI_LOCK) {
            lowEnergyInfo = LowEnergyHelper.share().getLowEnergyInfo(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId)
            adapter.setLowEnergyInfo(lowEnergyInfo)
            if (lowEnergyInfo.isSync) {
                secondItems.add(ItemType.MAC)
                secondItems.add(ItemType.CUR_VER)
                if (lowEnergyInfo.lastVer > lowEnergyInfo.curVer) {
                    secondItems.add(ItemType.LAST_VER)
                }
                secondItems.add(type)
                secondItems.add(ItemType.TIMEZONE)
                secondItems.add(type)
            }
        }
        else {
            // A fresh snapshot is read on every rebuild and pushed to the adapter before any row
            // is chosen.
            stateInfo = Global.soLib.deviceHandle.getGLDeviceStateInfo(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId)
            adapter.setStateInfo(stateInfo)
            // 是酒店系统的话，检查下固件版本和server是否家庭模式
            if (Global.isHotelSystem) {
                // These checks run on every rebuild, so the dialogs can reappear after each
                // refresh. curVer "33.5" splits into "33" and "5", and 33 is below 34, so the
                // warning shows. A version with no dot is not checked.
                if (Global.deviceInfo.sylarexType === SylarexType.THINKER_MINI) {
                    val curVer: String = stateInfo.curVer
                    val versionArr = curVer.split("\\.".toRegex()).toTypedArray()
                    if (versionArr.size > 1 && versionArr[0].toInt() < 34) {
                        AlertDialogUtils.showConfirmMessageDialog(
                            this, "设备固件版本太低，可能无法正常使用，请升级到最新固件，再重新绑定一次"
                        )
                    }
                    if (stateInfo.serverType == "home") {
                        AlertDialogUtils.showConfirmMessageDialog(
                            this, "设备当前连接到是家庭环境，无法正常使用，请解绑再绑定一次"
                        )
                    }
                }
            }
            val colorTemStateInfo =
                Global.soLib!!.colorTempHandle.getColorTempState(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId)
            val state = stateInfo!!.state
            // A device that is neither WAN nor LOCAL gets no second or third group; only the first
            // group and, for the admin, DELETE remain.
            if (state == DevConnectState.WAN || state == DevConnectState.LOCAL) {
                secondItems.add(ItemType.MAC)
                secondItems.add(ItemType.TIMEZONE)
                secondItems.add(ItemType.CUR_VER)
                // LOCAL_IP is shown only on a local connection.
                if (stateInfo.state === DevConnectState.LOCAL) {
                    secondItems.add(ItemType.LOCAL_IP)
                }

                //space
                secondItems.add(type)

                when (Global.deviceInfo.sylarexType) {
                    SylarexType.SOCKET, SylarexType.WALL_SWITCH, SylarexType.WALL_SWITCH3 -> {
                        thirdItems.add(ItemType.NOTIFICATION)
                    }

                    // SMART_SOCKET gets no note rows here but still gets notification, timer and
                    // record.
                    SylarexType.SMART_SOCKET, SylarexType.SMART_WALL_SWITCH, SylarexType.SMART_WALL_SWITCH3, SylarexType.SMART_WALL_SWITCH4 -> {
                        when (Global.deviceInfo.sylarexType) {
                            SylarexType.SMART_WALL_SWITCH -> {
                                thirdItems.add(ItemType.SWITCH_NOTE1)
                                thirdItems.add(ItemType.SWITCH_NOTE2)
                            }
                            SylarexType.SMART_WALL_SWITCH3 -> {
                                thirdItems.add(ItemType.SWITCH_NOTE1)
                                thirdItems.add(ItemType.SWITCH_NOTE2)
                                thirdItems.add(ItemType.SWITCH_NOTE3)
                            }
                            SylarexType.SMART_WALL_SWITCH4 -> {
                                thirdItems.add(ItemType.SWITCH_NOTE1)
                                thirdItems.add(ItemType.SWITCH_NOTE2)
                                thirdItems.add(ItemType.SWITCH_NOTE3)
                                thirdItems.add(ItemType.SWITCH_NOTE4)
                            }
                            else -> {}
                        }
                        thirdItems.add(ItemType.NOTIFICATION)
                        thirdItems.add(ItemType.TIMER)
                        thirdItems.add(ItemType.RECORD)
                    }


                    SylarexType.GAS_HELP -> {
                        thirdItems.add(ItemType.HELP)
                    }
                    SylarexType.DIMMER -> {
                        thirdItems.add(ItemType.DIMMING_LED)
                        thirdItems.add(ItemType.DIMMING_ROAD1)
                        // The second road row depends on the color temperature state's power list
                        // having exactly two entries.
                        if (colorTemStateInfo.mPowerList.size == 2) {
                            thirdItems.add(ItemType.DIMMING_ROAD2)
                        }
                    }
                    else -> {
                        // 主机相关选项
                        if (Global.deviceInfo.sylarexTypeInfo.isHost) {
                            // Exact comparison here, unlike the case-insensitive control center
                            // check on DATA_SYNC clicks.
                            if (Global.homeInfo.ctrlCenter == Global.deviceInfo.md5) {
                                thirdItems.add(ItemType.CONNECT_DEVICE)
                            }
                            if (Global.deviceInfo.sylarexType === SylarexType.THINKER) {
                                thirdItems.add(ItemType.GSM_MODULE)
                            }
                            if (Global.deviceInfo.sylarexTypeInfo.isHostLan) {
                                thirdItems.add(ItemType.WIFI_SETTING)
                                thirdItems.add(ItemType.WAN_SETTING)
                            }
                            if (Global.deviceInfo.sylarexTypeInfo.isSupportTempHum) {
                                thirdItems.add(ItemType.TEMPERATURE)
                                thirdItems.add(ItemType.HUMIDITY)
                            }

                            if (Global.deviceInfo.sylarexTypeInfo.mIsSupportAlarm) {
                                thirdItems.add(ItemType.DOORBELL)
                                thirdItems.add(ItemType.ALARM)
                            }
                            thirdItems.add(ItemType.REMOTE_DEBUG)
                            if (Global.isHotelSystem) {
                                thirdItems.add(ItemType.DATA_SYNC)
                            }
                            if (Global.companyType === CompanyType.SYLAREX) {
                                if (Global.deviceInfo.sylarexType !== SylarexType.THINKER_BLE && Global.deviceInfo.sylarexType !== SylarexType.THINKER_485) {
                                    thirdItems.add(ItemType.UPDATE_HISTORY)
                                }
                            }
                        }
                    }
                }
                // A trailing SPACE is added only when the group has rows.
                if (thirdItems.isNotEmpty()) {
                    thirdItems.add(type)
                }
            }
        }

        // The list is refilled in place, so the adapter and onItemClick both see the new order
        // after notifyDataSetChanged.
        itemTypes.clear()
        itemTypes.addAll(firstItems)
        itemTypes.addAll(secondItems)
        itemTypes.addAll(thirdItems)


        // 以下是主权限
        if (Global.soLib!!.homeHandle.getHomeAdminIsMe(Global.homeInfo.mHomeId)) {
            itemTypes.add(ItemType.DELETE)
        }
        // 调光器显示色温范围
        when (Global.deviceInfo.sylarexType) {
            SylarexType.DIMMER -> {
                if (Global.colorTempRangeInfoList.size == 1) {
                    adapter.setDimmingRoad1(
                            this.getString(R.string.text_bulb_colortempture)
                                    + ":" + Global.colorTempRangeInfoList[0].mTempMin + "K - " + Global.colorTempRangeInfoList[0].mTempMax + "K"
                    )
                } else if (Global.colorTempRangeInfoList.size == 2) {
                    adapter.setDimmingRoad1(
                            this.getString(R.string.text_bulb_colortempture) + ":" + Global.colorTempRangeInfoList[0].mTempMin + "K - " + Global.colorTempRangeInfoList[0].mTempMax + "K"
                    )
                    adapter.setDimmingRoad2(
                            this.getString(R.string.text_bulb_colortempture) + ":" + Global.colorTempRangeInfoList[1].mTempMin + "K - " + Global.colorTempRangeInfoList[1].mTempMax + "K"
                    )
                }
            }
            else -> {
                // 温湿度显示
                if (Global.deviceInfo.sylarexTypeInfo.isSupportTempHum) {
                    val tempHum = Global.soLib!!.thinkerHandle.getThinkerTempAndHum(Global.homeInfo.homeId,
                            Global.deviceInfo.deviceId)
                    adapter.setHumidity(tempHum.mHumidity.toFloat().toString() + "%")
                    if (SharePrefUtil.getInt(this, "TEM_UNIT", 0) == 0) {
                        adapter.setTemperature(( (tempHum.mTemperatureTen / 10f).toString() + "℃"))
                    } else {
                        adapter.setTemperature((HomeUtils.celsiusToFahrenheit(tempHum.mTemperatureTen / 10.0) + "℉"))
                    }
                }
            }
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Taps outside the list items do nothing.
     */
    override fun onOutSideClick() {}

    /**
     * Runs on first show and each time a child screen closes. It first shows rows from cached
     * state, then asks the device for fresh state.
     */
    override fun onResume() {
        super.onResume()
        refreshItemList()
        refreshDeviceState()
    }
}
