/*
 * Shows one doorbell or camera's details and settings and lets the user change them. onCreate
 * splits the device's camera UID into a did and a channel, creates a native player handle and
 * starts a DoorbellConfigTask. The task's callback, GetConfigObserver, records the connection
 * state, fills the rows from the JSON config, and then starts push setup: FCM when a token is
 * stored, DPS otherwise. Switches write config synchronously through TOCOPlayer.setConfig, and
 * setting screens started for a result make the activity reread every config. Every push subscribe
 * or unsubscribe ends in a subscription check, which sets isPushOn. onDestroy releases push, the
 * task and the player handle.
 */
package com.ixretro.play;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.detailSylarex.timezone.TimezoneActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;
import com.sylarex.smartPartner.utils.GatherUtil;
import com.sylarex.smartPartner.utils.OemUtils;
import com.sylarex.smartPartner.utils.SDCardUtils;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.CustomItemDialog;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.utils.third.DoorbellUtil;
import com.gl.RoomInfo;
import com.ixretro.entity.ConnectStatus;
import com.ixretro.listener.OnInitListener;
import com.ixretro.listener.OnSubListener;
import com.ixretro.listener.OnUnSubListener;
import com.ixretro.playlibrary.TOCOPlayer;
import com.ixretro.tocopush.DPS_Service;
import com.sylarex.smartPartner.utils.third.DoorbellConfigTask;
import com.ixretro.tocopush.TOCOPushDPS;
import com.ixretro.tocopush.TOCOPushFCM;
import com.ixretro.ui.InterComVolumeSetActivity;
import com.ixretro.ui.PirOnLevelSetActivity;
import com.ixretro.ui.RecordTimeSetActivity;
import com.ixretro.ui.RecordVideoListActivity;
import com.ixretro.ui.RingVolumeSetActivity;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DoorBellPropertyActivity extends BaseActivity {

    private static final String TAG = "DoorBellPropertyActivit";
    /**
     * Passed as the app name to every TOCOPushFCM.getFCMInstance call, together with fcmToken.
     */
    private static final String PUSH_NAME = "YOUR_PUSH_APP_NAME";
    /**
     * Request codes for the setting screens. onActivityResult treats only REQUEST_TIME_ZONE
     * specially; the others are handled alike through RESULT_OK.
     */
    private static final int REQUEST_RING_VOL = 1101;
    private static final int REQUEST_INTERCOM_VOL = 1102;
    private static final int REQUEST_PIR_ON = 1103;
    private static final int REQUEST_TIME_ZONE = 1104;
    private static final int REQUEST_RECORD_TIME = 1105;
    /**
     * Set by rename, room change and delete. finish sends the change broadcast only when this is
     * true.
     */
    private boolean hasChage = false;

    private boolean isAdmin = false;
    private ImageView devImgv;
    private TextView nameTv;
    private TextView roomTv;
    private TextView onlineStatusTv;
    private TextView firewareVerTv;
    private TextView devTypeTv;
    private TextView devSNTv;
    private TextView macTv;
    private TextView mcuTv;
    private TextView batteryTv;
    private TextView intercomVolumeTv;
    private TextView pirOnTv;
    private TextView timeTv;
    private ImageView notifyImgv;
    private ImageView lowPowerImgv;
    private ImageView ledOnImgv;
    private RelativeLayout notifyLayout;
    private RelativeLayout firewareVerLayout;
    private RelativeLayout maclayout;
    private RelativeLayout mcuLayout;
    private RelativeLayout batterLayout;
    private RelativeLayout lowPowerLayout;
    private RelativeLayout ledOnLayout;
    private RelativeLayout ringVolumeLayout;
    private RelativeLayout pirOnLayout;
    private RelativeLayout intercomVolumeLayout;
    private RelativeLayout timeZoneLayout;
    private RelativeLayout recordTimeLayout;
    private RelativeLayout recordListLayout;
    private TextView sdTotalTv;
    private TextView sdAvailableTv;
    private RelativeLayout sdFormatLayout;
    private RelativeLayout sdTotalLayout;
    private RelativeLayout sdAvailableLayout;
    private RelativeLayout playbackLayout;

    /**
     * Sent in the finish broadcast so a receiver can tell a deletion from an edit.
     */
    private boolean isDevDel = false;

    /**
     * Written only by GetConfigObserver.refreshState. Both refreshView callers read it to choose
     * the online or offline layout, so it stays false (offline) until a CONNECTED status arrives.
     */
    private boolean isOnLine = false;

    private boolean isLowPower = false;
    private boolean isLedOn = false;
    /**
     * These four values are cached from the last config JSON and passed as extras when the
     * matching setting screen opens.
     */
    private int pirOnLevel = 0;
    private int volume = 0;
    private int recordTime = 0;
    private int intercomVolume = 0;
    /**
     * Set in onCreate from mCamUID. Identifies the device to the player, to the push services and
     * to the record and playback screens.
     */
    private String did = "";
    private int channel = 0;
    private String timeZoneStr = "";
    /**
     * Tracks the same state as isOnLine. onDestroy reads it to choose disconnect for a live
     * connection or stopConnect for one still being made.
     */
    private boolean isConnected = false;
    /**
     * Reset to false at the start of each subscription check. It becomes true only when the
     * returned map has a key equal to did, and it drives the notification switch icon.
     */
    private boolean isPushOn = false;
    /**
     * Until this is true, tapping the notification switch starts push setup instead of toggling.
     * FCM sets it whatever the init outcome; DPS sets it only on success.
     */
    private boolean isPushInited = false;

    /**
     * Native player handle created in setupView. Every TOCOPlayer call and the setting screens use
     * it, and onDestroy destroys it last.
     */
    private long mPlayerHandler;
    private DoorbellConfigTask getConfigTask;

    /**
     * Room the device is in now. The room picker uses it to mark the selected entry, and it is
     * replaced when the user picks another room.
     */
    private RoomInfo devRoom;
    /**
     * Loaded on the first room-picker tap and then reused, with a default room of id 0 added at
     * index 0.
     */
    private List<RoomInfo> roomInfos;

    /**
     * Indexed by deviceInfo.mSubType in setupView, so only subtypes 0 (doorbell icon) and 1
     * (camera icon) are valid.
     */
    private final int[] imgs = {R.drawable.icon_doorbell, R.drawable.scene_tosee_camera};

    /**
     * Binds every view field. onCreate calls it before setupView, which uses these fields straight
     * away.
     */
    @Override
    public void initView() {
        devImgv = (ImageView) findViewById(R.id.host_logo);
        nameTv = (TextView) findViewById(R.id.text_host_name);
        roomTv = (TextView) findViewById(R.id.room_name);
        onlineStatusTv = (TextView) findViewById(R.id.text_online);
        firewareVerTv = (TextView) findViewById(R.id.firmware_version);
        devTypeTv = (TextView) findViewById(R.id.text_type);
        devSNTv = (TextView) findViewById(R.id.text_sn);
        macTv = (TextView) findViewById(R.id.mac);
        mcuTv = (TextView) findViewById(R.id.mcu);
        batteryTv = (TextView) findViewById(R.id.battery);
        intercomVolumeTv = (TextView) findViewById(R.id.intercom_volume);
        pirOnTv = (TextView) findViewById(R.id.pir_on);
        timeTv = (TextView) findViewById(R.id.time_zone);
        notifyImgv = (ImageView) findViewById(R.id.notification_switch);
        lowPowerImgv = (ImageView) findViewById(R.id.lower_power_switch);
        ledOnImgv = (ImageView) findViewById(R.id.led_on_switch);
        notifyLayout = (RelativeLayout) findViewById(R.id.rl_notification);
        firewareVerLayout = (RelativeLayout) findViewById(R.id.rl_firmware_version);
        maclayout = (RelativeLayout) findViewById(R.id.rl_mac);
        mcuLayout = (RelativeLayout) findViewById(R.id.rl_mcu);
        batterLayout = (RelativeLayout) findViewById(R.id.rl_battery);
        lowPowerLayout = (RelativeLayout) findViewById(R.id.rl_low_power_mode);
        ledOnLayout = (RelativeLayout) findViewById(R.id.rl_led_on);
        ringVolumeLayout = (RelativeLayout) findViewById(R.id.rl_ring_volume);
        pirOnLayout = (RelativeLayout) findViewById(R.id.rl_pir_on);
        intercomVolumeLayout = (RelativeLayout) findViewById(R.id.rl_intercom_volume);
        timeZoneLayout = (RelativeLayout) findViewById(R.id.rl_time_zone);
        recordTimeLayout = (RelativeLayout) findViewById(R.id.rl_record_time);
        recordListLayout = (RelativeLayout) findViewById(R.id.rl_record_list);
        sdTotalTv = (TextView) findViewById(R.id.sd_total);
        sdAvailableTv = (TextView) findViewById(R.id.sd_available);
        sdFormatLayout = (RelativeLayout) findViewById(R.id.rl_sd_format);
        sdTotalLayout = (RelativeLayout) findViewById(R.id.rl_sd_total);
        sdAvailableLayout = (RelativeLayout) findViewById(R.id.rl_sd_available);
        playbackLayout = (RelativeLayout) findViewById(R.id.rl_playback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Takes the time-zone branch only when data came back. A time-zone request with null data
        // falls through to the RESULT_OK check.
        if (requestCode == REQUEST_TIME_ZONE && data != null) {
            String str = data.getStringExtra("GMT_TIME_ZONE");
            // A missing or empty GMT_TIME_ZONE extra means no choice was made, so nothing is
            // written.
            if (TextUtils.isEmpty(str)) {
                return;
            }
            // This activity writes the time zone itself. The result is only logged, and the reread
            // below runs whatever the outcome, so the row shows whatever the player reports.
            int result = TOCOPlayer.setConfig(mPlayerHandler, str, TOCOPlayer.DEVICETYPE.DeviceType_tz.ordinal());
            Log.e(TAG, "DeviceType_tz: result = " + result);
            getAllConfigs();
        } else if (resultCode == RESULT_OK) {
            getAllConfigs();
        }
    }

    @Override
    public void onClick(View v) {
        // The admin-only screens check isAdmin here. The name, room and delete views get a
        // listener only for admins in setupView, so they need no check.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_del_home:
                AlertDialogUtils.showTipResDialog(context, R.string.text_delete_this_device, new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                        // The device is removed from the home before push is cleaned up. When push
                        // is on, finish waits for the subscription check run with isDevDel true.
                        // If that check still lists the did, the screen stays open.
                        Global.soLib.roomHandle.roomDeviceSetDelete(Global.homeInfo.mHomeId, Global.deviceInfo.getDeviceId());
                        hasChage = true;
                        isDevDel = true;

                        if (isPushOn) {
                            LoadingDialogUtils.show(context);
                            if (isFCMOk) {
                                unSubscribeFCM(true);
                            } else {
                                unSubscribeDPS(true);
                            }
                        } else {
                            finish();
                        }
                    }
                }, null, true, R.string.text_confirm, R.string.text_cancel);
                break;
            case R.id.led_on_switch:
                LoadingDialogUtils.show(context);
                // Sends the inverse of the cached state, "1" to turn on and "0" to turn off. The
                // call is synchronous, so the loading dialog closes right after it. The icon and
                // flag flip only on result 0, so a failed write leaves both as they were.
                int result = TOCOPlayer.setConfig(mPlayerHandler, !isLedOn ? "1" : "0", TOCOPlayer.DEVICETYPE.DeviceType_led_on.ordinal());
                LoadingDialogUtils.dismiss();
                if (result == 0) {
                    Log.e(TAG, "led_on_switch");
                    if (isLedOn) {
                        ledOnImgv.setBackgroundResource(R.drawable.sence_kaiguan_off);
                        isLedOn = false;
                    } else {
                        ledOnImgv.setBackgroundResource(R.drawable.sence_kaiguan_on);
                        isLedOn = true;
                    }
                }
                break;
            case R.id.lower_power_switch:
                LoadingDialogUtils.show(context);
                // Same pattern as the LED switch, for low-power mode: write the inverse, then flip
                // the icon and flag only on result 0.
                int result1 = TOCOPlayer.setConfig(mPlayerHandler, !isLowPower ? "1" : "0", TOCOPlayer.DEVICETYPE.DeviceType_low_power_mode.ordinal());
                LoadingDialogUtils.dismiss();
                if (result1 == 0) {
                    Log.e(TAG, "led_on_switch");
                    if (isLowPower) {
                        lowPowerImgv.setBackgroundResource(R.drawable.sence_kaiguan_off);
                        isLowPower = false;
                    } else {
                        lowPowerImgv.setBackgroundResource(R.drawable.sence_kaiguan_on);
                        isLowPower = true;
                    }
                }
                break;
            case R.id.notification_switch:
                // Before push is ready, a tap shows a toast and starts init of whichever service
                // isFCMOk chose. The return skips the loading dialog, so nothing is toggled.
                if(!isPushInited){
                    ToastUtils.show(context, R.string.text_push_not_inited);
                    if(isFCMOk){
                        initFCM();
                    }else{
                        initDPS();
                    }
                    return;
                }
                // The subscription check that every subscribe and unsubscribe runs in its callback
                // dismisses this dialog.
                LoadingDialogUtils.show(context);
                if (isPushOn) {
                    if(isFCMOk){
                        unSubscribeFCM(false);
                    }else{
                        unSubscribeDPS(false);
                    }
                } else {
                    if(isFCMOk){
                        subscribeFCM();
                    }else{
                        subscribeDPS();
                    }
                }
                break;
            case R.id.rl_ring_volume:
                if (!isAdmin) {
                    ToastUtils.show(context, R.string.text_no_authority);
                    return;
                }
                // The screen gets the cached ring volume and the player handle. Its RESULT_OK
                // brings the activity back through getAllConfigs.
                Intent intent = new Intent(context, RingVolumeSetActivity.class);
                intent.putExtra("ring_vol", volume);
                intent.putExtra("mPlayerHandler", mPlayerHandler);
                startActivityForResult(intent, REQUEST_RING_VOL);
                break;
            case R.id.rl_pir_on:
                if (!isAdmin) {
                    ToastUtils.show(context, R.string.text_no_authority);
                    return;
                }
                Intent intent2 = new Intent(context, PirOnLevelSetActivity.class);
                intent2.putExtra("pir_on", pirOnLevel);
                intent2.putExtra("mPlayerHandler", mPlayerHandler);
                startActivityForResult(intent2, REQUEST_PIR_ON);
                break;
            case R.id.rl_intercom_volume:
                if (!isAdmin) {
                    ToastUtils.show(context, R.string.text_no_authority);
                    return;
                }
                Intent intent3 = new Intent(context, InterComVolumeSetActivity.class);
                // The intercom volume is passed under the same "ring_vol" key that the ring-volume
                // screen receives.
                intent3.putExtra("ring_vol", intercomVolume);
                intent3.putExtra("mPlayerHandler", mPlayerHandler);
                startActivityForResult(intent3, REQUEST_INTERCOM_VOL);
                break;
            case R.id.rl_record_time:
                if (!isAdmin) {
                    ToastUtils.show(context, R.string.text_no_authority);
                    return;
                }
                Intent intent4 = new Intent(context, RecordTimeSetActivity.class);
                intent4.putExtra("record_time", recordTime);
                intent4.putExtra("mPlayerHandler", mPlayerHandler);
                startActivityForResult(intent4, REQUEST_RECORD_TIME);
                break;
            case R.id.rl_record_list:
                // The record list and playback screens need only the did. They are not started for
                // a result, so returning does not reread configs.
                Intent intent5 = new Intent(context, RecordVideoListActivity.class);
                intent5.putExtra("did", did);
                startActivity(intent5);
                break;
            case R.id.rl_playback:
                Intent intent6 = new Intent(context, PlayBackActivity.class);
                intent6.putExtra("did", did);
                startActivity(intent6);
                break;
            case R.id.rl_sd_format:
                AlertDialogUtils.showTipResDialog(context, R.string.sd_format, new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                        // Formatting sends "0" with the sd_format config type. On success the
                        // reread refreshes the total and available sizes.
                        int result3 = TOCOPlayer.setConfig(mPlayerHandler, "0", TOCOPlayer.DEVICETYPE.DeviceType_sd_format.ordinal());
                        if (result3 == 0) {
                            ToastUtils.show(context, R.string.text_sd_card_format_successed);
                            getAllConfigs();
                        } else {
                            ToastUtils.show(context, R.string.text_sd_card_format_failed);
                        }
                    }
                }, null, false, R.string.text_confirm, R.string.text_cancel);
                break;
            case R.id.rl_time_zone:
                if (!isAdmin) {
                    ToastUtils.show(context, R.string.text_no_authority);
                    return;
                }
                Intent intent1 = new Intent(context, TimezoneActivity.class);
                startActivityForResult(intent1, REQUEST_TIME_ZONE);
                break;
            case R.id.rl_host_name:
            case R.id.text_host_name:
                initDialog();
                break;
            case R.id.rl_room: {
                // The room list is fetched once per activity. The default room is added only when
                // the fetched list is not empty.
                if (roomInfos == null) {
                    roomInfos = Global.soLib.roomHandle.getRoomList(Global.homeInfo.mHomeId);
                    if (GatherUtil.isNotEmpty(roomInfos)) {
                        RoomInfo defalt = new RoomInfo(0, getResources().getString(R.string.text_default_room), 1, "", 0);
                        roomInfos.add(0, defalt);
                    }
                }
                // A size of 0 or 1 means there is only the default room or nothing at all, so
                // there is no choice to offer.
                if (roomInfos.size() <= 1) {
                    return;
                }
                new CustomItemDialog.Builder()
                        .show(context, new CommonAdapter<RoomInfo>(context, R.layout.home_edit_list_item, roomInfos) {
                            @Override
                            public void convert(ViewHolder holder, RoomInfo roomInfo, int position) {
                                holder.setText(R.id.item_name, roomInfo.mName);
                                // Rooms are matched by id against devRoom, so the current room
                                // shows the check mark.
                                if (roomInfo.mRoomId == devRoom.mRoomId) {
                                    holder.getView(R.id.item_slected).setVisibility(View.VISIBLE);
                                } else {
                                    holder.getView(R.id.item_slected).setVisibility(View.GONE);
                                }
                            }
                        }, new OnItemClickListenerImp() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // The pick updates the shared deviceInfo room id and saves the
                                // whole deviceInfo through roomDeviceSetUpdate. hasChage makes
                                // finish broadcast it.
                                devRoom = roomInfos.get(position);
                                roomTv.setText(devRoom.mName);
                                Global.deviceInfo.mRoomId = devRoom.mRoomId;
                                hasChage = true;
                                Global.soLib.roomHandle.roomDeviceSetUpdate(Global.homeInfo.mHomeId, Global.deviceInfo);
                            }
                        }).show();
                break;
            }
        }
    }

    private void initDialog() {
        // The dialog is prefilled with the current name, and the entered text goes to
        // renameDevice.
        AlertDialogUtils.showTextInputDialog(context, R.string.text_change_name, nameTv.getText().toString(), 24, newName -> renameDevice(newName));
    }

    /**
     * Updates the shared deviceInfo, the label and the stored record in one step. No check on the
     * new name is made here.
     */
    private void renameDevice(String name) {
        hasChage = true;
        Global.deviceInfo.mName = name;
        nameTv.setText(name);
        Global.soLib.roomHandle.roomDeviceSetUpdate(Global.homeInfo.mHomeId, Global.deviceInfo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doorbell_detail);
        // mCamUID is either "did" or "did:channel"
        if (Global.deviceInfo.mCamUID.contains(":")){
            did = Global.deviceInfo.mCamUID.substring(0,Global.deviceInfo.mCamUID.indexOf(":"));
            channel = Integer.valueOf(Global.deviceInfo.mCamUID.substring(Global.deviceInfo.mCamUID.indexOf(":") + 1));
        }else {
            did = Global.deviceInfo.mCamUID;
            channel = 0;
        }
        Log.e(TAG, "onCreate: did = " + did + " ; channel = " + channel);
        // Decides in setupView which items get listeners and whether the delete button is shown.
        isAdmin = Global.soLib.homeHandle.getHomeAdminIsMe(Global.homeInfo.mHomeId);
        // isFCMOk is assigned only here. With no stored token it stays false, and DPS is used for
        // init, subscribe and deInit for the life of the activity.
        if (!OemUtils.getFcmToken(this.context).isEmpty()) {
            fcmToken = OemUtils.getFcmToken(this.context);
            isFCMOk = !TextUtils.isEmpty(fcmToken);
        }
        initView();
        setupView();
    }

    private void setupView() {
        // A subtype of 0 is shown as a doorbell; any other value gets the camera label, but the
        // icon lookup accepts only 0 and 1.
        devImgv.setImageResource(imgs[Global.deviceInfo.mSubType]);
        devTypeTv.setText(Global.deviceInfo.mSubType == 0? R.string.text_doorbell_default_name : R.string.text_tosee_camera);
        nameTv.setText(Global.deviceInfo.mName);
        devSNTv.setText(did);
        devRoom = DeviceTypeUtils.getDeviceRoom(context, Global.homeInfo.mHomeId, Global.deviceInfo);
        roomTv.setText(devRoom.mName);
        // These items are wired for all users. The admin-only ones are guarded inside onClick.
        notifyImgv.setOnClickListener(this);
        lowPowerImgv.setOnClickListener(this);
        ledOnImgv.setOnClickListener(this);
        ringVolumeLayout.setOnClickListener(this);
        pirOnLayout.setOnClickListener(this);
        intercomVolumeLayout.setOnClickListener(this);
        timeZoneLayout.setOnClickListener(this);
        recordTimeLayout.setOnClickListener(this);
        recordListLayout.setOnClickListener(this);
        sdFormatLayout.setOnClickListener(this);
        playbackLayout.setOnClickListener(this);

        // Only admins can rename, change the room or delete, so these views get no listener
        // otherwise.
        if (isAdmin) {
            findViewById(R.id.rl_host_name).setOnClickListener(this);
            findViewById(R.id.text_host_name).setOnClickListener(this);
            findViewById(R.id.rl_room).setOnClickListener(this);
            Button delBtn = (Button) findViewById(R.id.btn_del_home);
            delBtn.setVisibility(View.VISIBLE);
            delBtn.setOnClickListener(this);
        }


        // The player handle must exist before getConfigs, which hands it to the task. The loading
        // dialog shown here is dismissed by the push callbacks, or by the result while offline.
        mPlayerHandler = TOCOPlayer.createPlayer(this);
        LoadingDialogUtils.show(context);
        getConfigs();
    }

    /**
     * Bridges DoorbellConfigTask to the activity. refreshState must arrive before onResult for the
     * online layout to appear, because onResult reads isOnLine rather than its own state.
     */
    class GetConfigObserver implements DoorbellConfigTask.ConfigCallback {
        @Override
        public void onResult(String result) {
            Log.e(TAG, "GetConfigObserver onResult: " + result);
            refreshView(isOnLine, result);
            if (isOnLine) {
                // Battery and push setup are only reached when online. In that case the push init
                // callback closes the loading dialog; offline, the dialog is closed here.
                DoorbellUtil.showBatteryStatusText(mPlayerHandler, batteryTv);
                if(isFCMOk){
                    initFCM();
                }else{
                    initDPS();
                }
            } else {
                LoadingDialogUtils.dismiss();
            }
        }

        @Override
        public void refreshState(ConnectStatus status) {
            // Any status other than CONNECTED counts as offline and sends the later teardown
            // through stopConnect.
            if (status == ConnectStatus.CONNECTED) {
                isOnLine = true;
                isConnected = true;
            } else {
                isOnLine = false;
                isConnected = false;
            }
        }
    }

    /**
     * Stops any earlier task before replacing the reference, so the old task is not left running
     * unreferenced. A new observer is made for each run.
     */
    private void getConfigs() {
        if (getConfigTask != null) {
            getConfigTask.stopTask(false);
        }
        getConfigTask = new DoorbellConfigTask(mPlayerHandler, TAG, new GetConfigObserver());
        // The task receives "0", the did and the camera account, in that order.
        getConfigTask.execute(
                "0",
                did,               //设备DID
                Global.deviceInfo.mCamAcc
        );
    }

    /**
     * Reads every config straight from the player, with no task, into a 2049-byte buffer. trim
     * removes the trailing zero bytes because '\0' sorts below a space. The last known isOnLine
     * picks the layout.
     */
    private void getAllConfigs() {
        byte[] resultBuffer = new byte[2049];
        TOCOPlayer.readAllConfigs(mPlayerHandler, resultBuffer);
        String resultString = new String(resultBuffer).trim();
        refreshView(isOnLine, resultString);
    }

    /**
     * Online, every device row is shown first and then some are hidden from the JSON values.
     * Offline, every device row is hidden.
     */
    private void refreshView(boolean isOnline, String result) {
        Log.e(TAG, "refreshView: result = " + result);
        if (isOnline) {
            onlineStatusTv.setText(R.string.text_online);
            firewareVerLayout.setVisibility(View.VISIBLE);
            maclayout.setVisibility(View.VISIBLE);
            mcuLayout.setVisibility(View.VISIBLE);
            notifyLayout.setVisibility(View.VISIBLE);
            lowPowerLayout.setVisibility(View.VISIBLE);
            ledOnLayout.setVisibility(View.VISIBLE);
            ringVolumeLayout.setVisibility(View.VISIBLE);
            pirOnLayout.setVisibility(View.VISIBLE);
            intercomVolumeLayout.setVisibility(View.VISIBLE);
            timeZoneLayout.setVisibility(View.VISIBLE);
            recordTimeLayout.setVisibility(View.VISIBLE);
            recordListLayout.setVisibility(View.VISIBLE);
            sdTotalLayout.setVisibility(View.VISIBLE);
            sdAvailableLayout.setVisibility(View.VISIBLE);
            sdFormatLayout.setVisibility(View.VISIBLE);
            playbackLayout.setVisibility(View.VISIBLE);
            batterLayout.setVisibility(View.VISIBLE);

            try {
                JSONObject resultObj = new JSONObject(result);
                firewareVerTv.setText(resultObj.optString("sw_ver"));
                macTv.setText(resultObj.optString("mac"));
                mcuTv.setText(resultObj.optString("mcu_ver"));
                // optBoolean returns false for a missing key, so an absent flag shows the switch
                // as off.
                if (resultObj.optBoolean("low_power_mode")) {
                    lowPowerImgv.setBackgroundResource(R.drawable.sence_kaiguan_on);
                    isLowPower = true;
                } else {
                    lowPowerImgv.setBackgroundResource(R.drawable.sence_kaiguan_off);
                    isLowPower = false;
                }
                if (resultObj.optBoolean("led_on")) {
                    ledOnImgv.setBackgroundResource(R.drawable.sence_kaiguan_on);
                    isLedOn = true;
                } else {
                    ledOnImgv.setBackgroundResource(R.drawable.sence_kaiguan_off);
                    isLedOn = false;
                }
                // Maps 0 to off, 1 to low and 2 to mid; any other value, negatives included, shows
                // high. A missing key gives 0, which shows off.
                pirOnLevel = resultObj.optInt("pir_on");
                if (pirOnLevel == 0) {
                    pirOnTv.setText(R.string.text_switch_off);
                } else if (pirOnLevel == 1) {
                    pirOnTv.setText(R.string.text_low_level);
                } else if (pirOnLevel == 2) {
                    pirOnTv.setText(R.string.text_mid_level);
                } else {
                    pirOnTv.setText(R.string.text_high_level);
                }
                volume = resultObj.optInt("ring_volume");
                intercomVolume = resultObj.optInt("intercom_volume");
                timeZoneStr = resultObj.optString("tz");
                recordTime = resultObj.optInt("rec_on");
                intercomVolumeTv.setText(String.valueOf(intercomVolume));
                long sd_total = resultObj.optLong("sd_total");
                long sd_used = resultObj.optLong("sd_used");
                // Both sizes are multiplied by 1024 before formatSize. Example: sd_total 1024 and
                // sd_used 256 give 1048576 total and 786432 available.
                long sd_total_l = sd_total * 1024;
                long sd_used_l = sd_used * 1024;
                sdTotalTv.setText(SDCardUtils.formatSize(sd_total_l));
                sdAvailableTv.setText(SDCardUtils.formatSize(sd_total_l - sd_used_l));
                // When sd_total is 0 or missing, the storage, format and playback rows are hidden.
                // Otherwise the ring-volume row is hidden instead.
                if (sd_total == 0) {
                    sdTotalLayout.setVisibility(View.GONE);
                    sdAvailableLayout.setVisibility(View.GONE);
                    sdFormatLayout.setVisibility(View.GONE);
                    playbackLayout.setVisibility(View.GONE);
                } else {
                    ringVolumeLayout.setVisibility(View.GONE);
                }
                timeTv.setText(timeZoneStr);

            } catch (JSONException e) {
                // On a parse failure the rows made visible above stay visible, still holding their
                // previous values.
                e.printStackTrace();
            }
        } else {
            onlineStatusTv.setText(R.string.text_offline);
            notifyLayout.setVisibility(View.GONE);
            firewareVerLayout.setVisibility(View.GONE);
            maclayout.setVisibility(View.GONE);
            mcuLayout.setVisibility(View.GONE);
            lowPowerLayout.setVisibility(View.GONE);
            ledOnLayout.setVisibility(View.GONE);
            ringVolumeLayout.setVisibility(View.GONE);
            pirOnLayout.setVisibility(View.GONE);
            intercomVolumeLayout.setVisibility(View.GONE);
            timeZoneLayout.setVisibility(View.GONE);
            recordTimeLayout.setVisibility(View.GONE);
            recordListLayout.setVisibility(View.GONE);
            sdTotalLayout.setVisibility(View.GONE);
            sdAvailableLayout.setVisibility(View.GONE);
            sdFormatLayout.setVisibility(View.GONE);
            playbackLayout.setVisibility(View.GONE);
            batterLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void finish() {
        // The "deviceInfoChange" broadcast goes out only after a rename, room change or delete.
        // Result code 12 is set on every exit.
        if (hasChage) {
            Intent sendIntent = new Intent("deviceInfoChange");
            sendIntent.putExtra("isDevDel", isDevDel);
            sendBroadcast(sendIntent);
        }
        setResult(12);
        super.finish();
    }

    //****************************************** ↓推送↓ ***********************************************//
    //Firebase推送相关
    private String fcmToken = "";
    private boolean isFCMOk;

    //------------Firebase推送-----------//
    //------------Firebase推送-----------//
    //------------Firebase推送-----------//


    //Firebase推送初始化,初始化后检查订阅状态
    private void initFCM() {
        // The callback marks push as ready even when init fails, closes the loading dialog and
        // then checks the subscription.
        Log.e(TAG, "initFCM: ---------->");
        TOCOPushFCM.getFCMInstance(getApplicationContext(), PUSH_NAME, fcmToken).tocoPushInit(new OnInitListener() {
            @Override
            public void onInitResult(boolean isSuccess, int result) {
                Log.e(TAG, "FCM Init " + (isSuccess ? "成功" : "失败") + " , ret : " + result + "\n");
                isPushInited = true;
                LoadingDialogUtils.dismiss();
                checkFCMBindedDevice(false);
            }
        });
    }

    //Firebase推送反初始化
    private void deInitFCM() {
        // Called from onDestroy when isFCMOk is true.
        Log.e(TAG, "deInitFCM: ---------->");
        TOCOPushFCM.getFCMInstance(getApplicationContext(), PUSH_NAME, fcmToken).tocoPushDeInit();
        Log.e(TAG, "FCM DeInit");
    }

    //订阅Firebase推送 - IPC 推送
    private void subscribeFCM() {
        // The result is posted to handler. On success DPS_Service is started even on the FCM path,
        // and the recheck then updates the switch and closes the dialog.
        TOCOPushFCM.getFCMInstance(getApplicationContext(), PUSH_NAME, fcmToken).tocoPushSubscribe(did, channel, new OnSubListener() {
            @Override
            public void onSubResult(boolean isSuccess, int result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isSuccess) {
                            // 启动推送Service
                            startService(new Intent(getApplicationContext(), DPS_Service.class));
                        }
                        Log.e(TAG, "FCM Subscribe " + (isSuccess ? "成功" : "失败") + " , ret : " + result + "\n");
                        checkFCMBindedDevice(false);
                    }
                });
            }
        });
    }

    //取消Firebase推送订阅 - IPC 推送
    private void unSubscribeFCM(boolean isDevDel) {
        Log.e(TAG, "unSubscribeFCM: ");
        // isDevDel is passed on to the check so a delete can finish once the did no longer
        // appears.
        TOCOPushFCM.getFCMInstance(getApplicationContext(), PUSH_NAME, fcmToken).tocoPushUnSubscribe(did, channel, new OnUnSubListener() {
            @Override
            public void onUnSubResult(boolean isSuccess, int result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG, "FCM UnSubscribe " + (isSuccess ? "成功" : "失败") + " , ret : " + result + "\n");
                        checkFCMBindedDevice(isDevDel);
                    }
                });
            }
        });
    }

    //FCM检查是否有绑定该设备推送
    private void checkFCMBindedDevice(boolean isDevDel) {
        Log.e(TAG, "checkFCMBindedDevice: " );
        // Clearing isPushOn first means the switch shows on only if this query lists the did
        // again.
        isPushOn = false;
        TOCOPushFCM.getFCMInstance(getApplicationContext(), PUSH_NAME, fcmToken).tocoPushChkSubscribe(did, channel, (map, result) -> onFcmChkSubscribeResult(isDevDel, map, result));
    }

    //FCM订阅数据回调
    private void onFcmChkSubscribeResult(boolean isDevDel, Map<String, ?> map, int result) {
        // Scans the keys, and the first one equal to did sets isPushOn and ends the scan, so the
        // log lists keys only up to that match. When deleting and the did is gone, the screen
        // closes.
        LoadingDialogUtils.dismiss();
        StringBuilder builder = new StringBuilder();
        for (String key : map.keySet()) {
            builder.append(key).append(",");
            if (TextUtils.equals(did, key)) {
                isPushOn = true;
                break;
            }
        }
        refreshPushSwitch();
        Log.e(TAG, "FCM  已订阅DID有 ： " + builder.toString() + " , ret : " + result + "\n");
        if(!isPushOn && isDevDel){
            finish();
        }
    }
    //------------FireBase推送-----------//
    //------------FireBase推送-----------//
    //------------FireBase推送-----------//

    //------------DPS推送-----------//
    //------------DPS推送-----------//
    //------------DPS推送-----------//

    //DPS推送初始化,初始化成功后检查订阅状态
    private void initDPS() {
        Log.e(TAG, "initDPS: ---------->");
        // The result goes to onDpsInitResult, which, unlike FCM, marks push ready only on success.
        TOCOPushDPS.getDPSInstance(getApplicationContext()).tocoPushInit((isSuccess, result) -> onDpsInitResult(isSuccess, result));
    }

    //DPS推送反初始化
    private void deInitDPS() {
        Log.e(TAG, "deInitDPS: ---------->");
        // Called from onDestroy when isFCMOk is false.
        TOCOPushDPS.getDPSInstance(getApplicationContext()).tocoPushDeInit();
        Log.e(TAG, "DPS DeInit");
    }

    //订阅DPS推送 - IPC 推送
    private void subscribeDPS() {
        // The result goes to onDpsSubscribeResult, which rechecks the subscription.
        TOCOPushDPS.getDPSInstance(getApplicationContext()).tocoPushSubscribe(did, channel, (isSuccess, result) -> onDpsSubscribeResult(isSuccess, result));
    }

    //取消DPS推送订阅 - IPC 推送
    private void unSubscribeDPS(boolean isDevDel) {
        Log.e(TAG, "unSubscribeDPS: ");
        // isDevDel is carried through the unsubscribe callback into the subscription check.
        TOCOPushDPS.getDPSInstance(getApplicationContext()).tocoPushUnSubscribe(did, channel, (isSuccess, result) -> onDpsUnSubscribeResult(isDevDel, isSuccess, result));
    }

    //DPS检查是否有绑定该设备推送
    private void checkDPSBindedDevice(boolean isDevDel) {
        Log.e(TAG, "checkDPSBindedDevice: ");
        // Clears isPushOn before the query so that only a listed did turns the switch back on.
        isPushOn = false;
        TOCOPushDPS.getDPSInstance(getApplicationContext()).tocoPushChkSubscribe(did, channel, (map, result) -> onDpsChkSubscribeResult(isDevDel, map, result));
    }

    //------------DPS推送-----------//
    //------------DPS推送-----------//
    //------------DPS推送-----------//

    //-----------DPS相关回调-----------//
    //-----------DPS相关回调-----------//
    //-----------DPS相关回调-----------//

    private void onDpsInitResult(boolean isSuccess, int result) {
        Log.e(TAG, "DPS Init " + (isSuccess ? "成功" : "失败") + " , ret : " + result + "\n");
        // On failure push stays not ready, so the next switch tap retries init. The loading dialog
        // is closed through runOnUiThread.
        if (isSuccess) {
            isPushInited = true;
            checkDPSBindedDevice(false);
        } else {
            runOnUiThread(() -> LoadingDialogUtils.dismiss());
        }
    }

    private void onDpsSubscribeResult(boolean isSuccess, int result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isSuccess) {
                    // DPS_Service is started only after a successful subscribe. The recheck runs
                    // either way and closes the dialog.
                    startService(new Intent(getApplicationContext(), DPS_Service.class));
                }
                Log.e(TAG, "DPS Subscribe " + (isSuccess ? "成功" : "失败") + " , ret : " + result + "\n");
                checkDPSBindedDevice(false);
            }
        });
    }

    private void onDpsUnSubscribeResult(boolean isDevDel, boolean isSuccess, int result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "DPS UnSubscribe " + (isSuccess ? "成功" : "失败") + " , ret : " + result + "\n");
                // Always rechecks. With isDevDel true, the check's result decides whether the
                // screen closes.
                checkDPSBindedDevice(isDevDel);
            }
        });
    }

    private void onDpsChkSubscribeResult(boolean isDevDel, Map<String, ?> map, int result) {
        // Same scan as the FCM check: the first key equal to did sets isPushOn. Here the log is
        // written before the switch is refreshed.
        LoadingDialogUtils.dismiss();
        StringBuilder builder = new StringBuilder();
        for (String key : map.keySet()) {
            builder.append(key).append(",");
            if (TextUtils.equals(did, key)) {
                isPushOn = true;
                break;
            }
        }
        Log.e(TAG, "DPS  已订阅DID有 ： " + builder.toString() + " , ret : " + result + "\n");
        refreshPushSwitch();
        if(!isPushOn && isDevDel){
            finish();
        }
    }


    //-----------推送相关End-----------//
    //-----------推送相关End-----------//
    //-----------推送相关End-----------//

    /**
     * FCM/DPS推送开关刷新
     */
    private void refreshPushSwitch() {
        // Both subscription checks call this, which closes the loading dialog again and sets the
        // icon from isPushOn on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "refreshPushSwitch run: ");
                LoadingDialogUtils.dismiss();
                if (isPushOn) {
                    notifyImgv.setBackgroundResource(R.drawable.sence_kaiguan_on);
                } else {
                    notifyImgv.setBackgroundResource(R.drawable.sence_kaiguan_off);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Push is released first, then a running config task, then the connection. The handle is
        // destroyed last because the steps before it still use it.
        super.onDestroy();
        Log.e(TAG, "反初始化!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        if(isFCMOk){
            deInitFCM();
        }else{
            deInitDPS();
        }
        if (getConfigTask != null && getConfigTask.isRunning()){
            getConfigTask.stopTask(false);
        }
        // A live connection is disconnected; otherwise stopConnect is called for an attempt that
        // never connected.
        if (isConnected) {
            TOCOPlayer.disconnect(mPlayerHandler);
        } else {
            TOCOPlayer.stopConnect(mPlayerHandler);
        }
        TOCOPlayer.destroyPlayer(mPlayerHandler);
    }


    public void gotIFrameCallback() {
        // Only logs; the two methods below it do nothing.
        Log.e(TAG, "gotIFrameCallback: ");
    }

    public void playAbnormalCallback() {

    }


    public void recPlayOverCallback() {

    }

}
