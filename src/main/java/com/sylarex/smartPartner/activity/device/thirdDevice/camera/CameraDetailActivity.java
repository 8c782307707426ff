/*
 * Shows and edits the properties of the camera held in Global.deviceInfo: its name, room, host
 * device and connection status. How the status is found depends on mSubType. For 0, an IOTC camera
 * session reports events through IotcEventListener, which turns them into messages for
 * messageHandler on the main thread. For 1, the cloud SDK is asked for the device state on a
 * worker thread, and for 2 a fixed offline text is shown. Only a home administrator can move the
 * device to another room, rename it, delete it or open its settings. Each edit writes through
 * Global.soLib and sets infoChanged, and finish then broadcasts deviceInfoChange and, for subtype
 * 1, starts a DeviceSyncTask.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.camera;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.thirdDevice.videogo.EzvizApplication;
import com.sylarex.smartPartner.activity.device.thirdDevice.videogo.deviceMgt.EZDeviceSettingActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.utils.GatherUtil;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.CustomItemDialog;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.utils.third.DeviceSyncTask;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.DeviceInfo;
import com.gl.RoomInfo;
import com.gl.SlaveStateInfo;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.List;

public class CameraDetailActivity extends BaseActivity {
    private CommonToolbar toolbar;
    private TextView statusText, deviceNameText, roomNameText, hostNameText;
    private ImageView deviceImage;
    private LinearLayout settingLayout;

    private RoomInfo currentRoom;
    /**
     * isHomeAdmin gates the room, name, delete and settings actions. infoChanged records that some
     * edit was made, so that finish knows to notify others.
     */
    private boolean isHomeAdmin, infoChanged;
    private IotcEventListener iotcListener;
    private IotcCamera camera;
    /**
     * Loaded lazily on the first room click and reused afterwards, together with any default-room
     * entry added at that time.
     */
    private List<RoomInfo> roomList;
    private SlaveStateInfo slaveState;
    /**
     * Stays null until the worker thread in initView has fetched it. Until then, the settings
     * click for subtype 1 does nothing.
     */
    private EZDeviceInfo ezDeviceInfo;

    /**
     * Created on the main thread, so events forwarded by IotcEventListener are handled here on the
     * UI thread. msg.what carries the raw code from the session, channel or IOCtrl callback. Only
     * codes 1 to 3 change the status text, and any other code is ignored.
     */
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2: {
                    // 已连接
                    statusText.setText(R.string.connstus_connected);
                    break;
                }
                case 1: {
                    // 正在连接
                    if (!camera.isSessionConnected() || !camera.isChannelConnected(0)) {
                        statusText.setText(R.string.connstus_connecting);
                    }
                    break;
                }
                case 3: {
                    // 已断开
                    statusText.setText(R.string.connstus_disconnect);
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_info_aty);
        iotcListener = new IotcEventListener();
        initView();
    }

    /**
     * Runs on a normal back press and after a confirmed delete. When nothing was edited, no
     * broadcast is sent and no sync is started.
     */
    @Override
    public void finish() {
        super.finish();
        if (infoChanged) {
            sendBroadcast(new Intent("deviceInfoChange"));
            if (Global.deviceInfo.mSubType == 1) {
                new DeviceSyncTask(this, null).execute();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // camera is set only for subtype 0, and only when a camera was found for the UID. Removing
        // the listener and all queued messages keeps late events from touching the views of a
        // destroyed screen.
        if (camera != null) {
            camera.unregisterIOTCListener(iotcListener);
        }
        messageHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onMyReceive(Intent intent) {

    }

    @Override
    public void initView() {
        toolbar = findViewById(R.id.title);
        statusText = findViewById(R.id.text_curtain_state);
        deviceImage = findViewById(R.id.dev_img);
        deviceNameText = findViewById(R.id.dev_name);
        roomNameText = findViewById(R.id.room_name);
        hostNameText = findViewById(R.id.host_name);
        settingLayout = findViewById(R.id.text_setting);
        deviceImage.setImageResource(R.drawable.room_shexiangtou);
        // The host lookup runs before the other labels are filled. It leaves the host label
        // unchanged if no matching device exists.
        loadHostName();
        toolbar.setMainTitle(R.string.text_dev_attribute);
        deviceNameText.setText(Global.deviceInfo.mName);
        currentRoom = DeviceTypeUtils.getDeviceRoom(context, Global.homeInfo.mHomeId, Global.deviceInfo);
        roomNameText.setText(currentRoom.mName);
        switch (Global.deviceInfo.mSubType) {
            case 0: {
                // TUTK 摄像头
                camera = DeviceTypeUtils.getCamera(Global.deviceInfo.mCamUID);
                if (camera != null) {
                    camera.registerIOTCListener(iotcListener);
                    // An already connected session is reused as it is. Otherwise channel 0 is
                    // started with the stored account and password, and three requests are sent on
                    // it; their replies come back through receiveIOCtrlData.
                    if (!camera.isSessionConnected()) {
                        camera.connect(Global.deviceInfo.mCamUID);
                        camera.start(0, Global.deviceInfo.mCamAcc, Global.deviceInfo.mCamPwd);
                        camera.sendIOCtrl(0, 808,
                                AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent());
                        camera.sendIOCtrl(0, 816,
                                AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
                        camera.sendIOCtrl(0, 810,
                                AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
                    }
                }
                break;
            }
            case 1: {
                // 萤石云的设备
                if (EZOpenSDK.getInstance().getEZAccessToken() == null) {
                    statusText.setText(R.string.connstus_disconnect);
                    ToastUtils.show(context, R.string.text_request_fial);
                    break;
                }
                // The lookup runs off the main thread, and each outcome is posted back with
                // runOnUiThread. A null result is shown as disconnected.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ezDeviceInfo = DeviceTypeUtils.getEzDeviceInfo(Global.deviceInfo.mCamUID);
                        if (ezDeviceInfo == null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    statusText.setText(R.string.connstus_disconnect);
                                }
                            });
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 1 表示在线
                                if (ezDeviceInfo.getStatus() == 1) {
                                    statusText.setText(R.string.connstus_connected);
                                } else {
                                    statusText.setText(R.string.connstus_disconnect);
                                }
                            }
                        });
                    }
                }).start();
                break;
            }
            case 2: {
                statusText.setText(R.string.camera_not_online);
                break;
            }
        }
        // Non-admins see neither the delete button nor the settings row. The room and name rows
        // stay clickable, but onClick returns early for them.
        isHomeAdmin = Global.soLib.homeHandle.getHomeAdminIsMe(Global.homeInfo.mHomeId);
        findViewById(R.id.rl_room).setOnClickListener(this);
        findViewById(R.id.rl_dev_name).setOnClickListener(this);
        Button delBtn = findViewById(R.id.btn_del_dev);
        delBtn.setVisibility(View.VISIBLE);
        delBtn.setOnClickListener(this);
        settingLayout.setVisibility(View.VISIBLE);
        settingLayout.setOnClickListener(this);
        if (!isHomeAdmin) {
            delBtn.setVisibility(View.GONE);
            settingLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Subtype 0 hands the device to AdvancedSettingActivity through
            // Global.editCameraDevInfo. Subtype 1 passes the fetched cloud device info as a
            // parcelable inside a bundle.
            case R.id.text_setting: {
                switch (Global.deviceInfo.mSubType) {
                    case 0: {
                        Global.editCameraDevInfo = Global.deviceInfo;
                        Intent intent = new Intent();
                        intent.setClass(context, AdvancedSettingActivity.class);
                        context.startActivityForResult(intent, 1101);
                        break;
                    }
                    case 1: {
                        if (ezDeviceInfo != null) {
                            Intent intent = new Intent(this, EZDeviceSettingActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("com.videogo.EXTRA_DEVICE_INFO", ezDeviceInfo);
                            intent.putExtra("Bundle", bundle);
                            startActivity(intent);
                        }
                        break;
                    }
                }
                break;
            }
            case R.id.rl_room: {
                if (!isHomeAdmin) {
                    return;
                }
                // When GatherUtil.hasDevicesOutsideRooms reports true, a default room with id 0 is
                // put first in the list so that it can be chosen like any other room.
                if (roomList == null) {
                    roomList = Global.soLib.roomHandle.getRoomList(Global.homeInfo.mHomeId);
                    if (GatherUtil.hasDevicesOutsideRooms(roomList)) {
                        RoomInfo outsideRoom = new RoomInfo(0, getResources().getString(R.string.text_default_room), 0, "", 0);
                        roomList.add(0, outsideRoom);
                    }
                }
                // With one room or fewer there is nothing to choose between, so no dialog opens.
                if (roomList.size() <= 1) {
                    return;
                }
                CommonAdapter<RoomInfo> cameraRoomAdapter = new CommonAdapter<RoomInfo>(context, R.layout.home_edit_list_item, roomList) {
                    @Override
                    public void convert(ViewHolder holder, RoomInfo roomInfo, int position) {
                        holder.setText(R.id.item_name, roomInfo.mName);
                        // Rooms are compared by id, so the check mark sits on the device's current
                        // room.
                        if (roomInfo.mRoomId == currentRoom.mRoomId) {
                            holder.getView(R.id.item_slected).setVisibility(View.VISIBLE);
                        } else {
                            holder.getView(R.id.item_slected).setVisibility(View.GONE);
                        }
                    }
                };
                new CustomItemDialog.Builder().show(context, cameraRoomAdapter, new OnItemClickListenerImp() {

                    @Override
                    public void onItemClick(final View view, final int position) {
                        // Picking an entry, even the current room, applies it at once. The shared
                        // device record gets the new room id and is written back through
                        // roomDeviceSetUpdate.
                        currentRoom = roomList.get(position);
                        roomNameText.setText(currentRoom.mName);
                        Global.deviceInfo.mRoomId = currentRoom.mRoomId;
                        infoChanged = true;
                        Global.soLib.roomHandle.roomDeviceSetUpdate(Global.homeInfo.mHomeId, Global.deviceInfo);
                    }
                }).show();
                break;
            }
            case R.id.rl_dev_name: {
                if (!isHomeAdmin) {
                    return;
                }
                showRenameDialog(Global.deviceInfo.mName);
                break;
            }
            case R.id.btn_del_dev: {
                if (!isHomeAdmin) {
                    return;
                }
                showDeleteDialog(R.string.text_delete_this_device);
                break;
            }
            default:break;
        }

    }

    /**
     * Only the confirm button deletes. It removes the device from the home and sets infoChanged so
     * that finish broadcasts the change, then closes the screen.
     */
    private void showDeleteDialog(int hintId) {
        AlertDialogUtils.showTipResDialog(context, hintId, new OnDialogBtnClickListenerImp() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                super.onClick(dialog, which);
                infoChanged = true;
                Global.soLib.roomHandle.roomDeviceSetDelete(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
                CameraDetailActivity.this.finish();
            }
        }, null, true, R.string.text_confirm, R.string.text_cancel);
    }

    /**
     * The input is prefilled from the name label as currently shown, and the entered text goes to
     * renameDevice.
     */
    private void showRenameDialog(String original) {
        AlertDialogUtils.showNameInputDialog(context, R.string.text_input_new_name, deviceNameText
                .getText().toString(), text -> renameDevice(text));
    }

    /**
     * The new name is applied to the shared record, the label and the home store on the calling
     * thread. It is then sent to the cloud SDK on a worker thread, where a failure is only
     * printed, so the local name stays changed.
     */
    private void renameDevice(final String name) {
        infoChanged = true;
        Global.deviceInfo.mName = name;
        deviceNameText.setText(name);
        Global.soLib.roomHandle.roomDeviceSetUpdate(Global.homeInfo.mHomeId, Global.deviceInfo);
        new Thread(() -> {
            try {
                EzvizApplication.getOpenSDK().setDeviceName(Global.deviceInfo.mCamUID, Global.deviceInfo.mName);
            } catch (BaseException e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Finds the device that hosts this one by scanning the home's device list. The first device
     * whose id equals mHostDeviceId supplies the label text.
     */
    private void loadHostName() {
        slaveState = Global.soLib.slaveStateHandle.getSlaveState(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        List<DeviceInfo> deviceList = Global.soLib.roomHandle.getDeviceListAll(Global.homeInfo.mHomeId);
        for (DeviceInfo deviceInfo : deviceList) {
            if (deviceInfo.mDeviceId == slaveState.mHostDeviceId) {
                hostNameText.setText(deviceInfo.mName);
                break;
            }
        }
    }

    /**
     * Forwards session, channel and IOCtrl events to messageHandler as messages whose what is the
     * event code. The three frame callbacks are ignored.
     */
    private class IotcEventListener implements IRegisterIOTCListener {
        @Override
        public void receiveChannelInfo(Camera camera, int avChannel, int what) {
            // The channel number travels in the bundle under avChannel, but handleMessage acts
            // only on what.
            Bundle bundle = new Bundle();
            bundle.putInt("avChannel", avChannel);
            Message message = messageHandler.obtainMessage();
            message.what = what;
            message.setData(bundle);
            messageHandler.sendMessage(message);

        }

        @Override
        public void receiveFrameData(Camera camera, int avChannel, Bitmap bitmap) {
        }

        @Override
        public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] frameData, int frameSize,
                                                  int frameNumber, byte[] frameInfo, boolean isIframe, int codecId) {
        }

        @Override
        public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNumber,
                                     int frameCount, int incompleteFrameCount) {
        }

        @Override
        public void receiveIOCtrlData(Camera camera, int avChannel, int what, byte[] data) {
            Bundle bundle = new Bundle();
            bundle.putInt("avChannel", avChannel);
            bundle.putByteArray("data", data);
            Message message = messageHandler.obtainMessage();
            message.what = what;
            message.setData(bundle);
            messageHandler.sendMessage(message);
        }

        @Override
        public void receiveSessionInfo(Camera camera, int what) {
            // Session events carry an empty bundle, since only the code matters to the handler.
            Bundle bundle = new Bundle();
            Message message = messageHandler.obtainMessage();
            message.what = what;
            message.setData(bundle);
            messageHandler.sendMessage(message);
        }
    }

}
