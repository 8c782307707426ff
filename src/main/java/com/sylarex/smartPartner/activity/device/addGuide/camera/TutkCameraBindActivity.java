/*
 * Lets the user register a camera by UID, nickname, password and room, then adds it to the current
 * home. onCreate takes a snapshot of all devices in the home. initView then binds the views,
 * prefills the UID from the launching intent and calls loadRoom to preselect the last used room.
 * Tapping the room row opens a picker that changes the selected room and saves its id. Tapping OK
 * validates the inputs, rejects a UID already in the snapshot, inserts the device into the chosen
 * room, broadcasts the UID and closes the screen.
 */
package com.sylarex.smartPartner.activity.device.addGuide.camera;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.utils.GatherUtil;
import com.sylarex.smartPartner.utils.SharePrefUtil;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.sylarex.thinker.dialog.RoomListDilagUtils;
import com.gl.ActionFullType;
import com.gl.DeviceBaseInfo;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.RoomInfo;

import java.util.ArrayList;
import java.util.List;

public class TutkCameraBindActivity extends BaseActivity {

    private EditText uidEdit;
    private EditText passwordEdit;
    private TextView roomText;
    private EditText nameEdit;
    private RelativeLayout roomLayout;
    private Button okButton;
    /**
     * Room the camera will be placed in. loadRoom sets it, the picker replaces it, and OK reads
     * its id and order.
     */
    private RoomInfo room;
    /**
     * Rooms of the current home, in the order the picker shows them, so a picker index maps
     * directly to an element here.
     */
    private List<RoomInfo> rooms = new ArrayList<RoomInfo>();
    /**
     * Room id restored from preferences under "ROOM_ID"; it is 0 when nothing was saved.
     */
    private int roomId = 0;
    /**
     * Position of room within rooms, passed to the picker as the preselected entry.
     */
    private int roomIndex = 0;

    /**
     * Devices of the home, loaded once in onCreate. The duplicate check on OK compares against
     * this list, so devices added elsewhere after the screen opened are not seen.
     */
    private ArrayList<DeviceInfo> devices;

    /**
     * Picks the initial room by matching the saved id against the home's rooms, falling back to
     * the first room when none matches. For example, a saved id of 5 with rooms of ids 1 and 2
     * selects the room with id 1 at index 0.
     */
    private void loadRoom() {
        roomId = SharePrefUtil.getInt(context, "ROOM_ID", 0);
        rooms = Global.soLib.roomHandle.getRoomList(Global.homeInfo.mHomeId);
        // When there are no rooms, a default entry with id 0 is inserted so the fallback below has
        // an element to take.
        if (GatherUtil.isEmpty(rooms)) {
            RoomInfo roomDef = new RoomInfo(0, getResources().getString(R.string.text_default_room), 1, "", 0);
            rooms.add(0, roomDef);
        }
        boolean findIt = false;
        for (int i = 0; i < rooms.size(); i++) {
            if (roomId == rooms.get(i).mRoomId) {
                findIt = true;
                room = rooms.get(i);
                roomIndex = i;
                break;
            }
        }
        if (!findIt) {
            room = rooms.get(0);
            roomIndex = 0;
        }
        roomText.setText(room.mName);
    }

    private void showRoomPicker() {
        // Names are collected in the same order as rooms, so the index the dialog returns selects
        // the matching RoomInfo.
        List<String> nameList = new ArrayList<String>();
        for (RoomInfo room : rooms) {
            nameList.add(room.mName);
        }
        RoomListDilagUtils.showSelectableListDialog(context, nameList, new RoomListDilagUtils.RoomListDialogListener() {
            @Override
            public void OnItemClick(int index) {
                roomIndex = index;
                room = rooms.get(index);
                // Saving the id makes loadRoom preselect the same room the next time this screen
                // opens.
                SharePrefUtil.putInt2(context, "ROOM_ID", room.mRoomId);
                roomText.setText(room.mName);
            }
        }, roomIndex);
    }

