/*
 * Shows and edits the properties of the device held in Global.deviceInfo: its name, room,
 * connection state, MAC, IP and firmware version, plus a way into firmware upgrade and device
 * deletion. onCreate registers for the "thinkerSubStateOk" and "deviceHomeSetOk" broadcasts and
 * then calls initView, which fills the views and calls refreshDeviceStatus; each later
 * "thinkerSubStateOk" repeats that refresh. Renames and room moves write straight into the shared
 * Global.deviceInfo, push it through roomDeviceSetUpdate and raise the changed flag. finish then
 * broadcasts "deviceInfoChange" with an isDevDel extra so listening screens can react, and only
 * the home admin gets the rename, room and delete handlers.
 */
package com.sylarex.smartPartner.activity.hotel.music;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.gl.GlDevStateInfo;
import com.gl.RoomInfo;

import java.util.List;

public class HotelMusicPanelPropertyActivity extends BaseActivity {
    private RoomInfo room;
    private TextView devNameView;
    /**
     * Set by a rename, a room change or a delete; finish reads it to decide whether to send the
     * "deviceInfoChange" broadcast at all.
     */
    private boolean changed;
    /**
     * True only after a confirmed delete, and sent as the isDevDel extra so receivers can tell a
     * removal from an edit.
     */
    private boolean isDevDeleted;
    /**
     * Loaded on the first room click and reused by later dialogs, so rooms created elsewhere while
     * this screen is open are not listed.
     */
    private List<RoomInfo> roomList;
    private GlDevStateInfo stateInfo;
    private TextView roomNameView;
    private Button deleteButton;
    private TextView firmwareVersionView;
    private TextView macView;
    private TextView ipView;
    private TextView stateView;

    private void initDialog() {
        // Prefills the input with the name currently shown and hands the accepted text to
        // saveDeviceName.
        AlertDialogUtils.showTextInputDialog(context,
                R.string.text_change_name,
                devNameView.getText().toString(),
                6 * 4,
                mName -> saveDeviceName(mName)
        );
    }


    /**
     * Writes the name into Global.deviceInfo before calling roomDeviceSetUpdate, because that call
     * sends the whole shared object and would otherwise carry the old name.
     */
    private void saveDeviceName(String mName) {
        changed = true;
        Global.deviceInfo.mName = mName;
        devNameView.setText(mName);
        Global.soLib.roomHandle.roomDeviceSetUpdate(Global.homeInfo.mHomeId, Global.deviceInfo);
    }


