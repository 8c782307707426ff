/*
 * Detail screen for a slave device. It shows the device's name, room and host, lets an admin
 * rename, move or delete it, and toggles its safe mode, which swaps a remote icon view for a list
 * of four macro panel roads. Requests go to the native layer, and results arrive as broadcasts in
 * onMyReceive. That handler re-queries the device state and the panel data. Safe mode changes
 * update the UI first and are rolled back on a failure broadcast or after a 3.5-second timeout.
 * finish clears the shared panel list and announces any name or room change.
 */
package com.sylarex.smartPartner.activity.device.slave;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.PanelInfoAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.decoration.SpaceItemDecoration;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.sylarex.smartPartner.utils.GatherUtil;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.CustomItemDialog;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.gl.ActionFullType;
import com.gl.CarrierType;
import com.gl.DevConnectState;
import com.gl.DeviceInfo;
import com.gl.MacroPanelInfo;
import com.gl.MacroPanelType;
import com.gl.RoomInfo;
import com.gl.SlaveStateInfo;
import com.gl.SubDevInfo;

import java.util.ArrayList;
import java.util.List;

public class SecurityRemoteAty extends BaseActivity {

    private TextView hostNameView, deviceNameView, roomNameView;
    private ImageView deviceIcon;
    private LinearLayout remoteIconLayout;
    private Switch safeSwitch;
    private RecyclerView panelRecycler;

    /**
     * isAdmin gates rename, room change and delete. deviceInfoChanged is set by rename and by room
     * change, and it makes finish broadcast deviceInfoChange.
     */
    private boolean isAdmin, deviceInfoChanged;

    /**
     * Loaded on the first room click and then kept, including any default room prepended at that
     * time.
     */
    private List<RoomInfo> roomList;
    private RoomInfo room;

    /**
     * Host found by refreshHostName. It stays null if no device in the home matches the slave's
     * host id.
     */
    private DeviceInfo hostDevice;

