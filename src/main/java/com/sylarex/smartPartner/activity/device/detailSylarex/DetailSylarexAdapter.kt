/*
 * Feeds a RecyclerView with a device detail screen built from an ordered list of ItemType rows,
 * each shown as a spacer, a device image, a label and value text row, or a delete row.
 * getItemViewType turns each row into one of four view-type codes, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills it from state kept in the adapter and from
 * Global.deviceInfo, Global.homeInfo and Global.soLib. Callers push values in through the
 * constructor and the setters, which only store them, so a row shows a new value only when it is
 * bound again. User actions leave through the three callbacks onDelete, onLEDSwitch and
 * onNotifySwitch.
 */
package com.sylarex.smartPartner.activity.device.detailSylarex

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView

import com.sylarex.smart.v2.R
import com.sylarex.smartPartner.activity.device.DeviceIconUtil
import com.sylarex.smartPartner.data.Global
import com.gl.DevConnectState
import com.gl.SylarexType
import com.gl.GlDevStateInfo
import com.gl.LowEnergyInfo

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Rows appear in the order of items, and the adapter keeps the caller's list object itself, so
 * later changes the caller makes to it are seen by later count and bind calls; stateInfo and
 * lowEnergyInfo can be replaced through their setters.
 */
class DetailSylarexAdapter constructor(
    private val context: Context,
    private var stateInfo: GlDevStateInfo,
    private var lowEnergyInfo: LowEnergyInfo,
    private var items: java.util.ArrayList<DetailSylarexAdapter.ItemType>,
    private val onDelete: () -> Unit,
    private val onLEDSwitch: (b: Boolean) -> Unit,
    private val onNotifySwitch: (b: Boolean) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Stays false until setTimezoneOffset runs, and while it is false the TIMEZONE row stays blank
     * for any device that is not WIFI_LOCK.
     */
    private var timezoneSet: Boolean = false
    /**
     * Offset from GMT in minutes, split by 60 into hours and minutes when shown; for WIFI_LOCK
     * devices every bind of the TIMEZONE row overwrites it from lowEnergyInfo.mTimezone.
     */
    private var timezone: Short = 0
    private var deviceName: String = ""
    private var room: String = ""
    private var wifiSetting: String = ""
    private var wanSetting: String = ""
    private var temperature: String = ""
    private var humidity: String = ""
    private var notifyChecked = false
    private var ledChecked = false
    /**
     * Labels for the switch channels, also used as the titles of the two dimming rows; outside
     * code can read and change the list's contents but cannot assign a new list.
     */
    var switchNotes: ArrayList<String> = arrayListOf("A", "B")
        private set
    private var dimmingRoad1: String = ""
    private var dimmingRoad2: String = ""

    override fun getItemCount(): Int {
        return this.items.size
    }

    fun getRoom(): String {
        return room
    }

    /**
     * These codes must agree with onCreateViewHolder: 0 is the spacer, 1 the image, 3 the delete
     * row, and every other ItemType shares the text row layout 2.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            DetailSylarexAdapter.ItemType.SPACE -> 0
            DetailSylarexAdapter.ItemType.IMAGE -> 1
            DetailSylarexAdapter.ItemType.DELETE -> 3
            else -> 2
        }
    }

    /**
     * Value shown beside the first dimming row; like the other setters here it only stores the
     * string and does not refresh the list.
     */
    fun setDimmingRoad1(dimmingRoad1: String) {
        this.dimmingRoad1 = dimmingRoad1
    }

    fun setDimmingRoad2(dimmingRoad2: String) {
        this.dimmingRoad2 = dimmingRoad2
    }

    /**
     * A new stateInfo changes what the ONLINE, LOCAL_IP, MAC and CUR_VER rows and the delete row's
     * debug line show on their next bind.
     */
    fun setStateInfo(stateInfo: GlDevStateInfo) {
        this.stateInfo = stateInfo
    }

    fun setHumidity(s: String) {
        this.humidity = s
    }

    fun setLedChecked(b: Boolean) {
        this.ledChecked = b
    }

    /**
     * lowEnergyInfo feeds the ONLINE, CUR_VER, LAST_VER and TIMEZONE rows, and is read only when
     * Global.deviceInfo.sylarexType is WIFI_LOCK.
     */
    fun setLowEnergyInfo(lowEnergyInfo: LowEnergyInfo) {
        this.lowEnergyInfo = lowEnergyInfo
    }

    fun setNotifyChecked(b: Boolean) {
        this.notifyChecked = b
    }

    fun setRoom(s: String) {
        this.room = s
    }

    /**
     * Dispatches on the holder's class rather than the view type; a SpaceViewHolder matches no
     * branch and is left as inflated.
     */
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DetailSylarexAdapter.ImageViewHolder) {
            holder.getImageView()
                .setImageResource(DeviceIconUtil.getDeviceIcon(Global.deviceInfo.sylarexType))
        } else if (holder is DetailSylarexAdapter.DeleteViewHolder) {
            // The listener is set again on each bind, so a recycled delete row calls this
            // adapter's onDelete.
            holder.getDeleteButton().setOnClickListener { onDelete() }
            // The debug line is written only when serverType is non-empty; otherwise the view
            // keeps whatever text it already had.
            if (stateInfo.serverType != "") {
                val ips = stateInfo.ip.split("\\.".toRegex()).toTypedArray()
                if (ips.size >= 4) {
                    val modifiedIp = "xxx.xxx." + ips[2] + "." + ips[3]
                    holder.getDebugInfoView()
                        .setText(stateInfo.serverType + " " + modifiedIp + " " + stateInfo.serverUDP + " " + stateInfo.serverTCP)
                }
            }
        } else if (holder is DetailSylarexAdapter.TextViewHolder) {
            val text1 = holder.getText1()
            val text2 = holder.getText2()
            val switch = holder.getSwitchView()
            val arrow = holder.getArrowView()
            // Cleared first because holders are recycled and several rows below never set text2,
            // which would otherwise show a previous row's value.
            text2.text = ""
            // 默认都隐藏开关
            switch.visibility = View.GONE
            // The arrow is shown by default; display-only rows hide it in their own branch.
            arrow.visibility = View.VISIBLE
            when (items[position]) {
                DetailSylarexAdapter.ItemType.TYPE -> {
                    text1.setText(R.string.text_dev_type)
                    arrow.visibility = View.GONE
                    text2.setText(DeviceIconUtil.getDeviceTypeName(Global.deviceInfo.sylarexType))
                }
                DetailSylarexAdapter.ItemType.ROOM -> {
                    text1.setText(R.string.text_room_label)
                    text2.text = room
                }
                DetailSylarexAdapter.ItemType.NAME -> {
                    text1.setText(R.string.text_dev_name)
                    text2.text = deviceName
                }
                DetailSylarexAdapter.ItemType.ONLINE -> {
                    text1.setText(R.string.text_gl_online_status)
                    arrow.visibility = View.GONE
                    // Lock devices report online state only as synced or not synced, through
                    // lowEnergyInfo.isSync.
                    if (Global.deviceInfo.sylarexType == SylarexType.WIFI_LOCK) {
                        if (lowEnergyInfo.isSync) {
                            text2.setText(R.string.text_online)
                        } else {
                            text2.setText(R.string.text_offline)
                        }
                    } else {
                        // The order of this array matches the index values chosen below.
                        val states = intArrayOf(
                            R.string.text_local,
                            R.string.text_remote,
                            R.string.text_offline,
                            R.string.text_need_bind_again
                        )
                        val stateInfo = this.stateInfo
                        val state = stateInfo.state
                        // Any state other than LOCAL, REMOTE or NEED_BIND_AGAIN keeps index 2, the
                        // offline text.
                        var index = 2
                        if (state == DevConnectState.LOCAL) {
                            index = 0
                        } else if (state == DevConnectState.REMOTE) {
                            index = 1
                        }
                        if (state == DevConnectState.NEED_BIND_AGAIN) {
                            index = 3
                        }
                        text2.setText(states[index])
                    }
                }
                DetailSylarexAdapter.ItemType.LOCAL_IP -> {
                    text1.setText(R.string.addr_IP)
                    arrow.visibility = View.GONE
                    text2.text = this.stateInfo.ip
                }
                DetailSylarexAdapter.ItemType.MAC -> {
                    text1.setText(R.string.addr_MAC)
                    text2.text = this.stateInfo.mac
                }
                DetailSylarexAdapter.ItemType.CUR_VER -> {
                    arrow.visibility = View.GONE
                    if (Global.deviceInfo.sylarexType == SylarexType.WIFI_LOCK) {
                        text1.setText(R.string.text_current_version2)
                        // The version is an integer shown with a fixed .0 suffix, so a curVer of 5
                        // reads 5.0.
                        var text = String.format(
                            Locale.getDefault(), "%d.0", lowEnergyInfo.curVer
                        )
                        text2.text = text
                    } else {
                        text1.setText(R.string.text_firmware_version)
                        text2.text = stateInfo.curVer
                    }
                }
                DetailSylarexAdapter.ItemType.LAST_VER -> {
                    text1.setText(R.string.text_newest_version2)
                    arrow.visibility = View.GONE
                    // For non-lock devices this row keeps the empty text2 set above. An updateFlag
                    // of 0 appends the click-to-update hint and any other value the wait-for-sync
                    // hint, so a lastVer of 3 gives 3.0 followed by the hint in brackets.
                    if (Global.deviceInfo.sylarexType == SylarexType.WIFI_LOCK) {
                        if (lowEnergyInfo.updateFlag == 0) {
                            var text = String.format(
                                Locale.getDefault(), "%d.0(%s)", lowEnergyInfo.lastVer, context.getString(R.string.text_click_to_update)
                            )
                            text2.text = text
                        } else {
                            var text = String.format(
                                Locale.getDefault(), "%d.0(%s)", lowEnergyInfo.lastVer, context.getString(R.string.text_wait_sync_update)
                            )
                            text2.text = text
                        }
                    }
                }
                DetailSylarexAdapter.ItemType.TIMEZONE -> {
                    text1.setText(R.string.text_dev_time)
                    if (Global.deviceInfo.sylarexType == SylarexType.WIFI_LOCK) {
                        // Lock devices take the offset from lowEnergyInfo on every bind, replacing
                        // any value given to setTimezoneOffset.
                        timezone = lowEnergyInfo.mTimezone.toShort()
                    }
                    if (Global.deviceInfo.sylarexType != SylarexType.WIFI_LOCK && !timezoneSet) {
                        text2.text = ""
                    } else {
                        // Sign and size are split so that hours and minutes can be zero-padded:
                        // -330 minutes gives sign '-', offset 330, and the zone ID GMT-05:30.
                        var sign = '+'
                        var offset = timezone.toInt()
                        if (offset < 0) {
                            offset = -offset
                            sign = '-'
                        }
                        val s = String.format(
                            Locale.getDefault(), "GMT%c%02d:%02d", sign, offset / 60, offset % 60
                        )
                        // The current time in that zone is read once at bind time, so the row
                        // shows something like 14:05 (GMT-05:30) and does not update by itself.
                        val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
                        sdf.timeZone = TimeZone.getTimeZone(s)
                        val currentDate = sdf.format(Date())
                        val text = String.format(
                            Locale.getDefault(), "%s (%s)", currentDate, s
                        )
                        text2.text = text
                    }
                }
                // This row and the label-only rows after it leave text2 empty and keep the arrow
                // visible.
                DetailSylarexAdapter.ItemType.CONNECT_DEVICE -> {
                    text1.setText(R.string.text_current_connect_dev)
                }
                DetailSylarexAdapter.ItemType.GSM_MODULE -> {
                    text1.setText(R.string.text_gsm_model)
                }
                DetailSylarexAdapter.ItemType.WAN_SETTING -> {
                    text1.setText(R.string.text_network_setting)
                    text2.text = wanSetting
                }
                DetailSylarexAdapter.ItemType.WIFI_SETTING -> {
                    text1.setText(R.string.text_wifi_setting)
                    text2.text = wifiSetting
                }
                DetailSylarexAdapter.ItemType.TEMPERATURE -> {
                    text1.setText(R.string.text_tem)
                    text2.text = temperature
                }
                DetailSylarexAdapter.ItemType.HUMIDITY -> {
                    text1.setText(R.string.text_hum)
                    text2.text = humidity
                }
                DetailSylarexAdapter.ItemType.DOORBELL -> {
                    text1.setText(R.string.text_door_bell_sound)
                }
                DetailSylarexAdapter.ItemType.ALARM -> {
                    text1.setText(R.string.text_siren_sound)
                }
                DetailSylarexAdapter.ItemType.DATA_SYNC -> {
                    text1.setText(R.string.text_host_template)
                }
                DetailSylarexAdapter.ItemType.REMOTE_DEBUG -> {
                    text1.setText(R.string.text_remote_debug)
                }
                DetailSylarexAdapter.ItemType.HELP -> {
                    text1.setText(R.string.text_help_manual)
                }
                DetailSylarexAdapter.ItemType.UPDATE_HISTORY -> {
                    text1.setText(R.string.text_firmware_updata_history)
                }
                DetailSylarexAdapter.ItemType.RECORD -> {
                    text1.setText(R.string.history)
                }
                DetailSylarexAdapter.ItemType.TIMER -> {
                    text1.setText(R.string.text_smart_timer)
                }
                // Switch note rows use fixed letters as titles and the matching entry of
                // switchNotes as the value, with SWITCH_NOTE1 reading index 0.
                DetailSylarexAdapter.ItemType.SWITCH_NOTE1 -> {
                    text1.text = "A"
                    text2.text = switchNotes[0]
                }
                DetailSylarexAdapter.ItemType.SWITCH_NOTE2 -> {
                    text1.text = "B"
                    text2.text = switchNotes[1]
                }
                DetailSylarexAdapter.ItemType.SWITCH_NOTE3 -> {
                    text1.text = "C"
                    text2.text = switchNotes[2]
                }
                DetailSylarexAdapter.ItemType.SWITCH_NOTE4 -> {
                    text1.text = "D"
                    text2.text = switchNotes[3]
                }
                // The dimming rows use the first two switch notes as their titles.
                DetailSylarexAdapter.ItemType.DIMMING_ROAD1 -> {
                    text1.text = switchNotes[0]
                    text2.text = dimmingRoad1
                }
                DetailSylarexAdapter.ItemType.DIMMING_ROAD2 -> {
                    text1.text = switchNotes[1]
                    text2.text = dimmingRoad2
                }
                DetailSylarexAdapter.ItemType.DIMMING_LED -> {
                    // Only this row and NOTIFICATION show the switch, and they hide the arrow.
                    switch.visibility = View.VISIBLE
                    arrow.visibility = View.GONE
                    text1.setText(R.string.text_indicator)
                    // isChecked is set before the listener is attached, and a click listener,
                    // unlike a checked-change listener, does not fire on this change made in code,
                    // so binding never calls the callback. On a tap the switch has already toggled
                    // when the listener runs, so the callback receives the new state.
                    switch.isChecked = ledChecked
                    switch.setOnClickListener { onLEDSwitch(switch.isChecked) }
                }
                DetailSylarexAdapter.ItemType.NOTIFICATION -> {
                    switch.visibility = View.VISIBLE
                    arrow.visibility = View.GONE
                    text1.setText(R.string.text_scene_push_message)
                    switch.isChecked = notifyChecked
                    switch.setOnClickListener { onNotifySwitch(switch.isChecked) }
                }
                else -> {}
            }
            // Runs after the row-specific setup so it overrides it. When the current user is not
            // the admin of the home, every text row gets a greyed label, a disabled switch and no
            // arrow.
            if (!Global.soLib.homeHandle.getHomeAdminIsMe(Global.homeInfo.mHomeId)) {
                text1.setTextColor(context.resources.getColor(R.color.tertiary_text))
                switch.isEnabled = false
                arrow.visibility = View.GONE
            }
        }
    }

    /**
     * Maps the codes from getItemViewType to layouts; any code other than 1, 2 or 3 gets the
     * spacer layout, and the only such code getItemViewType returns is 0, for SPACE.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder
        val inflater = LayoutInflater.from(parent.context)
        when (viewType) {
            1 -> {
                val view: View = inflater.inflate(R.layout.device_detail_image_item, parent, false)
                holder = DetailSylarexAdapter.ImageViewHolder(view)
            }
            2 -> {
                val view: View = inflater.inflate(R.layout.device_detail_text_item, parent, false)
                holder = DetailSylarexAdapter.TextViewHolder(view)
            }
            3 -> {
                val view: View = inflater.inflate(R.layout.device_detail_delete_item, parent, false)
                holder = DetailSylarexAdapter.DeleteViewHolder(view)
            }
            else -> {
                val view: View = inflater.inflate(R.layout.device_detail_space_item, parent, false)
                holder = DetailSylarexAdapter.SpaceViewHolder(view)
            }
        }
        return holder
    }

    fun setDeviceName(tempName: String) {
        this.deviceName = tempName
    }

    fun setTemperature(temperature: String) {
        this.temperature = temperature
    }

    /**
     * Also sets timezoneSet, so that devices other than WIFI_LOCK start showing the TIMEZONE row;
     * the value is in minutes from GMT.
     */
    fun setTimezoneOffset(timezone: Short) {
        this.timezone = timezone
        timezoneSet = true
    }

    fun setWanSetting(wanSetting: String) {
        this.wanSetting = wanSetting
    }
    fun setWifiSetting(wifiSetting: String) {
        this.wifiSetting = wifiSetting
    }
    /**
     * Spacer rows need no child views and are not touched in onBindViewHolder.
     */
    private class SpaceViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    private class ImageViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val imageView: ImageView

        init {
            // The !! makes holder creation throw if the inflated layout has no view with this id.
            this.imageView = itemView.findViewById<ImageView>(R.id.image)!!
        }

        fun getImageView(): ImageView {
            return this.imageView
        }
    }

    private class DeleteViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val deleteButton: Button
        private val debugInfoView: TextView

        /**
         * Both views must exist in device_detail_delete_item, so a missing id fails here when the
         * holder is created instead of later at bind.
         */
        init {
            this.deleteButton = itemView.findViewById<Button>(R.id.delete)!!
            this.debugInfoView = itemView.findViewById<TextView>(R.id.debug_info)!!
        }

        fun getDeleteButton(): Button {
            return this.deleteButton
        }

        fun getDebugInfoView(): TextView {
            return this.debugInfoView
        }
    }

    private class TextViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val text1: TextView
        private val text2: TextView
        private val arrowView: ImageView
        private val switchView: SwitchCompat

        /**
         * All four views are looked up once per holder, so binding does not search the view tree
         * again.
         */
        init {
            this.text1 = itemView.findViewById<TextView>(R.id.text1)!!
            this.text2 = itemView.findViewById<TextView>(R.id.text2)!!
            this.switchView = itemView.findViewById<SwitchCompat>(R.id.switch1)!!
            this.arrowView = itemView.findViewById<ImageView>(R.id.arrow)!!
        }

        /**
         * Returns arrowView; the let block only yields it and does not use text1.
         */
        fun getArrowView(): ImageView {
            return text1.let {
                arrowView
            }
        }

        fun getSwitchView(): SwitchCompat {
            return this.switchView
        }

        fun getText1(): TextView {
            return this.text1
        }

        fun getText2(): TextView {
            return this.text2
        }
    }

    /**
     * Row order comes from the items list rather than from the order of these constants, and only
     * SPACE, IMAGE and DELETE get view types of their own.
     */
    enum class ItemType {
        SPACE, IMAGE, NAME, TYPE, ROOM, ONLINE, LOCAL_IP, MAC, CUR_VER, LAST_VER, TIMEZONE, CONNECT_DEVICE, GSM_MODULE, WAN_SETTING, WIFI_SETTING, TEMPERATURE, HUMIDITY, DOORBELL, ALARM, DATA_SYNC, REMOTE_DEBUG, HELP, NOTIFICATION, DIMMING_LED, DIMMING_ROAD1, DIMMING_ROAD2, SWITCH_NOTE1, SWITCH_NOTE2, SWITCH_NOTE3, SWITCH_NOTE4, TIMER, RECORD, UPDATE_HISTORY, DELETE
    }
}
