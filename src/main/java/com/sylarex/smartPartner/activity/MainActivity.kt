/*
 * Runs the main screen. onCreate registers for the app's broadcast actions and the Ezviz receiver,
 * starts the remote-code load, the push service and the camera library, and then calls initView.
 * initView wires the click handlers and the bottom navigation, loads the homes and fetches cloud
 * settings. refreshHomeState picks the chosen home from the home handle's list and shows either
 * the tabbed pager or the no-home panel. onMyReceive turns broadcast results into UI changes: a
 * home add or delete requests a fresh list, whose homeGetOk reply runs refreshHomeState again, and
 * alarm broadcasts open DialogActivity and show or hide the alarm button. State is shared through
 * Global, SharePrefUtil keys and needSetupView.
 */
package com.sylarex.smartPartner.activity

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Paint
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.sylarex.base.adapter.FragmentTabAdapter
import com.sylarex.smart.v2.R
import com.sylarex.smartPartner.activity.device.thirdDevice.videogo.EzvizBroadcastReceiver
import com.sylarex.smartPartner.activity.device.wifiLock.common.DoorbellAlarmHolder
import com.sylarex.smartPartner.activity.login.LoginActivity
import com.sylarex.smartPartner.activity.more.update.AppUpdateDialog
import com.sylarex.smartPartner.activity.voice.VoiceAssistantActivity
import com.sylarex.smartPartner.binding.MainActivityBinding
import com.sylarex.smartPartner.listener.DragTouchListener
import com.sylarex.smartPartner.data.Global
import com.sylarex.smartPartner.handle.SoLibFactory
import com.sylarex.smartPartner.utils.AlarmHelper
import com.sylarex.smartPartner.utils.OemUtils
import com.sylarex.smartPartner.utils.SharePrefUtil
import com.sylarex.smartPartner.utils.DeviceTypeUtils
import com.sylarex.smartPartner.utils.dialog.ToastUtils
import com.sylarex.smartPartner.utils.network.OkHttpUtil
import com.sylarex.smartPartner.utils.rc.RcLoadTask
import com.sylarex.smartPartner.utils.third.DeviceSyncTask
import com.sylarex.smartPartner.utils.third.MoJingUtils
import com.sylarex.smartPartner.widget.DialogActivity
import com.sylarex.thinker.mine.homeManage.AddHomeActivity
import com.sylarex.thinker.mine.homeManage.InvitationListActivity
import com.sylarex.thinker.view.MoreHeadLayout
import com.gl.CompanyType
import com.gl.DeviceMainType
import com.gl.SylarexType
import com.google.gson.Gson
import com.ixretro.tocopush.DPS_Service
import com.tutk.IOTC.Camera
import com.yhao.floatwindow.FloatWindow
import okhttp3.OkHttpClient
import okhttp3.Request

class MainActivity : BaseActivity(), MoreHeadLayout.OnBasementFragmentShowedListener {

    private lateinit var binding: MainActivityBinding

    /**
     * Stays true until setupView has run once, so the repeated refreshHomeState calls on every
     * homeGetOk do not rebuild the fragment adapter.
     */
    private var needSetupView = true

    /**
     * Obtained from the AlarmHelper singleton, so stopping it here also stops sound that other
     * screens started through the same instance.
     */
    private lateinit var alarmPlayer: AlarmHelper
    /**
     * Kept as a field because onDestroy needs the same instance to unregister it.
     */
    private lateinit var ezvizReceiver: EzvizBroadcastReceiver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.statusBarColor = resources.getColor(R.color.background)
        window.navigationBarColor = resources.getColor(R.color.foreground)
        binding = MainActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Each action listed here has a matching branch in onMyReceive below.
        registerReceiver(IntentFilter().apply {
            addAction("homeInfoChange")
            addAction("needLoginAgain")
            addAction("deviceStateCtrlOk")
            addAction("thinkerSubSetOk")
            addAction("homeSetOk")
            addAction("homeGetOk")
            addAction("CameraAddOk")
            addAction("needHideAlarmBtn")
            addAction("showAlarmDialog")
            addAction("deviceCloseAlarmFail")
            addAction("deviceCloseAlarmOk")
            addAction("deviceCloseAlarmTimeOut")
            addAction("homeInviteGetOk")
            addAction("macroExecuteOk")
        })

        ezvizReceiver = EzvizBroadcastReceiver()
        registerReceiver(ezvizReceiver, IntentFilter().apply {
            addAction("com.videogo.action.ADD_DEVICE_SUCCESS_ACTION")
            addAction("com.videogo.action.OAUTH_SUCCESS_ACTION")
            addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        })

