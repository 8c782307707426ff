/*
 * Lets the user name a location host, found by the mMd5 extra, and assign it a room, right after
 * the Bluetooth setup screen. initView registers for the four thinkerSubSet* results, fills the
 * name from mName, picks the starting room and at once moves the host into it through
 * updateDeviceRoom; each later room choice from the dialog moves it again immediately. The name is
 * saved separately: the OK button runs saveDeviceName, which sends a sub-device UPDATE, shows a
 * loading dialog and posts a 10-second timeout, and onMyReceive clears both when a result arrives.
 * hostDevice caches the matched host between these calls, and bindRequested marks that a save was
 * sent.
 */
package com.sylarex.smartPartner.activity.device.addGuide.location;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.GatherUtil;
import com.sylarex.smartPartner.utils.SharePrefUtil;
import com.sylarex.smartPartner.utils.TimeoutRunnable;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.sylarex.thinker.dialog.RoomListDilagUtils;
import com.sylarex.thinker.utils.EmojiUtils;
import com.gl.ActionFullType;
import com.gl.CarrierType;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.SylarexType;
import com.gl.RoomInfo;
import com.gl.SubDevInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class LocationHostBindActivity extends BaseActivity {
    private CommonToolbar ctb;
    private EditText nameEdt;
    private RelativeLayout roomLayout;
    private TextView roomTv;
    private Button okBtn;
    private List<RoomInfo> roomList = new ArrayList<>();
    private int roomId = 0;
    private int roomIndex = 0;
    private RoomInfo currentRoom;
    /**
     * Host MD5 from the mMd5 extra, compared with DeviceInfo.mMd5 in updateDeviceRoom.
     */
    private String hostMd5 = "";
    private String deviceName = "";
    /**
     * Cached on the first successful match; while it stays null, both the room update and the name
     * save do nothing.
     */
    private DeviceInfo hostDevice;
    /**
     * Created in onCreate after initView, posted only by saveDeviceName, and removed when any of
     * the four results arrives.
     */
    private TimeoutRunnable timeoutTask;
    /**
     * Set once a save is sent and never cleared; only the thinkerSubSetOk case checks it.
     */
    private boolean bindRequested = false;

    private void initRoom() {
        roomId = SharePrefUtil.getInt(context, "ROOM_ID", 0);
        List<RoomInfo> tmpList = Global.soLib.roomHandle.getRoomList(Global.homeInfo.mHomeId);
        roomList = tmpList;
        // The default room with id 0 is prepended only when GatherUtil reports devices outside
        // rooms.
        if (GatherUtil.hasDevicesOutsideRooms(roomList)) {
            RoomInfo mRoomInfo1 = new RoomInfo(0, getResources().getString(R.string.text_default_room), 1, "", 0);
            roomList.add(0, mRoomInfo1);
        }
        boolean isThere = false;
        // The first room with the saved id wins; an id not in the list falls back to index 0.
        for (int i = 0; i < roomList.size(); i++) {
            if (roomId == roomList.get(i).mRoomId) {
                currentRoom = roomList.get(i);
                roomIndex = i;
                isThere = true;
                break;
            }
        }
        if (!isThere) {
            currentRoom = roomList.get(0);
            roomIndex = 0;
        }
        roomTv.setText(currentRoom.mName);
    }

    private void showRoomListDialog() {
        List<String> list = new ArrayList<String>();
        for (RoomInfo mRoomInfo : roomList) {
            list.add(mRoomInfo.mName);
        }
        RoomListDilagUtils.RoomListDialogListener listener = new RoomListDilagUtils.RoomListDialogListener() {
            @Override
            public void OnItemClick(int position) {
                roomIndex = position;
                currentRoom = roomList.get(position);
                SharePrefUtil.putInt2(context, "ROOM_ID", currentRoom.mRoomId);
                roomTv.setText(currentRoom.mName);
                // Unlike the name, the room is written to the device as soon as it is chosen,
                // without waiting for OK.
                updateDeviceRoom(currentRoom);
            }
        };
        RoomListDilagUtils.showSelectableListDialog(context, list, listener, roomIndex);
    }

    private void saveDeviceName() {
        String name = nameEdt.getText().toString();
        // Empty names and names over 24 bytes are rejected with a toast before anything is sent;
        // getBytes uses the platform default charset, which on Android is UTF-8, so this limit
        // matches the watcher's.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(context, R.string.text_name_no_empty);
            return;
        } else if (name.getBytes().length > 24) {
            ToastUtils.show(context, R.string.text_number_limit);
            return;
        }
        // If the host was never found, the button does nothing: no request, no dialog and no
        // toast.
        if (hostDevice != null) {
            bindRequested = true;
            // Built from the cached host's sub id, types and MD5 plus the new name; the other
            // fields are fixed at CARRIER_20, zeros and an empty list.
            SubDevInfo mDevice = new SubDevInfo(
                    hostDevice.mSubId,
                    hostDevice.mMainType,
                    hostDevice.mSubType,
                    0,
                    0,
                    CarrierType.CARRIER_20,
                    name,
                    new ArrayList<>(),
                    hostDevice.mMd5,
                    0);
            // Addressed by the host's mDeviceId; the answer comes back as one of the
            // thinkerSubSet* broadcasts.
            Global.soLib.thinkerHandle.thinkerSubSetReqSub(Global.homeInfo.mHomeId, hostDevice.mDeviceId, ActionFullType.UPDATE, mDevice);
            LoadingDialogUtils.show(context, false);
            // If no result arrives within 10000 ms (10 s), timeoutTask runs.
            handler.postDelayed(timeoutTask, 10000);
        }
    }

    /**
     * Finds the host once by SYLAREX main type, location-host subtype and MD5, and caches it.
     * When no device matches, the room is not changed.
     */
    private void updateDeviceRoom(RoomInfo info) {
        if (hostDevice == null) {
            List<DeviceInfo> allDev = Global.soLib.roomHandle.getDeviceListAll(Global.homeInfo.mHomeId);
            for (DeviceInfo deviceInfo : allDev) {
                Log.e(
                        "SlaveBindActivity",
                        "changeDevRoom: deviceInfo.mSubId = "
                                + deviceInfo.mSubId
                                + " ; deviceInfo.mDeviceId = "
                                + deviceInfo.mDeviceId
                                + "  ; mMd5 = "
                                + hostMd5);
                // All three must hold: SYLAREX main type, a subtype that maps to LOCATION_HOST,
                // and an MD5 equal to hostMd5; the first such device is taken.
                if (deviceInfo.mMainType == DeviceMainType.SYLAREX
                        && DeviceTypeUtils.getSylarexType(deviceInfo.mSubType) == SylarexType.LOCATION_HOST
                        && TextUtils.equals(deviceInfo.mMd5, hostMd5)) {
                    hostDevice = deviceInfo;
                    break;
                }
            }
        }
        if (hostDevice != null) {
            // Only mRoomId changes, while mOrder and the name stay as they are; the update is sent
            // on every call, including the one from initView.
            hostDevice.mRoomId = info.mRoomId;
            Global.soLib.roomHandle.roomDeviceSetUpdate(Global.homeInfo.mHomeId, hostDevice);
        }
    }

    private void initNameEdt() {
        nameEdt.addTextChangedListener(new TextWatcher() {
            int selectionStart;
            int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Bytes left out of 24 in UTF-8; e.g. 20 ASCII letters plus two CJK characters
                // make 26 bytes, so count is -2.
                int count = 24 - s.toString().getBytes(StandardCharsets.UTF_8).length;
                selectionStart = nameEdt.getSelectionStart();
                selectionEnd = nameEdt.getSelectionEnd();
                // Nothing is trimmed while the cursor sits at position 0, because there is no
                // character before it to delete.
                if (count < 0 && selectionStart > 0) {
                    ToastUtils.show(context, R.string.text_outof_limit);
                    // Drops the character before the cursor along with any selection, writes the
                    // text back and puts the cursor at the end.
                    s.delete(selectionStart - 1, selectionEnd);
                    nameEdt.setText(s);
                    nameEdt.setSelection(s.length());
                }
            }
        });
        // Replaces the field's whole filter array with the emoji filters.
        nameEdt.setFilters(EmojiUtils.createEmojiFilters(context));
    }

    @Override
    public void initView() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerSubSetOk");
        filter.addAction("thinkerSubSetFail");
        filter.addAction("thinkerSubSetFull");
        filter.addAction("thinkerSubSetRepeat");
        // Base-class registerReceiver(IntentFilter) overload; the four results are handled in
        // onMyReceive.
        registerReceiver(filter);
        ctb = findViewById(com.sylarex.smart.v2.R.id.title);
        nameEdt = (EditText) this.findViewById(R.id.nameEdt);
        roomLayout = findViewById(R.id.setRoomLayout);
        roomTv = (TextView) this.findViewById(R.id.roomTv);
        okBtn = (Button) this.findViewById(R.id.okBtn);

        roomLayout.setOnClickListener(this);
        okBtn.setOnClickListener(this);

        nameEdt.setFilters(EmojiUtils.createEmojiFilters(context));
        Intent intent = getIntent();
        hostMd5 = intent.getStringExtra("mMd5");
        deviceName = intent.getStringExtra("mName");
        nameEdt.setText(deviceName);
        // Uses the field's own text length, so a missing mName leaves the cursor at 0.
        nameEdt.setSelection(nameEdt.getText().length());
        initNameEdt();
        initRoom();
        // Runs after initRoom so that currentRoom is set; the host is moved into the starting room
        // as soon as the screen opens.
        updateDeviceRoom(currentRoom);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.setRoomLayout:
                showRoomListDialog();
                break;
            case R.id.okBtn:
                saveDeviceName();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_host_bind_activity);
        initView();
        timeoutTask = new TimeoutRunnable(context);
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        switch (intent.getAction()) {
            case "thinkerSubSetOk":
                // A success is acted on only after this screen has sent a save; otherwise it is
                // ignored and the screen stays open.
                if (bindRequested) {
                    LoadingDialogUtils.dismiss();
                    handler.removeCallbacks(timeoutTask);
                    ToastUtils.show(context, R.string.text_operate_success);
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            // Full, fail and repeat results leave the screen open for another try; they dismiss
            // the dialog and cancel the timeout whether or not a save was sent from here.
            case "thinkerSubSetFull":
                LoadingDialogUtils.dismiss();
                handler.removeCallbacks(timeoutTask);
                ToastUtils.show(context, R.string.text_device_full);
                break;
            case "thinkerSubSetFail":
                LoadingDialogUtils.dismiss();
                handler.removeCallbacks(timeoutTask);
                ToastUtils.show(context, R.string.text_operate_fail);
                break;
            case "thinkerSubSetRepeat":
                Log.e("SlaveBindActivity", "REPEAT");
                LoadingDialogUtils.dismiss();
                handler.removeCallbacks(timeoutTask);
                ToastUtils.show(context, R.string.text_device_repeat);
                break;
            default:
                break;
        }
    }

}
