/*
 * Builds the smart-home home screen for the home in Global.homeInfo and keeps it current: scenes,
 * up to nine common devices, member location states, temperature and humidity rooms, recent
 * records and the security mode. loadData registers a local broadcast filter, calls
 * refreshHomeInfo and sends requests through the Global.soLib handles. onLocalReceive routes each
 * broadcast to a refresh method, which reloads data from Global.soLib and notifies the matching
 * adapter. Most view fields are lateinit and set only in initViews, so the refresh methods need it
 * to have run first. Picking a home in the switch dialog replaces Global.homeInfo and reruns the
 * same refresh path.
 */
package com.sylarex.smartPartner.activity

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baidu.location.BDLocation
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.sylarex.base.adapter.DeviceChooseAdapter
import com.sylarex.smart.v2.R
import com.sylarex.smartPartner.activity.device.NewDeviceUtils
import com.sylarex.smartPartner.activity.device.addGuide.DeviceAddMainActivity
import com.sylarex.smartPartner.activity.more.RecordActivity
import com.sylarex.smartPartner.activity.more.appWidget.service.DeviceCtrlService
import com.sylarex.smartPartner.activity.more.appWidget.service.SceneCtrlService
import com.sylarex.smartPartner.activity.more.appWidget.service.SecurityService
import com.sylarex.smartPartner.activity.room.RoomSettingActivity
import com.sylarex.smartPartner.activity.security.SecurityModeDialog
import com.sylarex.smartPartner.adapter.CommonAdapter
import com.sylarex.smartPartner.adapter.holder.ViewHolder
import com.sylarex.smartPartner.basePart.sectionrecyclerview.SectionSpanSizeLookup
import com.sylarex.smartPartner.been.DevDrawableAndStateInfo
import com.sylarex.smartPartner.data.Global
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener
import com.sylarex.smartPartner.utils.GatherUtil
import com.sylarex.smartPartner.utils.OemUtils
import com.sylarex.smartPartner.utils.SharePrefUtil
import com.sylarex.smartPartner.utils.TimeUtils
import com.sylarex.smartPartner.utils.DeviceTypeUtils
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils
import com.sylarex.smartPartner.utils.third.LocationHelper
import com.sylarex.smartPartner.utils.third.MoJingUtils
import com.sylarex.smartPartner.weather.base.TempHumView
import com.sylarex.smartPartner.weather.view.SubTempHumView
import com.sylarex.smartPartner.weather.view.WeatherInfoView
import com.sylarex.thinker.bean.RoomDevicesInfo
import com.sylarex.thinker.mine.ScenesManageActivity
import com.sylarex.thinker.mine.homeManage.HomeControlSettingActivity
import com.sylarex.thinker.mine.homeManage.invite.InvitationActivity
import com.sylarex.thinker.scene.AddSceneMainActivity
import com.sylarex.thinker.utils.CameraLiveHelper
import com.sylarex.thinker.view.CustomGridLayoutManager
import com.sylarex.thinker.view.MoreHeadLayout
import com.gl.CompanyType
import com.gl.DeviceInfo
import com.gl.DeviceMainType
import com.gl.LanguageType
import com.gl.LocationPartState
import com.gl.LocationStateAction
import com.gl.MacroInfo
import com.gl.MemberInfo
import com.gl.RecordInfo

/**
 * Home tab fragment. Clicks on its header widgets reach the single onClick override, because each
 * button registers the fragment itself as its listener.
 */
class MainHomeFragment() : BaseFragment() {
    /**
     * Null when the no-argument constructor is used. Either way, initViews passes it to
     * moreHeadLayout as is.
     */
    private var basementListener: MoreHeadLayout.OnBasementFragmentShowedListener? = null
    /**
     * Secondary constructor that stores a basement listener for moreHeadLayout. The primary
     * constructor stays available for the framework to recreate the fragment.
     */
    constructor(listener: MoreHeadLayout.OnBasementFragmentShowedListener) : this() {
        this.basementListener = listener
    }

    /**
     * Header layout. The ToBasementLayout broadcast makes it switch to its basement layout.
     */
    private lateinit var moreHeadLayout: MoreHeadLayout
    /**
     * Either a SubTempHumView or a WeatherInfoView, chosen in initViews by language and company
     * type. refreshTempHum skips the refresh while this is null.
     */
    private var tempHumView: TempHumView? = null
    private lateinit var homeMsgView: RecyclerView
    private lateinit var roomDevListView: RecyclerView
    private lateinit var msgAdapter: CommonAdapter<String>
    private lateinit var roomDevAdapter: DeviceChooseAdapter
    private var cameraLiveHelper: CameraLiveHelper? = null
    private lateinit var addBtn: ImageView
    private lateinit var homeNameTv: TextView
    private lateinit var securityModeTv: TextView
    private lateinit var sceneLayout: LinearLayout
    private lateinit var sceneSettingBtn: LinearLayout
    private lateinit var locationLayout: LinearLayout
    private lateinit var commonDeviceLayout: LinearLayout
    private lateinit var commonDeviceAdapter: CommonAdapter<DeviceInfo>
    private lateinit var locationAdapter: CommonAdapter<DeviceInfo>
    private lateinit var sceneAdapter: CommonAdapter<MacroInfo>
    private lateinit var homeEmptyLayout: RelativeLayout
    private lateinit var addDevBtn: Button
    private lateinit var recordLayout: LinearLayout
    private lateinit var recordAdapter: CommonAdapter<RecordInfo>
    /**
     * Set by the fromDeviceLocationStateLocationError broadcast. While it is true, every location
     * item shows the unknown state. No code in this file sets it back to false.
     */
    private var locationError: Boolean = false
    /**
     * Reassigned as a whole by refreshRoomDevices and pushed to roomDevAdapter with setDatas,
     * unlike the lists below.
     */
    private var roomDevices: List<RoomDevicesInfo> = ArrayList()
    /**
     * The message, record, macro, common-device and location lists are handed to their adapters as
     * the same objects. The refresh methods therefore clear and refill them in place and then
     * notify, rather than assigning new lists.
     */
    private val msgs: MutableList<String> = ArrayList()
    private val records: MutableList<RecordInfo> = ArrayList()
    private val macros: MutableList<MacroInfo> = ArrayList()
    private val commonDevices: MutableList<DeviceInfo> = ArrayList()
    private val locationDevices: MutableList<DeviceInfo> = ArrayList()
    /**
     * Replaced on each homeMemberGetOk broadcast. findMemberByAccessory searches it to put a name
     * and avatar on each location device.
     */
    private var members: List<MemberInfo> = ArrayList()
    // mode 3 is shown as disarmed
    private var securityMode = 3

