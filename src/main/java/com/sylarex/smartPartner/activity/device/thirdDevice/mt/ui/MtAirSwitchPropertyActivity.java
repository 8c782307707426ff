/*
 * Shows and edits the shared current device: its name, room, node address and deletion. The
 * editing controls are wired up only when the current user is the home admin. Each edit writes to
 * Global.deviceInfo, sends the matching server request and sets infoChanged. finish turns that
 * flag into a deviceInfoChange broadcast carrying isDevDel, which MtAirSwitchMainActivity uses to
 * retitle or close itself.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.mt.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.thirdDevice.mt.ui.wireless.MtAirSwitchDiscoverActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.utils.GatherUtil;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.CustomItemDialog;
import com.gl.RoomInfo;

import java.util.List;

public class MtAirSwitchPropertyActivity extends BaseActivity {
    /**
     * Set by a rename, a room change or a delete. Only finish reads it, to decide whether to
     * broadcast.
     */
    private boolean infoChanged;
    private TextView deviceNameText;
    private TextView roomNameText;
    private Button deleteButton;
    private RoomInfo currentRoom;
    /**
     * Set only by the delete confirmation. It travels as isDevDel so the main screen knows to
     * close.
     */
    private boolean deviceDeleted;
    /**
     * Loaded on the first room tap and kept for later taps, with the default room prepended.
     */
    private List<RoomInfo> roomList;


    private void initDialog() {
        // The rename dialog starts from the name on screen, and the entered text goes to
        // updateDeviceName.
        AlertDialogUtils.showTextInputDialog(context, R.string.text_change_name, deviceNameText.getText().toString(), 24, devName -> updateDeviceName(devName));
    }


    private void openNodeAddressSetting() {
        // If the switch is already discovered locally, the setting screen opens directly.
        // Otherwise discovery runs first with request code 10, and onActivityResult opens the
        // setting screen only on RESULT_OK.
        if (Global.soLib.mtHandle.checkIsLocalDiscover(Global.deviceInfo.mCamUID)) {
            startActivity(new Intent(context, NodeAddressReadySettingActivity.class));
        } else {
            Intent intent = new Intent(context, MtAirSwitchDiscoverActivity.class);
            intent.putExtra("Mac", Global.deviceInfo.mCamUID);
            intent.putExtra("isCheckLocalDiscover", true);
            startActivityForResult(intent, 10);
        }
    }

    private void updateDeviceName(String name) {
        // 修改设备名称
        infoChanged = true;
        // The shared device object is edited in place and then sent whole to roomDeviceSetUpdate,
        // so the main screen sees the new name on its next read.
        Global.deviceInfo.mName = name;
        deviceNameText.setText(name);
        Global.soLib.roomHandle.roomDeviceSetUpdate(Global.homeInfo.mHomeId, Global.deviceInfo);
    }

    @Override
    public void finish() {
        if (infoChanged) {
            // Sent only when something changed, so plain back navigation leaves the main screen
            // untouched.
            Intent intent = new Intent("deviceInfoChange");
            intent.putExtra("isDevDel", deviceDeleted);
            sendBroadcast(intent);
        }
        super.finish();
    }

    @Override
    public void initView() {
        deviceNameText = (TextView) findViewById(R.id.dev_name);
        roomNameText = (TextView) findViewById(R.id.room_name);
        deleteButton = (Button) findViewById(R.id.btn_del_dev);

        deviceNameText.setText(Global.deviceInfo.mName);

        // Non-admins get no click listeners on the name, room or node-address rows, and the delete
        // button is hidden.
        if(Global.soLib.homeHandle.getHomeAdminIsMe(Global.homeInfo.mHomeId)) {
            findViewById(R.id.dev_name).setOnClickListener(this);
            findViewById(R.id.rl_dev_name).setOnClickListener(this);
            findViewById(R.id.rl_room).setOnClickListener(this);
            findViewById(R.id.rl_node_address).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_node_address).setOnClickListener(this);

            deleteButton.setOnClickListener(this);
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }

        // The room label is resolved from the device's stored room. currentRoom also drives the
        // tick in the room picker.
        currentRoom = DeviceTypeUtils.getDeviceRoom(context, Global.homeInfo.mHomeId, Global.deviceInfo);
        roomNameText.setText(currentRoom.mName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 10) {
            startActivity(new Intent(context, NodeAddressReadySettingActivity.class));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.dev_name:
            case R.id.rl_dev_name:
                initDialog();
                break;
            case R.id.btn_del_dev:
                AlertDialogUtils.showTipMessageDialog(context,
                        context.getString(R.string.delete_confirm),
                        new OnDialogBtnClickListenerImp() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                super.onClick(dialog, which);
                                // 删除设备
                                Global.soLib.deviceHandle.toServerDeleteOfflineSylarex(Global.homeInfo.mHomeId, Global.deviceInfo.mMd5.toUpperCase());
                                Global.soLib.deviceHandle.deviceHomeSetNoneReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId,
                                        Global.isHotelSystem ? "hotel" : "home");
                                infoChanged = true;
                                deviceDeleted = true;
                                finish();
                            }
                        }, null, true, R.string.text_confirm, R.string.text_cancel);
                break;
            case R.id.rl_room:
                // Checks admin rights again before opening the picker.
                if (!Global.soLib.homeHandle.getHomeAdminIsMe(Global.homeInfo.mHomeId)) {
                    break;
                }
                if (roomList == null) {
                    roomList = Global.soLib.roomHandle.getRoomList(Global.homeInfo.mHomeId);
                    // 添加默认房间
                    if (GatherUtil.isNotEmpty(roomList)) {
                        RoomInfo info = new RoomInfo(0, getResources().getString(R.string.text_default_room), 1, "", 0);
                        roomList.add(0, info);
                    }
                }
                if (roomList.size() <= 1) {
                    break;
                }
                CustomItemDialog.Builder builder = new CustomItemDialog.Builder();
                builder.show(context, new CommonAdapter<RoomInfo>(context, R.layout.home_edit_list_item, roomList) {
                    @Override
                    public void convert(ViewHolder holder, RoomInfo item, int position) {
                        holder.setText(R.id.item_name, item.mName);
                        // The current room is ticked by matching mRoomId, which is also how a
                        // device in the default room (id 0) gets its tick.
                        if (item.mRoomId == currentRoom.mRoomId) {
                            holder.getView(R.id.item_slected).setVisibility(View.VISIBLE);
                        } else {
                            holder.getView(R.id.item_slected).setVisibility(View.GONE);
                        }
                    }
                }, new OnItemClickListenerImp() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Picking a room updates the label, Global.deviceInfo.mRoomId and the
                        // server at once. There is no separate save step.
                        currentRoom = roomList.get(position);
                        roomNameText.setText(currentRoom.mName);
                        Global.deviceInfo.mRoomId = currentRoom.mRoomId;
                        infoChanged = true;
                        // Network Request To Change The Room
                        Global.soLib.roomHandle.roomDeviceSetUpdate(Global.homeInfo.mHomeId, Global.deviceInfo);
                    }
                }).show();
                break;
            case R.id.rl_node_address:
                openNodeAddressSetting();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mt_air_switch_property);
        initView();
    }
}
