/*
 * Shows the devices of the currently chosen home as a three-column grid on the hotel main screen.
 * Each resume and each home-level broadcast runs reloadHomeList. It reads the home list from
 * Global.soLib, picks the saved index from shared preferences (falling back to 0), stores the pick
 * in Global.homeInfo, shows the add button only to the home admin, and then calls
 * reloadDeviceList. reloadDeviceList refills the deviceList that the adapter draws. Device
 * broadcasts and pull-to-refresh run only reloadDeviceList. Dragging a tile reorders deviceList in
 * place, and DeviceTypeUtils saves the new order when the drag ends away from where it began.
 */
package com.sylarex.smartPartner.activity.hotel

import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.sylarex.smart.v2.R
import com.sylarex.smartPartner.databinding.HotelMainHomeBinding
import com.sylarex.smartPartner.activity.BaseFragment2
import com.sylarex.smartPartner.activity.device.NewDeviceUtils
import com.sylarex.smartPartner.activity.device.addGuide.DeviceAddMainActivity
import com.sylarex.smartPartner.activity.hotel.configurable.ConfigurableActivity
import com.sylarex.smartPartner.adapter.RoomDeviceAdapter
import com.sylarex.smartPartner.data.Global
import com.sylarex.smartPartner.interfaceimp.ItemTouchCallBack
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener
import com.sylarex.smartPartner.utils.GatherUtil
import com.sylarex.smartPartner.utils.SharePrefUtil
import com.sylarex.smartPartner.utils.DeviceTypeUtils
import com.sylarex.smartPartner.utils.dialog.ToastUtils
import com.gl.DeviceInfo
import com.gl.HomeInfo

import java.util.ArrayList

class HotelMainHomeFragment : BaseFragment2() {
    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws if it is
     * used outside that window.
     */
    private var _binding: HotelMainHomeBinding? = null
    private val binding: HotelMainHomeBinding get() = _binding!!

    private lateinit var adapter: RoomDeviceAdapter
    /**
     * The same list instance is handed to RoomDeviceAdapter, so refreshes must mutate it with
     * clear/addAll rather than assign a new list.
     */
    private val deviceList: MutableList<DeviceInfo> = ArrayList()
    private var homeList: List<HomeInfo> = ArrayList()
    /**
     * Index of the chosen home in homeList; it is the preselected row in the home chooser dialog.
     */
    private var homeIndex = 0
    /**
     * Start position of a drag, recorded on long press and compared with targetPosition once the
     * drag goes idle.
     */
    private var longPressPosition = 0
    /**
     * Last position a dragged tile was moved onto, overwritten on every onMove step.
     */
    private var targetPosition = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = HotelMainHomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onLocalReceive dispatches on these action names to reload either the homes or only the
        // devices.
        val intentFilter = IntentFilter()
        intentFilter.addAction("homeGetOk")
        intentFilter.addAction("thinkerSubStateOk")
        intentFilter.addAction("deviceInfoChange")
        intentFilter.addAction("CameraUpdateOk")
        intentFilter.addAction("thinkerSubSetOk")
        intentFilter.addAction("deviceHomeSetOk")
        intentFilter.addAction("thinkerScanResultOk")
        intentFilter.addAction("homeDeviceDownloadOk")
        registerLocalReceiver(intentFilter)
        binding.chooseHomeView.setOnClickListener {
            showHomeChooser()
        }
        binding.addDevBtn.setOnClickListener {
            showAddDeviceMenu(binding.addDevBtn)
        }
        binding.refreshLayout.setOnRefreshListener {
            // The device list is read synchronously from Global.soLib, so the spinner can be
            // cleared right after the reload.
            reloadDeviceList()
            binding.refreshLayout.isRefreshing = false
        }

        binding.refreshLayout.setColorSchemeResources(R.color.app_theme)
        binding.refreshLayout.setProgressBackgroundColorSchemeResource(R.color.foreground)
        binding.recyclerView.layoutManager = GridLayoutManager(context, 3)
        binding.recyclerView.addOnItemTouchListener(
            RecyclerItemClickListener(
                context,
                binding.recyclerView,
                object : OnItemClickListenerImp() {
                    override fun onItemClick(view: View, position: Int) {
                        // Positions outside deviceList are ignored, so a touch that does not
                        // resolve to a listed device opens nothing.
                        if (position >= 0 && position < deviceList.size) {
                            // The tapped device is published in Global.deviceInfo as well as
                            // passed to the detail screen.
                            Global.deviceInfo = deviceList[position]
                            NewDeviceUtils.openDeviceDetail(
                                activity,
                                deviceList[position]
                            )
                        }
                    }

                    override fun onItemLongClick(view: View, position: Int) {
                        longPressPosition = position
                        super.onItemLongClick(view, position)
                    }
                })
        )

        adapter = RoomDeviceAdapter(context, deviceList)
        binding.recyclerView.adapter = adapter

