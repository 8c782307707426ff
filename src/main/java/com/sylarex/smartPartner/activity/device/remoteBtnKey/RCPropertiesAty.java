/*
 * Shows and edits the properties of the remote-controlled sub-device held in Global.deviceInfo,
 * within the home in Global.homeInfo. initView fills in its name, room, type and carrier, then
 * finds its host among the home's devices, shows the host's connection state, builds the list of
 * devices that can send its codes and marks the current one. For admins only, the rows take clicks
 * to rename, move room, force a carrier, pick a sending device, manage keys or delete. These edits
 * go out through Global.soLib; carrier and sender edits show a loading dialog with a 3-second
 * timeout. The three actions registered in onCreate are handled in onMyReceive, which re-reads the
 * rc state and refreshes the carrier and sender rows; finish broadcasts "deviceInfoChange" when
 * the name, room or existence changed.
 */
package com.sylarex.smartPartner.activity.device.remoteBtnKey;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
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
import com.sylarex.smartPartner.utils.TimeoutRunnable;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.CustomItemDialog;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.sylarex.thinker.custom.CustomKeyManageActivity;
import com.sylarex.thinker.custom.OtherCustomDevKeyManageActivity;
import com.gl.ActionFullType;
import com.gl.AirConSubType;
import com.gl.CarrierType;
import com.gl.CustomType;
import com.gl.DatabaseType;
import com.gl.DevConnectState;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.GlDevStateInfo;
import com.gl.RcStateInfo;
import com.gl.RoomInfo;
import com.gl.SlaveStateInfo;
import com.gl.SubDevInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("WrongViewCast")
public class RCPropertiesAty extends BaseActivity {

    private ImageView deviceImage;
    private TextView deviceNameText, deviceTypeText, carrierText;
    private TextView roomNameText, hostNameText;
    private TextView stateText;
    private TextView sendCodeDevNameText;
    private Button deleteButton;
    /**
     * Built on the first carrier click; its four labels must stay in the same order as
     * carrierTypes, because a dialog position indexes both.
     */
    private List<String> carrierList;
    /**
     * Label of the current carrier as set by showCarrier; the carrier dialog compares it with each
     * row to place the check mark.
     */
    private String carrierValue;
    /**
     * infoChanged is set by rename, room change and delete, and deviceDeleted only by delete;
     * finish reads both to build its broadcast.
     */
    private boolean infoChanged, deviceDeleted;
    private boolean isAdmin;
    private boolean carrierChanged, sendCodeDevChanged;
    /**
     * Loaded once on the first room click and kept, so a default room is inserted at index 0 at
     * most once.
     */
    private List<RoomInfo> roomList;
    private RoomInfo roomInfo;
    /**
     * Set only by showHost; it stays null when no listed device matches the rc state's host id,
     * and showState and loadSendCodeDevs then do nothing.
     */
    private DeviceInfo hostDevice;
    /**
     * The device whose code-sending role is marked in the sender dialog; it can remain null if no
     * entry of sendCodeDevs matches a non-zero control id.
     */
    private DeviceInfo sendCodeDevice;

    private RcStateInfo rcStateInfo;                               //红外或485设备；
    /**
     * Filled by loadSendCodeDevs with the host first, followed by relay slaves that share its
     * mMd5; final, so it is cleared and refilled rather than replaced.
     */
    private final List<DeviceInfo> sendCodeDevs = new ArrayList<>();      //可发码设备；
    /**
     * Index-aligned with carrierList, e.g. dialog position 2 picks the "54k" row and CARRIER_54.
     */
    private final CarrierType[] carrierTypes = {CarrierType.CARRIER_38, CarrierType.CARRIER_42, CarrierType.CARRIER_54, CarrierType.CARRIER_64};

