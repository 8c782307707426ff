/*
 * Lists the selectable time zones with each zone's current clock time and GMT offset, and sends
 * the chosen offset to the current device. onCreate sets the layout, registers for the
 * timezone-set action and calls initView. initView fills the name array and the time list, which
 * the inner adapter then reads by row position. Rows, names and offsets are matched only by
 * position, so the timezone string array, the enum's order and the getGmtOffset table must stay in
 * step. Tapping a row asks for confirmation, turns the offset string into signed minutes and
 * passes them to setTimezone, which picks a send path by device subtype.
 */
package com.sylarex.smartPartner.activity.device.detailSylarex.timezone

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sylarex.smart.v2.R
import com.sylarex.smartPartner.activity.BaseActivity
import com.sylarex.smartPartner.adapter.CommonAdapter
import com.sylarex.smartPartner.adapter.holder.ViewHolder
import com.sylarex.smartPartner.decoration.SpaceItemDecoration
import com.sylarex.smartPartner.data.Global
import com.sylarex.smartPartner.data.TopGetTimeZoneTypeEnum
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils
import com.sylarex.smartPartner.utils.dialog.ToastUtils
import com.sylarex.smartPartner.view.CommonToolbar
import com.gl.ActionFullType
import com.gl.SylarexType
import com.gl.LowEnergyHelper
import com.gl.TimezoneAction
import com.gl.TimezoneActionInfo
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

@SuppressLint("SimpleDateFormat")
class TimezoneActivity : BaseActivity() {
    /**
     * Display names read from the timezone string array in initView; they are indexed by the same
     * position as times and the enum, and the array can only be read after initView has run.
     */
    private lateinit var timezoneName: Array<String>
    /**
     * Clock time for each zone, formatted once when the view is built, so the shown times do not
     * advance while the screen stays open; the adapter uses this list as its data.
     */
    private val times: MutableList<String> = ArrayList()

    /**
     * gmtStamp is the offset in signed minutes, for example -180 for -3:00.
     */
    private fun setTimezone(gmtStamp: Short) {
        // Wi-Fi locks go through LowEnergyHelper, and the screen waits for the reply; any other
        // subtype is sent through the device handle, and the activity closes without waiting.
        if (Global.deviceInfo.mSubType == SylarexType.WIFI_LOCK.ordinal) {
            LoadingDialogUtils.show(this)
            LowEnergyHelper.share().toTimeZoneSet(Global.homeInfo.mHomeId,
                    Global.deviceInfo.mDeviceId, ActionFullType.UPDATE, gmtStamp.toInt()) { result, _, _, _, _ ->
                LoadingDialogUtils.dismiss()
                // The toast reflects the result, while the dialog below is shown whatever the
                // result was and closes the screen only when confirmed.
                ToastUtils.showState(this, result);
                val builder = AlertDialog.Builder(this@TimezoneActivity)
                builder.setMessage(R.string.wifi_lock_detail_timezone_sync_note)
                builder.setPositiveButton(R.string.text_confirm) { _, _ -> finish() }
                builder.create().show()
            }
        } else {
            val info = TimezoneActionInfo(Global.homeInfo.mHomeId,
                    Global.deviceInfo.mDeviceId,
                    TimezoneAction.TIMEZONE_ACTION_SET, gmtStamp, 0.toShort())
            Global.soLib.deviceHandle.devTimezoneAction(info)
            finish()
        }

    }

    override fun initView() {
        val toolbar = findViewById<CommonToolbar>(R.id.topBar)!!
        val listView = findViewById<RecyclerView>(R.id.listView)!!
        timezoneName = this.resources.getStringArray(R.array.timezone)
        // One entry per enum value, in ordinal order, so times lines up with the enum and with the
        // name array.
        for (i in 0 until TopGetTimeZoneTypeEnum.values().size) {
            val gmtOffset = getGmtOffset(TopGetTimeZoneTypeEnum.values()[i].ordinal)
            val d = Date()
            val sdf = SimpleDateFormat("HH:mm:ss")
            // Builds a custom zone ID such as GMT+5:30, which TimeZone accepts with a one-digit or
            // two-digit hour.
            sdf.timeZone = TimeZone.getTimeZone("GMT" + gmtOffset)
            times.add(sdf.format(d))
        }
        val adapter = TimezoneAdapter(this)
        listView.layoutManager = LinearLayoutManager(context)
        listView.adapter = adapter
        listView.addItemDecoration(SpaceItemDecoration(2))
        listView.addOnItemTouchListener(RecyclerItemClickListener(context, listView, object : OnItemClickListenerImp() {
            override fun onItemClick(view: View, position: Int) {
                // The confirm message is the prompt text followed by the tapped zone's display
                // name.
                AlertDialogUtils.showTipMessageDialog(context,
                        resources.getString(R.string.text_whether_change_zone) + timezoneName[position], object : OnDialogBtnClickListenerImp() {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        super.onClick(dialog, which)
                        val timeZone = getGmtOffset(TopGetTimeZoneTypeEnum.values()[position].ordinal)

                        // Convert "+H:MM" / "+HH:MM" into a signed offset in minutes
                        val upPositive = timeZone.substring(0, 1)
                        val hour: String
                        val minute: String
                        // Five characters means a one-digit hour: +5:30 gives hour 5 and minute
                        // 30. Six characters, as in -10:00, take two hour digits and start the
                        // minutes one place later.
                        if (timeZone.length == 5) {
                            hour = timeZone.substring(1, 2)
                            minute = timeZone.substring(3, 5)
                        } else {
                            hour = timeZone.substring(1, 3)
                            minute = timeZone.substring(4, 6)
                        }
                        // Minutes in the table are only 00 or 30, so the byte conversion keeps
                        // their value; +5:30 becomes 5 * 60 + 30 = 330.
                        val the = hour.toInt() * 60 + minute.toInt().toByte()
                        var static = the.toShort()
                        // Any sign other than + negates the total, so -10:00 becomes 600 and then
                        // -600.
                        if (upPositive != "+") {
                            static = (0 - the.toShort()).toShort()
                        }
                        setTimezone(static)
                    }
                }, null, true, R.string.text_confirm, R.string.text_cancel)
            }

        }))