        val callBack: ItemTouchCallBack = object : ItemTouchCallBack() {
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                // onMove fires once per step. Dragging from 0 to 2 moves 0→1 and then 1→2, leaving
                // targetPosition at 2.
                targetPosition = target.adapterPosition
                GatherUtil.moveListElement(
                    deviceList as List<Any>,
                    viewHolder.adapterPosition,
                    targetPosition
                )
                adapter.notifyItemMoved(viewHolder.adapterPosition, target.adapterPosition)
                return true
            }

            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                super.onSelectedChanged(viewHolder, actionState)
                // Persist the order once a drag ends somewhere else than it started
                if (actionState == ItemTouchHelper.ACTION_STATE_IDLE && longPressPosition != targetPosition) {
                    // Saved only when the drag ended off its start. In the example above
                    // longPressPosition is 0 and targetPosition is 2, so the order is saved. The
                    // cast holds because deviceList is created as an ArrayList.
                    DeviceTypeUtils.saveDeviceOrder(deviceList as ArrayList<DeviceInfo>)
                }
            }
        }

        // Dragging has to be switched on, and the helper attached to the grid, before long-press
        // reordering works.
        callBack.setDragEnabled(true)
        val helper = ItemTouchHelper(callBack)
        helper.attachToRecyclerView(binding.recyclerView)
    }

    override fun onResume() {
        super.onResume()
        reloadHomeList()
    }

    private fun reloadHomeList() {
        Log.e("排序", "reloadHomeList: ")
        // Everything below runs only when isAdded returns true.
        if (isAdded) {
            homeList = Global.soLib.homeHandle.homeList
            // With no homes, the empty hint shows and the device list is left as it was.
            if (homeList.isEmpty()) {
                binding.emptyTv.visibility = View.VISIBLE
                return
            } else {
                binding.emptyTv.visibility = View.GONE
            }
            var choosedHome = SharePrefUtil.getInt(context, "HOTEL_CHOOSE_HOME_INDEX", 0)
            // A saved index past the end falls back to the first home. A saved 3 with only 2 homes
            // selects home 0, and 0 is written back.
            if (choosedHome >= homeList.size) {
                Global.homeInfo = homeList[0]
                choosedHome = 0
            } else {
                Global.homeInfo = homeList[choosedHome]
            }
            SharePrefUtil.putInt2(context, "HOTEL_CHOOSE_HOME_INDEX", choosedHome)
            binding.homeNameTv.text = Global.homeInfo.mName
            homeIndex = choosedHome
            // The add-device button is shown only when getHomeAdminIsMe returns true for the
            // chosen home.
            if (Global.soLib.homeHandle.getHomeAdminIsMe(Global.homeInfo.mHomeId)) {
                binding.addDevBtn.visibility = View.VISIBLE
            } else {
                binding.addDevBtn.visibility = View.GONE
            }
            reloadDeviceList()
        }
    }

    private fun reloadDeviceList() {
        if (isAdded) {
            deviceList.clear()
            // The home is taken from Global.homeInfo, which reloadHomeList or the chooser has just
            // set.
            deviceList.addAll(Global.soLib.roomHandle.getDeviceListAll(Global.homeInfo.mHomeId))
            adapter.notifyDataSetChanged()
            DeviceTypeUtils.sortDeviceList(deviceList)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onLocalReceive(intent: Intent?) {
        // Home-level actions re-resolve the chosen home and its devices; device-level actions only
        // reread the devices of the current home.
        when (intent?.action) {
            "homeInfoChange", "homeGetOk" -> {
                reloadHomeList()
            }

            "thinkerSubStateOk", "thinkerSubSetOk", "CameraUpdateOk", "deviceInfoChange", "deviceHomeSetOk", "thinkerScanResultOk", "homeDeviceDownloadOk" -> {
                reloadDeviceList()
            }
        }
    }

    private fun showHomeChooser() {
        // Without a loaded home list there is nothing to choose, so no dialog opens.
        if (homeList.isEmpty()) {
            return
        }
        val items = arrayOfNulls<CharSequence>(homeList.size)
        for (i in homeList.indices) {
            items[i] = homeList[i].mName
            // homeIndex is resynced to the position of Global.homeInfo so that the dialog checks
            // the home actually shown.
            if (homeList[i].mHomeId == Global.homeInfo.mHomeId) {
                homeIndex = i
            }
        }
        val builder = AlertDialog.Builder(context!!)
        builder.setTitle("切换房间")
        builder.setCancelable(true)
        // Picking a row saves its index and then calls reloadHomeList. That reads the index back,
        // sets Global.homeInfo again, updates the add button and reloads the devices before the
        // dialog is dismissed.
        builder.setSingleChoiceItems(items, homeIndex,
            DialogInterface.OnClickListener { dialogInterface, i ->
                Global.homeInfo = homeList[i]
                binding.homeNameTv.text = Global.homeInfo.mName
                SharePrefUtil.putInt2(context, "HOTEL_CHOOSE_HOME_INDEX", i)
                reloadHomeList()
                dialogInterface.dismiss()
                ToastUtils.show(context, "切换房间成功")
            })
        builder.create().show()
    }

    private fun showAddDeviceMenu(view: View) {
        val popup = PopupMenu(context, view)
        // setForceShowIcon exists only from API 29, so older devices get the menu without icons.
        if (Build.VERSION.SDK_INT >= 29) {
            popup.setForceShowIcon(true)
        }

        // The item ids 0 and 1 given here are the values the click listener switches on.
        popup.menu.add(0, 0, 0, R.string.text_add_device).setIcon(R.drawable.popup_menu_add_device)
        popup.menu.add(0, 1, 0, R.string.text_config_slave)
            .setIcon(R.drawable.popup_menu_add_macro)

        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                0 -> {
                    startActivity(
                        Intent(
                            context,
                            DeviceAddMainActivity::class.java
                        )
                    )
                }

                1 -> {
                    // Clears any device left in Global.deviceInfo by an earlier grid tap before
                    // the configuration screen opens.
                    Global.deviceInfo = null
                    startActivity(
                        Intent(
                            context,
                            ConfigurableActivity::class.java
                        )
                    )
                }

                else -> {
                    startActivity(
                        Intent(
                            context,
                            TemplateDateTypeChooseActivity::class.java
                        )
                    )
                }
            }
            // Returning true marks the menu click as handled.
            true
        }
        popup.show()
    }
}