    companion object {
        /**
         * Default avatars, indexed by MemberInfo.mIcon when a member has no image URL. The eight
         * entries cover indices 0 to 7 only.
         */
        private val memberIcons = intArrayOf(
            R.drawable.member_icon0,
            R.drawable.member_icon1,
            R.drawable.member_icon2,
            R.drawable.member_icon3,
            R.drawable.member_icon4,
            R.drawable.member_icon5,
            R.drawable.member_icon6,
            R.drawable.member_icon7
        )
    }

    /**
     * Inflates the home layout without a parent. Layout parameters therefore come only from the
     * layout's own root.
     */
    override fun createContentView(inflater: LayoutInflater): View = inflater.inflate(
        R.layout.main_home_fragment, null
    )

    /**
     * Finds the header views, wires clicks to this fragment and applies theme and company-specific
     * visibility. It then calls the init methods that build each RecyclerView section, so every
     * lateinit view and adapter is set before loadData runs.
     */
    override fun initViews(view: View) {
        Log.e("HomeFragment2", "initFindViewById: ")
        moreHeadLayout = view.findViewById(R.id.moreHeadLayout)!!
        val homeImg: ImageView = view.findViewById(R.id.homeImgV)!!
        addBtn = view.findViewById(R.id.addBtn)!!
        val homeLayout: LinearLayout = view.findViewById(R.id.homeLayout)!!
        val securityLayout: LinearLayout = view.findViewById(R.id.securityLayout)!!
        homeNameTv = view.findViewById(R.id.homeNameTv)!!
        val securityModeImg: ImageView = view.findViewById(R.id.securityModeImgV)!!
        securityModeTv = view.findViewById(R.id.securityModeTv)!!
        sceneLayout = view.findViewById(R.id.sceneLayout)!!
        locationLayout = view.findViewById(R.id.locationLayout)!!
        homeEmptyLayout = view.findViewById(R.id.homeEmptyLayout)!!
        addDevBtn = view.findViewById(R.id.addDevBtn)!!

        moreHeadLayout.setOnBasementFragmentShowedListener(basementListener)
        addDevBtn.setOnClickListener(this)
        addBtn.setOnClickListener(this)
        homeLayout.setOnClickListener(this)
        securityLayout.setOnClickListener(this)

        // In dark mode the three header icons get a light gray tint. Otherwise any tint is
        // cleared, so a reused view does not keep an old filter.
        if (GatherUtil.isDarkMode(requireActivity())) {
            securityModeImg.setColorFilter(Color.LTGRAY)
            homeImg.setColorFilter(Color.LTGRAY)
            addBtn.setColorFilter(Color.LTGRAY)
        } else {
            securityModeImg.clearColorFilter()
            homeImg.clearColorFilter()
            addBtn.clearColorFilter()
        }
        val companyType: CompanyType = OemUtils.getCompanyType()
        // For TAIITSU builds the security and scene sections are hidden here. The macro broadcast
        // handler also keeps sceneLayout hidden for this company.
        if (companyType == CompanyType.TAIITSU) {
            securityLayout.setVisibility(View.GONE)
            sceneLayout.setVisibility(View.GONE)
        }

        val homeMessageLayout: CardView = view.findViewById(R.id.homeMessageLayout)!!
        homeMsgView = view.findViewById(R.id.homeMessagesView)!!
        // The same list settings are used for every section: nested scrolling off, fixed size and
        // no focus. The lists sit inside the fragment's own scrolling content and must not take
        // focus or scroll on their own.
        homeMsgView.isNestedScrollingEnabled = false
        homeMsgView.setHasFixedSize(true)
        homeMsgView.isFocusable = false
        homeMsgView.layoutManager =
            LinearLayoutManager(this.requireActivity())
        msgAdapter = object : CommonAdapter<String>(
            requireActivity(),
            R.layout.item_home_msg_layout,
            msgs
        ) {
            override fun convert(holder: ViewHolder, msg: String, pos: Int) {
                holder.setText(R.id.msgTv, msg)
            }
        }
        homeMsgView.adapter = msgAdapter

        // The compact SubTempHumView is used only when the language is not Simplified Chinese and
        // the company is not TAIITSU. In every other case the full WeatherInfoView is used, and
        // its data-source label is made visible.
        if (Global.languageType != LanguageType.SIMPLIFIED_CHINESE && OemUtils.getCompanyType() != CompanyType.TAIITSU) {
            tempHumView = SubTempHumView(view, R.id.sub_tmp_hum)
        } else {
            tempHumView = WeatherInfoView(requireActivity(), view, R.id.weather_info)
            val weatherApiSource: View = view.findViewById(R.id.weather_info_api_source)!!
            weatherApiSource.setVisibility(View.VISIBLE)
        }

        initLocationView(view)
        initSceneView(view)
        initCommonDeviceView(view)
        initHomeMessageView(view)
        initRoomDevView(view)
        initRecordView(view)
    }

