/*
 * Shows and edits the properties of the current sub-device, presented either as a dimmer switch or
 * as a curtain: name, room, host device and connection state. Non-admins can only view; admins can
 * rename, move the device to another room and delete it, each sent to the native library at once
 * and recorded in infoModified. The overridden finish broadcasts deviceInfoChange when that flag
 * is set, so listening screens such as DoorLockManagerAty refresh their view of the device.
 */
package com.sylarex.smartPartner.activity.device.slave;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;
import com.sylarex.smartPartner.utils.GatherUtil;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.CustomItemDialog;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.ActionFullType;
import com.gl.CarrierType;
import com.gl.DevConnectState;
import com.gl.DeviceInfo;
import com.gl.RoomInfo;
import com.gl.SlaveStateInfo;
import com.gl.SlaveType;
import com.gl.SubDevInfo;

import java.util.ArrayList;
import java.util.List;

public class GLAutoCurtainDetail extends BaseActivity implements CommonToolbar.RightListener {

    private CommonToolbar toolbar;

    private TextView stateText;
    private ImageView deviceImg;
    private TextView deviceNameText;
    private TextView roomNameText;
    private TextView hostNameText;

    /**
     * Set by any rename, room change or delete; read only in finish.
     */
    private boolean infoModified;
    /**
     * Read once in initView; every edit branch of onClick returns early when false.
     */
    private boolean isAdmin;

    /**
     * Loaded on the first room tap and cached for later taps.
     */
    private List<RoomInfo> roomList;
    /**
     * Room shown on screen and ticked in the room dialog; replaced on each room selection.
     */
    private RoomInfo roomInfo;
    private SlaveStateInfo slaveState;
    /**
     * Stays null if no home device matches the host id in the slave state, and delete then does
     * nothing.
     */
    private DeviceInfo hostDevice;

    @Override
    public void initView() {
        toolbar = findViewById(R.id.title);
        stateText = findViewById(R.id.text_curtain_state);
        deviceImg = findViewById(R.id.dev_img);
        deviceNameText = findViewById(R.id.dev_name);
        roomNameText = findViewById(R.id.room_name);
        hostNameText = findViewById(R.id.host_name);
        // Dimmer switches get no right toolbar text and their own image and type label; every
        // other slave type is shown as a curtain.
        if (Global.soLib.roomHandle.getSlaveType(Global.deviceInfo.mSubType) == SlaveType.DIMMER_SWITCH) {
            toolbar.setRightTextVisible(false);
            deviceImg.setImageResource(R.drawable.diaodengkaiguan_bg);
            ((TextView) findViewById(R.id.text_slave_type)).setText(R.string.text_light_switch);
        } else {
            deviceImg.setImageResource(R.drawable.room_curtain);
        }
        // Must run before the online check below, because it fills slaveState.
        loadHostDevice();
        toolbar.setMainTitle(R.string.text_dev_attribute);
        deviceNameText.setText(Global.deviceInfo.mName);
        roomInfo = DeviceTypeUtils.getDeviceRoom(context, Global.homeInfo.mHomeId, Global.deviceInfo);
        roomNameText.setText(roomInfo.mName);
        // OFFLINE and NEED_BIND_AGAIN have their own text; any other state is shown as connected.
        if (slaveState.mOnline == DevConnectState.OFFLINE) {
            stateText.setText(R.string.connstus_disconnect);
        } else if (slaveState.mOnline == DevConnectState.NEED_BIND_AGAIN) {
            stateText.setText(R.string.text_need_bind_host_again);
        } else{
            stateText.setText(R.string.connstus_connected);
        }
        isAdmin = Global.soLib.homeHandle.getHomeAdminIsMe(Global.homeInfo.mHomeId);
        toolbar.setRightClick(this);
        findViewById(R.id.rl_room).setOnClickListener(this);
        findViewById(R.id.rl_dev_name).setOnClickListener(this);
        if (isAdmin) {
            Button delButton = findViewById(R.id.btn_del_dev);
            delButton.setVisibility(View.VISIBLE);
            delButton.setOnClickListener(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_curtain_info_aty);
        initView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_dev_name:
                if (!isAdmin) {
                    return;
                }
                initDialog();
                break;
            case R.id.rl_room:
                if (!isAdmin) {
                    return;
                }
                if (roomList == null) {
                    roomList = Global.soLib.roomHandle.getRoomList(Global.homeInfo.mHomeId);
                    // When devices sit outside any room, a default room with id 0 is put first in
                    // the list.
                    if (GatherUtil.hasDevicesOutsideRooms(roomList)) {
                        RoomInfo info = new RoomInfo(0, getResources().getString(R.string.text_default_room), 1, "", 0);
                        roomList.add(0, info);
                    }
                }
                // With one room or none there is nothing to move to, so no dialog opens.
                if (roomList.size() <= 1) {
                    return;
                }
                CustomItemDialog.Builder builder = new CustomItemDialog.Builder();
                builder.show(context, new CommonAdapter<RoomInfo>(context, R.layout.home_edit_list_item, roomList) {
                    @Override
                    public void convert(ViewHolder holder, RoomInfo roomInfo, int position) {
                        holder.setText(R.id.item_name, roomInfo.mName);
                        // Ticks the row whose id matches the current room; the outer class name is
                        // needed because the parameter hides the field.
                        if (roomInfo.mRoomId == GLAutoCurtainDetail.this.roomInfo.mRoomId) {
                            holder.getView(R.id.item_slected).setVisibility(View.VISIBLE);
                        } else {
                            holder.getView(R.id.item_slected).setVisibility(View.GONE);
                        }
                    }
                }, new OnItemClickListenerImp() {
                    @Override
                    public void onItemClick(View dialogView, int position) {
                        roomInfo = roomList.get(position);
                        roomNameText.setText(roomInfo.mName);
                        // The global device is changed in place and then sent whole with
                        // roomDeviceSetUpdate.
                        Global.deviceInfo.mRoomId = roomInfo.mRoomId;
                        infoModified = true;
                        Global.soLib.roomHandle.roomDeviceSetUpdate(Global.homeInfo.mHomeId, Global.deviceInfo);
                    }
                }).show();
                break;
            case R.id.btn_del_dev:
                if (!isAdmin) {
                    return;
                }
                // Delete needs the host: with no host found nothing happens, and an offline host
                // gives a toast instead of the confirm dialog.
                if (hostDevice != null) {
                    if (Global.soLib.deviceHandle.getGLDeviceStateInfo(Global.homeInfo.mHomeId, hostDevice.mDeviceId).mState
                            == DevConnectState.OFFLINE) {
                        ToastUtils.show(context, R.string.text_host_offline);
                        return;
                    }
                    confirmDelete(R.string.text_delete_this_device);
                }
                break;
        }
    }