    /**
     * Created lazily by requestSubDevUpdate and posted as a 3-second timeout; onMyReceive removes
     * it when any registered result arrives.
     */
    private TimeoutRunnable deleteTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_rc_property);

        // These three action strings are exactly the cases that onMyReceive switches on.
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerSubSetOk");
        filter.addAction("thinkerSubSetFail");
        filter.addAction("thinkerSubStateOk");
        registerReceiver(filter);

        initView();
    }

    @Override
    public void initView() {
        //初始化View
        deviceImage = (ImageView) findViewById(R.id.dev_img);
        deviceNameText = (TextView) findViewById(R.id.dev_name);
        deviceTypeText = (TextView) findViewById(R.id.text_dev_type);
        carrierText = (TextView) findViewById(R.id.dev_carrier);
        roomNameText = (TextView) findViewById(R.id.room_name);
        hostNameText = (TextView) findViewById(R.id.host_name);
        stateText = (TextView) findViewById(R.id.text_state);
        sendCodeDevNameText = (TextView) findViewById(R.id.send_code_dev_name);
        CommonToolbar toolbar = (CommonToolbar) findViewById(R.id.title);
        deleteButton = (Button) findViewById(R.id.btn_del_dev);
        // Decides whether the delete button and the editable rows receive click listeners; without
        // it the screen is read-only.
        isAdmin = Global.soLib.homeHandle.getHomeAdminIsMe(Global.homeInfo.mHomeId);

        //显示设备信息
        deviceNameText.setText(Global.deviceInfo.mName);
        // Kept as a field because the room dialog compares each room's id with it, and
        // requestSubDevUpdate sends its room id to the host.
        roomInfo = DeviceTypeUtils.getDeviceRoom(context, Global.homeInfo.mHomeId, Global.deviceInfo);
        roomNameText.setText(roomInfo.mName);
        showDeviceType();

        //获取sub状态
        Global.soLib.deviceHandle.deviceSingleStateCheckReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        // Read right after the state check request; the thinkerSubStateOk branch of onMyReceive
        // re-reads it, so the carrier and sender rows can change later.
        rcStateInfo = Global.soLib.rcHandle.getRcState(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);

        // Order matters below: showHost sets hostDevice, which showState and loadSendCodeDevs
        // read, and sendCodeDevs must be filled before showSendCodeDev searches it.
        if (Global.deviceInfo.mMainType == DeviceMainType.CUSTOM) {
            //设置载波
            showCarrier(rcStateInfo);
        }
        //显示主机
        showHost(rcStateInfo);
        //显示状态
        showState(hostDevice);
        //获取可发码设备列表；
        loadSendCodeDevs(hostDevice);
        //显示可发码设备；
        showSendCodeDev(rcStateInfo);

        // Non-admins get none of these listeners, so onClick is reached only from rows registered
        // here.
        if (isAdmin) {
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(this);
            findViewById(R.id.rl_dev_name).setOnClickListener(this);
            findViewById(R.id.rl_room).setOnClickListener(this);
            findViewById(R.id.rl_carrier).setOnClickListener(this);
            findViewById(R.id.rl_send_code_dev).setOnClickListener(this);

            findViewById(R.id.rl_manage_key).setOnClickListener(this);

            // The key-management row is shown only for the CUSTOM main type, the only type whose
            // click in onClick starts an activity.
            if (Global.deviceInfo.mMainType == DeviceMainType.CUSTOM) {
                findViewById(R.id.rl_manage_key).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_dev_name:
                AlertDialogUtils.showNameInputDialog(context, R.string.text_input_new_name, deviceNameText.getText().toString(),
                        new AlertDialogUtils.ResultCallback() {
                            @Override
                            public void onResult(String name) {
                                renameDevice(name);
                            }
                        });
                break;
            case R.id.rl_room:
                // The default room, with id 0, is put at the front only when GatherUtil reports
                // devices outside any room.
                if (roomList == null) {
                    roomList = Global.soLib.roomHandle.getRoomList(Global.homeInfo.mHomeId);
                    boolean isDefault = GatherUtil.hasDevicesOutsideRooms(roomList);
                    if (isDefault) {
                        RoomInfo defaultRoom = new RoomInfo(0, getResources().getString(
                                R.string.text_default_room), 1, "", 0);
                        roomList.add(0, defaultRoom);
                    }
                }
                // With one room or none there is nothing to switch to, so no dialog opens.
                if (roomList.size() <= 1) {
                    return;
                }
                // Marks the row whose id equals the current room's, e.g. the default room (id 0)
                // while the device has no room.
                CommonAdapter<RoomInfo> roomAdapter = new CommonAdapter<RoomInfo>(context, R.layout.home_edit_list_item, roomList) {
                    @Override
                    public void convert(ViewHolder holder, RoomInfo t, int position) {
                        holder.setText(R.id.item_name, t.mName);
                        if (t.mRoomId == roomInfo.mRoomId) {
                            holder.getView(R.id.item_slected).setVisibility(View.VISIBLE);
                        } else {
                            holder.getView(R.id.item_slected).setVisibility(View.GONE);
                        }
                    }
                };
                showSelectDialog(roomAdapter, 1);
                break;

            case R.id.btn_del_dev:
                // Repeats the admin check even though non-admins never get this listener.
                if (!isAdmin) {
                    return;
                }
                if (Global.homeInfo == null) {
                    Log.e("RCProoerties", " HOMEnULL");
                    return;
                }
                // Without a host, or with no state for it, mState is null and the confirm dialog
                // still opens; only a known OFFLINE host blocks deletion.
                GlDevStateInfo mState = hostDevice == null ? null : Global.soLib.deviceHandle.getGLDeviceStateInfo(Global.homeInfo.mHomeId, hostDevice.mDeviceId);
                if (mState != null && mState.mState == DevConnectState.OFFLINE) {
                    ToastUtils.show(context, R.string.text_host_offline);
                    return;
                }
                showDeleteConfirm(R.string.text_delete_this_device);
                break;

            case R.id.rl_carrier:
                // The list is created once and reused; selection marking relies on carrierValue
                // matching one of these labels exactly.
                if (carrierList == null) {
                    carrierList = new ArrayList<>();
                    carrierList.add("38k");
                    carrierList.add("42k");
                    carrierList.add("54k");
                    carrierList.add("64k");
                }
                // A carrier that showCarrier shows but that is not among these four labels, such
                // as "36k", leaves every row unmarked.
                CommonAdapter<String> carAdapter = new CommonAdapter<String>(context, R.layout.home_edit_list_item, carrierList) {
                    @Override
                    public void convert(ViewHolder holder, String t, int position) {
                        holder.setText(R.id.item_name, t);
                        if (t.equals(carrierValue)) {
                            holder.getView(R.id.item_slected).setVisibility(View.VISIBLE);
                        } else {
                            holder.getView(R.id.item_slected).setVisibility(View.GONE);
                        }
                    }
                };
                showSelectDialog(carAdapter, 2);
                break;
            case R.id.rl_send_code_dev:
                // The host is always first in the list, so fewer than two entries means there is
                // no alternative sender to offer.
                if (sendCodeDevs.size() < 2) {
                    return;
                }
                CommonAdapter<DeviceInfo> sendCodeAdapter = new CommonAdapter<DeviceInfo>(context, R.layout.home_edit_list_item, sendCodeDevs) {
                    @Override
                    public void convert(ViewHolder holder, DeviceInfo t, int position) {
                        holder.setText(R.id.item_name, t.mName);
                        // Compares by device id, so the host row is marked when showSendCodeDev
                        // chose the host for a control id of 0.
                        if (t.mDeviceId == sendCodeDevice.mDeviceId) {
                            holder.getView(R.id.item_slected).setVisibility(View.VISIBLE);
                        } else {
                            holder.getView(R.id.item_slected).setVisibility(View.GONE);
                        }
                    }
                };
                showSelectDialog(sendCodeAdapter, 3);
                break;

            case R.id.rl_manage_key:
                if (Global.deviceInfo.mMainType == DeviceMainType.CUSTOM) {
                    // The sub-type is used as an ordinal into CustomType; plain CUSTOM devices
                    // open one key manager, every other custom type opens the other, both with
                    // request code 2.
                    if ( CustomType.values()[Global.deviceInfo.mSubType]== CustomType.CUSTOM) {
                        startActivityForResult(new Intent(context, CustomKeyManageActivity.class), 2);
                    } else {
                        startActivityForResult(new Intent(context, OtherCustomDevKeyManageActivity.class), 2);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onMyReceive(Intent intent) {
        // Every registered result ends the pending wait: the loading dialog is closed and the
        // 3-second timeout is cancelled before the action is examined.
        LoadingDialogUtils.dismiss();
        handler.removeCallbacks(deleteTask);
        switch (intent.getAction()) {
            case "thinkerSubSetOk":
                // A successful set triggers a new state request and then reads the stored rc
                // state, so the carrier and sender rows reflect what the host reports.
                Log.e("RCProoerties", "------------------------------thinkerSubSetOk+++++++++++++++SET++++++++++++++++++++++");
                //重新获得rc信息
                Global.soLib.deviceHandle.deviceSingleStateCheckReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
                rcStateInfo = Global.soLib.rcHandle.getRcState(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
                if (Global.deviceInfo.mMainType == DeviceMainType.CUSTOM) {
                    //设置载波
                    showCarrier(rcStateInfo);
                }
                //显示可发码设备；
                showSendCodeDev(rcStateInfo);
                break;

            // On failure the rows are not refreshed, although a sender picked in the dialog has
            // already updated sendCodeDevice and its label.
            case "thinkerSubSetFail":
                ToastUtils.show(context, R.string.text_operate_fail);
                break;
            case "thinkerSubStateOk":
                //按键；
                Log.e("RCProoerties", "------------------------------thinkerSubStateOk+++++++++++++++++++++++++++++++++++++");
                //重新获得rc信息
                rcStateInfo = Global.soLib.rcHandle.getRcState(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
                // Unlike the success branch, no new state request is sent here; the rc state is
                // only re-read and redrawn.
                Log.e("RCProoerties", "+++++++++++++++stateInfo.mCtrlId  = " + rcStateInfo.mCtrlId);
                if (Global.deviceInfo.mMainType == DeviceMainType.CUSTOM) {
                    //设置载波
                    showCarrier(rcStateInfo);
                }
                //显示可发码设备；
                showSendCodeDev(rcStateInfo);
                break;
            default:
                break;
        }
    }

    //修改设备名
    private void renameDevice(String name) {
        // Global.deviceInfo and the label change at once, before any reply; setting infoChanged
        // makes finish broadcast the new name.
        infoChanged = true;
        Global.deviceInfo.mName = name;
        deviceNameText.setText(name);
        // Reuses the current control id, file id and carrier from rcStateInfo, so only the name
        // differs from the stored sub-device.
        SubDevInfo subDevInfo = new SubDevInfo(Global.deviceInfo.mSubId, Global.deviceInfo.mMainType, Global.deviceInfo.mSubType,
                rcStateInfo.mCtrlId, rcStateInfo.mFileId, rcStateInfo.mCarrier, Global.deviceInfo.mName, new ArrayList<>(),
                Global.deviceInfo.mMd5, 0);
        // Sent by device id without the loading dialog or timeout used by requestSubDevUpdate; a
        // later thinkerSubSetFail only shows a toast.
        Global.soLib.thinkerHandle.thinkerSubSetReqSub(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, ActionFullType.UPDATE, subDevInfo);
    }


    /**
     * Sets both the visible label and carrierValue, which the carrier dialog uses to mark the
     * selected row.
     */
    private void showCarrier(RcStateInfo stateInfo){
        //红外设置载频；
        Log.e("Carry", "setCarry: "+stateInfo.mCarrier);
        // Each known carrier maps to its own label, e.g. CARRIER_56 shows "56k"; an unlisted value
        // leaves both the label and carrierValue as they were.
        switch (stateInfo.mCarrier){
            case CARRIER_20:
                carrierText.setText("20k");
                carrierValue = "20k";
                break;
            case CARRIER_26://26K；
                carrierText.setText("26k");
                carrierValue = "26k";
                break;
            case CARRIER_28:
                carrierText.setText("28k");
                carrierValue = "28k";
                break;
            case CARRIER_31:
                carrierText.setText("31k");
                carrierValue = "31k";
                break;
            case CARRIER_33:
                carrierText.setText("33k");
                carrierValue = "33k";
                break;
            case CARRIER_36:
                carrierText.setText("36k");
                carrierValue = "36k";
                break;
            case CARRIER_38:
                carrierText.setText("38k");
                carrierValue = "38k";
                break;
            case CARRIER_40://40K
                carrierText.setText("40k");
                carrierValue = "40k";
                break;
            case CARRIER_42:
                carrierText.setText("42k");
                carrierValue = "42k";
                break;
            case CARRIER_54:
                carrierText.setText("54k");
                carrierValue = "54k";
                break;
            case CARRIER_56://56K；
                carrierText.setText("56k");
                carrierValue = "56k";
                break;
            case CARRIER_64:
                carrierText.setText("64k");
                carrierValue = "64k";
                break;
            // CARRIER_RESERVE is shown as "38k", so the dialog marks the 38k row for it.
            case CARRIER_RESERVE:
                carrierText.setText("38k");
                carrierValue = "38k";
                break;
            default:
                break;
        }
    }


    /**
     * Only SYLAREX devices and SLAVE devices of RELAY or RELAY_BETTER type can be the host. The
     * first device whose id equals mHostDeviceId wins. If none matches, hostDevice stays null and
     * the host name is left as it is.
     */
    private void showHost(RcStateInfo stateInfo){
        //显示主机；
        Log.e("RCProoerties", "+++++++++++++++setCtrlHost+++++++++++++++++++++++++++++++++++++");
        // Walks every device in the home and stops at the first match, so later devices with the
        // same id are never examined.
        for (DeviceInfo dev : Global.soLib.roomHandle.getDeviceListAll(Global.homeInfo.mHomeId)) {
            switch (dev.mMainType) {
                case SYLAREX:
                    //其他红外；
                    if (dev.mDeviceId == stateInfo.mHostDeviceId) {
                        hostDevice = dev;
                        hostNameText.setText(dev.mName);
                        return;
                    }
                    break;
                case SLAVE:
                    //底盒红外；
                    switch (Global.soLib.roomHandle.getSlaveType(dev.mSubType)) {
                        case RELAY:
                        case RELAY_BETTER:
                            if (dev.mDeviceId == stateInfo.mHostDeviceId) {
                                hostDevice = dev;
                                hostNameText.setText(dev.mName);
                                return;
                            }
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Nothing is shown when there is no host. SYLAREX and SLAVE hosts report their connection
     * state through different calls.
     */
    private void showState(DeviceInfo hostDevice){
        //显示状态；
        if (hostDevice != null) {
            switch (hostDevice.mMainType) {
                //其他红外；
                case SYLAREX:
                    GlDevStateInfo subDevstate = Global.soLib.deviceHandle.getGLDeviceStateInfo(Global.homeInfo.mHomeId, hostDevice.mDeviceId);
                    switch (subDevstate.mState) {
                        case OFFLINE:
                            stateText.setText(R.string.text_offline);
                            break;
                        case NEED_BIND_AGAIN:
                            stateText.setText(R.string.text_need_bind_host_again);
                            break;
                        case LOCAL:
                            stateText.setText(R.string.text_local);
                            break;
                        case REMOTE:
                            stateText.setText(R.string.text_remote);
                            break;
                        default:
                            break;
                    }
                    break;
                //底盒红外；
                case SLAVE:
                    SlaveStateInfo subDevState = Global.soLib.thinkerHandle.getSlaveState(Global.homeInfo.mHomeId, hostDevice.mDeviceId);
                    switch (subDevState.mOnline) {
                        case OFFLINE:
                            stateText.setText(R.string.text_offline);
                            break;
                        case NEED_BIND_AGAIN:
                            stateText.setText(R.string.text_need_bind_host_again);
                            break;
                        case LOCAL:
                            stateText.setText(R.string.text_local);
                            break;
                        case REMOTE:
                            stateText.setText(R.string.text_remote);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Picks the type label and image from the main type and sub-type; the carrier row is visible
     * only for the CUSTOM main type.
     */
    private void showDeviceType(){
        //设备种类；
        switch (Global.deviceInfo.mMainType) {
            case DATABASE:
                findViewById(R.id.rl_carrier).setVisibility(View.GONE);
                // The sub-type is used as an ordinal into DatabaseType; any value outside the six
                // listed cases is shown as a dehumidifier.
                switch (DatabaseType.values()[Global.deviceInfo.mSubType]) {
                    case AC:
                        deviceTypeText.setText(R.string.text_ac);
                        deviceImage.setImageResource(R.drawable.scene_air);
                        break;
                    case TV:
                        deviceTypeText.setText(R.string.text_tv);
                        deviceImage.setImageResource(R.drawable.scene_tv);
                        break;
                    case STB:
                        deviceTypeText.setText(R.string.text_stb);
                        deviceImage.setImageResource(R.drawable.scene_settopbox);
                        break;
                    case IPTV:
                        deviceTypeText.setText(R.string.text_iptv);
                        deviceImage.setImageResource(R.drawable.iptv_bg);
                        break;
                    case FAN:
                        deviceTypeText.setText(R.string.text_fan);
                        deviceImage.setImageResource(R.drawable.scene_fengshan);
                        break;
                    case PROJECTOR:
                        deviceTypeText.setText(R.string.text_projector);
                        deviceImage.setImageResource(R.drawable.scene_touying);
                        break;
                    default:
                        deviceTypeText.setText(R.string.text_dehumidifier);
                        deviceImage.setImageResource(R.drawable.scene_jinghuaqi);
                        break;
                }
                break;
            case CUSTOM:
                // Only this branch shows the carrier row, matching initView and onMyReceive, which
                // call showCarrier only for CUSTOM devices.
                findViewById(R.id.rl_carrier).setVisibility(View.VISIBLE);
                switch (CustomType.values()[Global.deviceInfo.mSubType]) {
                    case AC:
                        deviceTypeText.setText(R.string.text_ac);
                        deviceImage.setImageResource(R.drawable.scene_air);
                        break;
                    case TV:
                        deviceTypeText.setText(R.string.text_tv);
                        deviceImage.setImageResource(R.drawable.scene_tv);
                        break;
                    case STB:
                        deviceTypeText.setText(R.string.text_stb);
                        deviceImage.setImageResource(R.drawable.scene_settopbox);
                        break;
                    case IPTV:
                        deviceTypeText.setText(R.string.text_iptv);
                        deviceImage.setImageResource(R.drawable.iptv_bg);
                        break;
                    case CURTAIN:
                        deviceTypeText.setText(R.string.text_curtain);
                        deviceImage.setImageResource(R.drawable.scene_windowscurtain);
                        break;
                    case FAN:
                        deviceTypeText.setText(R.string.text_fan);
                        deviceImage.setImageResource(R.drawable.scene_air);
                        break;
                    case SOUNDBOX:
                        deviceTypeText.setText(R.string.text_sound_box);
                        deviceImage.setImageResource(R.drawable.scene_yinxiang);
                        break;
                    case RC_LIGHT:
                        deviceTypeText.setText(R.string.text_rc_light);
                        deviceImage.setImageResource(R.drawable.scene_light);
                        break;
                    case AC_FAN:
                        deviceTypeText.setText(R.string.text_ac_fan);
                        deviceImage.setImageResource(R.drawable.scene_kongtiaoshan);
                        break;
                    case PROJECTOR:
                        deviceTypeText.setText(R.string.text_projector);
                        deviceImage.setImageResource(R.drawable.scene_touying);
                        break;
                    case AIR_PURIFIER:
                        deviceTypeText.setText(R.string.text_air_purifire);
                        deviceImage.setImageResource(R.drawable.scene_jinghuaqi);
                        break;
                    case ONE_KEY:
                        deviceTypeText.setText(R.string.text_one_key);
                        deviceImage.setImageResource(R.drawable.scene_one_key_remote);
                        break;
                    case CUSTOM:
                        deviceTypeText.setText(R.string.text_custom);
                        deviceImage.setImageResource(R.drawable.scene_zidingyi);
                        break;
                    default:
                        break;
                }
                break;
            case SYLAREX:
                findViewById(R.id.rl_carrier).setVisibility(View.GONE);
                deviceTypeText.setText(R.string.text_cen_air_control);
                break;
            case AIR_CON:
                findViewById(R.id.rl_carrier).setVisibility(View.GONE);
                // The AC and FRESH_AIR sub-types get their own labels; any other sub-type falls to
                // the heating label.
                switch (AirConSubType.values()[Global.deviceInfo.mSubType]) {
                    case AC:
                        deviceTypeText.setText(R.string.text_center_slave_air);
                        break;
                    case FRESH_AIR:
                        deviceTypeText.setText(R.string.text_center_slave_fresh);
                        break;
                    default:
                        deviceTypeText.setText(R.string.text_center_slave_heat);
                        break;
                }
                break;
            default:
                break;
        }
    }


    /**
     * A control id of 0 means the host itself sends codes; otherwise the sender is the listed
     * device whose mSubId equals the control id.
     */
    private void showSendCodeDev(RcStateInfo stateInfo){
        if (stateInfo.mCtrlId == 0) {
            sendCodeDevice = hostDevice;
        } else {
            //显示可发码设备；
            for (DeviceInfo dev : sendCodeDevs) {
                Log.e("RCPropertiesAty", "getSendCodeDevs: stateInfo.mCtrlId = " + stateInfo.mCtrlId + " ; dev.mSubId = " + dev.mSubId + " ; dev.mDeviceId = " + dev.mDeviceId);
                // For example, a control id of 5 selects the relay slave whose mSubId is 5; with
                // no match sendCodeDevice keeps its previous value.
                if (dev.mSubId == stateInfo.mCtrlId) {
                    sendCodeDevice = dev;
                    break;
                }
            }
        }
        // An empty label is shown when no sender could be resolved, for instance when there is no
        // host and the list is empty.
        sendCodeDevNameText.setText(null == sendCodeDevice ? "" : sendCodeDevice.mName);
    }

    //根据类型显示弹出列表
    private void showSelectDialog(CommonAdapter adapter, final int type) {
        // The type code picks what a click does: 1 sets the room, 2 forces a carrier, 3 picks a
        // sending device.
        CustomItemDialog.Builder builder = new CustomItemDialog.Builder();
        builder.show(context, adapter, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                switch (type) {
                    case 1:             //设置房间
                        // The room change is stored directly through roomDeviceSetUpdate, without
                        // the loading dialog and timeout used for carrier and sender updates.
                        roomInfo = roomList.get(position);
                        roomNameText.setText(roomInfo.mName);
                        Global.deviceInfo.mRoomId = roomInfo.mRoomId;
                        infoChanged = true;
                        Global.soLib.roomHandle.roomDeviceSetUpdate(Global.homeInfo.mHomeId, Global.deviceInfo);
                        break;
                    case 2:             //强制设置载波
                        // Choosing the carrier already in effect sends nothing; e.g. position 1 on
                        // a CARRIER_42 device is ignored.
                        if (carrierTypes[position] != rcStateInfo.mCarrier) {
                            Log.e("Carry", "onItemClick: carrierTypes[position] = " + carrierTypes[position]);
                            carrierChanged = true;
                            SubDevInfo mSubDevInfoSetCarry = new SubDevInfo(Global.deviceInfo.mSubId, Global.deviceInfo.mMainType, Global.deviceInfo.mSubType, rcStateInfo.mCtrlId, rcStateInfo.mFileId,
                                    carrierTypes[position], Global.deviceInfo.mName, new ArrayList<>(), Global.deviceInfo.mMd5, 0);
                            requestSubDevUpdate(mSubDevInfoSetCarry);
                        }
                        break;
                    case 3:             //指定可发码设备
                        // Picking the current sender does nothing; otherwise the label updates at
                        // once, before the host confirms.
                        if (sendCodeDevs.get(position).mDeviceId != sendCodeDevice.mDeviceId) {
                            sendCodeDevChanged = true;
                            sendCodeDevice = sendCodeDevs.get(position);
                            sendCodeDevNameText.setText(sendCodeDevice.mName);
                            // The chosen device's mSubId becomes the control id, which is what
                            // showSendCodeDev later matches against mSubId.
                            SubDevInfo subDevInfo = new SubDevInfo(Global.deviceInfo.mSubId, Global.deviceInfo.mMainType, Global.deviceInfo.mSubType, sendCodeDevice.mSubId, rcStateInfo.mFileId,
                                    rcStateInfo.mCarrier, Global.deviceInfo.mName, new ArrayList<>(), Global.deviceInfo.mMd5, 0);
                            requestSubDevUpdate(subDevInfo);
                        }
                        break;
                }
            }
        }).show();
    }

    /*向主机请求更新下挂设备*/
    private void requestSubDevUpdate(SubDevInfo subDevInfo) {
        // One runnable is created and reused, so removeCallbacks in onMyReceive cancels whichever
        // timeout is pending.
        if (deleteTask == null) {
            deleteTask = new TimeoutRunnable(context);
        }
        LoadingDialogUtils.show(context);
        // If no registered result arrives within 3000 ms, the posted runnable runs.
        handler.postDelayed(deleteTask, 3000);
        // Sent to the host recorded in rcStateInfo, together with the current room id, rather than
        // addressed by the sub-device's own id as in rename and delete.
        Global.soLib.thinkerHandle.thinkerSubSetReqHost(Global.homeInfo.mHomeId, rcStateInfo.mHostDeviceId, roomInfo.mRoomId, ActionFullType.UPDATE, subDevInfo, false);
    }

    /*删除确认*/
    private void showDeleteConfirm(int title) {
        // Only the confirm button sends the delete; cancel has no listener and leaves the device
        // unchanged.
        AlertDialogUtils.showTipResDialog(context, title, new OnDialogBtnClickListenerImp() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                super.onClick(dialog, which);
                //删除下挂设备
                SubDevInfo devInfo = new SubDevInfo(Global.deviceInfo.mSubId, Global.deviceInfo.mMainType,
                        Global.deviceInfo.mSubType, 0, 0, CarrierType.CARRIER_38, Global.deviceInfo.mName, new ArrayList<>(), Global.deviceInfo.mMd5, 0);
                // Delete carries control id 0, file id 0 and CARRIER_38, with the current name and
                // mMd5 from Global.deviceInfo.
                Global.soLib.thinkerHandle.thinkerSubSetReqSub(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, ActionFullType.DELETE, devInfo);
                infoChanged = true;
                deviceDeleted = true;
                // Finishes without waiting for a result, so finish broadcasts the deletion with
                // isDevDel true right away.
                finish();
            }
        }, null, true, R.string.text_confirm, R.string.text_cancel);
    }

    @Override
    public void finish() {
        // Only name, room and delete set infoChanged; carrier and sender edits produce no
        // "deviceInfoChange" broadcast.
        if (infoChanged) {
            Intent intent = new Intent("deviceInfoChange");
            intent.putExtra("isDevDel", deviceDeleted);
            sendBroadcast(intent);
        }
        super.finish();
    }

    //获取可发码列表；
    private void loadSendCodeDevs(DeviceInfo hostDevice) {
        // Without a host the list stays empty, so the sender row cannot open its dialog and
        // showSendCodeDev finds no match.
        if (hostDevice == null) return;
        // Cleared before refilling so repeated calls do not pile up entries.
        sendCodeDevs.clear();
        sendCodeDevs.add(hostDevice);
        //底盒485,底盒红外;
        for (DeviceInfo dev : Global.soLib.roomHandle.getDeviceListAll(Global.homeInfo.mHomeId)) {
            switch (dev.mMainType) {
                case SLAVE:
                    switch (Global.soLib.roomHandle.getSlaveType(dev.mSubType)) {
                        case RELAY:
                        case RELAY_BETTER:
                            // Relay slaves qualify when their mMd5 equals the host's, e.g. two
                            // relay boxes sharing the host's mMd5 both become sender choices after
                            // the host.
                            if (dev.mMd5.equals(hostDevice.mMd5)) {
                                sendCodeDevs.add(dev);
                            }
                            break;
                    }
                    break;
            }
        }
    }
}