    private PanelInfoAdapter panelAdapter;
    /**
     * Four entries, one per road. They start as placeholders, and a macro panel check result
     * overwrites them in place.
     */
    private List<MacroPanelInfo> panelInfos;
    /**
     * Last state read from the native layer. setSafeMode, the fail handler and safeModeTimeout
     * change mSafeRCMode in place without re-reading it; refreshSafeState replaces the whole
     * object.
     */
    private SlaveStateInfo slaveState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_remote_detail);

        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerMacroPanelCheckOk");
        filter.addAction("thinkerMacroPanelSetOk");
        filter.addAction("thinkerSafeRcSetOk");
        filter.addAction("thinkerSubStateOk");
        filter.addAction("thinkerSafeRcSetFail");
        registerReceiver(filter);
        initView();
    }

    @Override
    public void finish() {
        // Global.panelInfoList feeds the macro panel check handler, so it is emptied when this
        // screen closes.
        super.finish();
        if (Global.panelInfoList != null) {
            Global.panelInfoList.clear();
        }
        if (deviceInfoChanged) {
            Intent changeIntent = new Intent("deviceInfoChange");
            sendBroadcast(changeIntent);
        }
    }


    @Override
    public void initView() {
        deviceIcon = findViewById(R.id.dev_img);
        roomNameView = findViewById(R.id.room_name);
        hostNameView = findViewById(R.id.host_name);
        deviceNameView = findViewById(R.id.dev_name);
        remoteIconLayout = findViewById(R.id.ll_remote_icon);
        safeSwitch = findViewById(R.id.pannl_swicht_btn);
        panelRecycler = findViewById(R.id.pannel_info);

        deviceNameView.setText(Global.deviceInfo.mName);
        deviceIcon.setImageResource(R.drawable.room_smartcontroller);
        refreshHostName();

        room = DeviceTypeUtils.getDeviceRoom(context, Global.homeInfo.mHomeId, Global.deviceInfo);
        roomNameView.setText(room.mName);
        isAdmin = Global.soLib.homeHandle.getHomeAdminIsMe(Global.homeInfo.mHomeId);
        safeSwitch.setOnClickListener(this);
        findViewById(R.id.rl_room).setOnClickListener(this);
        findViewById(R.id.rl_dev_name).setOnClickListener(this);
        if (isAdmin) {
            Button del = findViewById(R.id.btn_del_dev);
            del.setVisibility(View.VISIBLE);
            del.setOnClickListener(this);
        }

        panelInfos = new ArrayList<>();
        // Four CLEAN placeholders for roads 1 to 4 keep the list full before the device reports
        // its panels.
        for (int i = 0; i < 4; i++) {
            MacroPanelInfo macroPanelInfo = new MacroPanelInfo(i + 1, MacroPanelType.CLEAN, 0, "");
            panelInfos.add(macroPanelInfo);
        }
        panelAdapter = new PanelInfoAdapter(context, panelInfos, false);
        this.panelRecycler.setNestedScrollingEnabled(false);
        this.panelRecycler.setLayoutManager(new LinearLayoutManager(context));
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(2);
        panelRecycler.addItemDecoration(spaceItemDecoration);
        panelRecycler.setAdapter(panelAdapter);
        panelRecycler.addOnItemTouchListener(new RecyclerItemClickListener(context, panelRecycler, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(context, SetMacroKeyChooseAty.class);
                // The adapter position, 0 to 3, is passed as the road.
                intent.putExtra("road", position);
                startActivity(intent);
            }
        }));
        // Asks for fresh device state, then immediately applies the state already stored.
        Global.soLib.deviceHandle.deviceSingleStateCheckReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        refreshSafeState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 删除设备
            case R.id.btn_del_dev:
                if (!isAdmin) {
                    return;
                }
                // Deleting requires the host to be online, and it reads hostDevice, which
                // refreshHostName must have found.
                if (Global.soLib.deviceHandle.getGLDeviceStateInfo(Global.homeInfo.mHomeId, hostDevice.mDeviceId).mState
                        == DevConnectState.OFFLINE) {
                    ToastUtils.show(context, R.string.text_host_offline);
                } else {
                    showConfirmDialog(R.string.text_delete_this_device, false, false);
                }
                break;
            case R.id.pannl_swicht_btn:
                // The Switch has already toggled when onClick runs, so isChecked() is the
                // requested mode. When mMacroPanelSafeMode is false, the change goes through
                // showConfirmDialog, which turns the mode off without asking and asks before
                // turning it on.
                if (!slaveState.mMacroPanelSafeMode) {
                    showConfirmDialog(R.string.text_mode_change_tip, true, safeSwitch.isChecked());
                    return;
                }
                setSafeMode(safeSwitch.isChecked());
                break;
            // 修改设备名
            case R.id.rl_dev_name:
                if (!isAdmin) {
                    return;
                }
                //当自定义输入对话框
                initDialog();
                break;
            // 改变设备的房间
            case R.id.rl_room:
                if (!isAdmin) {
                    return;
                }
                // When some devices are outside every room, a default room with id 0 is put first
                // so the device can be moved there.
                if (roomList == null) {
                    roomList = Global.soLib.roomHandle.getRoomList(Global.homeInfo.mHomeId);
                    boolean b = GatherUtil.hasDevicesOutsideRooms(roomList);
                    if (b) {
                        RoomInfo roomInfo = new RoomInfo(0, getResources().getString(R.string.text_default_room), 1, "", 0);
                        roomList.add(0, roomInfo);
                    }
                }
                // With one room or none, there is nothing to move to, so no dialog is shown.
                if (roomList.size() <= 1) {
                    return;
                }
                CustomItemDialog.Builder builder = new CustomItemDialog.Builder();
                CommonAdapter<RoomInfo> adapter = new CommonAdapter<RoomInfo>(context, R.layout.home_edit_list_item, roomList) {
                    @Override
                    public void convert(ViewHolder holder, RoomInfo s, int Rposition) {
                        holder.setText(R.id.item_name, s.mName);
                        // Rows are compared by room id, and only the device's current room shows
                        // the selected mark.
                        if (s.mRoomId == room.mRoomId) {
                            holder.getView(R.id.item_slected).setVisibility(View.VISIBLE);
                        } else {
                            holder.getView(R.id.item_slected).setVisibility(View.GONE);
                        }
                    }
                };
                builder.show(context, adapter, new OnItemClickListenerImp() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The label, Global.deviceInfo and the native room record are updated
                        // together, and the flag makes finish announce the change.
                        room = roomList.get(position);
                        roomNameView.setText(room.mName);
                        Global.deviceInfo.mRoomId = room.mRoomId;
                        deviceInfoChanged = true;
                        Global.soLib.roomHandle.roomDeviceSetUpdate(Global.homeInfo.mHomeId, Global.deviceInfo);
                    }
                }).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "thinkerMacroPanelCheckOk":
                // Copies the reported panels over the placeholders in order. For example, two
                // reported panels replace entries 0 and 1 and leave roads 3 and 4 as placeholders;
                // the loop stops once i reaches the reported list's size.
                int i = 0;
                if (Global.panelInfoList.size() > 0) {
                    for (MacroPanelInfo info : Global.panelInfoList) {
                        panelInfos.set(i, info);
                        i++;
                        if (i >= Global.panelInfoList.size()) {
                            break;
                        }
                    }
                    panelAdapter.refreshData(panelInfos);
                }
                // The toast shows unless the sender passes needSync as false.
                if (intent.getBooleanExtra("needSync", true)) {
                    ToastUtils.show(context, R.string.text_sync_macropanel);
                }
                break;
            case "thinkerSafeRcSetFail":
                // A failure undoes the optimistic change from setSafeMode. It then falls through
                // to the success case, so the loading dialog, the timeout and the state refresh
                // are handled the same way for both.
                slaveState.mSafeRCMode = !slaveState.mSafeRCMode;
                updatePanelVisibility(slaveState.mSafeRCMode);
                safeSwitch.setChecked(slaveState.mSafeRCMode);
                ToastUtils.show(context, R.string.text_operate_fail);
            case "thinkerSafeRcSetOk":
                // With safe mode off the road list is visible, so its contents are queried again.
                if (!slaveState.mSafeRCMode) {
                    Global.soLib.thinkerHandle.thinkerMacroPanelCheckReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
                }
                LoadingDialogUtils.dismiss();
                handler.removeCallbacks(safeModeTimeout);
                Global.soLib.deviceHandle.deviceSingleStateCheckReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
                break;
            case "thinkerSubStateOk":
                refreshSafeState();
                break;
            case "thinkerMacroPanelSetOk":
                // After a macro panel set succeeds, the panels are queried again so the rows show
                // the new settings.
                Global.soLib.thinkerHandle.thinkerMacroPanelCheckReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
                break;
            default:
                break;
        }
    }


    private void renameDevice(String newName) {
        deviceInfoChanged = true;
        Global.deviceInfo.mName = newName;
        deviceNameView.setText(newName);
        // The update sends a whole SubDevInfo built from Global.deviceInfo, which already holds
        // the new name.
        SubDevInfo subInfo = new SubDevInfo(Global.deviceInfo.mSubId, Global.deviceInfo.mMainType, Global.deviceInfo.mSubType,
                0, 0, CarrierType.CARRIER_20, Global.deviceInfo.mName, new ArrayList<>(),
                Global.deviceInfo.mMd5, 0);
        Global.soLib.thinkerHandle.thinkerSubSetReqSub(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId,
                ActionFullType.UPDATE, subInfo);
    }

    private void initDialog() {
        final String oldName = deviceNameView.getText().toString();
        // The input dialog is pre-filled with the name currently shown and passes the entered text
        // to renameDevice.
        AlertDialogUtils.showNameInputDialog(context, R.string.text_input_new_name, oldName, newName -> renameDevice(newName));
    }

    /**
     * Posted for 3500 ms by setSafeMode and removed by a set reply. If it runs, it flips
     * mSafeRCMode back, undoing the optimistic change, restores the switch and views, and reports
     * a network timeout.
     */
    private final Runnable safeModeTimeout = new Runnable() {
        @Override
        public void run() {
            // 开关复位
            slaveState.mSafeRCMode = !slaveState.mSafeRCMode;
            updatePanelVisibility(slaveState.mSafeRCMode);
            safeSwitch.setChecked(slaveState.mSafeRCMode);
            LoadingDialogUtils.dismiss();
            ToastUtils.show(context, R.string.text_net_out_time);
        }
    };

    private void setSafeMode(boolean safeOpen) {
        // The state and panel visibility change before the device answers; the fail broadcast or
        // safeModeTimeout reverses them.
        slaveState.mSafeRCMode = safeOpen;
        updatePanelVisibility(safeOpen);
        Global.soLib.thinkerHandle.thinkerSafeRcSetReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, slaveState.mSafeRCMode);
        LoadingDialogUtils.show(context, false);
        handler.postDelayed(safeModeTimeout, 3500);
    }

    private void updatePanelVisibility(boolean safeOpen) {
        // Safe mode shows the remote icon and hides the road list; otherwise the reverse.
        if (safeOpen) {
            remoteIconLayout.setVisibility(View.VISIBLE);
            panelRecycler.setVisibility(View.GONE);
        } else {
            remoteIconLayout.setVisibility(View.GONE);
            panelRecycler.setVisibility(View.VISIBLE);
        }
    }

    private void refreshHostName() {
        // This local slaveState hides the field and is used only for the host id.
        SlaveStateInfo slaveState = Global.soLib.thinkerHandle.getSlaveState(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        List<DeviceInfo> allDevices = Global.soLib.roomHandle.getDeviceListAll(Global.homeInfo.mHomeId);
        for (DeviceInfo device : allDevices) {
            if (device.mDeviceId == slaveState.mHostDeviceId) {
                hostDevice = device;
                hostNameView.setText(hostDevice.mName);
                break;
            }
        }
    }

    private void refreshSafeState() {
        // Reloads the field from the native layer, replacing any value set optimistically.
        slaveState = Global.soLib.thinkerHandle.getSlaveState(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        // Road data is requested only when the road list will be shown.
        if (!slaveState.mSafeRCMode) {
            Global.soLib.thinkerHandle.thinkerMacroPanelCheckReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        }
        safeSwitch.setChecked(slaveState.mSafeRCMode);
        updatePanelVisibility(slaveState.mSafeRCMode);
    }

    private void showConfirmDialog(int msgResId, boolean isSafeMode, boolean safeModeOpen) {
        // 关闭安全模式
        if (isSafeMode && !safeModeOpen) {
            // When turning the mode off this way, no dialog is shown: the request is sent at once
            // and the switch is then set back to checked.
            setSafeMode(safeModeOpen);
            safeSwitch.setChecked(!safeModeOpen);
            return;
        }
        // For a delete, isSafeMode is false, and the confirm button sends the DELETE request,
        // broadcasts deviceDelete and closes the screen.
        AlertDialogUtils.showTipResDialog(context, msgResId, new OnDialogBtnClickListenerImp() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                super.onClick(dialog, which);
                if (isSafeMode) {
                    setSafeMode(safeModeOpen);
                } else {
                    // 删除设备回调
                    SubDevInfo subDevInfo = new SubDevInfo(Global.deviceInfo.mSubId, Global.deviceInfo.mMainType,
                            Global.deviceInfo.mSubType, 0, 0, CarrierType.CARRIER_38,
                            Global.deviceInfo.mName, new ArrayList<>(), Global.deviceInfo.mMd5, 0);
                    Global.soLib.thinkerHandle.thinkerSubSetReqSub(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId,
                            ActionFullType.DELETE, subDevInfo);
                    Intent intent = new Intent("deviceDelete");
                    sendBroadcast(intent);
                    finish();
                }
            }
        }, new OnDialogBtnClickListenerImp() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                super.onClick(dialog, which);
                // Cancelling a safe-mode change puts the switch back to its previous position;
                // cancelling a delete does nothing more.
                if (isSafeMode) {
                    safeSwitch.setChecked(!safeModeOpen);
                }
            }
        }, true, R.string.text_confirm, R.string.text_cancel);
    }

}