    @Override
    public void rightClick() {
        // The device id goes to the set screen as editDevId.
        Intent intent = new Intent(context, AutoCurtainSetAty.class);
        intent.putExtra("editDevId", Global.deviceInfo.mDeviceId);
        startActivity(intent);
    }

    private void initDialog() {
        AlertDialogUtils.showNameInputDialog(context, R.string.text_input_new_name, deviceNameText.getText().toString(),
                newName -> updateName(newName));
    }

    private void confirmDelete(int msgId) {
        AlertDialogUtils.showTipResDialog(context, msgId,
                new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                        SubDevInfo subDevInfo = new SubDevInfo(Global.deviceInfo.mSubId, Global.deviceInfo.mMainType,
                                Global.deviceInfo.mSubType, 0, 0, CarrierType.CARRIER_38,
                                Global.deviceInfo.mName, new ArrayList<>(), "", 0);

                        // The delete request is sent without waiting for a reply and the screen
                        // closes at once; infoModified makes finish announce the change.
                        Global.soLib.thinkerHandle.thinkerSubSetReqSub(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, ActionFullType.DELETE, subDevInfo);
                        infoModified = true;
                        finish();
                    }
                }, null, true, R.string.text_confirm, R.string.text_cancel);
    }

    private void updateName(String newName) {
        infoModified = true;
        // The global name is set first because the SubDevInfo below reads its name from
        // Global.deviceInfo.
        Global.deviceInfo.mName = newName;
        deviceNameText.setText(newName);
        SubDevInfo subDevInfo = new SubDevInfo(Global.deviceInfo.mSubId, Global.deviceInfo.mMainType,
                Global.deviceInfo.mSubType, 0, 0, CarrierType.CARRIER_20,
                Global.deviceInfo.mName, new ArrayList<>(), "", 0);
        Global.soLib.thinkerHandle.thinkerSubSetReqSub(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, ActionFullType.UPDATE, subDevInfo);
    }

    private void loadHostDevice() {
        slaveState = Global.soLib.thinkerHandle.getSlaveState(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        // Linear scan of all home devices for the id named as host in the slave state; the first
        // match fills hostDevice and the host name text.
        List<DeviceInfo> deviceInfos = Global.soLib.roomHandle.getDeviceListAll(Global.homeInfo.mHomeId);
        for (DeviceInfo info : deviceInfos) {
            if (info.mDeviceId == slaveState.mHostDeviceId) {
                hostDevice = info;
                hostNameText.setText(info.mName);
                break;
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The broadcast goes out after super.finish, and only when something was changed.
        if (infoModified) {
            sendBroadcast(new Intent("deviceInfoChange"));
        }
    }
}