    /**
     * Location is requested directly when both fine and coarse location are granted, or on API
     * levels below 23, where runtime permissions do not apply. Otherwise the system prompt is
     * shown with request code 3003, and onRequestPermissionsResult checks that code.
     */
    private fun requestLocationPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if ((ContextCompat.checkSelfPermission(
                    requireActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
                        == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(
                    requireActivity(),
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
                        == PackageManager.PERMISSION_GRANTED)
            ) {
                requestLocation()
            } else {
                requestPermissions(
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ), 3003
                )
            }
        } else {
            requestLocation()
        }
    }

    @Suppress("SameParameterValue")
    private fun formatTimeAgo(times: Int): String {
        //距离当前的时间间隔
        val curSecond: Int = (System.currentTimeMillis() / 1000).toInt()
        Log.e("HomeFragment2", "getMemberStateTime: mTime = $times ; second = $curSecond")
        // Both values are seconds since the epoch, so their difference is the age in seconds. With
        // times 5500 seconds in the past, time is 5500.
        val time: Int = curSecond - times
        val sb: StringBuilder = StringBuilder()
        //10分钟以内 “刚刚”
        if (time < 600) {
            sb.append(requireActivity().resources.getString(R.string.text_just_now))
        } else if (time < 3600) {
            // 小时内
            sb.append(time / 60).append(requireActivity().resources.getString(R.string.text_minute))
        } else if (time < 86400) {
            // 天内
            val hour = time / 3600
            // Minutes past the whole hour decide the half step. For 5500 seconds, the hour is 1
            // and 5500/60 = 91 minutes, and 91 % 60 = 31 is above 30, so the label reads 1.5
            // hours. For 5400 seconds the remainder is exactly 30, so the label reads 1 hour.
            if ((time / 60 % 60) > 30) {
                // 大于30分钟计为半个小时
                sb.append(hour).append(".5").append(requireActivity().resources.getString(R.string.text_hour))
            } else {
                sb.append(hour).append(requireActivity().resources.getString(R.string.text_hour))
            }
        } else {
            // 超过一天
            val day = time / 86400
            // Hours past the whole day decide the half step. For 129600 seconds (36 hours), the
            // day is 1 and 36 % 24 = 12 is not above 12, so the label reads 1 day. One more hour
            // gives 1.5 days.
            if ((time / 3600 % 24) > 12) {
                // 大于12小时计为半天
                sb.append(day).append(".5").append(requireActivity().resources.getString(R.string.text_day))
            } else {
                sb.append(day).append(requireActivity().resources.getString(R.string.text_day))
            }
        }
        return sb.toString()
    }

    /**
     * Builds the recent-records list. Each row shows a formatted time and a message. Tapping any
     * row opens RecordActivity whatever the position, so the rows act as one link to the full
     * record list.
     */
    private fun initRecordView(view: View) {
        recordLayout = view.findViewById(R.id.recordsLayout)!!
        val recordView: RecyclerView = view.findViewById(R.id.recordsView)!!
        recordView.isNestedScrollingEnabled = false
        recordView.setHasFixedSize(true)
        recordView.isFocusable = false
        recordView.layoutManager =
            LinearLayoutManager(this.requireActivity())
        recordAdapter = object : CommonAdapter<RecordInfo>(
            requireActivity(),
            R.layout.item_home_record_layout,
            records
        ) {
            override fun convert(holder: ViewHolder, recordInfo: RecordInfo, pos: Int) {
                holder.setText(
                    R.id.text_msg_time,
                    TimeUtils.formatTime(recordInfo.mTime.toString())
                )
                holder.setText(R.id.text_msg_content, recordInfo.mMessage)
            }
        }
        recordView.adapter = recordAdapter
        recordView.addOnItemTouchListener(RecyclerItemClickListener(requireActivity(),
            recordView, object : OnItemClickListenerImp() {
                override fun onItemClick(view: View, position: Int) {
                    startActivity(
                        Intent(
                            requireActivity(),
                            RecordActivity::class.java
                        )
                    )
                }
            }))
    }

    /**
     * Asks LocationHelper for one location. The latitude and longitude are saved as floats under
     * the LATITUDE and LONGITUDE preference keys, and then the temperature and humidity view is
     * refreshed for the current home.
     */
    private fun requestLocation() {
        LocationHelper.getInstance(requireActivity())
            .getBDLocation(object :
                LocationHelper.LocationResultListener {
                override fun onLocationResult(location: BDLocation) {
                    Log.e(
                        "HomeFragment2",
                        "onLocationResult: " + location.latitude + " ; " + location.longitude
                    )
                    SharePrefUtil.putFloat2(
                        requireActivity(),
                        "LATITUDE",
                        location.latitude.toFloat()
                    )
                    SharePrefUtil.putFloat2(requireActivity(), "LONGITUDE", location.longitude.toFloat())
                    refreshTempHum()
                }
            })
    }

    /**
     * Builds the common-devices grid, three columns with scrolling off. Each cell gets its icon,
     * state text and tint from NewDeviceUtils.getDevDrawableAndState and its room name from
     * DeviceTypeUtils.getDeviceRoom.
     */
    private fun initCommonDeviceView(view: View) {
        commonDeviceLayout = view.findViewById(R.id.commonDeviceLayout)!!
        val commonDeviceView: RecyclerView = view.findViewById(R.id.commonDeviceView)!!
        commonDeviceView.isNestedScrollingEnabled = false
        commonDeviceView.setHasFixedSize(true)
        commonDeviceView.isFocusable = false
        commonDeviceAdapter = object : CommonAdapter<DeviceInfo>(
            requireActivity(),
            R.layout.item_home_common_use_child_dev_layout,
            commonDevices
        ) {
            override fun convert(holder: ViewHolder, deviceInfo: DeviceInfo, pos: Int) {
                val devDrawableAndStateInfo: DevDrawableAndStateInfo =
                    NewDeviceUtils.getDevDrawableAndState(mContext, deviceInfo)
                holder.setImageResource(R.id.iconImgv, devDrawableAndStateInfo.devIcon)
                holder.setText(R.id.nameTv, deviceInfo.mName)
                holder.setText(
                    R.id.roomTv,
                    DeviceTypeUtils.getDeviceRoom(
                        requireActivity(),
                        Global.homeInfo.mHomeId,
                        deviceInfo
                    ).mName
                )
                holder.setText(R.id.stateTv, devDrawableAndStateInfo.devStateDesc)
                val iconImgV: ImageView = holder.getView<ImageView>(R.id.iconImgv)
                val itemContainer: CardView = holder.getView<CardView>(R.id.itemContainer)
                iconImgV.setColorFilter(devDrawableAndStateInfo.devIconColor)
                // The card color follows the device state. WHITE_ON uses the theme color and hides
                // the fault badge. ONLINE uses the dialog background and hides the badge. OFFLINE
                // uses the dialog background and shows the badge.
                if (devDrawableAndStateInfo.state === DevDrawableAndStateInfo.State.WHITE_ON) {
                    holder.getView<View>(R.id.faultStatusImgv).setVisibility(View.GONE)
                    itemContainer.setCardBackgroundColor(mContext.resources.getColor(R.color.app_theme))
                } else if (devDrawableAndStateInfo.state === DevDrawableAndStateInfo.State.ONLINE) {
                    holder.getView<View>(R.id.faultStatusImgv).setVisibility(View.GONE)
                    itemContainer.setCardBackgroundColor(mContext.resources.getColor(R.color.dialog_bg))
                } else if (devDrawableAndStateInfo.state === DevDrawableAndStateInfo.State.OFFLINE) {
                    holder.getView<View>(R.id.faultStatusImgv).setVisibility(View.VISIBLE)
                    itemContainer.setCardBackgroundColor(mContext.resources.getColor(R.color.dialog_bg))
                }
            }
        }
        commonDeviceView.adapter = commonDeviceAdapter
        val layoutManager = CustomGridLayoutManager(
            requireActivity(),
            3
        )
        layoutManager.orientation = RecyclerView.VERTICAL
        layoutManager.setScrollEnabled(false)
        commonDeviceView.layoutManager = layoutManager
        commonDeviceView.addOnItemTouchListener(RecyclerItemClickListener(requireActivity(),
            commonDeviceView, object : OnItemClickListenerImp() {
                override fun onItemClick(view: View, position: Int) {
                    // The position is checked against commonDevices before indexing, so a touch
                    // reported outside the list range does nothing.
                    if (position >= 0 && position < commonDevices.size) {
                        // The tapped device is stored in Global.deviceInfo before addDeviceCount,
                        // because that call reads the device id back from Global.deviceInfo.
                        Global.deviceInfo = commonDevices[position]
                        Global.soLib.homeHandle.addDeviceCount(
                            Global.homeInfo.mHomeId,
                            Global.deviceInfo.mDeviceId
                        )
                        // Cameras are played through a new CameraLiveHelper, which is kept so
                        // releaseCameraLive can reach it later. Every other device type opens the
                        // device dialog from NewDeviceUtils.
                        if (commonDevices[position].mMainType === DeviceMainType.CAMERA) {
                            Global.editCameraDevInfo = commonDevices[position]
                            cameraLiveHelper = CameraLiveHelper(
                                mActivity
                            )
                            cameraLiveHelper!!.playCamera(Global.editCameraDevInfo)
                        } else {
                            NewDeviceUtils.showDeviceDialog(
                                requireActivity(),
                                commonDevices[position]
                            )
                        }
                    }
                }
            }))
    }

    /**
     * Sets up the home message list on the same views as the block in initViews and assigns new
     * msgAdapter and layout manager objects. The adapter still reads from the shared msgs list.
     */
    private fun initHomeMessageView(view: View) {
        val homeMessageLayout: CardView = view.findViewById(R.id.homeMessageLayout)!!
        homeMsgView = view.findViewById(R.id.homeMessagesView)!!
        homeMsgView.isNestedScrollingEnabled = false
        homeMsgView.setHasFixedSize(true)
        homeMsgView.isFocusable = false
        homeMsgView.layoutManager =
            LinearLayoutManager(this.requireActivity())
        msgAdapter = object : CommonAdapter<String>(
            requireActivity(),
            R.layout.item_home_msg_layout,
            msgs
        ) {
            override fun convert(holder: ViewHolder, msg: String, pos: Int) {
                holder.setText(R.id.msgTv, msg)
            }
        }
        homeMsgView.adapter = msgAdapter
    }

    /**
     * The room list uses DeviceChooseAdapter in a three-column grid. SectionSpanSizeLookup is
     * built from that adapter and the layout manager, so span sizes follow the adapter's sections.
     */
    private fun initRoomDevView(view: View) {
        roomDevListView = view.findViewById(R.id.roomDevListView)!!
        roomDevListView.isNestedScrollingEnabled = false
        roomDevListView.setHasFixedSize(true)
        roomDevListView.isFocusable = false
        roomDevAdapter =
            DeviceChooseAdapter(requireActivity(), roomDevices)
        roomDevListView.adapter = roomDevAdapter
        val layoutManager = CustomGridLayoutManager(
            requireActivity(),
            3
        )
        layoutManager.orientation = RecyclerView.VERTICAL
        layoutManager.setScrollEnabled(false)
        layoutManager.spanSizeLookup = SectionSpanSizeLookup(roomDevAdapter, layoutManager)
        roomDevListView.layoutManager = layoutManager
    }

    /**
     * Builds the two-column scene grid. The icon shows whether a macro has mAutoOn set, and the
     * settings button sends its clicks to onClick, which opens ScenesManageActivity.
     */
    private fun initSceneView(view: View) {
        sceneSettingBtn = view.findViewById(R.id.sceneSettingBtn)!!
        sceneSettingBtn.setOnClickListener(this)
        val sceneView: RecyclerView = view.findViewById(R.id.sceneView)!!
        val layoutManager = CustomGridLayoutManager(
            requireActivity(),
            2
        )
        layoutManager.orientation = RecyclerView.VERTICAL
        layoutManager.setScrollEnabled(false)
        sceneView.layoutManager = layoutManager
        sceneView.isNestedScrollingEnabled = false
        sceneView.setHasFixedSize(true)
        sceneView.isFocusable = false
        sceneAdapter = object : CommonAdapter<MacroInfo>(
            requireActivity(), R.layout.item_home_scene_view, macros
        ) {
            override fun convert(holder: ViewHolder, macroInfo: MacroInfo, pos: Int) {
                holder.setImageResource(
                    R.id.sceneIcon,
                    if (macroInfo.mAutoOn) R.drawable.icon_auto_scene else R.drawable.icon_non_auto_scene
                )
                holder.setText(R.id.sceneName, macroInfo.mName)
            }
        }
        sceneView.adapter = sceneAdapter
        sceneView.addOnItemTouchListener(RecyclerItemClickListener(requireActivity(),
            sceneView, object : OnItemClickListenerImp() {
                override fun onItemClick(view: View, position: Int) {
                    // Global.sceneExecuting works as a single-run guard. The tap sets it before
                    // sending macroExecuteReq, and while it stays true any further scene taps are
                    // ignored. This file only sets the flag; it never clears it.
                    if (!Global.sceneExecuting) {
                        Global.sceneExecuting = true
                        Global.soLib.macroHandle.macroExecuteReq(
                            Global.homeInfo.mHomeId,
                            macros[position].mMacroId
                        )
                    }
                }
            }))
    }

    /**
     * Builds the horizontal member location strip from locationDevices. Each item joins a device
     * with its member, found by md5 through findMemberByAccessory, and with its location state
     * from Global.partStates.
     */
    private fun initLocationView(view: View) {
        val horizontalView: RecyclerView = view.findViewById(R.id.horizontalView)!!
        val layoutManager = this.requireActivity()?.let {
            LinearLayoutManager(it)
        }
        layoutManager!!.orientation = RecyclerView.HORIZONTAL
        horizontalView.layoutManager = layoutManager
        locationAdapter = object : CommonAdapter<DeviceInfo>(
            requireActivity(),
            R.layout.item_home_horizontal_view,
            locationDevices
        ) {
            override fun convert(holder: ViewHolder, accessory: DeviceInfo, pos: Int) {
                // No matching member shows the unknown text with avatar 0. Otherwise the display
                // name falls back in order: mUserName, then mNote, then mAccount. For example, an
                // empty user name with the note "Dad" shows "Dad".
                val memberInfo: MemberInfo? = findMemberByAccessory(accessory)
                if (memberInfo == null) {
                    holder.setText(R.id.name, requireActivity().getString(R.string.text_unknown))
                    holder.setImageResource(com.sylarex.smart.v2.R.id.icon, R.drawable.member_icon0)
                } else {
                    if (TextUtils.isEmpty(memberInfo.mUserName)) {
                        holder.setText(
                            R.id.name,
                            if (TextUtils.isEmpty(memberInfo.mNote)) memberInfo.mAccount else memberInfo.mNote
                        )
                    } else {
                        holder.setText(R.id.name, memberInfo.mUserName)
                    }
                    // A member with an image URL gets it loaded by Glide into the icon view.
                    // Without one, the built-in avatar at index mIcon is used.
                    if (TextUtils.isEmpty(memberInfo.mImgUrl)) {
                        holder.setImageResource(com.sylarex.smart.v2.R.id.icon, memberIcons[memberInfo.mIcon])
                    } else {
                        val requestBuilder: RequestBuilder<Drawable> = Glide.with(requireActivity())
                                    .load(memberInfo.mImgUrl)
                        val icon: ImageView = holder.getView(com.sylarex.smart.v2.R.id.icon)
                        requestBuilder.into(icon)
                    }
                }

                val stateBuilder: StringBuilder = StringBuilder()
                val partState: LocationPartState? = findPartState(accessory)
                // A known state is shown only while no location error has been received. It reads
                // at-home with an untinted dot, or away with a gray dot, followed by the
                // formatTimeAgo label of mTime in parentheses. Any other case shows the not-known
                // text with a gray dot.
                if (partState != null && !locationError) {
                    val dotIcon: ImageView = holder.getView(R.id.dotIcon)
                    if (partState.mInHome) {
                        stateBuilder.append(mContext.resources.getString(R.string.text_at_home))
                        dotIcon.clearColorFilter()
                    } else {
                        stateBuilder.append(mContext.resources.getString(R.string.text_part_leave))
                        dotIcon.setColorFilter(Color.GRAY)
                    }
                    val newStrTime: String = formatTimeAgo(partState.mTime)
                    stateBuilder.append("(").append(newStrTime).append(")")
                } else {
                    stateBuilder.append(mContext.resources.getString(R.string.text_slave_status_not_known))
                    val dotIcon: ImageView = holder.getView(R.id.dotIcon)
                    dotIcon.setColorFilter(Color.GRAY)
                }
                holder.setText(R.id.stateTv, stateBuilder.toString())
            }
        }
        horizontalView.adapter = locationAdapter
    }

    /**
     * Linear scan that returns the first member whose mAccessory equals the device's mMd5, or null
     * when none matches or members is empty.
     */
    private fun findMemberByAccessory(accDev: DeviceInfo): MemberInfo? {
        for (member: MemberInfo in members) {
            if (member.mAccessory == accDev.mMd5) {
                return member
            }
        }
        return null
    }

    /**
     * Linear scan of Global.partStates that returns the first state with the same md5 as the
     * device, or null.
     */
    private fun findPartState(accDev: DeviceInfo): LocationPartState? {
        for (partState: LocationPartState in Global.partStates) {
            if (partState.mMd5 == accDev.mMd5) {
                return partState
            }
        }
        return null
    }

    /**
     * Handles clicks for the add, add-device, home, scene-settings and security views. Each of
     * these registered the fragment as its click listener.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.addBtn -> showAddMenu(addBtn)
            R.id.addDevBtn -> startActivity(
                Intent(
                    requireActivity(),
                    DeviceAddMainActivity::class.java
                )
            )
            R.id.homeLayout -> showHomeSwitchDialog()
            R.id.sceneSettingBtn -> startActivity(
                Intent(
                    requireActivity(),
                    ScenesManageActivity::class.java
                )
            )
            // With no control center, a tip dialog offers to configure one. Its confirm action
            // opens HomeControlSettingActivity for the current home only when roomHandle lists at
            // least one host. With an empty host list, the confirm action just returns.
            R.id.securityLayout -> if (Global.controlCenter == null) {
                AlertDialogUtils.showTipResDialog(
                    requireActivity(),
                    R.string.text_no_control_center,
                    object : OnDialogBtnClickListenerImp() {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            super.onClick(dialog, which)
                            if (Global.soLib.roomHandle.getHostList(Global.homeInfo.mHomeId).isEmpty()) {
                                return
                            }
                            Global.editHome = Global.homeInfo
                            startActivity(
                                Intent(
                                    requireActivity(),
                                    HomeControlSettingActivity::class.java
                                )
                            )
                        }
                    },
                    null,
                    true,
                    R.string.text_go_config,
                    R.string.cancel
                )
            } else {
                showSecurityModeDialog()
            }
            else ->{}
        }
    }

    /**
     * Builds the add menu. The item ids are 0 for device, 1 for scene, 2 for room and 3 for
     * invite. The scene item is left out for TAIITSU, and the else branch handles id 3.
     */
    private fun showAddMenu(v: View?) {
        val popupMenu = PopupMenu(
            this.context, v
        )
        // setForceShowIcon needs API 29. On older versions the menu shows the text without icons.
        if (Build.VERSION.SDK_INT >= 29) {
            popupMenu.setForceShowIcon(true)
        }
        popupMenu.menu
            .add(0, 0, 0, R.string.text_add_device).setIcon(R.drawable.popup_menu_add_device)
        if (OemUtils.getCompanyType() !== CompanyType.TAIITSU) {
            popupMenu.menu
                .add(0, 1, 0, R.string.text_add_scene).setIcon(R.drawable.popup_menu_add_macro)
        }
        popupMenu.menu
            .add(0, 2, 0, R.string.text_add_new_room).setIcon(R.drawable.popup_menu_add_room)
        popupMenu.menu
            .add(0, 3, 0, R.string.text_member_invite).setIcon(R.drawable.popup_menu_add_member)
        popupMenu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                when (item.itemId) {
                    0 -> startActivity(
                        Intent(
                            context,
                            DeviceAddMainActivity::class.java
                        )
                    )
                    1 -> startActivity(
                        Intent(
                            context,
                            AddSceneMainActivity::class.java
                        )
                    )
                    // Adding a room and inviting a member both read the target home from
                    // Global.editHome. It is set to the current home just before each activity
                    // starts.
                    2 -> {
                        Global.editHome = Global.homeInfo
                        val intent = Intent(requireActivity(), RoomSettingActivity::class.java)
                        intent.putExtra("isAdd", true)
                        startActivity(intent)
                    }
                    else -> {
                        Global.editHome = Global.homeInfo
                        startActivity(
                            Intent(
                                requireActivity(),
                                InvitationActivity::class.java
                            )
                        )
                    }
                }
                return true
            }
        })
        popupMenu.show()
    }

    /**
     * Lists every home in Global.homeInfoList and preselects the index saved under
     * CHOOSE_HOME_INDEX, which defaults to 0.
     */
    private fun showHomeSwitchDialog() {
        val position: Int =
            SharePrefUtil.getInt(requireActivity(), "CHOOSE_HOME_INDEX", 0)
        val names = arrayOfNulls<CharSequence>(Global.homeInfoList.size)
        for (i in 0 until Global.homeInfoList.size) {
            names[i] = Global.homeInfoList[i].mName
        }
        val builder = AlertDialog.Builder(
            context!!
        )
        builder.setTitle(R.string.text_switch_current_home)
        builder.setCancelable(true)
        // Choosing a home saves its index, makes it Global.homeInfo and reruns refreshHomeInfo.
        // Then each home-screen widget service whose preference flag is set is started again. The
        // homeInfoChange broadcast that follows also reaches this fragment's own receiver.
        builder.setSingleChoiceItems(names, position,
            DialogInterface.OnClickListener { dialog, which ->
                SharePrefUtil.putInt2(
                    requireActivity(),
                    "CHOOSE_HOME_INDEX",
                    which
                )
                Global.homeInfo = Global.homeInfoList[which]
                refreshHomeInfo()
                val securityHasAdd: Boolean = SharePrefUtil.getBoolean(
                    requireActivity(),
                    "WIDGET_SCURITY_AVIRABLE",
                    false
                )
                val deviceHasAdd: Boolean = SharePrefUtil.getBoolean(
                    requireActivity(),
                    "WIDGET_DEVICE_AVIRABLE",
                    false
                )
                val macroHasAdd: Boolean = SharePrefUtil.getBoolean(
                    requireActivity(),
                    "WIDGET_SCENE_AVIRABLE",
                    false
                )
                if (securityHasAdd) {
                    requireActivity().startService(
                        Intent(
                            requireActivity(),
                            SecurityService::class.java
                        )
                    )
                }
                if (deviceHasAdd) {
                    requireActivity().startService(
                        Intent(
                            requireActivity(),
                            DeviceCtrlService::class.java
                        )
                    )
                }
                if (macroHasAdd) {
                    requireActivity().startService(
                        Intent(
                            requireActivity(),
                            SceneCtrlService::class.java
                        )
                    )
                }
                sendLocalBroadcast(Intent("homeInfoChange"))
                dialog.dismiss()
            })
        builder.create().show()
    }

    /**
     * Shows the name of the current home, shows the empty-home panel or fills the device section,
     * handles homes without a control center and sends the requests for security mode, auto rules,
     * macros and members. The macroGetOk, homeMemberGetOk and securityModeRespOk handlers in
     * onLocalReceive read the loaded macros, members and mode.
     */
    private fun refreshHomeInfo() {
        homeNameTv.text = Global.homeInfo.mName
        // After 200 ms, the add buttons and the scene settings button are shown only if
        // getHomeAdminIsMe is true for the current home. They are hidden otherwise.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                if (Global.soLib.homeHandle.getHomeAdminIsMe(Global.homeInfo.mHomeId)) {
                    addBtn.visibility = View.VISIBLE
                    addDevBtn.visibility = View.VISIBLE
                    sceneSettingBtn.visibility = View.VISIBLE
                } else {
                    addBtn.visibility = View.GONE
                    addDevBtn.visibility = View.GONE
                    sceneSettingBtn.visibility = View.GONE
                }
            }
        }, 200)
        if (isHomeDeviceEmpty()) {
            Log.e("HomeFragment2", "setHomeInfo: 家庭无设备")
            homeEmptyLayout.visibility = View.VISIBLE
        } else {
            Log.e("HomeFragment2", "setHomeInfo: 家庭有设备")
            // A home with devices also asks for its latest records with a count of 3. The
            // homeRecordGetOk broadcast then triggers refreshHomeRecords.
            Global.soLib.homeHandle.homeRecordGetReq(
                Global.homeInfo.mHomeId,
                3
            )
            DeviceTypeUtils.refreshDeviceTypes()
            homeEmptyLayout.visibility = View.GONE
            refreshCommonDevices()
            MoJingUtils.report(requireActivity())
        }
        // A home without a center has Global.controlCenter cleared. Because of this, a later tap
        // on the security layout shows the no-control-center tip. Its scene list is also emptied
        // and hidden.
        if (!Global.soLib.roomHandle.isHomeHaveCenter(Global.homeInfo.mHomeId)) {
            Global.controlCenter = null
            securityModeTv.setText(R.string.text_security_set)
            macros.clear()
            sceneAdapter.notifyDataSetChanged()
            sceneLayout.visibility = View.GONE
        } else {
            DeviceTypeUtils.refreshDeviceTypes()
        }
        Global.soLib.securityHandle.securityModeGetReq(Global.homeInfo.mHomeId)
        Global.soLib.securityHandle.securityAutoRuleGetReq(Global.homeInfo.mHomeId)
        Global.soLib.macroHandle.macroGetReq(Global.homeInfo.mHomeId)
        Global.soLib.homeHandle.homeMemberGetReq(Global.homeInfo.mHomeId)
        refreshCommonDevices()
    }

    /**
     * True when roomHandle returns no devices at all for the current home.
     */
    private fun isHomeDeviceEmpty(): Boolean {
        val deviceArrayList: ArrayList<DeviceInfo> =
            Global.soLib.roomHandle.getDeviceListAll(Global.homeInfo.mHomeId)
        Log.e(
            "HomeFragment2",
            "homeDeviceDownloadOk   deviceInfos.size() =  " + deviceArrayList.size
        )
        return deviceArrayList.size == 0
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Location is requested only when the code is 3003 and the first result is granted.
        // Android's PERMISSION_GRANTED is 0, and the first result belongs to ACCESS_FINE_LOCATION,
        // the first permission requested.
        if (requestCode == 3003 && grantResults.isNotEmpty() && grantResults[0] == 0) {
            requestLocation()
        }
    }

    /**
     * The receiver is registered before any request is sent, so the broadcasts that carry the
     * results have a handler when they arrive. After that, the home data, location and weather
     * loads start.
     */
    override fun loadData() {
        val filter: IntentFilter = IntentFilter()
        filter.addAction("macroGetOk")
        filter.addAction("macroExecuteOk")
        filter.addAction("thinkerSubStateOk")
        filter.addAction("macroOrderOk")
        filter.addAction("macroMultiDeleteOk")
        filter.addAction("homeDeviceDownloadOk")
        filter.addAction("homeGetOk")
        filter.addAction("homeSetOk")
        filter.addAction("homeInfoChange")
        filter.addAction("securityModeRespOk")
        filter.addAction("deviceDelete")
        filter.addAction("thinkerSubSetOk")
        filter.addAction("deviceInfoChange")
        filter.addAction("homeMemberGetOk")
        filter.addAction("fromDeviceLocationStateOk")
        filter.addAction("fromDeviceLocationStateLocationError")
        filter.addAction("WRONG_PASSWORD")
        filter.addAction("ToBasementLayout")
        filter.addAction("deviceHomeSetOk")
        filter.addAction("CameraUpdateOk")
        filter.addAction("thinkerScanResultOk")
        filter.addAction("roomListChange")
        filter.addAction("roomChange")
        filter.addAction("homeRecordGetOk")
        filter.addAction("LowEnergyHelper_onStateGet")
        registerLocalReceiver(filter)
        Global.soLib.macroHandle.macroGetReq(Global.homeInfo.mHomeId)
        refreshHomeInfo()
        requestLocationPermission()
        refreshTempHum()
    }

    override fun onLocalReceive(intent: Intent) {
        super.onLocalReceive(intent)
        Log.e("HomeFragment2", "aa onMyReceive: " + intent.action)
        // Routes each broadcast to the refresh it needs. Device and room changes reload the common
        // and room device lists. Macro broadcasts rebuild the scene list. Home changes rerun
        // refreshHomeInfo or ask again for records.
        when (intent.action) {
            "CameraUpdateOk",
            "thinkerScanResultOk" -> {
                refreshCommonDevices()
                refreshRoomDevices()
            }
            "macroExecuteOk" -> {}
            "macroGetOk",
            "macroOrderOk" -> {
                // The scene list is rebuilt from macroListLoad and hidden when it is empty or for
                // TAIITSU. The empty-home panel is shown only when the common-device, macro and
                // location lists are all empty.
                macros.clear()
                val ml: List<MacroInfo> = Global.soLib.macroHandle.macroListLoad(
                    Global.homeInfo.mHomeId
                )
                macros.addAll(ml)
                sceneAdapter.notifyDataSetChanged()
                val sceneSize: Int = macros.size
                sceneLayout.visibility = if (sceneSize == 0 || OemUtils.getCompanyType() == CompanyType.TAIITSU) View.GONE else View.VISIBLE
                homeEmptyLayout.visibility =
                    if (commonDevices.size == 0 && macros.size == 0 && locationDevices.size == 0) View.VISIBLE else View.GONE
                MoJingUtils.report(requireActivity())
            }
            "homeDeviceDownloadOk" -> {
                Global.soLib.homeHandle.homeRecordGetReq(
                    Global.homeInfo.mHomeId,
                    3
                )
                refreshHomeInfo()
                refreshRoomDevices()
            }
            "homeGetOk" -> {
                Global.soLib.homeHandle.homeRecordGetReq(
                    Global.homeInfo.mHomeId,
                    3
                )
            }
            "homeInfoChange" -> {
                Global.soLib.homeHandle.homeRecordGetReq(
                    Global.homeInfo.mHomeId,
                    3
                )
                refreshRoomDevices()
            }
            "deviceHomeSetOk",
            "homeSetOk" -> {
                refreshHomeInfo()
                refreshRoomDevices()
            }
            "deviceDelete" -> {
                refreshHomeInfo()
                refreshRoomDevices()
            }
            "thinkerSubStateOk",
            "LowEnergyHelper_onStateGet" -> {
                refreshTempHum()
                refreshCommonDevices()
                Global.soLib.homeHandle.homeRecordGetReq(
                    Global.homeInfo.mHomeId,
                    3
                )
                Global.soLib.homeHandle.homeRecordGetReq(
                    Global.homeInfo.mHomeId,
                    3
                )
                refreshRoomDevices()
            }
            "deviceInfoChange",
            "thinkerSubSetOk",
            "roomListChange",
            "roomChange",
            "homeRoomsDownloadOk" -> {
                refreshCommonDevices()
                refreshRoomDevices()
            }
            "fromDeviceLocationStateOk" -> refreshLocationDevices()
            "fromDeviceLocationStateLocationError" -> {
                locationError = true
                locationAdapter.notifyDataSetChanged()
            }
            "homeMemberGetOk" -> {
                // Members are stored first and the location check is sent second.
                // findMemberByAccessory needs the member list once the location states arrive and
                // refreshLocationDevices rebinds the strip.
                members = Global.soLib.homeHandle.getHomeMemberList(Global.homeInfo.mHomeId)
                Global.soLib.locationHandle.toDeviceLocationState(
                    Global.homeInfo.mHomeId,
                    LocationStateAction.CHECK
                )
            }
            "securityModeRespOk" -> updateSecurityMode(intent.extras)
            "ToBasementLayout" -> moreHeadLayout.toBasementLayout()
            "WRONG_PASSWORD" -> if (Global.isPlayInRoomFragment) {
                releaseCameraLive()
            }
            "homeRecordGetOk" -> refreshHomeRecords()
            else -> {}
        }
    }

    /**
     * Stores the mode from the "mode" extra and shows its label: 0 at home, 1 going out, 2 night,
     * 3 disarmed. Other values update securityMode but leave the text as it was. A null bundle
     * throws at the !! operator.
     */
    private fun updateSecurityMode(bundle: Bundle?) {
        securityMode = bundle!!.getInt("mode")
        when (securityMode) {
            0 -> securityModeTv.setText(R.string.text_at_home_alarm)
            1 -> securityModeTv.setText(R.string.text_go_out_alarm)
            2 -> securityModeTv.setText(R.string.text_night_alarm)
            3 -> securityModeTv.setText(R.string.text_disarm)
        }
    }

    /**
     * Copies the start of Global.homeRecordInfos into records. The break comes after index 5 has
     * been added, so at most six records are shown. For example, ten stored records give indices 0
     * to 5.
     */
    private fun refreshHomeRecords() {
        records.clear()
        for (i in 0 until Global.homeRecordInfos.size) {
            val info: RecordInfo = Global.homeRecordInfos[i]
            records.add(info)
            if (i == 5) {
                break
            }
        }
        Log.e("HomeFragment2", "refreshHomeRecordView: " + records.size)
        recordAdapter.notifyDataSetChanged()
        recordLayout.visibility = if (records.size == 0) View.GONE else View.VISIBLE
    }

    /**
     * Does nothing when Global.homeInfo is null or no tempHumView was created.
     */
    private fun refreshTempHum() {
        Log.e("HomeFragment2", "refreshTempertatureAndHumidity: ")
        if (Global.homeInfo != null) {
            tempHumView?.refresh(Global.homeInfo.mHomeId)
        }
    }

    /**
     * Replaces roomDevices with the temperature and humidity room devices for the current home.
     * The list view is hidden when there are none.
     */
    private fun refreshRoomDevices() {
        roomDevices = NewDeviceUtils.getTempHumRoomDevices(
            requireActivity(), Global.homeInfo.mHomeId
        )
        roomDevListView.visibility =
            if (roomDevices.size == 0) View.GONE else View.VISIBLE
        roomDevAdapter.setDatas(roomDevices)
    }

    /**
     * Refills commonDevices from roomHandle's full device list for the current home. It then sets
     * the visibility of the section and of the empty-home panel and notifies the grid adapter.
     */
    private fun refreshCommonDevices() {
        commonDevices.clear()
        val deviceInfos: ArrayList<DeviceInfo> = Global.soLib.roomHandle.getDeviceListAll(
            Global.homeInfo.mHomeId
        )
        // show at most 9 common devices
        for (i in deviceInfos.indices) {
            // The check comes before the add, so only indices 0 to 8 are copied. A home with 12
            // devices shows 9.
            if (i == 9) {
                break
            }
            commonDevices.add(deviceInfos[i])
        }
        commonDeviceLayout.setVisibility(if (commonDevices.size == 0) View.GONE else View.VISIBLE)
        homeEmptyLayout.visibility =
            if (commonDevices.size == 0 && macros.size == 0 && locationDevices.size == 0) View.VISIBLE else View.GONE
        commonDeviceAdapter.notifyDataSetChanged()
    }

    /**
     * Reloads the location devices from getLocationPartList. The strip is hidden when the list is
     * empty, and the empty-home panel is recomputed from all three lists.
     */
    private fun refreshLocationDevices() {
        locationDevices.clear()
        val modifiableList: List<DeviceInfo> = Global.soLib.roomHandle.getLocationPartList(
            Global.homeInfo.mHomeId
        )
        locationDevices.addAll(modifiableList)
        locationAdapter.notifyDataSetChanged()
        val size: Int = locationDevices.size
        locationLayout.setVisibility(
            if (size == 0) View.GONE else View.VISIBLE
        )
        homeEmptyLayout.visibility =
            if (commonDevices.size == 0 && macros.size == 0 && locationDevices.size == 0) View.VISIBLE else View.GONE
    }

    override fun onResume() {
        super.onResume()
        Log.e("HomeFragment2", "onResume: ")
    }

    override fun onPause() {
        super.onPause()
        Log.e("HomeFragment2", "onPause: ")
    }

    /**
     * Only has an effect after a camera was opened from the common-device grid, since that is the
     * only place cameraLiveHelper is assigned.
     */
    fun releaseCameraLive() {
        if (cameraLiveHelper != null) {
            cameraLiveHelper!!.verifyCamera()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // LocationHelper is reached through getInstance with the activity, and release is called
        // on it when this fragment is destroyed.
        LocationHelper.getInstance(requireActivity())
            .release()
    }

    /**
     * A stateless singleton passed to SecurityModeDialog. On each selection it calls
     * getSecurityMode for the current home, without the selected mode.
     */
    object SecurityModeRequester : SecurityModeDialog.OnModeSelectedListener {
        @Suppress("DEPRECATION_ERROR", "DEPRECATION")
        override fun onModeSelected(mode: Int) {
            Global.soLib.securityHandle.getSecurityMode(Global.homeInfo.mHomeId)
        }
    }

    private fun showSecurityModeDialog() {
        // The dialog gets the last mode received from securityModeRespOk. Before any response
        // arrives, that is the initial value 3.
        SecurityModeDialog.show(mActivity, SecurityModeRequester, securityMode)
    }
}
