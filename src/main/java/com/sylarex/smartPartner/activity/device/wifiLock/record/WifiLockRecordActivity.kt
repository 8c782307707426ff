/*
 * Shows a paged list of a Wi-Fi door lock's history for the current home and device, as either
 * records or alarms depending on the "Type" intent extra. onCreate reads the type, builds the
 * views through initView, sets the title and requests page 1. Pull-to-refresh requests page 1
 * again, and load-more requests the page after the last one loaded. The loadHistory callback stops
 * the matching refresh or load-more animation, replaces or extends the records list the adapter is
 * bound to, and shows or hides the empty card. convert builds each row's text from the record's
 * time string and history type.
 */
package com.sylarex.smartPartner.activity.device.wifiLock.record

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sylarex.smart.v2.R
import com.sylarex.smartPartner.activity.BaseActivity
import com.sylarex.smartPartner.activity.device.wifiLock.common.WifiLockAlarmHelper
import com.sylarex.smartPartner.adapter.CommonAdapter
import com.sylarex.smartPartner.adapter.holder.ViewHolder
import com.sylarex.smartPartner.data.Global
import com.sylarex.smartPartner.utils.dialog.ToastUtils
import com.sylarex.smartPartner.view.CommonToolbar
import com.gl.StateType
import com.gl.WifiDoorLockHelper
import com.gl.WifiDoorLockHistory
import com.gl.WifiDoorLockHistoryType
import com.scwang.smart.refresh.footer.BallPulseFooter
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import java.util.Locale

class WifiLockRecordActivity : BaseActivity() {

    /**
     * Read from the intent in onCreate before any request is made. It is sent with every request
     * and compared with each response's type. A value of 0 gives the record title, and any other
     * value gives the alarm title.
     */
    private var type = 0
    private lateinit var toolbar: CommonToolbar
    private lateinit var emptyView: CardView
    /**
     * The loadHistory callback dereferences this with !!, so initView must set it before the first
     * load; onCreate keeps that order.
     */
    private var refreshLayout: RefreshLayout? = null
    private lateinit var adapter: CommonAdapter<WifiDoorLockHistory>
    /**
     * The adapter is built on this same list, so clearing or adding to it and then calling
     * notifyDataSetChanged is how the rows change.
     */
    private val records = arrayListOf<WifiDoorLockHistory>()
    /**
     * The last page that loaded successfully. It only moves forward on an OK response with a
     * non-null list, so a failed load-more retries the same page: with page 2 loaded, load-more
     * asks for 3, and if that fails page stays 2 and the next attempt asks for 3 again.
     */
    private var page = 1