    private void refreshDeviceStatus() {
        Log.e("HotelMusicPanelProperty", "setDeviceStatus: ");
        // Reads a fresh state snapshot for the current home and device on every call, so each
        // broadcast-driven refresh shows current values.
        stateInfo = Global.soLib.deviceHandle.getGLDeviceStateInfo(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        firmwareVersionView.setText(stateInfo.mCurVer);
        macView.setText(stateInfo.mMac);
        // LOCAL shows the MAC, IP and version rows, REMOTE hides only the IP row, and OFFLINE and
        // NEED_BIND_AGAIN hide all three. Any other state leaves both the label and the row
        // visibility as they were.
        switch (stateInfo.mState) {
            case LOCAL:
                stateView.setText(R.string.text_local);
                // The IP text is filled only in the LOCAL case, which is the one case where its
                // row is made visible.
                ipView.setText(stateInfo.mIp);
                findViewById(R.id.host_mac).setVisibility(View.VISIBLE);
                findViewById(R.id.host_ip).setVisibility(View.VISIBLE);
                findViewById(R.id.firmware_version).setVisibility(View.VISIBLE);
                break;
            case REMOTE:
                stateView.setText(R.string.text_remote);
                findViewById(R.id.host_mac).setVisibility(View.VISIBLE);
                findViewById(R.id.host_ip).setVisibility(View.GONE);
                findViewById(R.id.firmware_version).setVisibility(View.VISIBLE);

                break;
            case OFFLINE:
                stateView.setText(R.string.text_offline);
                findViewById(R.id.host_mac).setVisibility(View.GONE);
                findViewById(R.id.host_ip).setVisibility(View.GONE);
                findViewById(R.id.firmware_version).setVisibility(View.GONE);

                break;
            case NEED_BIND_AGAIN:
                stateView.setText(R.string.text_need_bind_again);
                findViewById(R.id.host_mac).setVisibility(View.GONE);
                findViewById(R.id.host_ip).setVisibility(View.GONE);
                findViewById(R.id.firmware_version).setVisibility(View.GONE);

                break;
            default:
                break;
        }

    }

    @Override
    public void finish() {
        // Nothing is broadcast when the user only looked, so a plain back press causes no refresh
        // elsewhere.
        if (changed) {
            Intent intent = new Intent("deviceInfoChange");
            intent.putExtra("isDevDel", isDevDeleted);
            sendBroadcast(intent);
        }
        super.finish();
    }

    @Override
    public void initView() {
        devNameView = findViewById(R.id.dev_name);
        roomNameView = findViewById(R.id.room_name);
        stateView = findViewById(R.id.dev_state);
        firmwareVersionView = context.findViewById(R.id.version);
        ipView = context.findViewById(R.id.ip_show);
        macView = context.findViewById(R.id.mac_show);
        deleteButton = findViewById(R.id.btn_del_dev);

        devNameView.setText(Global.deviceInfo.mName);
        // Firmware upgrade is open to every member, while the click handlers below are attached
        // only when the current user is the home admin.
        findViewById(R.id.rl_ota).setOnClickListener(this);
        if (Global.soLib.homeHandle.getHomeAdminIsMe(Global.homeInfo.mHomeId)) {
            findViewById(R.id.dev_name).setOnClickListener(this);
            findViewById(R.id.rl_dev_name).setOnClickListener(this);
            findViewById(R.id.rl_room).setOnClickListener(this);
            deleteButton.setOnClickListener(this);
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }

        // Looks up the device's room so the room row has a name and the room dialog can tick the
        // current entry by id.
        room = DeviceTypeUtils.getDeviceRoom(context, Global.homeInfo.mHomeId, Global.deviceInfo);
        roomNameView.setText(room.mName);

        refreshDeviceStatus();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.dev_name:
            case R.id.rl_dev_name:
                initDialog();
                break;
            case R.id.rl_ota:
                startActivity(new Intent(context, HotelMusicPanelFirmwareUpgradeActivity.class));
                break;
            case R.id.rl_room:
                // Repeats the admin check at click time before any room can be changed.
                if (!Global.soLib.homeHandle.getHomeAdminIsMe(Global.homeInfo.mHomeId)) {
                    return;
                }

                if (roomList == null) {
                    roomList = Global.soLib.roomHandle.getRoomList(Global.homeInfo.mHomeId);
                    // When the home has no rooms, a default room with id 0 is inserted at the
                    // front of the list.
                    if (GatherUtil.isEmpty(roomList)) {
                        RoomInfo info = new RoomInfo(0, getResources().getString(R.string.text_default_room),
                                1, "", 0);
                        roomList.add(0, info);
                    }
                }

                // With one room or fewer there is nothing to move to, so no dialog opens; for
                // example, a home whose list holds only the default room returns here.
                if (roomList.size() <= 1) {
                    return;
                }
                CustomItemDialog.Builder builder = new CustomItemDialog.Builder();
                builder.show(context, new CommonAdapter<RoomInfo>(context, R.layout.home_edit_list_item, roomList) {
                    @Override
                    public void convert(ViewHolder holder, RoomInfo RoomInfo, int position) {
                        holder.setText(R.id.item_name, RoomInfo.mName);
                        // Ticks the row whose id matches the current room, which the selection
                        // handler below keeps up to date.
                        if (RoomInfo.mRoomId == room.mRoomId) {
                            holder.getView(R.id.item_slected).setVisibility(View.VISIBLE);
                        } else {
                            holder.getView(R.id.item_slected).setVisibility(View.GONE);
                        }
                    }
                }, new OnItemClickListenerImp() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Updating room also makes the next opening of the dialog tick the new
                        // choice.
                        room = roomList.get(position);
                        roomNameView.setText(room.mName);
                        Global.deviceInfo.mRoomId = room.mRoomId;
                        changed = true;
                        Global.soLib.roomHandle.roomDeviceSetUpdate(Global.homeInfo.mHomeId, Global.deviceInfo);
                    }
                }).show();
                break;
            case R.id.btn_del_dev:
                AlertDialogUtils.showTipMessageDialog(context, context.getString(R.string.delete_confirm),
                        new OnDialogBtnClickListenerImp() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                super.onClick(dialog, which);
                                // On confirmation, asks the server to delete the device by its MD5
                                // in upper case, then unbinds it from the home with the system
                                // kind "hotel" or "home" taken from Global.isHotelSystem.
                                Global.soLib.deviceHandle.toServerDeleteOfflineSylarex(Global.homeInfo.mHomeId,
                                        Global.deviceInfo.mMd5.toUpperCase());
                                Global.soLib.deviceHandle.deviceHomeSetNoneReq(Global.homeInfo.mHomeId,
                                        Global.deviceInfo.mDeviceId, Global.isHotelSystem ? "hotel" : "home");
                                // Both flags are set before finish so that it broadcasts the
                                // change with isDevDel true.
                                changed = true;
                                isDevDeleted = true;
                                finish();
                            }
                        }, null, true, R.string.text_confirm, R.string.text_cancel);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_music_panel_property);

        IntentFilter dynamicFilter = new IntentFilter();
        dynamicFilter.addAction("thinkerSubStateOk");
        dynamicFilter.addAction("deviceHomeSetOk");
        // The receiver registration comes from BaseActivity, which passes matching intents to
        // onMyReceive; this class acts only on "thinkerSubStateOk" and leaves "deviceHomeSetOk" to
        // super.
        registerReceiver(dynamicFilter);

        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        if ("thinkerSubStateOk".equals(intent.getAction())) {
            refreshDeviceStatus();
        }
    }
}
