/*
 * Binds an MT air switch, identified by the "SN" and "Mac" intent extras, to the current home. OK
 * sends a home-binding request for the SN through phoneHandle, shows a loading dialog and posts an
 * 8-second timeout task. A "fromServerPhoneSetDeviceHome" broadcast with state 0 inserts the
 * device under the chosen name and room. If quick access is ticked, then after 3 s the device is
 * found by MT type and mac and appended to the home's quick list. finishAddOk cancels the timeout,
 * broadcasts "CameraAddOk", returns RESULT_OK and closes the activity.
 */
package com.sylarex.smartPartner.activity.device.addGuide.mtSwitch;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.data.Global;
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
import com.gl.DeviceBaseInfo;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.HomeQuickInfo;
import com.gl.HomeQuickType;
import com.gl.RoomInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class MtAirSwitchBindActivity extends BaseActivity {

    private RoomInfo currentRoom;
    private EditText nameEdt;
    private TextView roomTv;
    private RelativeLayout roomLayout;
    private RelativeLayout homeQuickLayout;
    private ImageView homeQuickImg;
    private Button okBtn;
    private String sn;
    private String mac;
    /**
     * Resolved lazily by findDevice from the home's device list once the insert has happened, and
     * stays null if nothing matches.
     */
    private DeviceInfo device;
    /**
     * Posted by bindDevice and removed on every exit path that clears the loading dialog:
     * finishAddOk and the full-quick-list case.
     */
    private TimeoutRunnable timeoutTask;
    private List<RoomInfo> roomList = new ArrayList<>();
    /**
     * Room id read from the "ROOM_ID" preference, used only to find the initially selected room.
     */
    private int roomId = 0;
    private int roomIndex = 0;

    private void setupNameInput() {
        nameEdt.addTextChangedListener(new TextWatcher() {
            int selectionStart;
            int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Enforces the 24-byte limit while typing. If the text is longer, the character before
            // the cursor is deleted, the text is reset and the cursor moves to the end. For
            // example, with 23 bytes used, typing a three-byte character gives len = -2, so that
            // character is removed. When the cursor is at position 0, nothing is removed.
            @Override
            public void afterTextChanged(Editable s) {
                // Name is limited to 24 bytes in UTF-8
                int len = 24;
                len -= s.toString().getBytes(StandardCharsets.UTF_8).length;
                selectionStart = nameEdt.getSelectionStart();
                selectionEnd = nameEdt.getSelectionEnd();
                if (len < 0) {
                    if (selectionStart > 0) {
                        ToastUtils.show(context, R.string.text_outof_limit);
                        s.delete(selectionStart - 1, selectionEnd);
                        nameEdt.setText(s);
                        nameEdt.setSelection(s.length());
                    }
                }
            }
        });
        // Emoji filters block emoji input, while the watcher above handles the byte length.
        nameEdt.setFilters(EmojiUtils.createEmojiFilters(context));
    }

    /**
     * Runs 3 s after a successful insert, when the device may already be in the local list.
     */
    private void addToQuickList() {
        if (device == null) {
            // If the device still cannot be found, the add is treated as finished without a
            // quick-access entry.
            findDevice();
            if (device == null) {
                finishAddOk();
                return;
            }
        }
        ArrayList<HomeQuickInfo> homeQuickInfos = Global.soLib.homeHandle.getHomeQuickDeviceList(Global.homeInfo.mHomeId);
        // A list of 40 entries is treated as full: the dialog and timeout are cleared and a notice
        // is shown, and the activity stays open.
        if (homeQuickInfos.size() == 40) {
            LoadingDialogUtils.dismiss();
            handler.removeCallbacks(timeoutTask);
            AlertDialogUtils.showTipResDialog(context, R.string.text_quicky_btn_full, new OnDialogBtnClickListenerImp(), null, false, R.string.text_confirm, R.string.text_cancel);
        } else {
            // The new entry goes at the end, and the whole list, old entries included, is written
            // back with homeQuickSet.
            homeQuickInfos.add(
                    new HomeQuickInfo(
                            HomeQuickType.DEVICE,
                            device.mDeviceId,
                            0
                    )
            );
            Global.soLib.homeHandle.homeQuickSet(Global.homeInfo.mHomeId, homeQuickInfos);
            finishAddOk();
        }
    }

    private void loadRoom() {
        roomId = SharePrefUtil.getInt(context, "ROOM_ID", 0);
        roomList = Global.soLib.roomHandle.getRoomList(Global.homeInfo.mHomeId);
        // When GatherUtil reports devices outside rooms, a default room with id 0 is put first so
        // those devices have a row to select.
        if (GatherUtil.hasDevicesOutsideRooms(roomList)) {
            roomList.add(0, new RoomInfo(0, getResources().getString(R.string.text_default_room), 1, "", 0));
        }
        boolean isFind = false;
        for (int i = 0; i < roomList.size(); i++) {
            if (roomId == roomList.get(i).mRoomId) {
                currentRoom = roomList.get(i);
                roomIndex = i;
                isFind = true;
                break;
            }
        }
        // The fallback picks the first room without saving it to the preference, unlike a choice
        // made in the dialog.
        if (!isFind) {
            currentRoom = roomList.get(0);
            roomIndex = 0;
        }
        roomTv.setText(currentRoom.mName);
    }

    private void showRoomDialog() {
        List<String> arrayList = new ArrayList<>();
        for (RoomInfo roomInfo : roomList) {
            arrayList.add(roomInfo.mName);
        }
        RoomListDilagUtils.showSelectableListDialog(context, arrayList, new RoomListDilagUtils.RoomListDialogListener() {
            @Override
            public void OnItemClick(int position) {
                roomIndex = position;
                currentRoom = roomList.get(position);
                SharePrefUtil.putInt2(context, "ROOM_ID", currentRoom.mRoomId);
                roomTv.setText(currentRoom.mName);
            }
        }, roomIndex);
    }

    private void finishAddOk() {
        handler.removeCallbacks(timeoutTask);
        LoadingDialogUtils.dismiss();
        ToastUtils.show(context, R.string.text_adding_extension_ok);
        Intent intent = new Intent();
        intent.setAction("CameraAddOk");
        sendBroadcast(intent);
        setResult(RESULT_OK);
        finish();
    }

    private void bindDevice() {
        Log.e("fromServerPhone", "bindDevice: homeId = " + Global.homeInfo.mHomeId);
        // The result does not come back here. It arrives as the "fromServerPhoneSetDeviceHome"
        // broadcast handled in onMyReceive.
        Global.soLib.phoneHandle.toServerPhoneSetDeviceHome(Global.homeInfo.mHomeId, sn);
        LoadingDialogUtils.show(context,false);
        // The timeout is cancelled in finishAddOk, so it only fires if no successful reply leads
        // there within 8000 ms.
        handler.postDelayed(timeoutTask,8000);
    }

    private void findDevice() {
        List<DeviceInfo> deviceArr = null;
        deviceArr = Global.soLib.roomHandle.getDeviceListAll(Global.homeInfo.mHomeId);
        for (DeviceInfo deviceInfo : deviceArr) {
            Log.e("MtAirSwitchBindActivity", "getDev: " + deviceInfo.mName + " ; deviceInfo.mCamUID = " + deviceInfo.mCamUID + " ; Mac = " + mac);
            // A device matches only when its main type is MT and its mCamUID equals the mac extra,
            // and the first match wins. TextUtils.equals also accepts two nulls as equal.
            if (deviceInfo.mMainType != DeviceMainType.MT
                    || !TextUtils.equals(deviceInfo.mCamUID, mac)) {
                continue;
            }
            device = deviceInfo;
            break;
        }
    }

    private void addToQuickDelayed() {
        addToQuickList();
    }

    @Override
    public void initView() {
        CommonToolbar commonToolbar = (CommonToolbar) findViewById(com.sylarex.smart.v2.R.id.title);
        roomTv = (TextView)  findViewById(R.id.roomTv);
        nameEdt = (EditText)  findViewById(R.id.nameEdt);
        roomLayout = (RelativeLayout)  findViewById(R.id.setRoomLayout);
        homeQuickLayout = (RelativeLayout)  findViewById(R.id.setHomeQuickLayout);
        homeQuickImg = (ImageView)  findViewById(R.id.isHomeQuickImgv);
        okBtn = (Button)  findViewById(R.id.okBtn);

        nameEdt.setText(R.string.text_mt_air_switch);
        nameEdt .setSelection(nameEdt.getText().length());
        // Quick access starts ticked, so by default a successful bind also tries to add a
        // quick-list entry.
        homeQuickImg.setSelected(true);
        roomLayout.setOnClickListener(this);
        homeQuickLayout.setOnClickListener(this);
        okBtn.setOnClickListener(this);
        setupNameInput();
        loadRoom();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.okBtn:
                // The name is only checked for emptiness here, because the 24-byte limit is
                // already enforced by the text watcher.
                String nick =  nameEdt.getText().toString();
                if (TextUtils.isEmpty(nick)) {
                    ToastUtils.show(context, R.string.text_input_nick_name);
                } else {
                    bindDevice();
                }
                break;
            case R.id.setHomeQuickLayout:
                homeQuickImg.setSelected(!homeQuickImg.isSelected());
                break;
            case R.id.setRoomLayout:
                showRoomDialog();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_bind_mt_air_switch);
        Global.soLib.roomHandle.getDeviceListAll(Global.homeInfo.mHomeId);
        IntentFilter filter = new IntentFilter();
        filter.addAction("fromServerPhoneSetDeviceHome");
        // registerReceiver is the base class's overload, and the broadcasts it receives are
        // handled in onMyReceive.
        this.registerReceiver(filter);
        sn = getIntent().getStringExtra("SN");
        mac = getIntent().getStringExtra("Mac");
        // Created before any click can call bindDevice, which posts it.
        timeoutTask = new TimeoutRunnable(context);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "fromServerPhoneSetDeviceHome":
                // A missing "state" extra defaults to 0 and is treated as success.
                int state = intent.getIntExtra("state", 0);
                if (state == 0) {
                    // The inserted record carries the typed name, the SN and mac from the intent,
                    // and the id and order of the currently selected room.
                    DeviceBaseInfo deviceBase = new DeviceBaseInfo(0, nameEdt.getText().toString(),
                            DeviceMainType.MT, sn, 1, 0, mac, "",
                            "", currentRoom.mRoomId, currentRoom.mOrder);
                    Global.soLib.roomHandle.roomDeviceSet(Global.homeInfo.mHomeId, ActionFullType.INSERT, deviceBase);

                    // Give the device time to appear in the list before adding it to quick access
                    if (homeQuickImg.isSelected()) {
                        // Adding to quick access is deferred by 3000 ms, and finishAddOk then runs
                        // from addToQuickList.
                        handler.postDelayed(this::addToQuickDelayed, 3000);
                    } else {
                        finishAddOk();
                    }

                } else {
                    ToastUtils.show(context, R.string.text_add_fail);
                }
                break;
        }
    }
}
