/*
 * Runs the hotel-mode main screen: a view pager of three fragments switched by a bottom navigation
 * bar, plus a draggable alarm button. onCreate inflates the binding, registers three broadcast
 * receivers, starts loading and sync tasks, then calls initView, which builds the pager and
 * registers app action names whose broadcasts onMyReceive handles. Alarm state is shared through
 * Global.alarmList and Global.mDialogActivity with the dialog activity that showAlarmDialog opens.
 * onDestroy unregisters the three receivers set up in onCreate, stops the alarm sound and clears
 * the global alarm and camera lists.
 */
package com.sylarex.smartPartner.activity.hotel

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.Fragment
import com.sylarex.smart.v2.R
import com.sylarex.smartPartner.databinding.HotelMainActivityBinding
import com.sylarex.smartPartner.activity.BaseActivity
import com.sylarex.smartPartner.activity.device.thirdDevice.videogo.EzvizBroadcastReceiver
import com.sylarex.smartPartner.activity.more.update.AppUpdateDialog
import com.sylarex.smartPartner.adapter.FragmentAdapter
import com.sylarex.smartPartner.listener.DragTouchListener
import com.sylarex.smartPartner.data.Global
import com.sylarex.smartPartner.utils.AlarmHelper
import com.sylarex.smartPartner.utils.GatherUtil
import com.sylarex.smartPartner.utils.OemUtils
import com.sylarex.smartPartner.utils.DeviceTypeUtils
import com.sylarex.smartPartner.utils.dialog.ToastUtils
import com.sylarex.smartPartner.utils.rc.RcLoadTask
import com.sylarex.smartPartner.utils.third.DeviceSyncTask
import com.sylarex.smartPartner.widget.DialogActivity
import com.gl.CompanyType
import com.gl.DeviceMainType
import com.gl.SylarexType
import com.ixretro.tocopush.DPS_Service
import com.tutk.IOTC.Camera

class HotelMainActivity : BaseActivity() {
    companion object {
        /**
         * Reads a lateinit field, so calling this before onCreate has set binding throws
         * UninitializedPropertyAccessException.
         */
        fun getBinding(activity: HotelMainActivity): HotelMainActivityBinding = activity.binding
    }

    private lateinit var binding: HotelMainActivityBinding
    private lateinit var fragmentAdapter: FragmentAdapter
    /**
     * Replaced in initView; its order (home, macro, more) must match the menu item ids 0, 1 and 2.
     */
    private var fragments: ArrayList<Fragment> = arrayListOf()
    private lateinit var alarmHelper: AlarmHelper
    private lateinit var actionReceiver: ActionReceiver
    private lateinit var ezvizReceiver: EzvizBroadcastReceiver
    private lateinit var networkReceiver: NetworkChangeReceiver