        alarmPlayer = AlarmHelper.getInstance(context)

        RcLoadTask(context).execute("")
        //没有FCM Token时启动推送服务
        if (OemUtils.getFcmToken(context).isEmpty()) {
            startService(Intent(applicationContext, DPS_Service::class.java))
        }

        Camera.init()
        // The device sync runs at startup only for this company type, but a CameraAddOk broadcast
        // reruns it for every company type.
        if (OemUtils.getCompanyType() == CompanyType.SYLAREX) {
            DeviceSyncTask(context, null).execute()
        }

        // Uses a safe call, so nothing is attached when no doorbell alarm is current.
        DoorbellAlarmHolder.current()?.attach(this)
        initView()
    }

    /**
     * Builds a new OkHttpClient on each call and sends the GET asynchronously.
     * CloudSettingCallback therefore updates Global on OkHttp's thread, possibly after initView
     * has returned.
     */
    private fun fetchCloudSettings() {
        val request = OkHttpClient.Builder().build().newCall(
            Request.Builder()
                .url(OkHttpUtil.address("https://cloud.example/cloudcode/app_setting_v2.php")).get().build()
        )
        request.enqueue(CloudSettingCallback())
    }

    /**
     * Lazily creates soLib, reads the home list, and caches it as JSON under HOME_LIST. It then
     * restores the chosen home from CHOOSE_HOME_INDEX and saves its id under CHOOSE_HOME_ID.
     */
    private fun refreshHomeState() {
        if (Global.soLib == null) Global.soLib = SoLibFactory.create(context)

        Global.homeInfoList = Global.soLib.homeHandle.homeList
        SharePrefUtil.putString2(context, "HOME_LIST", Gson().toJson(Global.homeInfoList))
        if (Global.homeInfoList.size > 0) {
            binding.noHome.llNoneHome.visibility = View.GONE
            binding.llHasHome.visibility = View.VISIBLE
            val index = SharePrefUtil.getInt(context, "CHOOSE_HOME_INDEX", 0)
            // A stored index can outlive a deleted home. For example, an index of 2 with only 2
            // homes left falls back to home 0 and writes 0 back.
            if (index >= Global.homeInfoList.size) {
                Global.homeInfo = Global.homeInfoList[0]
                SharePrefUtil.putInt2(context, "CHOOSE_HOME_INDEX", 0)
            } else {
                Global.homeInfo = Global.homeInfoList[index]
            }
            SharePrefUtil.putString2(context, "CHOOSE_HOME_ID", Global.homeInfo.mHomeId)
            if (needSetupView) setupView()
            MoJingUtils.report(this)
        } else {
            StringBuilder()
                .append(ContentResolver.SCHEME_ANDROID_RESOURCE).append("://")
                .append(packageName)
                .append("/drawable/none_home_bg")
            // With no homes, only the no-home panel with its logout, invitation, add and more
            // buttons is visible.
            binding.noHome.llNoneHome.visibility = View.VISIBLE
            binding.llHasHome.visibility = View.GONE
        }
    }

    /**
     * Page order matters because the bottom navigation maps item ids to page indexes. Ids 0 and 1
     * map to pages 0 and 1, and id 3 maps to page 2. An offscreen limit of 3 keeps all three pages
     * alive.
     */
    private fun setupView() {
        val adapter = FragmentTabAdapter(supportFragmentManager)
        adapter.addFragment(MainHomeFragment(this), "Home")
        adapter.addFragment(MainRoomFragment(), "Room")
        adapter.addFragment(MainMineFragment(), "Mine")
        binding.viewpager.adapter = adapter
        binding.viewpager.setScanScroll(false)
        binding.viewpager.currentItem = 0
        binding.viewpager.offscreenPageLimit = 3
        needSetupView = false
    }

    /**
     * Only one alarm dialog is kept open at a time. If Global marks one as open, the
     * finishActivity broadcast closes it before the new one starts. The flag stays set for the
     * newly started dialog.
     */
    private fun startAlarmDialog(homeId: String?, deviceId: Int, isFromUser: Boolean) {
        if (Global.mDialogActivity) sendBroadcast(Intent("finishActivity"))
        Global.mDialogActivity = true

        val intent = Intent(context, DialogActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra("homeId", homeId)
            .putExtra("deviceId", deviceId)
            .putExtra("isFromUser", isFromUser)
            .setAction("showAlarmingView")
        startActivity(intent)
    }

    /**
     * Called as the basement fragment is shown or hidden. It swaps the return-to-home layout and
     * the bottom navigation, so exactly one of them is visible.
     */
    override fun onShowedChanged(show: Boolean) {
        binding.toHomeLayout.visibility = if (show) View.VISIBLE else View.GONE
        binding.bottomNavigation.visibility = if (show) View.GONE else View.VISIBLE
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initView() {
        // The drag listener moves alarmLayout, while the click listener still opens the latest
        // alarm through onClick.
        binding.alarmBtn.setOnTouchListener(DragTouchListener(binding.alarmLayout))
        binding.alarmBtn.setOnClickListener(this)
        binding.toBasementBtn.setOnClickListener(this)
        binding.noHome.logoutBtn.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        binding.noHome.logoutBtn.setOnClickListener(this)
        binding.noHome.invitationBtn.setOnClickListener(this)
        binding.noHome.addHomeBtn.setOnClickListener(this)
        binding.noHome.moreBtn.setOnClickListener(this)

        // The home state is loaded before the menu is built, so the pager exists by the time a tab
        // can be selected.
        refreshHomeState()
        fetchCloudSettings()

        if (OemUtils.getCompanyType() != CompanyType.TAIITSU && OemUtils.isPlayStoreMissing(this)) {
            AppUpdateDialog(context, true, true, true).show()
        }

        // Pending invitations are requested only for a logged-in user. The homeInviteGetOk reply
        // puts a badge on menu item 3.
        if (Global.soLib != null &&
            Global.soLib.homeHandle != null &&
            Global.soLib.loginHandle.hasLogin()
        )
            Global.soLib.homeHandle.homeInviteGetReq()

        binding.bottomNavigation.menu.add(0, 0, 0, R.string.text_app_home).setIcon(R.drawable.tab_home_selector)
        binding.bottomNavigation.menu.add(0, 1, 0, R.string.text_app_room).setIcon(R.drawable.tab_room_selector)
        // For the excluded company type the assistant item is not added. The other items keep ids
        // 0, 1 and 3, so the listener mapping still holds.
        if (OemUtils.getCompanyType() != CompanyType.TAIITSU)
            binding.bottomNavigation.menu.add(0, 2, 0, R.string.text_app_assistant)
                .setIcon(R.drawable.tab_assistant_selector)
        binding.bottomNavigation.menu.add(0, 3, 0, R.string.text_app_account)
            .setIcon(R.drawable.tab_account_selector)
        binding.bottomNavigation.setOnNavigationItemSelectedListener {
            when (it.itemId) {
                0 -> binding.viewpager.currentItem = 0
                1 -> binding.viewpager.currentItem = 1
                2 -> {
                    startActivity(
                        Intent(
                            context,
                            VoiceAssistantActivity::class.java
                        )
                    )
                    // Returning false leaves the current tab selected, because the assistant opens
                    // as its own activity and has no pager page.
                    return@setOnNavigationItemSelectedListener false
                }

                // Item 3 maps to page 2 because the assistant item has no page.
                3 -> binding.viewpager.currentItem = 2
            }
            true
        }
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view) {
            binding.noHome.logoutBtn -> {
                // The server logout comes before LoginActivity starts, and finish removes this
                // screen from the back stack.
                Global.soLib.userHandle.toServerUserLoginOut()
                startActivity(Intent(context, LoginActivity::class.java))
                finish()
            }

            binding.noHome.addHomeBtn -> startActivity(Intent(context, AddHomeActivity::class.java))
            binding.noHome.invitationBtn -> startActivity(Intent(context, InvitationListActivity::class.java))
            binding.alarmBtn -> {
                // Global.alarmList is read as a stack, and the button opens the most recent alarm.
                // If the list is empty, the button hides itself instead of opening a dialog.
                if (Global.alarmList.empty()) {
                    binding.alarmBtn.visibility = View.GONE
                    return
                }
                startAlarmDialog(
                    Global.alarmList.lastElement().homeId,
                    Global.alarmList.lastElement().deviceId, true
                )
            }

            // Only broadcasts the request, and another receiver moves the screen to the basement
            // layout.
            binding.toBasementBtn -> sendBroadcast(Intent("ToBasementLayout"))
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back saves the device count and sends the task to the background instead of finishing,
        // so the screen stays alive.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Global.soLib.homeHandle.saveDeviceCount()
            moveTaskToBack(false)
            return true
        }
        return false
    }

    override fun onStop() {
        // The floating window is torn down every time this activity stops, not only on destroy.
        if (FloatWindow.get() != null) {
            FloatWindow.destroy()
        }
        super.onStop()
    }

    override fun onMyReceive(intent: Intent) {
        super.onMyReceive(intent)
        when (intent.action) {
            "homeSetOk" -> {
                // Only an add or a delete changes which homes exist. The fresh list comes back as
                // "homeGetOk" and is shown by refreshHomeState.
                if ("delete" == intent.getStringExtra("action") || "insert" == intent.getStringExtra("action")) {
                    Global.soLib.homeHandle.homeGetReq()
                }
            }

            "homeGetOk" -> {
                refreshHomeState()
            }

            "thinkerSubSetOk", "homeInfoChange" -> {
                MoJingUtils.report(this)
            }

            "deviceStateCtrlOk" -> {
                // A success toast is suppressed when Global.deviceInfo is a SYLAREX device of type
                // plug, four-way plug, power plug, RGBW bulb or gas guard.
                if (Global.deviceInfo != null && (Global.deviceInfo.mMainType == DeviceMainType.SYLAREX) && (DeviceTypeUtils.getSylarexType(
                        Global.deviceInfo.mSubType
                    )
                            == SylarexType.PLUG || DeviceTypeUtils.getSylarexType(Global.deviceInfo.mSubType) == SylarexType.PLUG_FOUR || DeviceTypeUtils.getSylarexType(
                        Global.deviceInfo.mSubType
                    )
                            == SylarexType.PLUG_POWER || DeviceTypeUtils.getSylarexType(Global.deviceInfo.mSubType) == SylarexType.RGBW_BULB || DeviceTypeUtils.getSylarexType(
                        Global.deviceInfo.mSubType
                    )
                            == SylarexType.GAS_GUARD)
                ) {
                    return
                }
                // A SYLAREX RGBW bulb held in Global.addActionDev also suppresses the toast, even
                // if deviceInfo did not.
                if (Global.addActionDev != null && Global.addActionDev.mMainType == DeviceMainType.SYLAREX && DeviceTypeUtils.getSylarexType(
                        Global.addActionDev.mSubType
                    ) == SylarexType.RGBW_BULB
                ) {
                    return
                }
                ToastUtils.show(context, R.string.text_control_suecceed)
            }

            "needLoginAgain" -> {
                startActivity(
                    Intent(
                        this@MainActivity,
                        LoginActivity::class.java
                    )
                )
                finish()
            }

            "CameraAddOk" -> DeviceSyncTask(this, null).execute()
            "needHideAlarmBtn" -> binding.alarmBtn.visibility = View.GONE
            "showAlarmDialog" -> {
                // A missing deviceId extra becomes 0. isFromUser is false here, while the alarm
                // button passes true.
                startAlarmDialog(
                    intent.getStringExtra("homeId"),
                    intent.getIntExtra("deviceId", 0), false
                )
                binding.alarmBtn.visibility = View.VISIBLE
            }

            "deviceCloseAlarmOk" -> {
                ToastUtils.show(context, R.string.text_operate_success)
                // The button is hidden and the sound stopped only when the last alarm has been
                // closed. Otherwise the remaining alarms keep both.
                if (Global.alarmList.isEmpty()) {
                    binding.alarmBtn.visibility = View.GONE
                    if (alarmPlayer.isPlaying) alarmPlayer.stop()
                }
            }

            "deviceCloseAlarmFail" -> ToastUtils.show(
                context,
                R.string.text_operate_fail
            )

            "deviceCloseAlarmTimeOut" -> ToastUtils.show(
                context,
                R.string.text_request_time_out
            )

            "homeInviteGetOk" -> {
                // The badge number equals the count of pending invitations. It is removed when the
                // count drops to zero.
                if (Global.inviteHomeList.size > 0) {
                    binding.bottomNavigation.getOrCreateBadge(3).number = Global.inviteHomeList.size
                } else {
                    binding.bottomNavigation.removeBadge(3)
                }
            }

            "macroExecuteOk" -> {
                // The toast appears only while Global marks a scene as executing. Clearing the
                // flag makes a repeated macroExecuteOk silent.
                if (Global.sceneExecuting) {
                    Global.sceneExecuting = false
                    ToastUtils.show(context, R.string.text_macro_executed_success)
                }
            }
        }
    }

    /**
     * Saves the device count, stops the shared alarm player and clears the global alarm and Ezviz
     * device lists, so a recreated activity starts without stale entries.
     */
    override fun onDestroy() {
        super.onDestroy()
        Global.soLib.homeHandle.saveDeviceCount()
        unregisterReceiver(ezvizReceiver)
        AlarmHelper.getInstance(context).stop()
        Global.alarmList.clear()
        Global.ezDeviceInfoList.clear()
    }

}
