/*
 * Lets the user give a BGM device, identified by the dev_uid intent extra, a name and a room, then
 * saves it to the current home through Global.soLib.roomHandle. onCreate sets the layout and calls
 * initView, which reads the dev_name and dev_uid extras, sends both click targets to onClick,
 * installs the name limits and picks the starting room. Room choices go through
 * showRoomListDialog, which keeps roomList, roomIndex and currentRoom in step. The OK branch of
 * onClick reads currentRoom, so initRoom has to run before the user can save.
 */
package com.sylarex.smartPartner.activity.device.addGuide.jdplay;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.sylarex.thinker.dialog.RoomListDilagUtils;
import com.sylarex.thinker.utils.EmojiUtils;
import com.gl.ActionFullType;
import com.gl.DeviceBaseInfo;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.RoomInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class JdPlayBindActivity extends BaseActivity {
    private CommonToolbar ctb;
    private TextView roomTv;
    private EditText nameEdt;
    private RelativeLayout setRoomLayout;
    private Button okBtn;

    private List<RoomInfo> roomList = new ArrayList<>();
    private String devUid;
    private String devName;
    /**
     * Room id remembered under the ROOM_ID preference; 0 when none was saved, which is also the id
     * of the prepended default room.
     */
    private int roomId = 0;
    /**
     * Position of currentRoom in roomList, passed to the dialog as the preselected row.
     */
    private int roomIndex = 0;
    private RoomInfo currentRoom;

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
                // Remaining UTF-8 byte budget out of 24: eight three-byte CJK characters use
                // exactly 24 bytes (count 0), and a ninth makes count -3.
                int count = 24 - s.toString().getBytes(StandardCharsets.UTF_8).length;
                selectionStart = nameEdt.getSelectionStart();
                selectionEnd = nameEdt.getSelectionEnd();
                // Trims only when over budget and the cursor is past position 0, since deleting
                // from selectionStart - 1 needs a character before the cursor.
                if (count < 0 && selectionStart > 0) {
                    ToastUtils.show(context, R.string.text_outof_limit);
                    // Removes the character just before the cursor together with any selected
                    // range, then writes the shortened text back and moves the cursor to the end.
                    s.delete(selectionStart - 1, selectionEnd);
                    nameEdt.setText(s);
                    nameEdt.setSelection(s.length());
                }
            }
        });
        // setFilters replaces the field's whole filter array with the emoji filters.
        nameEdt.setFilters(EmojiUtils.createEmojiFilters(context));
    }

    private void initRoom() {
        // Falls back to 0 when no room was saved.
        roomId = SharePrefUtil.getInt(context, "ROOM_ID", 0);
        List<RoomInfo> tmpList = Global.soLib.roomHandle.getRoomList(Global.homeInfo.mHomeId);
        roomList = tmpList;
        // A default room with id 0 goes to index 0 only when GatherUtil reports devices outside
        // rooms, so a saved id of 0 can match it.
        if (GatherUtil.hasDevicesOutsideRooms(roomList)) {
            RoomInfo def = new RoomInfo(0, getResources().getString(R.string.text_default_room), 1, "", 0);
            roomList.add(0, def);
        }
        boolean isSet = false;
        // Takes the first room whose id equals the saved one; e.g. saved id 7 in rooms with ids
        // [0, 3, 7] gives roomIndex 2.
        for (int i = 0; i < roomList.size(); i++) {
            if (roomId == roomList.get(i).mRoomId) {
                currentRoom = roomList.get(i);
                roomIndex = i;
                isSet = true;
                break;
            }
        }
        // A saved id that is not in the list falls back to the first entry.
        if (!isSet) {
            currentRoom = roomList.get(0);
            roomIndex = 0;
        }
        roomTv.setText(currentRoom.mName);
    }

    private void showRoomListDialog() {
        // Names are added in roomList order, so the position the dialog returns indexes roomList
        // directly.
        List<String> list = new ArrayList<>();
        for (RoomInfo mRoomInfo : roomList) {
            list.add(mRoomInfo.mName);
        }
        RoomListDilagUtils.RoomListDialogListener listener = new RoomListDilagUtils.RoomListDialogListener() {
            @Override
            public void OnItemClick(int position) {
                roomIndex = position;
                currentRoom = roomList.get(position);
                // Saving the choice under ROOM_ID makes initRoom, here and in
                // LocationHostBindActivity, start from this room next time.
                SharePrefUtil.putInt2(context, "ROOM_ID", currentRoom.mRoomId);
                roomTv.setText(currentRoom.mName);
            }
        };
        RoomListDilagUtils.showSelectableListDialog(context, list, listener, roomIndex);
    }

    @Override
    public void initView() {
        ctb = this.findViewById(com.sylarex.smart.v2.R.id.title);
        roomTv = (TextView) findViewById(R.id.roomTv);
        nameEdt = (EditText) findViewById(R.id.nameEdt);
        setRoomLayout = findViewById(R.id.setRoomLayout);
        okBtn = findViewById(R.id.okBtn);

        Intent intent = getIntent();
        devName = intent.getStringExtra("dev_name");
        devUid = intent.getStringExtra("dev_uid");
        nameEdt.setText(devName);
        nameEdt.setSelection(devName.length());

        setRoomLayout.setOnClickListener(this);
        okBtn.setOnClickListener(this);
        initNameEdt();
        initRoom();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_jdplay);
        Global.soLib.roomHandle.getDeviceListAll(Global.homeInfo.mHomeId);

        initView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.setRoomLayout:
                showRoomListDialog();
                break;
            case R.id.okBtn:
                String name = nameEdt.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.show(context, R.string.text_input_nick_name);
                    return;
                }
                // This record is used only by the insert branch below; an existing match is
                // updated in place instead.
                DeviceBaseInfo mDevice = new DeviceBaseInfo(0,
                        name,
                        DeviceMainType.BGM,
                        "",
                        0,
                        0,
                        devUid,
                        "",
                        "",
                        currentRoom.mRoomId,
                        currentRoom.mOrder);
                // The add screen has inserted the speaker already: it gets the name and room; listeners
                // get "JdPlayDeviceAddOk" with the uid, and the caller gets RESULT_OK.
                DeviceInfo added = null;
                // Scans every device of the home; if more than one BGM entry has this uid, the
                // last one in the list is kept.
                for (DeviceInfo info : Global.soLib.roomHandle.getDeviceListAll(Global.homeInfo.mHomeId)) {
                    if (info.mMainType == DeviceMainType.BGM && TextUtils.equals(info.mCamUID, devUid)) added = info;
                }
                if (added == null) {
                    Global.soLib.roomHandle.roomDeviceSet(Global.homeInfo.mHomeId, ActionFullType.INSERT, mDevice);
                } else {
                    added.mName = name;
                    added.mRoomId = currentRoom.mRoomId;
                    added.mOrder = currentRoom.mOrder;
                    Global.soLib.roomHandle.roomDeviceSetUpdate(Global.homeInfo.mHomeId, added);
                }
                Intent intent = new Intent();
                intent.putExtra("dev_uid", devUid);
                intent.setAction("JdPlayDeviceAddOk");
                // The broadcast and RESULT_OK follow either branch, without waiting for any reply
                // from roomHandle.
                sendBroadcast(intent);
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

}