        toolbar.setLeftClick(object : CommonToolbar.LeftListener {
            override fun leftClick() {
                val intent = Intent()
                // The toolbar's back arrow returns the same empty extra and result code as the
                // back button.
                intent.putExtra("GMT_TIME_ZONE", "")
                setResult(84, intent)
                finish()
            }
        })
    }

    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra("GMT_TIME_ZONE", "")
        setResult(84, intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.choose_time)
        // Registers for the timezone-set action through the base class helper before the view is
        // built.
        val filter = IntentFilter()
        filter.addAction("onDevTimezoneActionSet")
        registerReceiver(filter)
        // initView runs after setContentView so that its findViewById calls can find the list and
        // the toolbar.
        initView()
    }

    /**
     * type is an enum ordinal, and the lookup into values() throws for an index outside the enum.
     * The when maps the ordinal plus one to a signed H:MM or HH:MM string, from +14:00 at ordinal
     * 0 down to -12:00 at ordinal 82, and several neighbouring entries share one offset. Any other
     * index keeps the unsigned default 0:00.
     */
    fun getGmtOffset(type: Int): String {
        var time = "0:00"
        val tgtzte = TopGetTimeZoneTypeEnum.values()[type]
        when (type + 1) {
            1 -> time = "+14:00"
            2 -> time = "+13:00"
            3 -> time = "+12:00"
            4 -> time = "+12:00"
            5 -> time = "+12:00"
            6 -> time = "+11:00"
            7 -> time = "+10:30"
            8 -> time = "+10:30"
            9 -> time = "+10:30"
            10 -> time = "+10:00"
            11 -> time = "+10:00"
            12 -> time = "+10:00"
            13 -> time = "+9:30"
            14 -> time = "+9:30"
            15 -> time = "+9:00"
            16 -> time = "+9:00"
            17 -> time = "+9:00"
            18 -> time = "+8:30"
            19 -> time = "+8:00"
            20 -> time = "+8:00"
            21 -> time = "+8:00"
            22 -> time = "+7:30"
            23 -> time = "+7:00"
            24 -> time = "+7:00"
            25 -> time = "+6:30"
            26 -> time = "+6:00"
            27 -> time = "+5:30"
            28 -> time = "+5:00"
            29 -> time = "+5:00"
            30 -> time = "+5:00"
            31 -> time = "+4:30"
            32 -> time = "+4:00"
            33 -> time = "+4:00"
            34 -> time = "+4:00"
            35 -> time = "+3:30"
            36 -> time = "+3:00"
            37 -> time = "+3:00"
            38 -> time = "+2:00"
            39 -> time = "+2:00"
            40 -> time = "+2:00"
            41 -> time = "+2:00"
            42 -> time = "+2:00"
            43 -> time = "+2:00"
            44 -> time = "+2:00"
            45 -> time = "+1:00"
            46 -> time = "+1:00"
            47 -> time = "+1:00"
            48 -> time = "+1:00"
            49 -> time = "+1:00"
            50 -> time = "+1:00"
            51 -> time = "+1:00"
            52 -> time = "+1:00"
            53 -> time = "+1:00"
            54 -> time = "+1:00"
            55 -> time = "+0:00"
            56 -> time = "+0:00"
            57 -> time = "+0:00"
            58 -> time = "-1:00"
            59 -> time = "-1:00"
            60 -> time = "-2:00"
            61 -> time = "-2:00"
            62 -> time = "-2:00"
            63 -> time = "-3:00"
            64 -> time = "-3:00"
            65 -> time = "-3:00"
            66 -> time = "-4:00"
            67 -> time = "-4:00"
            68 -> time = "-4:00"
            69 -> time = "-5:00"
            70 -> time = "-5:00"
            71 -> time = "-5:00"
            72 -> time = "-6:00"
            73 -> time = "-6:00"
            74 -> time = "-7:00"
            75 -> time = "-7:00"
            76 -> time = "-8:00"
            77 -> time = "-8:00"
            78 -> time = "-9:00"
            79 -> time = "-9:00"
            80 -> time = "-10:00"
            81 -> time = "-10:00"
            82 -> time = "-11:00"
            83 -> time = "-12:00"
        }
        return time
    }

    /**
     * Uses times as its data list, so each row's position selects the matching name and offset.
     */
    inner class TimezoneAdapter(context: Context) : CommonAdapter<String>(context, R.layout.choose_time_item, times) {

        override fun convert(holder: ViewHolder?, t: String?, position: Int) {
            holder!!.setText(R.id.Time, t)
            holder.setText(R.id.name, timezoneName[position])
            // The offset label is worked out again from the position on each bind rather than
            // stored.
            holder.setText(R.id.gmt, "GMT" + getGmtOffset(TopGetTimeZoneTypeEnum.values()[position].ordinal))
        }
    }
}
