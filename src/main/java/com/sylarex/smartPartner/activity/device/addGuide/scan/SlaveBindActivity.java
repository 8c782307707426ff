/*
 * Lets the user name a newly scanned sub-device, pick its room and optionally add it to the home's
 * quick list. initView reads the ids passed by ScanConfigActivity and looks up the device by
 * matching its subId extra against SLAVE devices. It fills in a default name from the device
 * subtype, picks the last-used room and moves the device into that room straight away. Submitting
 * sends a sub-device UPDATE with the new name and waits up to 10 seconds. A "thinkerSubSetOk"
 * broadcast then either appends the device to the quick list or finishes with RESULT_OK; failure
 * broadcasts only show a toast.
 */
package com.sylarex.smartPartner.activity.device.addGuide.scan;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.SlaveNameUtils;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.enumdata.AddDevType;
import com.sylarex.smartPartner.handle.SoLibFactory;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.utils.GatherUtil;
import com.sylarex.smartPartner.utils.SharePrefUtil;
import com.sylarex.smartPartner.utils.TimeoutRunnable;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.sylarex.thinker.dialog.RoomListDilagUtils;
import com.sylarex.thinker.utils.EmojiUtils;
import com.gl.ActionFullType;
import com.gl.CarrierType;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.HomeQuickInfo;
import com.gl.HomeQuickType;
import com.gl.RoomInfo;
import com.gl.SubDevInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class SlaveBindActivity extends BaseActivity {

    private EditText nameEdit;
    private RelativeLayout roomLayout, homeQuickLayout;
    private TextView roomText;
    private ImageView homeQuickImage;
    private Button okButton;

    /**
     * Rooms offered in the picker, in display order; showRoomPicker maps a picked index straight
     * back into this list.
     */
    private List<RoomInfo> roomList = new ArrayList<>();
    private RoomInfo currentRoom;
    /**
     * roomId holds the saved "ROOM_ID" preference, and roomIndex is the list position of
     * currentRoom, passed to the picker as the preselected row.
     */
    private int roomId = 0, roomIndex = 0;

    /**
     * Values from the launching intent; devType is an AddDevType ordinal and subId is the id used
     * to find deviceInfo.
     */
    private int deviceId = 0, subId, devType;
    /**
     * The matched SLAVE device. It stays null when no home is set or no device matches, and the
     * name, room and submit paths then do nothing.
     */
    private DeviceInfo deviceInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slave_bind_activity);
        initView();
        // Created after initView. It is first posted by submitName or cleared in onMyReceive, and
        // both happen only after onCreate.
        timeoutTask = new TimeoutRunnable(context);
    }

    @Override
    public void initView() {
        // Registered here so this screen also gets the sub-set results that follow submitName.
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerSubSetOk");
        filter.addAction("thinkerSubSetFail");
        filter.addAction("thinkerSubSetFull");
        filter.addAction("thinkerSubSetRepeat");
        registerReceiver(filter);
        CommonToolbar commonToolbar = this.findViewById(com.sylarex.smart.v2.R.id.title);
        nameEdit = (EditText) this.findViewById(R.id.nameEdt);

        roomLayout = (RelativeLayout) this.findViewById(R.id.setRoomLayout);
        roomText = (TextView) this.findViewById(R.id.roomTv);

        homeQuickLayout = (RelativeLayout) this.findViewById(R.id.setHomeQuickLayout);
        homeQuickImage = (ImageView) this.findViewById(R.id.isHomeQuickImgv);

        okButton = (Button) this.findViewById(R.id.okBtn);
        LinearLayout linear = (LinearLayout) this.findViewById(R.id.collectionLayout);

        roomLayout.setOnClickListener(this);
        homeQuickLayout.setOnClickListener(this);
        okButton.setOnClickListener(this);
        nameEdit.setFilters(EmojiUtils.createEmojiFilters(context));
        Intent intent = this.getIntent();
        // Missing extras become 0. devType is only decoded for logging, and an ordinal outside
        // AddDevType.values() throws here.
        deviceId = intent.getIntExtra("deviceId", 0);
        subId = intent.getIntExtra("subId", 0);
        devType = intent.getIntExtra("devType", 0);
        Log.e("SlaveBindActivity", "setDevName: " + AddDevType.values()[devType].name());
        // The quick-list option starts switched on, so the device is added unless the user untaps
        // it.
        homeQuickImage.setSelected(true);
        initNameInput();
        // The order matters: the device must be loaded before a name is set, and initRoom must set
        // currentRoom before changeDevRoom reads it.
        loadDeviceInfo();
        setDefaultName();
        initRoom();
        // The device is moved into the chosen room as soon as the screen opens, even if the user
        // never submits.
        changeDevRoom(currentRoom);
    }

    private void setDefaultName() {
        // Tries loading again in case the first lookup found nothing, then gives up silently and
        // leaves the field empty.
        if (deviceInfo == null) {
            loadDeviceInfo();
        }
        if (deviceInfo == null) {
            return;
        }
        Log.e("SlaveBindActivity", "setDevName: " + Global.soLib.roomHandle.getSlaveType(deviceInfo.mSubType).name());
        // The default name is the resource string for the device's slave type, and the cursor goes
        // to its end so the user can keep typing.
        String name = getString(SlaveNameUtils.getSlaveNameRes(Global.soLib.roomHandle.getSlaveType(deviceInfo.mSubType)));
        nameEdit.setText(name);
        nameEdit.setSelection(name.length());
    }

    private void initNameInput() {
        nameEdit.addTextChangedListener(new TextWatcher() {
            int editStart;
            int editEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The limit is 24 UTF-8 bytes, not characters. For example, 22 bytes plus a 3-byte
                // character gives num = 24 - 25 = -1, which triggers the trim.
                int num = 24 - s.toString().getBytes(StandardCharsets.UTF_8).length;
                editStart = nameEdit.getSelectionStart();
                editEnd = nameEdit.getSelectionEnd();
                if (num < 0) {
                    // With the cursor at position 0 there is nothing before it to delete, so the
                    // text is left over the limit and submitName catches it.
                    if (editStart > 0) {
                        ToastUtils.show(context, R.string.text_outof_limit);
                        // Deletes the character just before the cursor, or the whole selection
                        // plus that character. setText then fires this watcher again, so one
                        // character goes per pass until the text fits.
                        s.delete(editStart - 1, editEnd);
                        nameEdit.setText(s);
                        nameEdit.setSelection(s.length());
                    }
                }
            }
        });
        // Installs the emoji filters again after adding the watcher, with the same call initView
        // already made.
        nameEdit.setFilters(EmojiUtils.createEmojiFilters(context));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.setRoomLayout:
                showRoomPicker();
                break;
            case R.id.setHomeQuickLayout:
                // Only toggles the flag; it is read when "thinkerSubSetOk" arrives.
                homeQuickImage.setSelected(!homeQuickImage.isSelected());
                break;
            case R.id.okBtn:
                submitName();
                break;
        }
    }

    /**
     * Called only after a successful name update. A quick list of exactly 40 entries shows a
     * "full" dialog and keeps the screen open; otherwise the device is appended and the whole list
     * is written back.
     */
    private void addToHomeQuick() {
        ArrayList<HomeQuickInfo> homeQuickList = Global.soLib.homeHandle.getHomeQuickDeviceList(Global.homeInfo.mHomeId);
        if (homeQuickList.size() == 40) {
            LoadingDialogUtils.dismiss();
            handler.removeCallbacks(timeoutTask);
            AlertDialogUtils.showTipResDialog(context, R.string.text_quicky_btn_full,
                    new OnDialogBtnClickListenerImp(), null, false, R.string.text_confirm, R.string.text_cancel);
            return;
        }
        // Appended as a DEVICE entry keyed by the device id, with 0 as the third value.
        homeQuickList.add(new HomeQuickInfo(HomeQuickType.DEVICE, deviceInfo.mDeviceId, 0));
        Global.soLib.homeHandle.homeQuickSet(Global.homeInfo.mHomeId, homeQuickList);
        LoadingDialogUtils.dismiss();
        handler.removeCallbacks(timeoutTask);
        ToastUtils.show(context, R.string.text_operate_success);
        // Both success paths end with RESULT_OK, so the caller sees the same result whether or not
        // the quick-list step ran.
        setResult(Activity.RESULT_OK);
        finish();
    }

    private TimeoutRunnable timeoutTask;

    /**
     * Set just before the update request, so a "thinkerSubSetOk" that arrives before the user
     * submits does not close the screen. A failure broadcast does not clear it.
     */
    private boolean subSetPending = false;
    private void submitName() {
        String name = nameEdit.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(context, R.string.text_name_no_empty);
        } else if (name.getBytes().length > 24) {
            ToastUtils.show(context, R.string.text_number_limit);
        } else {
            // With no matched device the tap does nothing and shows no message.
            if (deviceInfo != null) {
                subSetPending = true;
                // Copies id, types and md5 from the loaded device and replaces only the name; the
                // carrier is fixed at CARRIER_20 and the list argument is empty.
                SubDevInfo sub = new SubDevInfo(deviceInfo.mSubId, deviceInfo.mMainType,
                        deviceInfo.mSubType, 0, 0, CarrierType.CARRIER_20, name, new ArrayList<>(),
                        deviceInfo.mMd5, 0);
                Global.soLib.thinkerHandle.thinkerSubSetReqSub(Global.homeInfo.mHomeId, deviceInfo.mDeviceId,
                        ActionFullType.UPDATE, sub);
                LoadingDialogUtils.show(context, false);
                // The TimeoutRunnable runs after 10 s unless a result broadcast removes it first.
                handler.postDelayed(timeoutTask, 10 * 1000);
            }
        }
    }

    /**
     * The parameter hides the field of the same name. The room is written onto the shared
     * DeviceInfo and pushed straight away through roomDeviceSetUpdate.
     */
    private void changeDevRoom(RoomInfo currentRoom) {
        if (deviceInfo == null) {
            loadDeviceInfo();
        }
        if (deviceInfo != null) {
            deviceInfo.mRoomId = currentRoom.mRoomId;
            Global.soLib.roomHandle.roomDeviceSetUpdate(Global.homeInfo.mHomeId, deviceInfo);
        }
    }

    private void loadDeviceInfo() {
        // Recreates the native handle if it is gone, but returns with no device when the home is
        // not set.
        if (Global.soLib == null) {
            Global.soLib = SoLibFactory.create(context);
        }
        if (Global.homeInfo == null) {
            return;
        }
        List<DeviceInfo> deviceInfoList = Global.soLib.roomHandle.getDeviceListAll(Global.homeInfo.mHomeId);
        for (DeviceInfo deviceInfo : deviceInfoList) {
            Log.e("SlaveBindActivity", "changeDevRoom: deviceInfo.mSubId = " + deviceInfo.mSubId +
                    " ; deviceInfo.mDeviceId = " + deviceInfo.mDeviceId + "  ; subId = " + subId +
                    " ; deviceId = " + deviceId + " ;" + deviceInfo.mName);
            // The first SLAVE whose device id equals the subId extra wins. The loop variable hides
            // the field, which is why the assignment uses this.
            if ((deviceInfo.mMainType == DeviceMainType.SLAVE)
                    && deviceInfo.mDeviceId == subId) {
                this.deviceInfo = deviceInfo;
                break;
            }
        }
    }

    private void initRoom() {
        // The saved room id defaults to 0, which matches the default room inserted below when that
        // room is present.
        roomId = SharePrefUtil.getInt(context, "ROOM_ID", 0);
        roomList = Global.soLib.roomHandle.getRoomList(Global.homeInfo.mHomeId);
        // When this returns true, a room with id 0 and the default-room name is put first, so it
        // also becomes the fallback choice.
        if (GatherUtil.hasDevicesOutsideRooms(roomList)) {
            RoomInfo roomInfo = new RoomInfo(0, getResources().getString(R.string.text_default_room), 1, "", 0);
            roomList.add(0, roomInfo);
        }
        boolean isFind = false;
        for (int i = 0; i < roomList.size(); i++) {
            if (roomId == roomList.get(i).mRoomId) {
                this.currentRoom = roomList.get(i);
                roomIndex = i;
                isFind = true;
                break;
            }
        }
        // If the saved id is not in the list, the first room is used; an empty list makes get(0)
        // throw.
        if (!isFind) {
            currentRoom = roomList.get(0);
            roomIndex = 0;
        }
        roomText.setText(currentRoom.mName);
    }

    /**
     * Names are added in roomList order so that the picked index refers to the same room.
     */
    private void showRoomPicker() {
        List<String> roomNameList = new ArrayList<>();
        for (RoomInfo room : roomList) {
            roomNameList.add(room.mName);
        }
        RoomListDilagUtils.showSelectableListDialog(context,
                roomNameList, new RoomListDilagUtils.RoomListDialogListener() {
                    @Override
                    public void OnItemClick(int index) {
                        roomIndex = index;
                        currentRoom = roomList.get(index);
                        // Saves the choice so the next bind screen opens on this room, then moves
                        // the device straight away, before any submit.
                        SharePrefUtil.putInt2(context, "ROOM_ID", currentRoom.mRoomId);
                        roomText.setText(currentRoom.mName);
                        changeDevRoom(currentRoom);
                    }
                }, roomIndex);
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        String action = intent.getAction();
        switch (action) {
            case "thinkerSubSetOk":
                // The Ok result is acted on only after a submit; the other three results always
                // close the dialog and show a toast, leaving the screen open to retry.
                if (subSetPending) {
                    if (homeQuickImage.isSelected()) {
                        addToHomeQuick();
                    } else {
                        LoadingDialogUtils.dismiss();
                        handler.removeCallbacks(timeoutTask);
                        ToastUtils.show(context, R.string.text_operate_success);
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }
                break;
            case "thinkerSubSetFail":
                LoadingDialogUtils.dismiss();
                handler.removeCallbacks(timeoutTask);
                ToastUtils.show(context, R.string.text_operate_fail);
                break;
            case "thinkerSubSetFull":
                LoadingDialogUtils.dismiss();
                handler.removeCallbacks(timeoutTask);
                ToastUtils.show(context, R.string.text_device_full);
                break;
            case "thinkerSubSetRepeat":
                Log.e("SlaveBindActivity", "REPEAT");
                LoadingDialogUtils.dismiss();
                handler.removeCallbacks(timeoutTask);
                ToastUtils.show(context, R.string.text_device_repeat);
                break;
        }
    }

}
