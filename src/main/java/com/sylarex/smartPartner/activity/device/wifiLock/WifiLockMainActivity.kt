/*
 * Shows the main screen for one Wi-Fi door lock: a two-page pager (an image page and a
 * dynamic-password page), the latest unlock time, the battery level, and entries that open the
 * record, alarm, member and password screens. onCreate resolves deviceInfo from the saved bundle
 * or Global.deviceInfo, registers stateReceiver and only then calls initView, because the toolbar
 * title and later requests read deviceInfo. onResume asks LowEnergyHelper for the lock state. The
 * receiver reacts to matching local broadcasts by refreshing the battery and reloading unlock
 * records. Async callbacks write the results back into the shared binding views.
 */
package com.sylarex.smartPartner.activity.device.wifiLock

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import com.sylarex.smart.v2.R
import com.sylarex.smartPartner.databinding.WifiLockMainFragmentBinding
import com.sylarex.smartPartner.activity.BaseActivity
import com.sylarex.smartPartner.activity.device.NewDeviceUtils
import com.sylarex.smartPartner.activity.device.wifiLock.main.WifiLockDynamicFragment
import com.sylarex.smartPartner.activity.device.wifiLock.main.WifiLockImageFragment
import com.sylarex.smartPartner.activity.device.wifiLock.member.WifiLockMembersActivity
import com.sylarex.smartPartner.activity.device.wifiLock.password.WifiLockPasswordActivity
import com.sylarex.smartPartner.activity.device.wifiLock.record.WifiLockRecordActivity
import com.sylarex.smartPartner.adapter.FragmentAdapter
import com.sylarex.smartPartner.data.Global
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils
import com.sylarex.smartPartner.utils.dialog.ToastUtils
import com.sylarex.smartPartner.view.CommonToolbar
import com.gl.DeviceInfo
import com.gl.LowEnergyHelper
import com.gl.StateType
import com.gl.WifiDoorLockHelper
import com.gl.WifiDoorLockHistory
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Suppress("DEPRECATION")
class WifiLockMainActivity : BaseActivity(), View.OnClickListener,
    CommonToolbar.RightListener {
    /**
     * Restored from the "currentDev" bundle key, else taken from Global.deviceInfo; later methods
     * dereference it with !!, so it must be non-null once onCreate finishes.
     */
    private var deviceInfo: DeviceInfo? = null
    private val fragments: MutableList<Fragment> = ArrayList()
    /**
     * Replaced wholesale by each successful loadUnlockRecords result; only element 0 is ever read.
     */
    var unlockRecordList: ArrayList<WifiDoorLockHistory>? = null
    private val className = "WifiLockMainActivity"
    private lateinit var localBroadcastManager: LocalBroadcastManager
    private lateinit var binding: WifiLockMainFragmentBinding

    /**
     * Sets the empty-record text first, so the label falls back to it whenever the list is null or
     * empty and is overwritten only when a record exists.
     */
    private fun showLatestUnlock() {
        // Runs from async callbacks, so it skips the view update once the activity is finishing.
        if (isFinishing) {
            return
        }
        binding.operateNoteTv.setText(R.string.wifi_lock_unlock_record_is_empty)
        if (unlockRecordList != null && unlockRecordList!!.size != 0) {
            // mTime is cut at fixed offsets: characters 4–5, 6–7, 8–9 and 10–11 become "MM-dd
            // HH:mm". A string shorter than 12 characters makes substring throw.
            val latestUnlockRecord = unlockRecordList!![0]
            // 月份
            val month: String = latestUnlockRecord.mTime.substring(4, 6)

            // 日期
            val day: String = latestUnlockRecord.mTime.substring(6, 8)

            // 时
            val hour: String = latestUnlockRecord.mTime.substring(8, 10)

            // 分
            val minute: String = latestUnlockRecord.mTime.substring(10, 12)
            val time = "$month-$day $hour:$minute"
            binding.operateNoteTv.text = String.format(getString(R.string.wifi_lock_latest_unlock), time)
        }
    }

    override fun initView() {
        super.initView()
        binding.alarmLayout.setOnClickListener(this)
        binding.memberLayout.setOnClickListener(this)
        binding.recordLayout.setOnClickListener(this)
        binding.passwordLayout.setOnClickListener(this)
        binding.toolbar.setRightClick(this)
        // Only the home admin sees the member and password entries; everyone else has them removed
        // from layout with GONE.
        if (Global.soLib.homeHandle.getHomeAdminIsMe(Global.homeInfo.mHomeId)) {
            binding.memberLayout.visibility = View.VISIBLE
            binding.passwordLayout.visibility = View.VISIBLE
        } else {
            binding.memberLayout.visibility = View.GONE
            binding.passwordLayout.visibility = View.GONE
        }
        binding.toolbar.setMainTitle(deviceInfo?.name)
        // Page order matters: onPageSelected treats position 0 as the image page and any other
        // position as the password page.
        fragments.add(WifiLockImageFragment())
        val pwdFragment = WifiLockDynamicFragment()
        fragments.add(pwdFragment)
        val adapter = FragmentAdapter(supportFragmentManager, fragments)
        binding.viewPager.adapter = adapter
        binding.tabLayout.setupWithViewPager(binding.viewPager)
        // The listener is attached after this line, so it does not fire for the first page. The
        // unlock note on page 0 is filled in later by showLatestUnlock when records arrive.
        binding.viewPager.currentItem = 0
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Each switch to the password page sends a new dynamic-code request. Returning to page
            // 0 redraws the latest-unlock note from the cached list.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    binding.infoIconImgV.visibility = View.GONE
                    binding.passwordHintTv.setText(R.string.wifi_lock_slide_to_get_password)
                    showLatestUnlock()
                } else {
                    binding.infoIconImgV.visibility = View.VISIBLE
                    binding.passwordHintTv.setText(R.string.wifi_lock_dynamic_password)
                    // Clears the note until the password response writes the expiry time.
                    binding.operateNoteTv.text = " "
                    requestDynamicPassword(pwdFragment)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Every branch copies deviceInfo into Global.deviceInfo before starting the next
            // screen, so the shared global refers to this lock. Records and alarms open the same
            // activity and differ only by the "Type" extra, 0 or 1.
            R.id.record_layout -> {
                Global.deviceInfo = deviceInfo
                val recordIntent = Intent(context, WifiLockRecordActivity::class.java)
                recordIntent.putExtra("Type", 0)
                startActivity(recordIntent)
            }

            R.id.alarm_layout -> {
                Global.deviceInfo = deviceInfo
                val alarmIntent = Intent(context, WifiLockRecordActivity::class.java)
                alarmIntent.putExtra("Type", 1)
                startActivity(alarmIntent)
            }

            R.id.member_layout -> {
                Global.deviceInfo = deviceInfo
                startActivity(Intent(context, WifiLockMembersActivity::class.java))
            }

            R.id.password_layout -> {
                Global.deviceInfo = deviceInfo
                startActivity(Intent(context, WifiLockPasswordActivity::class.java))
            }

            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = WifiLockMainFragmentBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A recreated activity reads its device back from "currentDev", the key written in
        // onSaveInstanceState.
        if (null != savedInstanceState) {
            deviceInfo = savedInstanceState.getSerializable("currentDev") as DeviceInfo?
        }
        if (null == deviceInfo) {
            deviceInfo = Global.deviceInfo
        }

        val intentFilter = IntentFilter()
        intentFilter.addAction("WifiDoorLockHelper_onDoorLockNormalUnlock")
        intentFilter.addAction("LowEnergyHelper_onStateGet")
        intentFilter.addAction("deviceInfoChange")
        if (context != null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(applicationContext)
        }
        // Registered here and unregistered in onDestroy, so broadcasts reach this screen for its
        // whole lifetime, not only while it is resumed.
        localBroadcastManager.registerReceiver(stateReceiver, intentFilter)
        initView()
    }

    override fun onResume() {
        super.onResume()
        // The LowEnergyHelper_onStateGet broadcast is one of the actions stateReceiver handles. It
        // refreshes the battery and records.
        LowEnergyHelper.share()
            .toStateGet(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId)
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy so the receiver no longer calls into a destroyed
        // activity.
        localBroadcastManager.unregisterReceiver(stateReceiver)
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("currentDev", deviceInfo)
    }

    /**
     * The toolbar's right button syncs the global device and opens the generic device-detail
     * screen.
     */
    override fun rightClick() {
        Global.deviceInfo = deviceInfo
        NewDeviceUtils.openDeviceDetail(context, deviceInfo)
    }

    /**
     * 动态密码
     */
    fun requestDynamicPassword(pwdFragment: WifiLockDynamicFragment) {
        // The dialog is dismissed at the start of the callback on every result, success or not.
        LoadingDialogUtils.show(context)
        WifiDoorLockHelper.share()
            .toServerLockDynamicCodeReq(
                Global.homeInfo.mHomeId,
                deviceInfo!!.deviceId,
                object : WifiDoorLockHelper.ServerLockDynamicCodeResp {
                    override fun onResult(
                        result: String,
                        wifiId: Int,
                        state: StateType,
                        password: String?,
                        overTime: Int
                    ) {
                        LoadingDialogUtils.dismiss()
                        // A null password is treated like a failed request and only shows the
                        // state toast.
                        if (state == StateType.OK && password != null) {
                            pwdFragment.setPassword(password)
                            val formatter = SimpleDateFormat("HH:mm", Locale.getDefault())
                            // overTime is read as seconds since the epoch. Multiplying by 1000L
                            // makes the product a Long, so a value like 1,800,000,000 does not
                            // overflow Int. The result is formatted as HH:mm in the device time
                            // zone.
                            val expirationTime = formatter.format(Date(overTime * 1000L))
                            binding.operateNoteTv.text = String.format(
                                resources.getString(R.string.wifi_lock_will_expire_at_x),
                                expirationTime
                            )
                        } else {
                            ToastUtils.showState(
                                context,
                                state
                            )
                        }
                    }
                })
    }

    fun loadUnlockRecords() {
        Log.e(className, "getUnlockRecordList: ")
        // Each OK result with a non-null list overwrites unlockRecordList and redraws the note.
        // Failures leave the previous list and text untouched.
        WifiDoorLockHelper.share().toServerLockHistoryGetReq(
            Global.homeInfo.mHomeId, deviceInfo!!.mDeviceId, 0, 1,
            object : WifiDoorLockHelper.ServerLockHistoryGetResp {
                override fun onResult(
                    result: String,
                    wifiId: Int,
                    state: StateType,
                    number: Int,
                    historyList: ArrayList<WifiDoorLockHistory>?
                ) {
                    if (state == StateType.OK && historyList != null) {
                        Log.e(className, "getUnlockRecordList: 22")
                        unlockRecordList = historyList
                        showLatestUnlock()
                    }
                }
            })
    }

    /**
     * 电量
     */
    @SuppressLint("SetTextI18n")
    fun refreshBattery() {
        val info =
            LowEnergyHelper.share().getLowEnergyInfo(Global.homeInfo.mHomeId, deviceInfo!!.deviceId)
        // When the lock's battery info is not synced, both the battery row and the low-power mark
        // are hidden. They are made INVISIBLE rather than GONE, so the layout keeps their space.
        if (info.isSync) {
            binding.batteryLayout.visibility = View.VISIBLE
            binding.horizontalBattery.setPower(info.power)
            Log.e(className, "refreshDataShow: info.power =" + info.power)
            // Formats the percent with a literal sign, e.g. power 42 gives "42%".
            binding.batteryTv.text = String.format(Locale.getDefault(), "%d%%", info.power)
            // Threshold is inclusive on the low side: power 15 shows the low-power mark, 16 hides
            // it.
            if (info.power > 15) {
                binding.lowPower.visibility = View.INVISIBLE
            } else {
                binding.lowPower.visibility = View.VISIBLE
            }
        } else {
            binding.batteryLayout.visibility = View.INVISIBLE
            binding.lowPower.visibility = View.INVISIBLE
        }
    }

    private val stateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.e("TAG", "onReceive: intent.action = " + intent.action)
            if (intent.action == null) {
                return
            }
            // The deletion check runs before the home and device filter. Any deviceInfoChange
            // broadcast flagged isDevDel closes this screen, whichever device it names.
            if (intent.action!!.startsWith("deviceInfoChange")
                && intent.getBooleanExtra("isDevDel", false)
            ) {
                finish()
                return
            }
            val homeId = intent.getStringExtra("homeId")
            // A missing deviceId extra defaults to 0 and is then filtered out unless this lock's
            // id is also 0.
            val mDevId = intent.getIntExtra("deviceId", 0)
            // Home ids are compared ignoring case. Broadcasts for another home or another lock are
            // dropped here.
            if (homeId == null || !homeId.equals(
                    Global.homeInfo.mHomeId,
                    ignoreCase = true
                ) || mDevId != deviceInfo!!.deviceId
            ) {
                return
            }
            // deviceInfoChange without the deletion flag has no branch and is ignored.
            when (intent.action) {
                "WifiDoorLockHelper_onDoorLockNormalUnlock" -> {
                    loadUnlockRecords()
                }
                "LowEnergyHelper_onStateGet" -> {
                    // A state update refreshes the battery synchronously from LowEnergyHelper's
                    // cached info, then reloads the unlock history.
                    refreshBattery()
                    loadUnlockRecords()
                }
            }
        }
    }
}