    private fun loadHistory(current: Int) {
        WifiDoorLockHelper.share().toServerLockHistoryGetReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, type, current) { _, _, state, resultType, historyList ->
            // Ignore responses for a record type other than the one shown
            if (resultType == type) {
                // A current of 1 comes from the first load or a pull-to-refresh, and any higher
                // page comes from load-more, so the matching indicator is stopped.
                if (current == 1) {
                    refreshLayout!!.finishRefresh()
                } else {
                    refreshLayout!!.finishLoadMore()
                }
                if (state == StateType.OK) {
                    if (historyList != null) {
                        page = current
                        // Page 1 replaces the whole list, while later pages are appended.
                        if (current == 1) {
                            records.clear()
                        }
                        records.addAll(historyList)
                        adapter.notifyDataSetChanged()
                        // This is checked after the update, so it reflects every page loaded so
                        // far and not just this response.
                        if (records.size == 0) {
                            emptyView.visibility = View.VISIBLE
                        } else {
                            emptyView.visibility = View.GONE
                        }
                    }
                } else {
                    // On failure the rows already shown are kept and only a toast reports the
                    // state.
                    ToastUtils.showState(this@WifiLockRecordActivity, state)
                }
            }
        }
    }

    override fun initView() {
        // onCreate uses the toolbar right after initView returns, to set the title.
        toolbar = findViewById<CommonToolbar>(R.id.title_bar)!!
        refreshLayout = findViewById<View>(R.id.refreshLayout) as RefreshLayout?
        val header = findViewById<MaterialHeader>(R.id.header)!!
        header.setColorSchemeResources(R.color.app_theme)
        header.setProgressBackgroundColorSchemeResource(R.color.foreground_secondary)
        val footer = findViewById<BallPulseFooter>(R.id.footer)!!
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            footer.setAnimatingColor(getColor(R.color.app_theme))
        }
        refreshLayout?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadHistory(1)
            }
        })

        refreshLayout?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // This asks for the page after the last successful one and never skips ahead on
                // failure.
                loadHistory(page + 1)
            }
        })
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)!!
        emptyView = findViewById<CardView>(R.id.emptyView)!!

        adapter = object : CommonAdapter<WifiDoorLockHistory>(this, R.layout.wifi_lock_record_item, records) {
            override fun convert(holder: ViewHolder, item: WifiDoorLockHistory, position: Int) {
                // 一般情况：账号信息表示用户信息，value值表示所用密码、指纹、卡的Id
                var value = 0
                var title: String = getString(R.string.wifi_lock_unknown_type)
                // mTime is read as fixed positions: characters 0–3 year, 4–5 month, 6–7 day, 8–9
                // hour, 10–11 minute, 12–13 second. A string shorter than 14 characters throws
                // StringIndexOutOfBoundsException here.
                val hour = item.mTime.substring(8, 10)
                val minute = item.mTime.substring(10, 12)
                val second = item.mTime.substring(12, 14)
                val temp = "$hour:$minute:$second"
                val year = item.mTime.substring(0, 4)
                val month = item.mTime.substring(4, 6)
                val day = item.mTime.substring(6, 8)
                val dateTemp = "$year-$month-$day"

                when (item.mHistoryType) {
                    WifiDoorLockHistoryType.FINGERPRINT -> {
                        title = getString(R.string.wifi_lock_unlock_finger_print)
                        value = item.value
                    }
                    WifiDoorLockHistoryType.NORMAL_PWD -> {
                        title = getString(R.string.wifi_lock_unlock_normal_password)
                        value = item.value
                    }
                    WifiDoorLockHistoryType.TEMP_PWD -> {
                        title = getString(R.string.wifi_lock_unlock_temp_password)
                        value = item.value
                    }
                    // The dynamic password, key and app branches do not copy value, so these rows
                    // never get an ID line.
                    WifiDoorLockHistoryType.DYNAMIC_PWD -> {
                        title = getString(R.string.wifi_lock_unlock_dynamic_password)
                    }
                    WifiDoorLockHistoryType.CARD -> {
                        title = getString(R.string.wifi_lock_unlock_card)
                        value = item.value
                    }
                    WifiDoorLockHistoryType.KEY -> {
                        title = getString(R.string.wifi_lock_unlock_key)
                    }
                    WifiDoorLockHistoryType.APP -> {
                        title = getString(R.string.wifi_lock_unlock_app)
                    }
                    WifiDoorLockHistoryType.ALARM -> {
                        title = getString(WifiLockAlarmHelper.getAlarmString(item.mAlarmType))
                    }
                    // Here value is a level code, unlike POWER_PERCENT below, which prints it as a
                    // number; for example, a value of 85 gives ": 85%". Neither battery branch
                    // sets value, so no ID line is added.
                    WifiDoorLockHistoryType.POWER_ENUM -> {
                        title =
                            getString(R.string.wifi_lock_current_battery) + ": " + when (item.value) {
                                //电池电量，0表示高电量，1表示中电量，2表示低电量，3表示没电量
                                0 -> getString(R.string.wifi_lock_high)
                                1 -> getString(R.string.wifi_lock_mid)
                                2 -> getString(R.string.wifi_lock_low)
                                3 -> getString(R.string.wifi_lock_dead_battery)
                                else -> getString(R.string.wifi_lock_unknown_type)
                            }
                    }
                    WifiDoorLockHistoryType.POWER_PERCENT -> {
                        title =
                            getString(R.string.wifi_lock_current_battery) + ": " + item.value.toString() + "%"
                    }
                    WifiDoorLockHistoryType.HIJACK -> {
                        title = getString(R.string.wifi_lock_hijack_alarm)
                    }
                    WifiDoorLockHistoryType.DOOR_BELL -> {
                        title = getString(R.string.wifi_lock_doorbell_rang)
                    }
                    WifiDoorLockHistoryType.UNKNOW -> {
                        title = getString(R.string.wifi_lock_unknown_type)
                    }
                    else -> {

                    }
                }

                // The raw string begins with a line break, and trimIndent drops only its first and
                // last blank lines and the indentation. The result is a line break followed by the
                // user line, so the user appears on a new line below the title.
                if (item.account != "") {
                    title += """

     ${getString(R.string.wifi_lock_user)}: ${item.account}
     """.trimIndent()
                }

                // Any non-zero value is shown, negatives included. The ID is zero-padded to at
                // least three digits: 7 becomes "007", and 1234 stays "1234".
                if (value != 0) {
                    title += """

     ${getString(R.string.wifi_lock_id_of_lock)}: ${
                        String.format(
                            Locale.getDefault(),
                            "%03d",
                            value
                        )
                    }
     """.trimIndent()
                }

                if (item.mType == 0) {
                    // 标题：时间，内容：记录详情
                    holder.setText(R.id.titleBar, "$dateTemp $temp")
                    holder.setText(R.id.note, title)
                } else {
                    // 标题：记录详情，内容：时间
                    holder.setText(R.id.titleBar, title)
                    holder.setText(R.id.note, "$dateTemp $temp")
                }
            }

        }

        // A vertical linear list with one record per row, bound to the adapter built above.
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wifi_lock_record_activity)
        // If the extra is missing, the type defaults to 0, the record view.
        type = intent.getIntExtra("Type", 0)
        initView()
        if (type == 0) {
            toolbar.setMainTitle(R.string.wifi_lock_main_record)
        } else {
            toolbar.setMainTitle(R.string.wifi_lock_main_alarm)
        }
        // The card stays hidden until the first successful response decides whether the list is
        // empty.
        emptyView.visibility = View.GONE
        // This is the initial load. Its response arrives through the callback, which also stops
        // the refresh indicator because current is 1.
        loadHistory(1)
    }
}