    /**
     * Screen-off broadcasts are accepted but ignored; the list-update action asks the native home
     * handle for records of the current home with 50 as the count argument, and does nothing when
     * Global.homeInfo is null.
     */
    private inner class ActionReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                Intent.ACTION_SCREEN_OFF -> {}
                "com.sylarex.thinker.activity.UPDATE_LISTVIEW" -> Global.homeInfo?.let {
                    Global.soLib.homeHandle.homeRecordGetReq(it.mHomeId, 50)
                }
                "com.videogo.action.OAUTH_SUCCESS_ACTION" -> Log.e("HotelMainActivity", "onReceive: OAUTH_SUCCESS_ACTION")
            }
        }
    }

    /**
     * Runs on every connectivity change; when an active, available network exists, the native
     * network handle is stopped and then continued, otherwise only a log line is written.
     */
    private inner class NetworkChangeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = connectivityManager.activeNetworkInfo
            if (networkInfo != null && networkInfo.isAvailable) {
                Global.soLib.networkHandle.networkStop()
                Global.soLib.networkHandle.networkContinue()
                when (networkInfo.type) {
                    ConnectivityManager.TYPE_MOBILE -> Log.e("HotelMainActivity", "onReceive: 正在使用2G/3G/4G网络")
                    ConnectivityManager.TYPE_WIFI -> Log.e("HotelMainActivity", "onReceive: 正在使用wifi上网")
                }
            } else {
                Log.e("HotelMainActivity", "onReceive: 当前无网络连接")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = HotelMainActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        window.navigationBarColor = resources.getColor(R.color.foreground)

        RcLoadTask(context).execute("")

        alarmHelper = AlarmHelper.getInstance(context)

        actionReceiver = ActionReceiver()
        val actionFilter = IntentFilter().apply {
            addAction(Intent.ACTION_SCREEN_OFF)
            addAction("com.sylarex.thinker.activity.UPDATE_LISTVIEW")
        }
        // Registered on the activity, so it must be unregistered in onDestroy, which it is.
        registerReceiver(actionReceiver, actionFilter)

        // 萤石
        ezvizReceiver = EzvizBroadcastReceiver()
        val intentFilter = IntentFilter().apply {
            addAction("com.videogo.action.ADD_DEVICE_SUCCESS_ACTION")
            addAction("com.videogo.action.OAUTH_SUCCESS_ACTION")
            addAction("android.net.conn.CONNECTIVITY_CHANGE")
        }
        // The connectivity action is in this filter and in the network filter below, so one
        // connectivity broadcast reaches both receivers.
        registerReceiver(ezvizReceiver, intentFilter)

        networkReceiver = NetworkChangeReceiver()
        val networkFilter = IntentFilter().apply {
            addAction("android.net.conn.CONNECTIVITY_CHANGE")
        }
        registerReceiver(networkReceiver, networkFilter)

        val FCM_token = OemUtils.getFcmToken(context)
        // The push service is started only when getFcmToken returns an empty token.
        if (FCM_token.isEmpty())
            this.startService(Intent(this.applicationContext, DPS_Service::class.java))

        initView()

        GatherUtil.fetchCloudSettings()

        // Device sync runs only for the SYLAREX company type.
        if (OemUtils.getCompanyType() == CompanyType.SYLAREX) {
            DeviceSyncTask(context, null).execute()
        }
    }

    /**
     * Called once from onCreate after the system receivers are registered.
     */
    override fun initView() {
        // The touch listener moves the button inside dragView, and clicks reach this activity's
        // onClick.
        binding.alarmBtn.setOnTouchListener(DragTouchListener(binding.dragView))
        binding.alarmBtn.setOnClickListener(this)

        // 初始化fragments和适配器
        fragments = arrayListOf(
            HotelMainHomeFragment(),
            HotelMainMacroFragment(),
            HotelMainMoreFragment()
        )
        fragmentAdapter = FragmentAdapter(supportFragmentManager, fragments)

        binding.viewPager.apply {
            setScanScroll(false)
            adapter = fragmentAdapter
            currentItem = 0
        }

        // 设置底部导航栏
        binding.bottomNavigation.apply {
            // Each item id equals its pager index, so the listener below maps id 1 to page 1, the
            // HotelMainMacroFragment; returning true lets the bar mark the item as selected.
            menu.add(0, 0, 0, R.string.text_app_room).setIcon(R.drawable.tab_room_selector)
            menu.add(0, 1, 0, R.string.text_app_scene).setIcon(R.drawable.tab_scene_selector)
            menu.add(0, 2, 0, R.string.text_app_account).setIcon(R.drawable.tab_account_selector)

            setOnNavigationItemSelectedListener { item: MenuItem ->
                when (item.itemId) {
                    0 -> getBinding(this@HotelMainActivity).viewPager.setCurrentItem(0)
                    1 -> getBinding(this@HotelMainActivity).viewPager.setCurrentItem(1)
                    2 -> getBinding(this@HotelMainActivity).viewPager.setCurrentItem(2)
                }
                true
            }
        }

        // 注册广播
        val filter = IntentFilter().apply {
            addAction("homeGetOk")
            addAction("needLoginAgain")
            addAction("securityModeRespFail")
            addAction("deviceStateCtrlOk")
            addAction("CameraAddOk")

            addAction("needHideAlarmBtn")
            addAction("showAlarmDialog")
            addAction("deviceCloseAlarmFail")
            addAction("deviceCloseAlarmOk")
            addAction("deviceCloseAlarmTimeOut")
            addAction("onUserLoginResponse")

            addAction("macroMultiDeleteOk")
        }
        // Uses the base class overload; these are the action names that onMyReceive switches on.
        registerReceiver(filter)

        Camera.init()

        // The in-app update check is shown only when isPlayStoreMissing reports true for this
        // activity.
        if (OemUtils.isPlayStoreMissing(this)) {
            AppUpdateDialog(context, true, true, true).checkUpdate()
        }
    }

    override fun onMyReceive(intent: Intent) {
        Log.e("HotelMainActivity", " action::::::::::::" + intent.action)
        when (intent.action) {
            "needLoginAgain" -> GatherUtil.gotoLoginPage(context, true, false)
            "showAlarmDialog" -> {
                // Alarms from a broadcast pass isFromUser false; a missing deviceId extra becomes
                // 0.
                showAlarmDialog(
                    intent.getStringExtra("homeId"),
                    intent.getIntExtra("deviceId", 0),
                    false
                )
                binding.alarmBtn.visibility = View.VISIBLE
            }

            "deviceCloseAlarmFail" -> ToastUtils.show(context, R.string.text_operate_fail)
            "deviceCloseAlarmTimeOut" -> ToastUtils.show(context, R.string.text_request_time_out)
            "deviceCloseAlarmOk" -> {
                ToastUtils.show(context, R.string.text_operate_success)
                // The button is hidden and the sound stopped only when no alarms remain: with two
                // alarms pending, closing one keeps the button visible.
                if (Global.alarmList.isEmpty()) {
                    binding.alarmBtn.visibility = View.GONE
                    if (alarmHelper.isPlaying()) {
                        alarmHelper.stop()
                    }
                }
            }

            "macroMultiDeleteOk" -> Global.soLib.macroHandle.macroGetReq(Global.homeInfo.mHomeId)
            "macroExecuteFail" -> ToastUtils.show(context, R.string.text_macro_executed_fail)
            "needHideAlarmBtn" -> binding.alarmBtn.visibility = View.GONE

            "CameraAddOk" -> if ((OemUtils.getCompanyType() === CompanyType.SYLAREX)
                && (OemUtils.getCompanyType() !== CompanyType.SYLAREX_STORE_VERSION)
            ) {
                DeviceSyncTask(this@HotelMainActivity, null).execute()
            }

            "deviceStateCtrlOk" -> {
                // The success toast is skipped for the listed main-type sub-types, for slave
                // feedback switches, and when addActionDev is an RGBW bulb; every other device
                // shows it.
                if (Global.deviceInfo != null && Global.deviceInfo.mMainType != null) {
                    when (Global.deviceInfo.mMainType) {
                        DeviceMainType.SYLAREX -> {
                            when (DeviceTypeUtils.getSylarexType(Global.deviceInfo.mSubType)) {
                                // Returning here skips the "control succeeded" toast for these
                                // Sylarex sub-types; any other sub-type falls through to the
                                // checks below.
                                SylarexType.PLUG, SylarexType.RGBW_BULB, SylarexType.GAS_GUARD, SylarexType.PLUG_POWER -> return
                                else -> {}
                            }
                        }
                        DeviceMainType.SLAVE -> {
                            val type = Global.soLib.deviceHandle.getSlaveType(
                                Global.deviceInfo.mSubType
                            )
                            // A slave whose type the native type handle reports as a feedback
                            // switch returns before the toast.
                            if (Global.soLib.typeHandle.isFeedbackSwitch(type)) {
                                return
                            }
                        }

                        else -> {}
                    }
                }
// Checked even when Global.deviceInfo passed the checks above, so an RGBW bulb held in
// addActionDev still suppresses the toast.
if (Global.addActionDev != null && (Global.addActionDev.mMainType == DeviceMainType.SYLAREX)
    &&  (DeviceTypeUtils.getSylarexType(Global.addActionDev.mSubType) == SylarexType.RGBW_BULB)) {
    return
}

ToastUtils.show(context, R.string.text_control_suecceed)
            }
        }
    }

    /**
     * Keeps one alarm dialog open: if the global flag says one is shown, a finishActivity
     * broadcast is sent first, then the flag is set and DialogActivity is started in a new task
     * with the home id, device id, source flag and the showAlarmingView action.
     */
    private fun showAlarmDialog(homeId: String?, deviceId: Int, isFromUser: Boolean) {
        // 关闭已显示的报警弹窗
        if (Global.mDialogActivity) {
            sendBroadcast(Intent("finishActivity"))
        }
        Log.e("HotelMainActivity", "showAlarmDialog: ")
        Global.mDialogActivity = true
        val intent = Intent(context, DialogActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra("homeId", homeId)
            putExtra("deviceId", deviceId)
            putExtra("isFromUser", isFromUser)
            action = "showAlarmingView"
        }
        startActivity(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Each receiver was registered in onCreate, and unregistering here pairs with that.
        unregisterReceiver(actionReceiver)
        unregisterReceiver(ezvizReceiver)
        unregisterReceiver(networkReceiver)

        AlarmHelper.getInstance(context).stop()
        // Clearing the global lists drops any pending alarms, so the button has nothing to reopen
        // after the activity is recreated.
        Global.alarmList.clear()
        Global.ezDeviceInfoList.clear()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back sends the whole task to the background instead of finishing the activity, so
            // the receivers stay registered; returning true consumes the key.
            moveTaskToBack(false)
            true
        } else super.onKeyDown(keyCode, event)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.alarm_btn) {
            // With no pending alarms the button just hides; otherwise the dialog reopens for the
            // last entry in Global.alarmList with isFromUser true.
            if (Global.alarmList.isEmpty()) {
                binding.alarmBtn.visibility = View.GONE
            } else
                showAlarmDialog(
                    Global.alarmList.lastElement().homeId,
                    Global.alarmList.lastElement().deviceId,
                    true
                )
        }
    }
}
