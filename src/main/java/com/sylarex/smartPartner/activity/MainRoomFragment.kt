/*
 * Shows the current home's rooms as swipeable tabs, with a collection tab in front, and gives home
 * admins a popup for adding devices or managing rooms. loadData registers local broadcast actions
 * and calls loadRooms, and each of those broadcasts calls loadRooms again to rebuild everything.
 * loadRooms fetches the room list and hands it to setupRoomTabs, which builds a fresh adapter,
 * pager listener and tab binding. Tab selection writes Global.currentRoom and broadcasts
 * "TabTabSelectChanged". The view fields are force-unwrapped, so initViews must have bound them
 * before loadRooms runs.
 */
package com.sylarex.smartPartner.activity

import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import com.sylarex.base.adapter.FragmentTabAdapter
import com.sylarex.smart.v2.R
import com.sylarex.smartPartner.activity.device.addGuide.DeviceAddMainActivity
import com.sylarex.smartPartner.data.Global
import com.sylarex.smartPartner.utils.GatherUtil
import com.sylarex.smartPartner.view.CommonViewPager
import com.sylarex.thinker.fragment.CollectionFragment
import com.sylarex.thinker.mine.RoomsManageActivity
import com.gl.RoomInfo
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout

class MainRoomFragment : BaseFragment(), View.OnClickListener,
    TabLayout.OnTabSelectedListener {
    private var fragmentManager: FragmentManager? = null
    /**
     * Holds the fetched rooms, plus the synthetic default room when setupRoomTabs inserts one.
     * Because the collection tab comes first, tab position p maps to roomList[p - 1].
     */
    private var roomList = ArrayList<RoomInfo>()
    /**
     * Pager position kept across rebuilds so that a reload can reopen the same page.
     */
    private var currentPage = 0

    private var viewPager: CommonViewPager? = null
    private var tabLayout: TabLayout? = null
    private var addBtn: ImageView? = null
    private var progressPanel: RelativeLayout? = null

    private fun loadRooms() {
        //添加与管理房间，只有管理员可操作
        addBtn!!.visibility = if (Global.soLib.homeHandle.getHomeAdminIsMe(
                    Global.homeInfo.mHomeId
                )
            ) View.VISIBLE else View.GONE
        // Replaces the field. setupRoomTabs may then insert a default room into this same list
        // object, so the field reflects that insertion too.
        roomList = Global.soLib.roomHandle.getRoomList(Global.homeInfo.mHomeId)
        setupRoomTabs(roomList)
    }

    private fun setupRoomTabs(roomList: ArrayList<RoomInfo>) {
        viewPager!!.offscreenPageLimit = roomList.size
        val adapter = FragmentTabAdapter(fragmentManager!!)
        // When some devices belong to no room, a synthetic room with id 0 and the default-room
        // name is put at index 0 so those devices still get a tab.
        if (GatherUtil.hasDevicesOutsideRooms(roomList)) {
            roomList.add(0, RoomInfo(0, resources.getString(R.string.text_default_room), 0, "", 0))
        }
        // The collection tab takes position 0 with id -1, which shifts every room tab by one.
        adapter.addTab(
            CollectionFragment(),
            requireActivity().resources.getString(R.string.text_collection), -1
        )
        for (i in roomList.indices) {
            adapter.addTab(MainRoomChildFragment(), roomList[i].mName, roomList[i].mRoomId)
        }
        viewPager!!.adapter = adapter
        tabLayout!!.setupWithViewPager(viewPager)
        // A new listener is added on every rebuild. Its only job is to record the selected page
        // for the restore below.
        viewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                currentPage = position
            }

            override fun onPageScrolled(position: Int, arg1: Float, arg2: Int) {}
            override fun onPageScrollStateChanged(arg0: Int) {}
        })
        // Sets the first room as current before the user selects any tab.
        Global.currentRoom = roomList[0]
        progressPanel!!.visibility = View.GONE
        // Restores the remembered page. With 2 rooms there are pages 0 to 2: a saved page of 2
        // passes (2 <= 2) and reopens the last room, while 3 fails and falls back to 0.
        if (currentPage <= roomList.size) {
            viewPager!!.currentItem = currentPage
        } else {
            currentPage = 0
            viewPager!!.currentItem = 0
        }
    }

    override fun onLocalReceive(intent: Intent) {
        super.onLocalReceive(intent)
        // Every listed action rebuilds all tabs, and "thinkerSubStateOk" is deliberately ignored.
        when (intent.action) {
            "roomListChange", "roomChange", "deviceHomeSetOk", "homeGetOk", "deviceDelete", "CameraAddOk", "JdPlayDeviceAddOk", "DoorBellAddOk", "homeRoomsDownloadOk", "homeInfoChange", "deviceInfoChange" -> loadRooms()
            "thinkerSubStateOk" -> {}
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        // Only room tabs count. For example, tab 1 selects roomList[0], while tab 0, the
        // collection tab, leaves currentRoom unchanged and sends no broadcast.
        if (tab.position in 1..roomList.size) {
            Global.currentRoom = roomList[tab.position - 1]
            LocalBroadcastManager.getInstance(requireActivity())
                .sendBroadcast(Intent("TabTabSelectChanged"))
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {}
    override fun onTabReselected(tab: TabLayout.Tab) {}


    override fun loadData() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("homeInfoChange")
        intentFilter.addAction("homeRoomsDownloadOk")
        intentFilter.addAction("roomListChange")
        intentFilter.addAction("roomChange")
        intentFilter.addAction("deviceHomeSetOk")
        intentFilter.addAction("homeGetOk")
        intentFilter.addAction("deviceDelete")
        intentFilter.addAction("CameraAddOk")
        intentFilter.addAction("JdPlayDeviceAddOk")
        intentFilter.addAction("DoorBellAddOk")
        intentFilter.addAction("deviceInfoChange")
        // Must match the actions handled in onLocalReceive, or a change event will not trigger a
        // reload.
        registerLocalReceiver(intentFilter)

        loadRooms()
    }

    override fun initViews(v: View) {
        // The child manager makes the room pages nested fragments of this fragment.
        fragmentManager = childFragmentManager
        val appBarLayout = v.findViewById<AppBarLayout>(R.id.appbar)
        viewPager = v.findViewById(R.id.viewpager)
        tabLayout = v.findViewById(R.id.tabs)
        addBtn = v.findViewById(R.id.addBtn)
        progressPanel = v.findViewById(R.id.progressPanel)
        tabLayout?.tabMode = TabLayout.MODE_SCROLLABLE
        tabLayout?.addOnTabSelectedListener(this)
        addBtn?.setOnClickListener { v -> onAddButtonClick(v) }
        // Tints the add icon light gray in dark mode and resets it otherwise.
        if (GatherUtil.isDarkMode(requireActivity())) {
            addBtn?.setColorFilter(Color.LTGRAY)
        } else {
            addBtn?.clearColorFilter()
        }
    }

    override fun onClick(v: View) {}
    override fun createContentView(inflater: LayoutInflater): View {
        // No parent is passed, so the root's layout params are not resolved against a container.
        return inflater.inflate(R.layout.main_room_fragment, null)
    }

    private fun onAddButtonClick(view: View) {
        val popupMenu = PopupMenu(context, view)

        //Android Q PopupMenu Icon 不显示问题
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // setForceShowIcon only exists from API 29, so the call is guarded.
            popupMenu.setForceShowIcon(true)
        }
        //add menu to show
        popupMenu.menu.add(0, 0, 0, R.string.text_add_device)
            .setIcon(R.drawable.popup_menu_add_device)
        popupMenu.menu.add(0, 1, 0, R.string.text_room_manager)
            .setIcon(R.drawable.popup_menu_add_room)

        //setting item click listener
        popupMenu.setOnMenuItemClickListener { item ->
            val intent: Intent
            // The item ids 0 and 1 match the ids given to menu.add above.
            when (item.itemId) {
                0 -> {
                    intent = Intent(context, DeviceAddMainActivity::class.java)
                    startActivity(intent)
                }

                1 -> {
                    intent = Intent(context, RoomsManageActivity::class.java)
                    startActivity(intent)
                }
            }
            // Returning true marks every click as handled, including ids that match no branch.
            true
        }

        //show popup menu
        popupMenu.show()
    }


}