    @Override
    public void initView() {
        CommonToolbar toolbar = (CommonToolbar) findViewById(R.id.title);
        uidEdit = (EditText) findViewById(R.id.uidEdt);
        passwordEdit = (EditText) findViewById(R.id.pswEdt);
        roomText = (TextView) findViewById(R.id.roomTv);
        nameEdit = (EditText) findViewById(R.id.nameEdt);
        roomLayout = (RelativeLayout) findViewById(R.id.setRoomLayout);
        okButton = (Button) findViewById(R.id.okBtn);
        // "UID" takes precedence over "QR_STR". Either way the text goes into the UID field with
        // the cursor at its end, and the user can still edit it.
        Intent i = getIntent();
        if (i.hasExtra("UID")) {
            uidEdit.setText(i.getStringExtra("UID"));
            uidEdit.setSelection(uidEdit.getText().length());
        } else if (i.hasExtra("QR_STR")) {
            uidEdit.setText(i.getStringExtra("QR_STR"));
            uidEdit.setSelection(uidEdit.getText().length());
        }
        roomLayout.setOnClickListener(this);
        okButton.setOnClickListener(this);
        // loadRoom writes into roomText, so it must run after the view lookups above.
        loadRoom();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Checks run in this order: UID present, UID exactly 20 characters, nickname,
            // password. The first failure shows a toast and stops, so a 19-character UID reports
            // the format error even if the other fields are also empty.
            case R.id.okBtn:
                String name = nameEdit.getText().toString();
                final String uid = uidEdit.getText().toString();
                String password = passwordEdit.getText().toString();
                if (TextUtils.isEmpty(uid)) {
                    ToastUtils.show(context, R.string.text_input_uid);
                    return;
                }
                if (uid.length() != 20) {
                    ToastUtils.show(context, R.string.text_input_error);
                    return;
                }
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.show(context, R.string.text_input_nick_name);
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.show(context, R.string.text_input_pwd);
                    return;
                }
                // The match ignores case, so a UID typed in lower case and a stored one in upper
                // case count as the same camera.
                boolean isExit = false;
                for (DeviceInfo deviceInfo : devices) {
                    if (uid.equalsIgnoreCase(deviceInfo.mCamUID)) {
                        isExit = true;
                        break;
                    }
                }
                if (isExit) {
                    // The dialog only informs the user; its confirm button does nothing beyond the
                    // default handling, and no device is inserted.
                    AlertDialogUtils.showTipResDialog(context, R.string.tips_add_camera_duplicated, new OnDialogBtnClickListenerImp() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            super.onClick(dialog, which);
                        }
                    }, null, false, R.string.text_confirm, R.string.text_cancel);
                    return;
                }
                // The device is created with the fixed user name "admin", the entered password,
                // and the id and order of the selected room.
                DeviceBaseInfo devBase = new DeviceBaseInfo(0, name, DeviceMainType.CAMERA,
                        "", 0, 0, uid, "admin", password, room.mRoomId, room.mOrder);
                Global.soLib.roomHandle.roomDeviceSet(Global.homeInfo.mHomeId, ActionFullType.INSERT, devBase);

                // The "CameraAddOk" broadcast carries the new UID under "dev_uid" for receivers
                // elsewhere in the app; the screen closes after sending it.
                Intent intent = new Intent();
                intent.putExtra("dev_uid", uid);
                intent.setAction("CameraAddOk");
                sendBroadcast(intent);
                finish();
                break;
            case R.id.setRoomLayout:
                showRoomPicker();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_camera);
        // The list is loaded before initView so it is ready by the time OK can be pressed.
        devices = Global.soLib.roomHandle.getDeviceListAll(Global.homeInfo.mHomeId);
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra("UID")) {
            uidEdit.setText(intent.getStringExtra("UID"));
            uidEdit.setSelection(uidEdit.getText().length());
        } else if (intent.hasExtra("QR_STR")) {
            uidEdit.setText(intent.getStringExtra("QR_STR"));
            uidEdit.setSelection(uidEdit.getText().length());
        }
    }
}
